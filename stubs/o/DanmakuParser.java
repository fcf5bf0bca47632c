/*
 * Stand-in for the DanmakuFlameMaster bullet-comment library, which is not served (the code names
 * its classes under obfuscated names in package o): the loader of a bilibili-style comment file, <d p="seconds,type,size,colour,...">text</d> (ILoader).
 */
package o;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.IllegalDataException;

public class DanmakuParser {
    private final DanmakuContainer source = new DanmakuContainer();

    public void load(InputStream in) throws IllegalDataException {
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG && "d".equals(p.getName())) {
                    String[] attrs = p.getAttributeValue(null, "p").split(",");
                    DanmakuItem item = new DanmakuItem();
                    item.setTime((long) (Float.parseFloat(attrs[0]) * 1000));
                    if (attrs.length > 3) {
                        item.textColor = (int) (Long.parseLong(attrs[3]) | 0xFF000000L);
                    }
                    item.text = p.nextText();
                    source.items.add(item);
                }
            }
        } catch (Exception e) {
            throw new IllegalDataException(e);
        }
    }

    public DanmakuContainer getDataSource() {
        return source;
    }
}
