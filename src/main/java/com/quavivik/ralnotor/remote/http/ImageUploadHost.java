package com.quavivik.ralnotor.remote.http;

/** Where an uploaded picture belongs (the upload host's kind). */
public class ImageUploadHost {
    public static final int CHAT = 1;
}
