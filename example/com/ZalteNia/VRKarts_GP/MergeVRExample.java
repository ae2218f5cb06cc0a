/*
 * Plays the host through one session: it turns Bluetooth on, adds the phone's sensors, gives
 * MergeVRBridge the Activity and initialises, then connects one grip controller and prints its
 * packet. After that it feeds every sensor path and prints the four orientations, before and after
 * a noise filter. Every bridge call after setContext relies on that context. The on-demand
 * orientation paths must be started before the samples they are meant to see.
 */
package com.ZalteNia.VRKarts_GP;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.hardware.Sensor;

import com.pelnotec.MergeVR.GripController;
import com.pelnotec.MergeVR.MergeVRBridge;
import com.pelnotec.MergeVR.PhoneSensors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The host's part, played on Robolectric: the game engine hands the plug-in its Activity and
 * calls MergeVRBridge's static methods. Run it with `mvn test -Dtest=MergeVRExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class MergeVRExample {

	private static void print(String call, Object result) {
		System.out.println(call + " -> " + (result instanceof float[] ? Arrays.toString((float[]) result) : result));
	}

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Bluetooth must be on before mergeVRInit, or no scan starts and the controller below is
		// never found.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		PhoneSensors.add(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD,
				Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_GAME_ROTATION_VECTOR);

		MergeVRBridge.setContext(activity);
		print("getMyInt", MergeVRBridge.getMyInt());
		print("mergeGetBundleIdentifer", MergeVRBridge.mergeGetBundleIdentifer());
		print("mergeVRInit", MergeVRBridge.mergeVRInit());

		// A grip controller appears, connects and sends one packet: quaternion 0.5, -0.5, 0.5, 0.5;
		// acceleration 0.5, 0, 9.81; buttons 1 and 2 with the calibrated flag; joystick y 3.3 V, x 2.0 V.
		GripController grip = new GripController("Grip Controller", "C0:FF:EE:00:00:01", "1.0.4", 92);
		grip.appear(-58);
		grip.connect();
		grip.send((short) 8192, (short) 8192, (short) -8192, (short) -8192, (short) 50, (short) 0,
				(short) 981, (short) ((1 << 8) | 3), (short) 3300, (short) 2000);
		// Read only after the packet, because a connected controller is counted from its first
		// packet on.
		print("mergeVRGetControllerCount", MergeVRBridge.mergeVRGetControllerCount());
		print("mergeVRGetControllerData(0)", MergeVRBridge.mergeVRGetControllerData(0));

		// The first calls start the orientation paths that start on demand.
		MergeVRBridge.mergeVRGetOrientationMIT(activity);
		MergeVRBridge.mergeVRGetOrientationThousand(activity);
		MergeVRBridge.mergeVRGetOrientationTracker(activity);

		// Game rotation vector: 60 degrees about x. Rotation vector: 90 degrees about z. A level
		// phone facing east. Then the gyroscope turns the phone 0.5 rad about z over one second.
		float half = (float) Math.sin(Math.PI / 6);
		// sin(pi/6) = 0.5 is x for a 60-degree turn about x, and Chilton reports it mirrored, with
		// -0.5 in x.
		PhoneSensors.send(Sensor.TYPE_GAME_ROTATION_VECTOR, 1, half, 0, 0, (float) Math.cos(Math.PI / 6));
		PhoneSensors.send(Sensor.TYPE_ROTATION_VECTOR, 1, 0, 0, (float) Math.sqrt(0.5), (float) Math.sqrt(0.5));
		PhoneSensors.send(Sensor.TYPE_ACCELEROMETER, 1, 0, 0, 9.81f);
		PhoneSensors.send(Sensor.TYPE_MAGNETIC_FIELD, 1, -20, 0, -40);
		// The first gyroscope sample only sets the time base; the one at 2 s turns 0.5 rad about z
		// over 1 s, and the zero rate at 3 s adds nothing, so Tracker ends at (0, 0, sin 0.25, cos
		// 0.25).
		PhoneSensors.send(Sensor.TYPE_GYROSCOPE, 1_000_000_000L, 0, 0, 0.5f);
		PhoneSensors.send(Sensor.TYPE_GYROSCOPE, 2_000_000_000L, 0, 0, 0.5f);
		PhoneSensors.send(Sensor.TYPE_GYROSCOPE, 3_000_000_000L, 0, 0, 0);

		print("mergeVRGetOrientationChilton (X, Y, Z, W)", MergeVRBridge.mergeVRGetOrientationChilton(activity));
		print("mergeVRGetOrientationMIT (W, X, Y, Z)", MergeVRBridge.mergeVRGetOrientationMIT(activity));
		// The gyroscope takes azimuth from pi/2 to pi/2 - 0.5, and each blend pulls back 2% of the
		// gap: pi/2 - 0.49, then pi/2 - 0.4802.
		print("mergeVRGetOrientationThousand (azimuth, pitch, roll)", MergeVRBridge.mergeVRGetOrientationThousand(activity));
		print("mergeVRGetOrientationTracker (X, Y, Z, W)", MergeVRBridge.mergeVRGetOrientationTracker(activity));

		// With a noise filter of 0.2 rad, a turn of 5 degrees more about x leaves the head where it was.
		MergeVRBridge.setNoiseFilter(0.2f);
		// 32.5 degrees is half of 65, a 5-degree step (about 0.087 rad) from the accepted 60,
		// which is under 0.2.
		PhoneSensors.send(Sensor.TYPE_GAME_ROTATION_VECTOR, 2, (float) Math.sin(Math.toRadians(32.5)), 0, 0,
				(float) Math.cos(Math.toRadians(32.5)));
		print("setNoiseFilter(0.2), then mergeVRGetOrientationChilton", MergeVRBridge.mergeVRGetOrientationChilton(activity));
		print("mergeVRExit", MergeVRBridge.mergeVRExit());
	}
}
