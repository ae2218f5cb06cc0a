/*
 * Drives ManagerBLE with GripController objects: each test makes one appear, connect and send
 * packets, then reads the ControllerData the manager decoded. Between them the tests fix which
 * flag bits leave the button mask, the joystick's voltage mapping, which device names are
 * connected, that any disconnect removes a controller, and that each controller gets one
 * connection.
 */
package com.pelnotec.MergeVR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * ManagerBLE's rules for finding grip controllers and decoding their packets.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerBLETest {

	private ManagerBLE manager;

	@Before
	public void setUp() {
		// Bluetooth is on before EnableBLE so that controllers that appear are found.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		manager = new ManagerBLE(Robolectric.buildActivity(Activity.class).setup().get());
		manager.EnableBLE();
	}

	private GripController connected(String name) {
		// Same address and battery level 40 every time, which the reconnect test expects back.
		GripController grip = new GripController(name, "00:11:22:33:44:55", "2.0", 40);
		grip.appear(-50);
		grip.connect();
		return grip;
	}

	private static void send(GripController grip, int buttonMask, int joystickY, int joystickX) {
		// 16384 in the first quaternion value decodes to 1.0, an identity rotation; joystick
		// values are millivolts, so 2395 is 2.395 V.
		grip.send((short) 16384, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
				(short) buttonMask, (short) joystickY, (short) joystickX);
	}

	@Test
	public void flagBitsAreTakenOffTheButtonMask() {
		GripController grip = connected("Grip Controller");
		// Bits 8, 9 and 10 set calibrated, usb_connecting and battery_charging; only the low bits,
		// here 5, stay in Buttons.
		send(grip, (1 << 10) | (1 << 9) | (1 << 8) | 5, 2395, 2395);
		ControllerData data = manager.getControllerData(0);
		assertTrue(data.battery_charging);
		assertTrue(data.usb_connecting);
		assertTrue(data.calibrated);
		assertEquals(5, data.Buttons);

		// data is the same object, updated in place, so flags cleared by this packet read false.
		send(grip, (1 << 9) | 6, 2395, 2395);
		assertFalse(data.battery_charging);
		assertTrue(data.usb_connecting);
		assertFalse(data.calibrated);
		assertEquals(6, data.Buttons);
	}

	@Test
	public void joystickHasADeadZoneAndIsClamped() {
		GripController grip = connected("Grip Controller");
		// Voltage maps as 1.418 v - 3.396, so 2.395 V gives about 0.0001, at rest.
		send(grip, 0, 2395, 2395);
		ControllerData data = manager.getControllerData(0);
		// 2.5 V maps to 0.149, inside the dead zone; 3.3 V maps past 1
		send(grip, 0, 3300, 2500);
		assertEquals(0, data.xJoyStick, 0);
		assertEquals(1, data.yJoyStick, 0);
		// 1 V maps past -1; 2 V maps to -0.56
		send(grip, 0, 2000, 1000);
		assertEquals(-1, data.xJoyStick, 0);
		assertEquals(1.418 * 2 - 3.396, data.yJoyStick, 1e-6);
	}

	@Test
	public void otherDevicesAreNotConnected() {
		// Other names, and a missing name, are never connected.
		connected("Heart Rate Monitor");
		connected(null);
		assertEquals(0, manager.getControllerCount());
		assertEquals(0, manager.controllers.size());
	}

	@Test
	public void aDisconnectWithAnyStatusRemovesTheControllerAndItIsSetUpAgain() {
		GripController grip = connected("Merge VR Controller");
		send(grip, 0, 2395, 2395);
		assertEquals(1, manager.getControllerCount());
		grip.disconnect();
		assertEquals(0, manager.getControllerCount());
		assertEquals(0, manager.controllers.size());
		grip.appear(-50);
		grip.connect();
		send(grip, 0, 2395, 2395);
		assertEquals(1, manager.getControllerCount());
		assertEquals(40, manager.getControllerData(0).BatteryLevel);
		// A drop with a timeout status removes the controller just like a clean disconnect.
		grip.drop(BluetoothGatt.GATT_CONNECTION_TIMEOUT);
		assertEquals(0, manager.getControllerCount());
		assertEquals(0, manager.controllers.size());
	}

	@Test
	public void twoControllersFoundTogetherAreBothSetUp() {
		GripController first = new GripController("Grip Controller", "00:11:22:33:44:01", "1.1", 30);
		GripController second = new GripController("Grip Controller", "00:11:22:33:44:02", "1.2", 60);
		first.appear(-50);
		second.appear(-50);
		// first advertises twice, once on either side of second.
		first.appear(-50);
		// One connection each, however often a controller advertises
		assertEquals(1, shadowOf(first.device).getBluetoothGatts().size());
		first.connect();
		second.connect();
		send(first, 0, 2395, 2395);
		send(second, 0, 2395, 2395);
		assertEquals(2, manager.getControllerCount());
		assertEquals("1.1", manager.getControllerData(0).firmwareVersion);
		assertEquals(30, manager.getControllerData(0).BatteryLevel);
		assertEquals("1.2", manager.getControllerData(1).firmwareVersion);
		assertEquals(60, manager.getControllerData(1).BatteryLevel);
	}
}
