/*
 * A process-wide singleton that keeps the application context and the current group, binds
 * GroupLiveService at most once, and sends commands as intents through
 * GroupLiveService.startServiceWithCommand. bindService or refreshMedia must run first to set the
 * context; until then command returns without sending anything. resumeMedia and stopMedia act on
 * the last group given to bindService, startMedia or refreshMedia.
 */
package common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quavivik.ralnotor.services.GroupLiveService;

/**
 * The live room's media through the live class service {@link GroupLiveService}: the room binds the
 * service for its group, then starts, resumes, stops or refreshes the media by the service's
 * commands.
 */
public final class LiveMediaService {
    public static final LiveMediaService INSTANCE = new LiveMediaService();

    private Context context;
    /**
     * -1 until a group is given.
     */
    private long groupId = -1L;
    private GroupLiveService service;
    /**
     * Holds bindService's result and is cleared only on disconnect, which prevents a second bind
     * while connected.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Only the service's local binder is taken; any other binder leaves service null.
            if (binder instanceof GroupLiveService.LocalBinder) {
                service = ((GroupLiveService.LocalBinder) binder).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            bound = false;
        }
    };

    private LiveMediaService() {
    }

    /** Binds the live class service for the group; false when it can't be bound. */
    public boolean bindService(Context context, long groupId) {
        // The application context is kept because the singleton outlives the calling screen.
        this.context = context.getApplicationContext();
        this.groupId = groupId;
        if (!bound) {
            bound = this.context.bindService(new Intent(this.context, GroupLiveService.class), connection, Context.BIND_AUTO_CREATE);
        }
        return bound;
    }

    public boolean isBound() {
        return bound;
    }

    public GroupLiveService getService() {
        return service;
    }

    private void command(String cmd, long group, Boolean refresh) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GroupLiveService.class);
        intent.putExtra("extra_command_live_service", cmd);
        intent.putExtra("extra_group_id", group);
        // The refresh extra is added only when one is passed, and only resumeMedia passes one
        // (false).
        if (refresh != null) {
            intent.putExtra("extra_media_refresh", refresh.booleanValue());
        }
        GroupLiveService.startServiceWithCommand(context, intent);
    }

    public void startMedia(long groupId) {
        this.groupId = groupId;
        command(GroupLiveService.CMD_START_MEDIA, groupId, null);
    }

    public void resumeMedia() {
        command(GroupLiveService.CMD_RESUME_VIDEO_MEDIA, groupId, Boolean.FALSE);
    }

    public void stopMedia() {
        command(GroupLiveService.CMD_STOP_MEDIA, groupId, null);
    }

    /** Leaves the media channel and enters it again. */
    public void refreshMedia(Context context, long groupId) {
        // An existing context is kept; this only fills it in when nothing was bound yet.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        this.groupId = groupId;
        command(GroupLiveService.CMD_REENTER_CHANNEL, groupId, null);
    }
}
