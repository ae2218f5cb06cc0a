/*
 * Pairs a grip controller's Bluetooth address with the ControllerData its packets fill;
 * receivingData tells whether any packet has come yet.
 */
package com.pelnotec.MergeVR;

/**
 * One grip controller that ManagerBLE has found, keyed by its Bluetooth address.
 */
public class Controller {
	public String maddress;
	// False until the first grip data notification arrives
	public boolean receivingData = false;
	public ControllerData mcontrollerData = new ControllerData();

	public Controller(String address) {
		maddress = address;
	}
}
