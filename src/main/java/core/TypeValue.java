/*
 * Maps each attribute constant to its attribute text; toString returns that text and fromString
 * finds the constant for a text read from the XML.
 */
package core;

/** Values of the lesson XML's type, pagetype, mode and summarytype attributes. */
public enum TypeValue {
    ELEMENT_TYPE_VALUE_TEXT("text"), ELEMENT_TYPE_VALUE_TEXTAREA("textarea"),
    ELEMENT_TYPE_VALUE_TIMER("timer"), ELEMENT_TYPE_VALUE_WORKART("wordart"),
    ELEMENT_TYPE_VALUE_PIC("pic"), ELEMENT_TYPE_VALUE_AUDIO("audio"), ELEMENT_TYPE_VALUE_VIDEO("video"),
    ELEMENT_TYPE_VALUE_VIDEO_MARK("video_mark"), ELEMENT_TYPE_VALUE_SWF("swf"),
    ELEMENT_TYPE_VALUE_INTRO_PAGE("intro_page"), ELEMENT_TYPE_VALUE_SUMMARY_PAGE("summary_page"),
    ELEMENT_TYPE_VALUE_SUMMARY_QUESTION("summary_question"),
    ELEMENT_TYPE_VALUE_QUESTION_TYPE_CHOICE("choice"), ELEMENT_TYPE_VALUE_QUESTION_TYPE_BOOLEAN("boolean"),
    ELEMENT_TYPE_VALUE_QUESTION_TYPE_FILL("fill"),
    ELEMENT_TYPE_VALUE_QUESTION_TYPE_SPOKEN_PRACTICE("spoken_practice"),
    ELEMENT_TYPE_VALUE_QUESTION_TITLE("question_title"), ELEMENT_TYPE_VALUE_QUESTION_TXT("question_txt"),
    ELEMENT_TYPE_VALUE_QUESTION_TEXTAREA("question_textarea"), ELEMENT_TYPE_VALUE_QUESTION_PIC("question_pic"),
    ELEMENT_TYPE_VALUE_QUESTION_AUDIO("question_audio"),
    ELEMENT_TYPE_VALUE_QUESTION_TXT_OPTION("txt_option"), ELEMENT_TYPE_VALUE_QUESTION_PIC_OPTION("pic_option"),
    ELEMENT_TYPE_VALUE_QUESTION_AUDIO_OPTION("audio_option"),
    /**
     * Page types are digit texts, matched as text by fromString, not as numbers.
     */
    PAGE_TYPE_VALUE_QUESTION("1"), PAGE_TYPE_VALUE_QUESTION_SUMMARY("2"), PAGE_TYPE_VALUE_SUMMARY("3"),
    AUDIO_MODE_VALUE_TYPE_LONG("long"), SUMMARY_WITHOUT_QUESTION("without_question"),
    /**
     * Returned by fromString when nothing else matches.
     */
    UNKNOWN("");

    private final String value;

    TypeValue(String value) {
        this.value = value;
    }

    /** The value whose text equals s ignoring case, else UNKNOWN. */
    public static TypeValue fromString(String s) {
        // Scans in declaration order and returns the first text equal ignoring case, so "TEXT"
        // gives ELEMENT_TYPE_VALUE_TEXT; a null text matches none and gives UNKNOWN.
        for (TypeValue v : values()) {
            if (v.value.equalsIgnoreCase(s)) return v;
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        // The attribute text, so a constant can be written back as it was read.
        return value;
    }
}
