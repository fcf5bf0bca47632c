/* Stand-in for the DSP ad SDK (ad serving), which can't be had: told whether an ad's picture loaded. */
package o;

public interface ImageListener {
    void onImageLoaded(ImageInfo info);

    void onImageFailed();
}
