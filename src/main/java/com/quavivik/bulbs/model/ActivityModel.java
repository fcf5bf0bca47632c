package com.quavivik.bulbs.model;

import android.graphics.Bitmap;

/** The current activity page of the small-bulbs icon: its page, title and the icon's two images. */
public class ActivityModel {
    public String url;
    public String title;
    public String image1;
    public String image2;
    /** The icon, normal and pressed, when the images could be loaded. */
    public Bitmap bitmap1;
    public Bitmap bitmap2;
}
