package com.quavivik.ralnotor.module.message.ui;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.ralnotor.core.activity.PhotoViewActivity;

import java.util.ArrayList;

import o.PhotoViewService;

/** Shows the chat's pictures in the picture viewer (PhotoViewActivity), starting at the one tapped. */
public class ChatPhotoViewer implements PhotoViewService {
    @Override
    public void openPhotoView(Activity activity, String url, ArrayList<String> urls) {
        Intent intent = new Intent(activity, PhotoViewActivity.class);
        intent.putExtra("imgUrl", url);
        intent.putStringArrayListExtra("imgUrlArray", urls);
        activity.startActivity(intent);
    }
}
