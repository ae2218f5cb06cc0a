/*
 * Gives tests the SensorManager of Robolectric's application, registers shadow sensors that have
 * only a type set, and pushes samples to the listeners of one type's default sensor. Because of
 * this, add must run for a type before send is called with it.
 */
package com.pelnotec.MergeVR;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The phone's motion sensors, on Robolectric's SensorManager.
 */
public final class PhoneSensors {

	public static SensorManager manager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	public static void add(int... types) {
		for (int type : types) {
			shadowOf(manager()).addSensor(SensorBuilder.newBuilder().setType(type).build());
		}
	}

	/** Sends one sample to the listeners of that type's sensor alone, as Android does. */
	public static void send(int type, long timestampNanos, float... values) {
		// getDefaultSensor finds only sensors registered through add, and gives null when no
		// sensor of that type exists.
		Sensor sensor = manager().getDefaultSensor(type);
		shadowOf(manager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(values).setTimestamp(timestampNanos).build(), sensor);
	}
}
