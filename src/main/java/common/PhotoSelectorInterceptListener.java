package common;

/** Asked before the photo selector opens; true keeps it closed (e.g. while the live room holds the camera). */
public interface PhotoSelectorInterceptListener {
    boolean shouldIntercept();
}
