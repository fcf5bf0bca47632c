package com.quavivik.ralnotor.remote.http;

public class ImageUploadHost {
    public static int CHAT;
}
