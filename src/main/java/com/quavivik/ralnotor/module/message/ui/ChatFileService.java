package com.quavivik.ralnotor.module.message.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.concurrent.Callable;

import common.ApiUrls;
import common.HttpUtils;
import io.reactivex.Observable;
import o.FileAuthorityHelper;
import o.FileCheckResult;
import o.FileCheckService;
import o.FileEvent;
import o.FileEventService;
import o.FileOpenService;
import o.FileStorage;
import o.FileTypeUtils;
import o.RxRequestHelper;

/**
 * The group files a chat opens. The check asks the server for the file's address (an answer other
 * than status 0 is its RxException) and finds the copy kept under the app's files (groupfile/fileId);
 * a kept copy opens in a viewer of the device, any other file by its address. File events go out on
 * the app's EventBus to whoever follows them.
 */
public class ChatFileService implements FileCheckService, FileOpenService, FileEventService {
    @Override
    public Observable<FileCheckResult> checkFile(final Context context, final long fileId, final int groupId) {
        return RxRequestHelper.schedule(Observable.fromCallable(new Callable<FileCheckResult>() {
            @Override
            public FileCheckResult call() throws Exception {
                String json = HttpUtils.get(ApiUrls.host() + "/api/im/group/file/check?groupId=" + groupId + "&fileId=" + fileId);
                if (json == null) {
                    throw new RxException(-1, null);
                }
                JsonObject answer = new JsonParser().parse(json).getAsJsonObject();
                int status = answer.get("status").getAsInt();
                if (status != 0) {
                    throw new RxException(status, answer.has("message") ? answer.get("message").getAsString() : null);
                }
                File kept = new File(FileStorage.getDir("groupfile"), String.valueOf(fileId));
                return new FileCheckResult(0, "", answer.getAsJsonObject("data").get("url").getAsString(), kept.isFile(), kept.getPath());
            }
        }));
    }

    @Override
    public void openLocalFile(Context context, int groupId, long fileId, String localPath, String fileName) {
        Uri uri = FileProvider.getUriForFile(context, FileAuthorityHelper.getAuthority(context), new File(localPath));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri,
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileTypeUtils.getExtension(fileName)));
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(view, fileName));
    }

    @Override
    public void openFileDetail(Context context, int groupId, String fileName, long fileSize, long fileId, String fileUrl) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl)));
    }

    @Override
    public void post(FileEvent event) {
        EventBus.getDefault().post(event);
    }
}
