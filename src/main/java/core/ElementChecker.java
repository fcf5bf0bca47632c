package core;

/** Finds pages and nodes in a lesson document and tells its media kind. */
public class ElementChecker {

    /** The index-th child node of the document, whatever its tag. */
    public static ContentNode getElement(ContentNode doc, int index) {
        return doc == null || index >= doc.getChildren().size() ? null : doc.getChildren().get(index);
    }

    /** The page at the 0-based position in document order. */
    public static ContentNode getPageByIndex(ContentNode doc, int position) {
        return doc == null ? null : doc.getChildByIndex(TagName.TAG_PAGE.toString(), position);
    }

    /** Version 3 pages: the page at the 0-based number in document order. */
    public static ContentNode getPageByNumber(ContentNode doc, int number) {
        return getPageByIndex(doc, number);
    }

    /** True when the version node names video as the lesson's main media. */
    public static boolean isVideo(ContentNode doc) {
        return "video".equalsIgnoreCase(AttributeReader.getString(AttributeReader.findVersion4Node(doc), "media"));
    }

    /** A video frame can be captured only from a video lesson. */
    public static boolean isCapturable(ContentNode doc) {
        return isVideo(doc);
    }
}
