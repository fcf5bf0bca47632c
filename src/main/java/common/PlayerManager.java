package common;

import com.quavivik.ocs.player.entity.OCSItemEntity;

/**
 * The courseware player as its hosts see it: the lesson being played (OCSManager's current item,
 * set through OCSManager.setLessonList before the player opens) and whether the screen turns with
 * the device (the learner's choice, kept between runs).
 */
public class PlayerManager {
    private static final String KEY_SENSOR_ROTATION = "ocs_sensor_rotation";
    private static final PlayerManager INSTANCE = new PlayerManager();

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public OCSItemEntity getCurrentItem() {
        return OCSManager.getInstance().getCurrentItem();
    }

    public boolean isSensorRotationEnabled() {
        return LayoutHelper.getBoolean(KEY_SENSOR_ROTATION, false);
    }
}
