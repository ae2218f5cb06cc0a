/*
 * Base for the sensor-driven orientations: a subclass fills sensorList in its constructor and
 * handles the events, start registers this listener for each listed sensor, and getQuaternion
 * reads the result.
 */
package com.pelnotec.MergeVR.orientationProvider;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pelnotec.MergeVR.representation.Quaternion;

import java.util.ArrayList;
import java.util.List;

/**
 * A device orientation kept up to date from the sensors that a subclass lists and handles.
 */
public abstract class OrientationProvider implements SensorEventListener {

    protected final SensorManager sensorManager;
    protected final List<Sensor> sensorList = new ArrayList<Sensor>();
    /**
     * Identity until the first sample. ImprovedOrientationSensor2Provider swaps in a new
     * Quaternion on each update, so one already returned keeps its old values.
     */
    protected Quaternion currentOrientationQuaternion = new Quaternion();

    public OrientationProvider(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    public void start() {
        for (Sensor sensor : sensorList) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public Quaternion getQuaternion() {
        return currentOrientationQuaternion;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
