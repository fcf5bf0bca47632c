/*
 * Listens to the default accelerometer, once a sensor manager is given to register. On each
 * reading it compares the length of the acceleration vector with a fixed threshold and calls the
 * listener when the threshold is exceeded. stop() removes the listener and forgets the manager.
 */
package common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Tells its listener when the device is shaken (acceleration well above gravity). */
public class ShakeDetector implements SensorEventListener {

    public interface Listener {
        void onShake();
    }

    /**
     * In m/s². A device at rest reads about 9.8, the pull of gravity, so it stays below the
     * threshold until it is moved sharply.
     */
    private static final float SHAKE_THRESHOLD = 13f;

    private final Listener listener;
    private SensorManager sensorManager;

    public ShakeDetector(Listener listener) {
        this.listener = listener;
    }

    /**
     * With a null manager, or no accelerometer, nothing is registered, and a later stop() does
     * nothing.
     */
    public void register(SensorManager manager) {
        if (manager == null) {
            return;
        }
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // The manager is kept only when registration happens, so that stop() can unregister
            // from it.
            sensorManager = manager;
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // For example, (0, 0, 9.8) gives 9.8 and no shake. (9, 0, 10) gives √181 ≈ 13.45, which
        // fires. Each reading above the threshold fires again, so one shake can call onShake
        // several times.
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD) {
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
