/*
 * Runs MergeVRBridge's static calls as the host would, with GripController objects and
 * PhoneSensors samples. Each test resets the bridge's static fields, builds a fresh Activity and
 * adds five sensor types, then checks one job: the host identity, connecting and decoding a
 * controller, Bluetooth off, or one of the orientation paths Chilton, MIT, Thousand and Tracker.
 * The element order of the returned arrays differs from path to path.
 */
package com.pelnotec.MergeVR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.hardware.Sensor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The jobs as the host runs them, through MergeVRBridge's static calls.
 */
@RunWith(RobolectricTestRunner.class)
public class MergeVRBridgeTest {

	private static final float SIN45 = (float) Math.sqrt(0.5);
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// The bridge's static state outlives each test under Robolectric: start every test from
		// the state of a freshly loaded bridge.
		for (Field field : MergeVRBridge.class.getDeclaredFields()) {
			// Only object-typed statics are reset: float arrays get a fresh zeroed 16-element
			// array and the rest null, while primitive statics keep what an earlier test left.
			if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
				field.setAccessible(true);
				field.set(null, field.getType() == float[].class ? new float[16] : null);
			}
		}
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PhoneSensors.add(Sensor.TYPE_GAME_ROTATION_VECTOR, Sensor.TYPE_ROTATION_VECTOR,
				Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
	}

	private void setBluetooth(boolean on) {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
	}

	@Test
	public void isLoadedAndNamesTheHostApp() {
		MergeVRBridge.setContext(activity);
		assertEquals(101, MergeVRBridge.getMyInt());
		assertEquals("com.ZalteNia.VRKarts_GP", MergeVRBridge.mergeGetBundleIdentifer());
	}

	@Test
	public void connectsAGripControllerAndReportsItsData() throws Exception {
		setBluetooth(true);
		MergeVRBridge.setContext(activity);
		assertEquals(0, MergeVRBridge.mergeVRInit());
		GripController grip = new GripController("Merge VR Controller", "00:11:22:33:44:55", "1.2.3", 87);
		grip.appear(-60);
		grip.connect();
		// Connected but not yet sending: a controller counts only from its first packet.
		assertEquals(0, MergeVRBridge.mergeVRGetControllerCount());

		// Quaternion values decode at 1/16384 and acceleration at 1/100, so 8192 is 0.5 and 981 is
		// 9.81; the last two are joystick y, then x, in millivolts.
		grip.send((short) 8192, (short) -8192, (short) 4096, (short) -4096, (short) 981, (short) -100,
				(short) 0, (short) ((1 << 8) | 3), (short) 2000, (short) 3000);

		assertEquals(1, MergeVRBridge.mergeVRGetControllerCount());
		JSONObject data = new JSONObject(MergeVRBridge.mergeVRGetControllerData(0));
		assertEquals("00:11:22:33:44:55", data.getString("UUID"));
		assertEquals("1.2.3", data.getString("FirmwareVersion"));
		assertEquals(87, data.getInt("Battery"));
		assertTrue(data.getBoolean("Connected"));
		assertTrue(data.getBoolean("Calibrated"));
		assertEquals(3, data.getInt("Buttons"));
		assertEquals(0.5, data.getDouble("MergeVRQuaternion_W"), 1e-6);
		assertEquals(0.5, data.getDouble("MergeVRQuaternion_X"), 1e-6);
		assertEquals(0.25, data.getDouble("MergeVRQuaternion_Y"), 1e-6);
		assertEquals(-0.25, data.getDouble("MergeVRQuaternion_Z"), 1e-6);
		assertEquals(9.81, data.getDouble("LinearAcceleration_X"), 1e-5);
		assertEquals(-1.0, data.getDouble("LinearAcceleration_Y"), 1e-6);
		// x is 3.0 V, giving 0.858; y is 2.0 V, giving -0.56.
		assertEquals(1.418 * 3.0 - 3.396, data.getDouble("xJoyStick"), 1e-5);
		assertEquals(1.418 * 2.0 - 3.396, data.getDouble("yJoyStick"), 1e-5);
		assertTrue(data.getBoolean("Cardboard"));

		// A session resumed with exit and init keeps the connected controller
		MergeVRBridge.mergeVRExit();
		MergeVRBridge.mergeVRInit();
		assertEquals(1, MergeVRBridge.mergeVRGetControllerCount());
	}

	@Test
	public void withBluetoothOffNothingIsScanned() {
		assertEquals(0, MergeVRBridge.mergeVRGetControllerCount());
		// Before setContext and init there are no controllers, and index 0 gives the empty string
		// rather than an error.
		assertEquals("", MergeVRBridge.mergeVRGetControllerData(0));
		setBluetooth(false);
		MergeVRBridge.setContext(activity);
		assertEquals(0, MergeVRBridge.mergeVRInit());
		// With the adapter off, init still returns 0 but starts no scan, so the controller below
		// is never counted.
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
		GripController grip = new GripController("Grip Controller", "00:11:22:33:44:66", "1.0", 50);
		grip.appear(-60);
		grip.connect();
		assertEquals(0, MergeVRBridge.mergeVRGetControllerCount());
		assertEquals("", MergeVRBridge.mergeVRGetControllerData(0));
	}

	/** A game rotation vector about the x axis comes back mirrored across the x-y plane. */
	@Test
	public void chiltonReturnsTheHeadRotation() {
		MergeVRBridge.setContext(activity);
		MergeVRBridge.mergeVRInit();
		// 90 degrees about x; the bridge returns X, Y, Z, W with x negated.
		PhoneSensors.send(Sensor.TYPE_GAME_ROTATION_VECTOR, 1, SIN45, 0, 0, SIN45);
		assertArrayEquals(new float[]{-SIN45, 0, 0, SIN45},
				MergeVRBridge.mergeVRGetOrientationChilton(activity), 1e-5f);
	}

	@Test
	public void noiseFilterIgnoresSmallChanges() {
		MergeVRBridge.setContext(activity);
		MergeVRBridge.mergeVRInit();
		MergeVRBridge.setNoiseFilter(0.1f);
		sendGameRotationAboutZ(0);
		// 0.05 rad from the accepted 0 is under the 0.1 filter and is dropped; 0.2 rad is over it
		// and kept, so the half angle is 0.1.
		sendGameRotationAboutZ(0.05);
		assertArrayEquals(new float[]{0, 0, 0, 1}, MergeVRBridge.mergeVRGetOrientationChilton(activity), 1e-5f);
		sendGameRotationAboutZ(0.2);
		assertArrayEquals(new float[]{0, 0, (float) Math.sin(0.1), (float) Math.cos(0.1)},
				MergeVRBridge.mergeVRGetOrientationChilton(activity), 1e-5f);
	}

	@Test
	public void exitStopsTheHeadAndInitStartsItAgain() {
		MergeVRBridge.setContext(activity);
		MergeVRBridge.mergeVRInit();
		assertEquals(0, MergeVRBridge.mergeVRExit());
		// After exit this sample is lost and the identity stays; after init the same 1 rad sample
		// gives half angle 0.5.
		sendGameRotationAboutZ(1);
		assertArrayEquals(new float[]{0, 0, 0, 1}, MergeVRBridge.mergeVRGetOrientationChilton(activity), 1e-5f);
		MergeVRBridge.mergeVRInit();
		sendGameRotationAboutZ(1);
		assertArrayEquals(new float[]{0, 0, (float) Math.sin(0.5), (float) Math.cos(0.5)},
				MergeVRBridge.mergeVRGetOrientationChilton(activity), 1e-5f);
	}

	private static void sendGameRotationAboutZ(double angle) {
		PhoneSensors.send(Sensor.TYPE_GAME_ROTATION_VECTOR, 1, 0, 0, (float) Math.sin(angle / 2),
				(float) Math.cos(angle / 2));
	}

	@Test
	public void mitReturnsTheRotationVector() {
		// This first call starts the MIT path and still reports the identity, W first.
		assertArrayEquals(new float[]{1, 0, 0, 0}, MergeVRBridge.mergeVRGetOrientationMIT(activity), 0);
		// 0.5 in y with w = cos(pi/6) is 60 degrees about y.
		PhoneSensors.send(Sensor.TYPE_ROTATION_VECTOR, 1, 0, 0.5f, 0, (float) Math.cos(Math.PI / 6));
		assertArrayEquals(new float[]{(float) Math.cos(Math.PI / 6), 0, 0.5f, 0},
				MergeVRBridge.mergeVRGetOrientationMIT(activity), 1e-6f);
	}

	/** A level phone facing east, then turned 0.1 rad to the left by the gyroscope. */
	@Test
	public void thousandFusesTheSensors() {
		assertArrayEquals(new float[]{0, 0, 0}, MergeVRBridge.mergeVRGetOrientationThousand(activity), 0);
		PhoneSensors.send(Sensor.TYPE_ACCELEROMETER, 1, 0, 0, 9.81f);
		// Gravity along z and this field give azimuth pi/2, with pitch and roll 0.
		PhoneSensors.send(Sensor.TYPE_MAGNETIC_FIELD, 1, -20, 0, -40);
		assertArrayEquals(new float[]{(float) Math.PI / 2, 0, 0},
				MergeVRBridge.mergeVRGetOrientationThousand(activity), 1e-5f);
		PhoneSensors.send(Sensor.TYPE_GYROSCOPE, 1_000_000_000L, 0, 0, 1);
		// 1 rad/s over the 0.1 s between samples takes the gyroscope azimuth to pi/2 - 0.1, and
		// the fused angle keeps 0.98 of that change.
		PhoneSensors.send(Sensor.TYPE_GYROSCOPE, 1_100_000_000L, 0, 0, 1);
		assertArrayEquals(new float[]{(float) (Math.PI / 2 - 0.98 * 0.1), 0, 0},
				MergeVRBridge.mergeVRGetOrientationThousand(activity), 1e-4f);
	}

	/** The gyroscope turns the phone 90 degrees about z. */
	@Test
	public void trackerFollowsTheGyroscope() {
		assertArrayEquals(new float[]{0, 0, 0, 1}, MergeVRBridge.mergeVRGetOrientationTracker(activity), 1e-6f);
		// pi/2 rad/s over the 1 s up to the second sample turns 90 degrees about z; the zero rate
		// last leaves nothing to predict.
		PhoneSensors.send(Sensor.TYPE_GYROSCOPE, 1_000_000_000L, 0, 0, (float) Math.PI / 2);
		PhoneSensors.send(Sensor.TYPE_GYROSCOPE, 2_000_000_000L, 0, 0, (float) Math.PI / 2);
		PhoneSensors.send(Sensor.TYPE_GYROSCOPE, 3_000_000_000L, 0, 0, 0);
		// X, Y, Z, W order: 90 degrees about z is (0, 0, sin 45, cos 45).
		assertArrayEquals(new float[]{0, 0, SIN45, SIN45}, MergeVRBridge.mergeVRGetOrientationTracker(activity), 1e-5f);
	}
}
