package o;

/** A courseware's own size. */
public class PPTSize {
    private int width;
    private int height;

    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
