/*
 * Bundles one element of a layer: a type string, its layout, and one slot for each kind of element
 * info (image, text, audio, video, oral control, dynamic panel, widget, radio button, summary
 * control). The constructor takes all slots at once and the getters return them untouched. Nothing
 * in this class ties the type string to which slot is filled.
 */
package com.quavivik.ocs.player.djinni;

/** One element of a layer: its type, layout and the info of that type. */
public class ElementInfo {
    /**
     * Kept as a plain string rather than an enum, so no set of allowed values is enforced here.
     */
    final String mElementType;
    final LayoutAttributes mStyle;
    /**
     * Nine per-kind slots follow. The constructor accepts null for any of them, so a reader should
     * check the slot that matches the element type before using it.
     */
    final ImageElementInfo mImage;
    final TxtElementInfo mTxt;
    final AudioElementInfo mAudio;
    final VideoElementInfo mVideo;
    final OralControlElementInfo mOralControl;
    final DynamicPanelElementInfo mDynamicPanel;
    final WidgetElementInfo mWidget;
    final RadioButtonElementInfo mRadioButton;
    final SummaryControlElementInfo mSummaryControl;

    public ElementInfo(String elementType, LayoutAttributes style, ImageElementInfo image, TxtElementInfo txt, AudioElementInfo audio, VideoElementInfo video, OralControlElementInfo oralControl, DynamicPanelElementInfo dynamicPanel, WidgetElementInfo widget, RadioButtonElementInfo radioButton, SummaryControlElementInfo summaryControl) {
        mElementType = elementType;
        mStyle = style;
        mImage = image;
        mTxt = txt;
        mAudio = audio;
        mVideo = video;
        mOralControl = oralControl;
        mDynamicPanel = dynamicPanel;
        mWidget = widget;
        mRadioButton = radioButton;
        mSummaryControl = summaryControl;
    }

    public String getElementType() {
        return mElementType;
    }

    public LayoutAttributes getStyle() {
        return mStyle;
    }

    public ImageElementInfo getImage() {
        return mImage;
    }

    public TxtElementInfo getTxt() {
        return mTxt;
    }

    public AudioElementInfo getAudio() {
        return mAudio;
    }

    public VideoElementInfo getVideo() {
        return mVideo;
    }

    public OralControlElementInfo getOralControl() {
        return mOralControl;
    }

    public DynamicPanelElementInfo getDynamicPanel() {
        return mDynamicPanel;
    }

    public WidgetElementInfo getWidget() {
        return mWidget;
    }

    public RadioButtonElementInfo getRadioButton() {
        return mRadioButton;
    }

    public SummaryControlElementInfo getSummaryControl() {
        return mSummaryControl;
    }
}
