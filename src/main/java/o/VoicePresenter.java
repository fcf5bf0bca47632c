/*
 * Each VoiceEvent handed to postEvent is first posted on the private bus so attached views see the
 * request, then dispatched by its code to upload, download, play, stop or report. Uploads and
 * downloads finish in callbacks that write their result into the same VoiceResourceInfo the views
 * hold and post a follow-up event. At most one MediaPlayer is kept at a time: player and playing
 * are set together in play and cleared together in release.
 */
package o;

import android.content.Context;
import android.media.MediaPlayer;

import com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import common.AudioFiles;

/**
 * The voice messages' presenter: its views (the chat list, the input, the voice dialog) get the
 * voice events on its own bus. Requests posted to it are carried out here: 6 uploads a recorded
 * voice through the IM's upload service (65542 with its key, 65543 on failure), 7 downloads one by
 * its key into the record folder (65552 / 65553), 5 plays one (65550 started, 65547 completed, 65548 failed), 65564
 * stops the playing one (65551), 9 reports a voice event.
 */
public class VoicePresenter {
    private final Context context;
    /**
     * A bus private to this presenter, so voice events reach only attached views; a post with no
     * subscriber is dropped without a log line or a NoSubscriberEvent.
     */
    protected final EventBus bus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
    private MediaPlayer player;
    private VoiceResourceInfo playing;

    public VoicePresenter(Context context) {
        // The application context outlives any activity, so holding it here keeps no screen alive.
        this.context = context.getApplicationContext();
    }

    public void attachView(Object view) {
        if (!bus.isRegistered(view)) {
            bus.register(view);
        }
    }

    public void detachView(Object view) {
        if (bus.isRegistered(view)) {
            bus.unregister(view);
        }
    }

    public void postEvent(VoiceEvent event) {
        // The request is posted before it is handled, so views see it ahead of any result event it
        // leads to.
        bus.post(event);
        switch (event.getCode()) {
            case 5:
                play((VoiceResourceInfo) event.getData());
                break;
            case 6:
                upload((VoiceResourceInfo) event.getData());
                break;
            case 7:
                download((VoiceResourceInfo) event.getData());
                break;
            case 65564:
                stop();
                break;
            case 9:
                report(event.getData());
                break;
            default:
                break;
        }
    }

    private void upload(final VoiceResourceInfo info) {
        InteractionManager.getInstance().getUploadService().uploadVoice(info.cachePath, new RequestCallback2<String>() {
            @Override
            public void onSuccess(String key) {
                // The key is written onto the same info object the views hold before the success
                // event goes out, so a listener can read it from the event's data.
                info.key = key;
                bus.post(new VoiceEvent(65542, info));
            }

            @Override
            public void onFail(Integer code, String message) {
                bus.post(new VoiceEvent(65543, info));
            }
        });
    }

    private void download(final VoiceResourceInfo info) {
        // The file is named after the key, e.g. key abc becomes <record dir>/abc.m4a, so the same
        // voice always downloads to the same path.
        String path = AudioFiles.getRecordDirectory(context) + File.separator + info.key + ".m4a";
        InteractionManager.getInstance().getUploadService().downloadVoice(info.key, path, new RequestCallback2<String>() {
            @Override
            public void onSuccess(String file) {
                // cachePath now points at the downloaded file, which is what play later reads.
                info.cachePath = file;
                bus.post(new VoiceEvent(65552, info));
            }

            @Override
            public void onFail(Integer code, String message) {
                bus.post(new VoiceEvent(65553, info));
            }
        });
    }

    private void play(final VoiceResourceInfo info) {
        // Any voice already playing is stopped first, which posts its own stop event before this
        // one starts.
        stop();
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(info.cachePath);
            // prepare() is synchronous, so the calling thread blocks until the file is readable.
            mp.prepare();
        } catch (Exception e) {
            // stop() already cleared player and playing, so after a failed load nothing counts as
            // playing.
            mp.release();
            bus.post(new VoiceEvent(65548, info));
            return;
        }
        // On a natural end the player is released before the completion event, so listeners
        // already see no voice playing.
        mp.setOnCompletionListener(p -> {
            release();
            bus.post(new VoiceEvent(65547, info));
        });
        player = mp;
        playing = info;
        mp.start();
        bus.post(new VoiceEvent(65550, info));
    }

    /**
     * Does nothing and posts nothing when no player is kept.
     */
    private void stop() {
        // playing is read before release() clears it, so the stop event still carries the voice
        // that was stopped.
        VoiceResourceInfo info = playing;
        if (player != null) {
            player.stop();
            release();
            bus.post(new VoiceEvent(65551, info));
        }
    }

    private void release() {
        if (player != null) {
            player.release();
        }
        // Both fields are cleared even when player was already null, keeping them in step.
        player = null;
        playing = null;
    }

    private void report(Object payload) {
        Map<String, Object> params = new HashMap<>();
        // Only these two payload types are reported; any other payload, or null, sends no event.
        if (payload instanceof VoicePlayReport) {
            params.put("playUserId", ((VoicePlayReport) payload).playUserId);
            BiReporter.report(context, String.valueOf(((VoicePlayReport) payload).eventId), params);
        } else if (payload instanceof EventPayload) {
            params.put("sender", ((EventPayload) payload).sender);
            params.put("userId", ((EventPayload) payload).userId);
            BiReporter.report(context, String.valueOf(((EventPayload) payload).eventId), params);
        }
    }
}
