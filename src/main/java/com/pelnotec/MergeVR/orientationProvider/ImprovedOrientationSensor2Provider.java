/*
 * Keeps the provider's quaternion from two sensors: each rotation vector sample replaces it
 * outright, and each later gyroscope sample multiplies in the turn made since the previous
 * gyroscope sample.
 */
package com.pelnotec.MergeVR.orientationProvider;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.pelnotec.MergeVR.representation.Quaternion;

/**
 * Takes the absolute orientation from the rotation vector sensor and, between its samples, turns
 * it on with the gyroscope.
 */
public class ImprovedOrientationSensor2Provider extends OrientationProvider {

    private static final float NS2S = 1.0f / 1000000000.0f;
    private long lastGyroTimestamp = 0;

    public ImprovedOrientationSensor2Provider(SensorManager sensorManager) {
        super(sensorManager);
        sensorList.add(sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR));
        sensorList.add(sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            float[] q = new float[4];
            SensorManager.getQuaternionFromVector(q, event.values);
            // getQuaternionFromVector writes w first, matching the constructor's order.
            currentOrientationQuaternion = new Quaternion(q[0], q[1], q[2], q[3]);
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // The first gyroscope sample only sets the time base. Example: 90 degrees about z from
            // the rotation vector, then 0.5 rad/s about z at 1 s and 2 s, gives pi/2 + 0.5 about
            // z.
            if (lastGyroTimestamp != 0) {
                float dt = (event.timestamp - lastGyroTimestamp) * NS2S;
                currentOrientationQuaternion = currentOrientationQuaternion.multiply(
                        Quaternion.fromAngularRate(event.values, dt));
            }
            lastGyroTimestamp = event.timestamp;
        }
    }
}
