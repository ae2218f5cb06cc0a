/*
 * Keeps the newest game-rotation-vector sample as a 4x4 rotation matrix, dropping any sample that
 * turns less than noiseFilter from the last one it kept. startTracking and stopTracking add and
 * remove the listener, and onSensorChanged and getRotation are synchronized over the matrix and
 * the last quaternion.
 */
package com.pelnotec.MergeVR.Viper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The head's rotation, from the game rotation vector sensor.
 */
public class Head implements SensorEventListener {

    /**
     * A sample that turns less than this many radians from the last accepted one is ignored.
     */
    public float noiseFilter = 0;

    private final SensorManager sensorManager;
    private final float[] rotation = new float[16];
    private float[] lastQuaternion;

    private Head(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        // Without this, a reader before the first sample would get an all-zero matrix.
        MatrixUtil.setIdentityM(rotation);
    }

    public static Head createFromContext(Context context) {
        return new Head((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    }

    public void startTracking() {
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR),
                SensorManager.SENSOR_DELAY_GAME);
    }

    public void stopTracking() {
        sensorManager.unregisterListener(this);
    }

    /**
     * Writes the 4x4 rotation matrix of the newest accepted sample, the identity before any.
     */
    public synchronized void getRotation(float[] out, int offset) {
        System.arraycopy(rotation, 0, out, offset, 16);
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        float[] q = new float[4];
        SensorManager.getQuaternionFromVector(q, event.values);
        if (lastQuaternion != null) {
            // q and -q are the same rotation, hence the absolute value. Example: from an identity
            // sample, a sample 0.05 rad about z gives dot = cos 0.025, a 0.05 turn, which is
            // dropped under a filter of 0.1.
            float dot = Math.abs(q[0] * lastQuaternion[0] + q[1] * lastQuaternion[1]
                    + q[2] * lastQuaternion[2] + q[3] * lastQuaternion[3]);
            // The comparison is with the last kept sample, not the last one received, so slow
            // drift still builds up to a kept step.
            if (2 * Math.acos(Math.min(1, dot)) < noiseFilter) {
                return;
            }
        }
        lastQuaternion = q;
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
