package core;

/**
 * Reads attributes and well-known nodes of a lesson document. The root element holds a
 * {@code <version number="4" duration="seconds" subtitle=".." media="video|audio"/>} node
 * (version 3: {@code <version number="3" title=".."><classaudio>file</classaudio></version>})
 * and the {@code <page>} nodes.
 */
public class AttributeReader {

    private static int lessonDepth = 1;

    public static String getString(ContentNode node, String name) {
        return node == null ? null : node.getAttrValue(name);
    }

    /** The attribute as an int, or def when it is missing or not a number. */
    public static int getInt(ContentNode node, String name, int def) {
        String v = getString(node, name);
        if (v == null) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String getChildText(ContentNode node, String childTag) {
        ContentNode child = node == null ? null : node.getChildByIndex(childTag, 0);
        return child == null ? null : StringUtils.trim(child.getText());
    }

    public static ContentNode loadDocument(String path) {
        try {
            return ContentNode.parse(path);
        } catch (Exception e) {
            Logger2.error(e.toString());
            return null;
        }
    }

    public static int countPages(String path) {
        ContentNode doc = loadDocument(path);
        return doc == null ? 0 : doc.getChildsCount(TagName.TAG_PAGE.toString());
    }

    public static ContentNode loadPage(String path, int index) {
        ContentNode doc = loadDocument(path);
        return doc == null ? null : doc.getChildByIndex(TagName.TAG_PAGE.toString(), index);
    }

    private static ContentNode findVersionNode(ContentNode doc, String number) {
        return doc == null ? null : doc.getChildByAttribute(TagName.TAG_VERSION.toString(), "number", number);
    }

    /** The lesson format version from the first version node, 0 when there is none. */
    public static int getVersion(ContentNode doc) {
        ContentNode v = doc == null ? null : doc.getChildByIndex(TagName.TAG_VERSION.toString(), 0);
        return getInt(v, "number", 0);
    }

    public static ContentNode findVersion4Node(ContentNode doc) {
        return findVersionNode(doc, "4");
    }

    public static ContentNode findVersion3Node(ContentNode doc) {
        return findVersionNode(doc, "3");
    }

    public static double getDurationSeconds(ContentNode versionNode) {
        try {
            return Double.parseDouble(getString(versionNode, "duration"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getTitle(ContentNode versionNode) {
        return getString(versionNode, "title");
    }

    public static String getSubtitle(ContentNode versionNode) {
        return getString(versionNode, "subtitle");
    }

    /** Depth of the lesson's top-level nodes; getPage walks up to a page at this depth. */
    public static void setLessonDepth(int depth) {
        lessonDepth = depth;
    }

    /** The page node that holds the element, or null. */
    public static ContentNode getPage(ContentNode element) {
        for (ContentNode n = element; n != null; n = n.getParent()) {
            if (TagName.TAG_PAGE.toString().equals(n.getTag()) && n.getDepth() == lessonDepth) return n;
        }
        return null;
    }
}
