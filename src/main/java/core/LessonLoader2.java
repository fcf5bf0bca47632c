package core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

/**
 * Loads a lesson's index.xml on a worker thread. It stores the lesson folder (with a trailing
 * separator) as current_lesson_path, hands the pages to PageIndexMapper, and then tells its
 * listeners on the main thread: what 2 when loaded (getData may still be null if the XML is
 * broken), what 0 when the file is missing.
 */
public class LessonLoader2 implements ProxyListener {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ContentNode data;
    private volatile boolean released;

    public LessonLoader2(Context context) {
        this.context = context.getApplicationContext();
    }

    public void load(final String path, final String lessonId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(path);
                int what = 0;
                if (file.isFile()) {
                    PreferenceStore.put(context, "current_lesson_path", file.getParent() + File.separator);
                    data = AttributeReader.loadDocument(path);
                    PageIndexMapper.getInstance().setDocument(data);
                    what = 2;
                } else {
                    Logger2.warn("lesson " + lessonId + " not found: " + path);
                }
                final int result = what;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) return;
                        Message msg = Message.obtain();
                        msg.what = result;
                        LessonLoader2.this.notify(msg, 0);
                    }
                });
            }
        }, "LessonLoader2").start();
    }

    public ContentNode getData() {
        return data;
    }

    public void release() {
        released = true;
        ObserverHub.getInstance().detachAll(this);
        data = null;
    }

    @Override
    public boolean attach(MessageListener listener) {
        return ObserverHub.getInstance().attach(this, listener);
    }

    @Override
    public boolean detach(MessageListener listener) {
        return ObserverHub.getInstance().detach(this, listener);
    }

    @Override
    public void notify(Message msg, int... args) {
        ObserverHub.getInstance().dispatch(this, msg, args);
    }
}
