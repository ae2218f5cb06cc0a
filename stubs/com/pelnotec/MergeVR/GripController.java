package com.pelnotec.MergeVR;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the grip controller, a Bluetooth LE device, on Robolectric's Bluetooth shadows.
 * It holds the device's GATT table under ManagerBLE's UUIDs and plays the device's side: it
 * appears in the LE scans registered on the adapter, completes the connection on the BluetoothGatt
 * that ManagerBLE's connectGatt made, sends grip data packets and disconnects. The shadows deliver
 * the GATT callbacks.
 */
public class GripController {

	private static final UUID DEVICE_INFORMATION_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	private static final UUID FIRMWARE_REVISION = UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb");
	private static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB");
	private static final UUID BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB");
	private static final UUID GRIP_DATA_SERVICE = UUID.fromString("00001543-1212-EFDE-1523-785FEABCD123");
	private static final UUID GRIP_DATA = UUID.fromString("00001544-1212-EFDE-1523-785FEABCD123");
	private static final UUID CLIENT_CHARACTERISTIC_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	final BluetoothDevice device;
	private final BluetoothGattService[] services;
	private final BluetoothGattCharacteristic gripData;

	public GripController(String name, String address, String firmware, int batteryLevel) {
		device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);

		BluetoothGattCharacteristic firmwareRevision = readable(FIRMWARE_REVISION);
		firmwareRevision.setValue(firmware);
		BluetoothGattCharacteristic battery = readable(BATTERY_LEVEL);
		battery.setValue(new byte[]{(byte) batteryLevel});
		gripData = new BluetoothGattCharacteristic(GRIP_DATA,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		BluetoothGattDescriptor configuration = new BluetoothGattDescriptor(
				CLIENT_CHARACTERISTIC_CONFIGURATION,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
		configuration.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		gripData.addDescriptor(configuration);

		services = new BluetoothGattService[]{
				service(DEVICE_INFORMATION_SERVICE, firmwareRevision),
				service(BATTERY_SERVICE, battery),
				service(GRIP_DATA_SERVICE, gripData)};
	}

	private static BluetoothGattCharacteristic readable(UUID uuid) {
		return new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ);
	}

	private static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic characteristic) {
		BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(characteristic);
		return service;
	}

	/** Advertises once: every LE scan running on the adapter sees the device. */
	public void appear(int rssi) {
		for (BluetoothAdapter.LeScanCallback callback :
				shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
			callback.onLeScan(device, rssi, new byte[0]);
		}
	}

	/** The newest BluetoothGatt that a central opened to this device, or null. */
	private BluetoothGatt gatt() {
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
	}

	/** Accepts the connection that connectGatt asked for, if any. */
	public void connect() {
		BluetoothGatt gatt = gatt();
		if (gatt == null) {
			return;
		}
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		for (BluetoothGattService service : services) {
			shadow.addDiscoverableService(service);
		}
		shadow.allowCharacteristicNotification(gripData);
		shadow.notifyConnection(device.getAddress());
	}

	/**
	 * Notifies one grip data packet: quaternion w, x, y, z; linear acceleration x, y, z; the button
	 * mask with its flag bits; joystick y then x in millivolts. Each is sent big-endian.
	 */
	public void send(short w, short x, short y, short z, short accelX, short accelY, short accelZ,
			short buttonMask, short joystickY, short joystickX) {
		short[] fields = {w, x, y, z, accelX, accelY, accelZ, buttonMask, joystickY, joystickX};
		byte[] packet = new byte[fields.length * 2];
		for (int i = 0; i < fields.length; i++) {
			packet[2 * i] = (byte) (fields[i] >> 8);
			packet[2 * i + 1] = (byte) fields[i];
		}
		gripData.setValue(packet);
		BluetoothGatt gatt = gatt();
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, gripData, packet);
	}

	public void disconnect() {
		shadowOf(gatt()).notifyDisconnection(device.getAddress());
	}

	/** The link drops with a failure status, such as a supervision timeout. */
	public void drop(int status) {
		BluetoothGatt gatt = gatt();
		shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, status, BluetoothProfile.STATE_DISCONNECTED);
	}
}
