/*
 * Loads the names of the classmates who finished a class's tasks from the learning-system service
 * and shows them one per row in a plain list that fills the whole screen. start puts the class id
 * in the intent. onCreate reads the id back, then requests and parses the reply on an IO thread
 * and sets the adapter on the main thread. A failed request or parse shows a network-error toast
 * instead.
 */
package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.TaskPostResutModel;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.utils.HJToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import common.ApiUrls;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import o.HttpText;

/** The classmates who finished the day's tasks of a class (the smart-class home's footer opens it), by name. */
public class CompletedTaskUsersActivity extends BaseActivity {
    private static final String KEY_CLASS_ID = "class_id";

    public static void start(Activity activity, String classId) {
        Intent intent = new Intent(activity, CompletedTaskUsersActivity.class);
        intent.putExtra(KEY_CLASS_ID, classId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lessonhome_finished_users);
        final ListView list = new ListView(this);
        setContentView(list);
        final String classId = getIntent().getStringExtra(KEY_CLASS_ID);
        // The request is added to the activity's composite disposable. String.valueOf turns a
        // missing class id into the text "null" instead of throwing, and the id is URL-encoded so
        // it stays a single query value.
        getCompositeDisposable().add(Observable.fromCallable(() -> {
            JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "learningsystem/finishedmates?classId="
                    + URLEncoder.encode(String.valueOf(classId), "UTF-8"))).getAsJsonObject();
            List<String> names = new ArrayList<>();
            // Any nonzero status yields an empty list, so the screen shows no rows rather than the
            // error toast. A missing status field throws and ends in the toast.
            if (root.get("status").getAsInt() == 0) {
                // Gson gives null for a missing data field, so the loop below throws and the error
                // handler's toast is shown.
                List<TaskPostResutModel.FinishedTaskUser> users = new Gson().fromJson(root.get("data"),
                        new TypeToken<List<TaskPostResutModel.FinishedTaskUser>>() {
                        }.getType());
                for (TaskPostResutModel.FinishedTaskUser user : users) {
                    names.add(user.user_name);
                }
            }
            return names;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(names ->
                list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names)),
                e -> HJToast.showRes(R.string.net_error)));
    }
}
