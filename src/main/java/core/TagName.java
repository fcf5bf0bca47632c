/*
 * Each constant carries its tag's text, which toString returns so a constant prints as the tag
 * itself.
 */
package core;

/** Tag names of the lesson XML. */
public enum TagName {
    TAG_PAGE("page"), TAG_ELEMENT("ele"), TAG_URL("url"), TAG_CONTENT("content"),
    TAG_CLASSAUDIO("classaudio"), TAG_VERSION("version");

    private final String name;

    TagName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
