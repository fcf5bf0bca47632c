package lib;

/** How an image is shown: the local pictures shown while it loads and when it fails. */
public class ImageDisplayOptions {

    String loadingImage;
    String failureImage;

    public static ImageDisplayOptions create() {
        return new ImageDisplayOptions();
    }

    public ImageDisplayOptions setLoadingImage(String path) {
        loadingImage = path;
        return this;
    }

    public ImageDisplayOptions setFailureImage(String path) {
        failureImage = path;
        return this;
    }
}
