/* Stand-in for the DSP ad SDK (ad serving), which can't be had: the picture an ad loaded. */
package o;

public class ImageInfo {
    public final String url;

    public ImageInfo(String url) {
        this.url = url;
    }
}
