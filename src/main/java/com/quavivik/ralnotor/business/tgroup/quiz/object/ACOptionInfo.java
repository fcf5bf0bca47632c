package com.quavivik.ralnotor.business.tgroup.quiz.object;

import java.util.List;

/** The options of the card with their counts, and (once published) the right option (-1 unknown). */
public class ACOptionInfo {
    private final List<ACOptionItem> options;
    private final int rightOption;

    public ACOptionInfo(List<ACOptionItem> options, int rightOption) {
        this.options = options;
        this.rightOption = rightOption;
    }

    public List<ACOptionItem> getOptions() { return options; }
    public int getRightOption() { return rightOption; }
}
