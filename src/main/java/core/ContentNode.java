/*
 * Builds an in-memory element tree from an XML file with a pull parser, and lets callers find
 * children by tag, index or attribute value. parse walks the events once and keeps a current node
 * that moves down on each start tag and back up through parent on each end tag. Text is buffered
 * and kept only on leaf elements. free clears a subtree once it is no longer needed.
 */
package core;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One element of a lesson XML document: tag, attributes, text and child elements. */
public class ContentNode implements Serializable {

    private final String tag;
    /**
     * LinkedHashMap keeps attributes in file order, which is the order dump prints them in.
     */
    private final Map<String, String> attrs = new LinkedHashMap<String, String>();
    private final List<ContentNode> children = new ArrayList<ContentNode>();
    private ContentNode parent;
    private String text;

    public ContentNode(String tag) {
        this.tag = tag;
    }

    /** Parses a whole XML file; the returned node is the document's root element. */
    public static ContentNode parse(String path) throws Exception {
        InputStream in = new FileInputStream(path);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            ContentNode root = null;
            ContentNode current = null;
            StringBuilder sb = new StringBuilder();
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    ContentNode node = new ContentNode(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        node.attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    // The first start tag becomes the root, and every later element hangs under
                    // the element still open, so nesting follows the file.
                    if (current == null) {
                        root = node;
                    } else {
                        node.parent = current;
                        current.children.add(node);
                    }
                    current = node;
                    // Reset here, so text before a parent's first child is not carried into that
                    // child.
                    sb.setLength(0);
                } else if (ev == XmlPullParser.TEXT) {
                    sb.append(parser.getText());
                } else if (ev == XmlPullParser.END_TAG && current != null) {
                    // Only leaf elements keep text: for <a>x<b/>y</a>, b gets "" and a keeps null,
                    // so "x" and "y" are lost.
                    if (current.children.isEmpty()) {
                        current.text = sb.toString();
                    }
                    sb.setLength(0);
                    current = current.parent;
                }
            }
            return root;
        } finally {
            // Runs even when parsing throws, so the stream is never left open.
            in.close();
        }
    }

    public String getTag() {
        return tag;
    }

    public ContentNode getParent() {
        return parent;
    }

    public String getAttrValue(String name) {
        return attrs.get(name);
    }

    public String getText() {
        return text;
    }

    public int getChildsCount(String childTag) {
        int n = 0;
        for (ContentNode c : children) {
            if (c.tag.equals(childTag)) n++;
        }
        return n;
    }

    /** The index-th child with the tag, or null. */
    public ContentNode getChildByIndex(String childTag, int index) {
        for (ContentNode c : children) {
            // index counts down only on children with a matching tag, so 1 picks the second match;
            // a negative index never reaches 0 and gives null.
            if (c.tag.equals(childTag) && index-- == 0) return c;
        }
        return null;
    }

    /** The first child with the tag whose attribute has the value, or null. */
    public ContentNode getChildByAttribute(String childTag, String attr, String value) {
        for (ContentNode c : children) {
            // A null value matches nothing, not even a child that lacks the attribute.
            if (c.tag.equals(childTag) && value != null && value.equals(c.attrs.get(attr))) return c;
        }
        return null;
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter the tree.
     */
    List<ContentNode> getChildren() {
        return children;
    }

    /** 0 for the root element, 1 for its children, and so on. */
    public int getDepth() {
        int depth = 0;
        for (ContentNode p = parent; p != null; p = p.parent) depth++;
        return depth;
    }

    public void free() {
        // Children are cleared depth first, before this node; tag and parent links stay set.
        for (ContentNode c : children) c.free();
        children.clear();
        attrs.clear();
        text = null;
    }

    public void dump() {
        // Logs one line per node in document order, with its text trimmed.
        Log.d("ContentNode", "<" + tag + " " + attrs + "> " + (text == null ? "" : text.trim()));
        for (ContentNode c : children) c.dump();
    }
}
