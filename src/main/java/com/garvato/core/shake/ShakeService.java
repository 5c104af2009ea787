package com.garvato.core.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.garvato.core.CoreManager;

/**
 * Listens to the accelerometer while a page wants shakes (resumeShake .. pauseShake) and tells
 * IShakeClient when a shake starts and, once the device is still for a moment, when it ends.
 */
public class ShakeService implements SensorEventListener, IShakeCore {
    private static final float SHAKE_ACCELERATION = 15f;
    private static final long MIN_INTERVAL = 1000;

    private long lastShake;
    private boolean shaking;
    private boolean listening;

    private SensorManager sensors() {
        return (SensorManager) CoreManager.getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public synchronized void resumeShake() {
        SensorManager manager = sensors();
        if (!listening && manager != null) {
            Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            listening = accelerometer != null && manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void enableShake() {
        resumeShake();
    }

    public synchronized void pauseShake() {
        if (listening) {
            sensors().unregisterListener(this);
            listening = false;
        }
    }

    public void stopShake() {
        pauseShake();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        if (acceleration > SHAKE_ACCELERATION) {
            lastShake = now;
            if (!shaking) {
                shaking = true;
                CoreManager.notifyClients(IShakeClient.class, "onShakeStartEvent");
            }
        } else if (shaking && now - lastShake > MIN_INTERVAL) {
            shaking = false;
            CoreManager.notifyClients(IShakeClient.class, "onShakeEndEvent");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
