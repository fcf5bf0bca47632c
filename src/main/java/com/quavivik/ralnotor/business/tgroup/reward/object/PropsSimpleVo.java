/*
 * Holds a gift prop's two descriptions, one Chinese and one English, and its icon string, all
 * final and set once in the constructor. No getter chooses between the two descriptions.
 */
package com.quavivik.ralnotor.business.tgroup.reward.object;

/** A gift prop: its Chinese and English names and its icon. */
public class PropsSimpleVo {
    private final String descriptionZH_CN;
    private final String descriptionEN_US;
    private final String ico;

    public PropsSimpleVo(String descriptionZH_CN, String descriptionEN_US, String ico) {
        this.descriptionZH_CN = descriptionZH_CN;
        this.descriptionEN_US = descriptionEN_US;
        this.ico = ico;
    }

    public String getDescriptionZH_CN() { return descriptionZH_CN; }
    public String getDescriptionEN_US() { return descriptionEN_US; }
    public String getIco() { return ico; }
}
