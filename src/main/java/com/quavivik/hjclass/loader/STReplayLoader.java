package com.quavivik.hjclass.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavivik.hjclass.adapter.model.BaseModel;

import org.json.JSONArray;
import org.json.JSONObject;

import common.ApiUrls;
import o.AccountManager2;
import o.HttpHelper;

/**
 * Sends a reply in a community (ST) topic: the topic, the post and answer it replies to, the reply
 * level ("0" to the topic, "1" to a reply), the text, the pictures (each already quoted, as JSON
 * string items, with their types) and the recording. The server's answer, or status -1 when it fails.
 */
public class STReplayLoader extends AsyncTaskLoader<BaseModel> {

    private final String topicId, postsId, postsAnswerId, content, replyLevel, audio;
    private final String[] images, imageTypes;

    public STReplayLoader(Context context, String topicId, String postsId, String postsAnswerId, String content,
                          String replyLevel, String[] images, String[] imageTypes, String audio) {
        super(context);
        this.topicId = topicId;
        this.postsId = postsId;
        this.postsAnswerId = postsAnswerId;
        this.content = content;
        this.replyLevel = replyLevel;
        this.images = images;
        this.imageTypes = imageTypes;
        this.audio = audio;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public BaseModel loadInBackground() {
        try {
            JSONObject body = new JSONObject();
            body.put("userId", AccountManager2.getUserId(getContext()));
            body.put("token", AccountManager2.getToken(getContext()));
            body.put("topicId", topicId);
            body.put("postsId", postsId);
            body.put("postsAnswerId", postsAnswerId);
            body.put("replyLevel", replyLevel);
            body.put("content", content == null ? "" : content);
            body.put("images", new JSONArray("[" + TextUtils.join(",", images) + "]"));
            body.put("imageTypes", new JSONArray("[" + TextUtils.join(",", imageTypes) + "]"));
            body.put("audio", audio == null ? "" : audio);
            String answer = HttpHelper.post(ApiUrls.API_URL + "community/topic/reply", body);
            if (answer != null) {
                return new Gson().fromJson(answer, BaseModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BaseModel(-1, "");
    }
}
