/*
 * Turns accelerometer readings into shake callbacks. The constructor registers with the sensor
 * service at game rate. onSensorChanged takes samples at least 70 ms apart, estimates the speed of
 * change against the previous sample and calls the OnShakeListener when the speed reaches the
 * threshold. stop unregisters and start registers again.
 */
package com.synero.module.library.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake of the phone from the accelerometer. Listening starts on construction.
 */
public class ShakeListener implements SensorEventListener {
    /** Speed threshold of a shake. */
    private static final int SPEED_SHRESHOLD = 3000;
    /** Minimum time between two readings, ms. */
    private static final int UPTATE_INTERVAL_TIME = 70;

    private final Context mContext;
    private SensorManager sensorManager;
    private Sensor sensor;
    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;

    public ShakeListener(Context context) {
        mContext = context;
        start();
    }

    public void start() {
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // With no sensor service or accelerometer, nothing is registered and no shake is ever
        // reported.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // Readings that arrive too soon are dropped without updating the stored axes, so the next
        // delta spans the whole gap.
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = currentUpdateTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;

        // Length of the change in the acceleration vector per ms, scaled by 10000: a delta length
        // of 25 over 80 ms gives 3125, which reaches 3000 and fires. The first reading is compared
        // against time 0, so the interval is huge and the speed is near zero.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
