/*
 * Detects shakes from accelerometer events. Each reading counts as accelerating when its squared
 * magnitude exceeds 13 squared. Readings go into a time window made of a linked list whose nodes
 * are reused from a pool. A shake is reported when the window spans at least 0.25 s and about
 * three quarters of its samples are accelerating. The window is then emptied so the next shake
 * needs fresh samples. start registers the listener and stop unregisters it, and both are guarded
 * so repeated calls do nothing extra.
 */
package com.bravotra.recharge.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for the device to be shaken.
 */
public final class ShakeDetector implements SensorEventListener {

    /**
     * This value is compared against the sum of squared components, so no square root is needed.
     */
    private static final int ACCELERATION_THRESHOLD = 13;
    private final ShakeSampleWindow window = new ShakeSampleWindow();
    private final OnShakeListener listener;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    public ShakeDetector(OnShakeListener listener) {

        this.listener = listener;
    }

    private static boolean isShaking(SensorEvent event) {

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Example: x=10, y=5, z=5 gives 150, below 169, so not shaking; at rest gravity alone
        // gives about 96.
        return (x * x + y * y + z * z) > (ACCELERATION_THRESHOLD * ACCELERATION_THRESHOLD);
    }

    /**
     * Stops listening for shakes.
     */
    public final void stop() {

        // stop does nothing unless start registered a sensor; clearing both fields lets a later
        // start register again.
        if (accelerometer != null) {
            sensorManager.unregisterListener(this, accelerometer);
            sensorManager = null;
            accelerometer = null;
        }
    }

    /**
     * Starts listening for shakes on devices with appropriate hardware.
     *
     * @param manager the sensor manager in which to start the detector
     * @return true if the device supports shake detection.
     */
    public final boolean start(SensorManager manager) {

        // A detector that is already started is not registered twice; without an accelerometer
        // nothing is registered and false is returned.
        if (accelerometer == null) {
            accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                sensorManager = manager;
                manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
            }
        }

        if (accelerometer == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {

        boolean accelerating = isShaking(event);
        long timestamp = event.timestamp;
        window.addSample(timestamp, accelerating);
        if (window.isShake()) {
            // The window is cleared before notifying, so one shake cannot fire again on the same
            // samples.
            window.clear();
            listener.onShake();
        }
    }

    public interface OnShakeListener {
        public void onShake();
    }

    static final class ShakeSample {

        long timestamp;
        boolean shaking;
        ShakeSample next;
    }

    /**
     * Free list of spare sample nodes, so sensor events reuse nodes instead of allocating a new
     * one each time.
     */
    static final class ShakeSamplePool {
        private ShakeSample head;

        final ShakeSample obtain() {

            ShakeSample result = head;
            if (result == null) {
                result = new ShakeSample();
            } else {
                head = result.next;
            }
            return result;
        }

        final void release(ShakeSample sample) {

            // The released node's next link is overwritten, so callers must unlink it from the
            // window first.
            sample.next = head;
            head = sample;
        }
    }

    static final class ShakeSampleWindow {

        // Sensor must be in agreement for the last 0.25 seconds.
        private static final long MIN_SPAN_NANOS = 250000000L;
        // Sample must be in the last 0.5 seconds.
        private static final long WINDOW_NANOS = 500000000L;
        // The minimum number of samples in the window.
        private static final int MIN_SAMPLES = 4;
        private final ShakeSamplePool pool = new ShakeSamplePool();
        // The number of shaking samples in the window.
        private int shakeCount;
        // The number of samples in the window.
        private int size;
        /**
         * Samples form a singly linked list from oldest to newest through next.
         */
        private ShakeSample oldest;
        private ShakeSample newest;

        // Drops samples older than the given cutoff while the window holds enough samples.
        private void removeStale(long threshold) {

            // Stale samples are dropped only while at least four remain, so the loop stops at
            // three even if those are older than the cutoff.
            while (size >= MIN_SAMPLES && oldest != null && (threshold - oldest.timestamp) > 0) {
                ShakeSample removed = oldest;
                if (removed.shaking) {
                    shakeCount--;
                }
                size--;
                oldest = removed.next;
                if (oldest == null) {
                    newest = null;
                }
                pool.release(removed);
            }
        }

        private List<ShakeSample> toList() {

            List<ShakeSample> list = new ArrayList<ShakeSample>();
            for (ShakeSample sample = oldest; sample != null; sample = sample.next) {
                list.add(sample);
            }
            return list;
        }

        final void clear() {

            while (oldest != null) {
                ShakeSample sample = oldest;
                oldest = sample.next;
                pool.release(sample);
            }
            newest = null;
            size = 0;
            shakeCount = 0;
        }

        final void addSample(long timestamp, boolean shaking) {

            // Event timestamps are in nanoseconds, so the cutoff is half a second before this
            // sample.
            removeStale(timestamp - WINDOW_NANOS);

            ShakeSample sample = pool.obtain();
            sample.timestamp = timestamp;
            sample.shaking = shaking;
            sample.next = null;
            // New samples go on the tail, keeping the list in arrival order for removeStale.
            if (newest != null) {
                newest.next = sample;
            }
            newest = sample;
            if (oldest == null) {
                oldest = sample;
            }
            size++;
            if (shaking) {
                shakeCount++;
            }
        }

        final boolean isShake() {

            // The required count is size/2 + size/4 in integer division: 10 samples need 5+2=7
            // shaking, and 4 samples need 2+1=3.
            return newest != null
                    && oldest != null
                    && newest.timestamp - oldest.timestamp >= MIN_SPAN_NANOS
                    && shakeCount >= ((size >> 1) + (size >> 2));
        }
    }
}
