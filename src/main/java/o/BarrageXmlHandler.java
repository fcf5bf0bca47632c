/*
 * A SAX handler that gathers one Barrage per d element into a list. It fills time, colour and user
 * id from the comma-separated p attribute, and the text from the characters between the tags;
 * getResult returns the list once parsing ends.
 */
package o;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads the barrage service's list, a bilibili-style document: one
 * {@code <d p="seconds,type,size,colour,id,pool,userId,id">text</d>} per barrage.
 */
public class BarrageXmlHandler extends DefaultHandler {
    private final BarrageListModel result = new BarrageListModel();
    private Barrage current;
    private final StringBuilder text = new StringBuilder();

    public BarrageXmlHandler() {
        result.barrages = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Namespace-aware parsers give localName, while others may give only qName, so either is
        // accepted.
        String name = localName == null || localName.isEmpty() ? qName : localName;
        if (!"d".equals(name)) {
            return;
        }
        current = new Barrage();
        text.setLength(0);
        String p = attributes.getValue("p");
        String[] f = p == null ? new String[0] : p.split(",");
        if (f.length > 0) {
            // The first field is seconds with a fraction; "12.5" becomes 12500 ms.
            current.time = (long) (Double.parseDouble(f[0]) * 1000);
        }
        if (f.length > 3) {
            // OR-ing in 0xFF000000 makes the RGB value opaque; 16777215 becomes 0xFFFFFFFF, white.
            current.color = (int) (Long.parseLong(f[3]) | 0xFF000000L);
        }
        if (f.length > 6) {
            // A p with fewer than seven fields leaves userId at 0.
            current.userId = Long.parseLong(f[6]);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (current != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Any end tag while a barrage is open finishes it with the text gathered so far.
        if (current != null) {
            current.content = text.toString();
            result.barrages.add(current);
            current = null;
        }
    }

    public BarrageListModel getResult() {
        return result;
    }
}
