/*
 * Maps each page or element attribute constant to its lowercase name in the lesson XML.
 */
package core;

/** Attribute names of the lesson XML's page and ele tags. */
public enum AttributeName {
    PAGE_ATTRIBUTE_TIMESTAMP("timestamp"), PAGE_ATTRIBUTE_PAGEINDEX("pageindex"),
    PAGE_ATTRIBUTE_PAGETYPE("pagetype"), PAGE_ATTRIBUTE_PAGETITLE("pagetitle"),
    PAGE_ATTRIBUTE_BACKGROUNDURL("backgroundurl"),
    PAGE_ATTRIBUTE_COMPATIBLE_PAGEINDEX("compatible-pageindex"), PAGE_ATTRIBUTE_START("start"),
    ELEMENT_ATTRIBUTE_TYPE("type"), ELEMENT_ATTRIBUTE_X("x"), ELEMENT_ATTRIBUTE_Y("y"),
    ELEMENT_ATTRIBUTE_WIDTH("width"), ELEMENT_ATTRIBUTE_HEIGHT("height"),
    ELEMENT_ATTRIBUTE_DELAY("delay"), ELEMENT_ATTRIBUTE_STOP("stop"), ELEMENT_ATTRIBUTE_MODE("mode"),
    ELEMENT_ATTRIBUTE_ANSWER("answer"), ELEMENT_ATTRIBUTE_QUESTIONID("questionid"),
    ELEMENT_ATTRIBUTE_SUMMARYTYPE("summarytype"), ELEMENT_ATTRIBUTE_ROTATION("rotation"),
    ELEMENT_ATTRIBUTE_SHADOWFLAG("shadowflag"), ELEMENT_ATTRIBUTE_STROKEFLAG("strokeflag"),
    ELEMENT_ATTRIBUTE_STROKEFILTER("strokefilter");

    private final String name;

    AttributeName(String name) {
        this.name = name;
    }

    /**
     * Returns the XML name rather than the constant's name, so callers pass toString() to lookups
     * such as getAttrValue. For example, ELEMENT_ATTRIBUTE_DELAY gives "delay".
     */
    @Override
    public String toString() {
        return name;
    }
}
