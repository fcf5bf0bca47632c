package common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavivik.framework.automaticupdate.service.VersionService;

import java.io.IOException;

/**
 * Downloads the new version's APK on its own thread and reports to the handler: what 1 with the
 * percent in arg1, what 2 when done, what -1 with "error" in the data when it failed.
 */
public class UpgradeImpl {

    private final Context context;
    private final Handler handler;
    private final String url;

    public UpgradeImpl(Context context, Handler handler, String url) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.url = url;
    }

    public void startDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    VersionService.download(context, url, new VersionService.Progress() {
                        @Override
                        public void onProgress(int percent) {
                            handler.sendMessage(handler.obtainMessage(1, percent, 0));
                        }
                    });
                    handler.sendEmptyMessage(2);
                } catch (IOException e) {
                    Message m = handler.obtainMessage(-1);
                    Bundle b = new Bundle();
                    b.putString("error", String.valueOf(e));
                    m.setData(b);
                    handler.sendMessage(m);
                }
            }
        }, "upgrade-download").start();
    }
}
