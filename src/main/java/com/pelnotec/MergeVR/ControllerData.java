/*
 * Plain holder of one controller's newest decoded state, with no logic; every field is public and
 * overwritten in place.
 */
package com.pelnotec.MergeVR;

/**
 * The latest state of one grip controller, written by ManagerBLE and read by MergeVRBridge.
 */
public class ControllerData {
	public String UDID;
	public String firmwareVersion;
	/**
	 * Only the button bits; bits 8, 9 and 10 go to calibrated, usb_connecting and battery_charging
	 * instead.
	 */
	public int Buttons;
	public int BatteryLevel;
	public float RSSI;
	public boolean Connected;
	public boolean calibrated;
	public boolean battery_charging;
	public boolean usb_connecting;
	public float MergeVRQuaternion_W;
	public float MergeVRQuaternion_X;
	public float MergeVRQuaternion_Y;
	public float MergeVRQuaternion_Z;
	public float MergeVRVector_X;
	public float MergeVRVector_Y;
	public float MergeVRVector_Z;
	public float xJoyStick;
	public float yJoyStick;
}
