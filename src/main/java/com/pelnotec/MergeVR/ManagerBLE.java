package com.pelnotec.MergeVR;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared by the scan and GATT callbacks; entries are keyed by device address and added only when
 * the address is absent, so each address appears at most once.
 */
public class ManagerBLE {
	protected ArrayList<Controller> controllers;
	private Context mContext;
	/**
	 * Holds only the most recent connection: each matching scan result replaces it. The callbacks
	 * below issue their requests through their gatt argument, so each reaches its own controller.
	 */
	private BluetoothGatt mBluetoothGatt; 
	// Addresses with an open connection, so that repeated advertisements open no second one
	private Set<String> connectedAddresses = ConcurrentHashMap.newKeySet();
	private BluetoothAdapter mBluetoothAdapter;
	private UUID mergeVRGripDataServiceUUID;
	private UUID mergeVRGripDataCharacteristicUUID;
	private UUID mergeVRDeviceInformationServiceUUID;
	private UUID mergeVRDeviceFirmwareVersionCharacteristicUUID;
	private UUID batteryServiceUUID; 
	private UUID batteryLevelCharacteristicUUID;
	private boolean justFoundBLE = true;

	// Linear mapping from joystick voltage to an axis value: SLOPE * voltage + Y_INTERCEPT
	private double SLOPE = 1.418;
	private double Y_INTERCEPT = -3.396;
	/**
	 * Values whose magnitude is below this are forced to 0 before clamping.
	 */
	private  double joy_low_pass_filter = 0.19f; // Hysteresis: Stick needs to move this far before the value changes
												// Adjust this if you are experiencing "jitter" in the joystick reported values
	
	public ManagerBLE(Context initContext) {
		mContext = initContext;
		controllers = new ArrayList<Controller>();
		// The context must be an Activity, or this cast throws ClassCastException.
		Activity act = (Activity)mContext;
		act.getPackageName();
	}		
	
	public void EnableBLE(){
		mergeVRGripDataServiceUUID = UUID.fromString("00001543-1212-EFDE-1523-785FEABCD123");
    	mergeVRGripDataCharacteristicUUID  = UUID.fromString("00001544-1212-EFDE-1523-785FEABCD123");
    	
    	mergeVRDeviceInformationServiceUUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    	mergeVRDeviceFirmwareVersionCharacteristicUUID = UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb");
    	
    	batteryServiceUUID = UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB");
    	batteryLevelCharacteristicUUID = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB");
		
		// Get a reference to BluetoothAdapter 
		BluetoothManager mBluetoothManager = (BluetoothManager)mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		// Only start scanning when Bluetooth is enabled on the device.
		if (mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
	}
	
	public int getControllerCount() {
		int nCount = 0;
		// Counts only controllers that have delivered at least one grip data notification.
		for(int i = 0;i < controllers.size();i++) {
			if(controllers.get(i).receivingData)
				nCount += 1;
		}
		
		return(nCount);
	}
	
	/**
	 * nIndex counts only controllers receiving data, as getControllerCount does; null past them.
	 */
	public ControllerData getControllerData(int nIndex) {
		for(int i = 0;i < controllers.size();i++) {
			if(controllers.get(i).receivingData && nIndex-- == 0)
				return(controllers.get(i).mcontrollerData);
		}
		return(null);
	}
	
	    
    // Scan callback for BLE: Will attempt to find the GRIP controller
	// Once this is found, the GRIP controller will attempt a connection using
	// mGattCallback below
    private BluetoothAdapter.LeScanCallback mLeScanCallback = 
    	new BluetoothAdapter.LeScanCallback() {
    		@Override
    		public void onLeScan(
    			final BluetoothDevice device,
    			final int rssi,
    			final byte[] scanRecord) {
    		
			    	String nameCheck = device.getName();
			    	// Devices without a name are skipped, and only these two exact names start a
			    	// connection, one per address.
			    	if(nameCheck != null && (nameCheck.equals("Grip Controller") || nameCheck.equals("Merge VR Controller"))
			    			&& connectedAddresses.add(device.getAddress())) {
			    		justFoundBLE = false;
			    		Log.d("MergeVRBridge", "Found " + nameCheck + " - Attempt Connection");
			    		mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
			    	}
    		}
    };
    
    // Controller callbacks
    // When a BLE connection is made, this is the callback that attempts to connect
    // to the GRIP controller until a succesful connection is found
    private final BluetoothGattCallback mGattCallback =
        new BluetoothGattCallback() {
            // When connection state changes: capture the GRIP controller's information
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status,
                    int newState) {
                // A connection counts only with a success status; a disconnection counts with any.
                if (status == BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
                	// Grab the device information
                	BluetoothDevice bledevice = gatt.getDevice(); 
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                    	if(bledevice.getName().equals("Grip Controller") || bledevice.getName().equals("Merge VR Controller")) {
                        	// If a GRIP controller has been succesfully connected, set up its data services
                    		gatt.discoverServices();
                    	}
                    } 
                    else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    	int nDisconnect = findController(bledevice.getAddress());
                    	if(nDisconnect >= 0) {
                    		controllers.remove(nDisconnect);
                    	}
                    	connectedAddresses.remove(bledevice.getAddress());
                    	gatt.close();
                    }
                }
            }
            
            // When a GRIP controller has been succesfully connected, start 
            // setting up the GRIP controller's information, unless it is
            // already in the list
            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // Setup is one chained sequence: firmware read, battery read, descriptor read,
                // descriptor write. Android GATT handles one outstanding request at a time, so
                // each step starts from the callback of the one before.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                	// Check the device
                	BluetoothDevice bledevice = gatt.getDevice(); 
                	int nController = findController(bledevice.getAddress());
                	if(nController < 0) {
                		// This must be a new controller 
                    	String sAddress = bledevice.getAddress();
               	
                    	// Add to the controllers list
                    	Controller newController =  new Controller(sAddress);
                    	// The controller is listed before any data arrives, so later callbacks can
                    	// find it by address.
                    	controllers.add(newController);
                    
                    	//******* GET FIRMWARE INFORMATION
                    	
                        // get service object
                        BluetoothGattService deviceinfoService = gatt.getService(mergeVRDeviceInformationServiceUUID);
                        deviceinfoService.getCharacteristics();
                        
                        // get characteristic and read
                        BluetoothGattCharacteristic firmwareCharacteristic = deviceinfoService.getCharacteristic(mergeVRDeviceFirmwareVersionCharacteristicUUID);
                        // initiate read, firmware will be returned with onCharacteristicRead
                        gatt.readCharacteristic(firmwareCharacteristic);
                    }
                }
            }
            
            
            @Override
            public void onCharacteristicRead(BluetoothGatt gatt,
                    BluetoothGattCharacteristic characteristic, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                	// The battery read is the step that enables grip data notifications; if it
                	// never completes, no grip data arrives.
                	if(characteristic.getUuid().equals(batteryLevelCharacteristicUUID)){
                		BluetoothDevice bledevice = gatt.getDevice(); 
                    	int nControllerIndex = findController(bledevice.getAddress());
                    	if(nControllerIndex >= 0) {
                    		Controller currentController = controllers.get(nControllerIndex);
			                    
			                    // The first byte is a signed Java byte; for example 0x64 gives
			                    // 100.
			                    int batterylevel = characteristic.getValue()[0];
			                    currentController.mcontrollerData.BatteryLevel = batterylevel;
			
			                    BluetoothGattService gripDataService = gatt.getService(mergeVRGripDataServiceUUID);
			                    BluetoothGattCharacteristic gripDataCharacteristic = gripDataService.getCharacteristic(mergeVRGripDataCharacteristicUUID);
			                    gatt.setCharacteristicNotification(gripDataCharacteristic, true);
			                    // Reading the first descriptor leads to onDescriptorRead, which
			                    // writes the notification enable value.
			                    BluetoothGattDescriptor descriptor = gripDataCharacteristic.getDescriptors().get(0);
			                    gatt.readDescriptor(descriptor);
                    	}  		
                	}
                	
                	
                	// After the firmware read completes, the battery read is queued next.
                	if(characteristic.getUuid().equals(mergeVRDeviceFirmwareVersionCharacteristicUUID)) {
                		String sFirmware = characteristic.getStringValue(0);
			
		                // Find the controller that called this read
		                BluetoothDevice bledevice = gatt.getDevice(); 
		                int nControllerIndex = findController(bledevice.getAddress());
		                if(nControllerIndex >= 0) {
			                Controller currentController = controllers.get(nControllerIndex);
			                
			                currentController.mcontrollerData.firmwareVersion = sFirmware;
		                }
				
						// get the battery data
                    	getBattery(gatt);
                	}
                }
                
            }
            
            @Override
            public void onDescriptorRead(BluetoothGatt gatt,
                    BluetoothGattDescriptor descriptor,
                    int status) {
            	BluetoothGattCharacteristic readDataCharacteristic = descriptor.getCharacteristic();
                if (readDataCharacteristic.getUuid().equals(mergeVRGripDataCharacteristicUUID)) {
                	
                    boolean notificationSet = gatt.setCharacteristicNotification(readDataCharacteristic, true);
                    
                    if (notificationSet)
                    {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                    }
                }
            }
            
            
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt,
                    BluetoothGattCharacteristic characteristic) {
            	// Find the controller that called this change
            	BluetoothDevice bledevice = gatt.getDevice(); 
            	int nControllerIndex = findController(bledevice.getAddress());
            	// Also guards against the list shrinking through a disconnect on another callback.
            	if(nControllerIndex >= 0 && nControllerIndex < controllers.size()) {
	            	Controller currentController = controllers.get(nControllerIndex);
            	
		            if (characteristic.getUuid().equals(batteryLevelCharacteristicUUID)){
		            	characteristic.getValue();
		        	}
		        	
		            if (characteristic.getUuid().equals(mergeVRGripDataCharacteristicUUID)) 
		            {
		            	currentController.receivingData = true;
		            	
		            	float qua_conversion = 16384.0f;
		            	currentController.mcontrollerData.UDID = currentController.maddress;
		            	currentController.mcontrollerData.Connected = true;		    // Controller Connected
		            	currentController.mcontrollerData.RSSI = 1.0f;			    // Fixed placeholder value
		            	// The payload holds ten 16-bit fields at offsets 0 to 18, so it must be at
		            	// least 20 bytes. getIntValue reads little-endian, and swap turns each
		            	// field into big-endian order.
		            	int temp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);
		            	short qua_data_w = swap((short)temp);
		            	temp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 2);
		            	short qua_data_x = swap((short)temp);
		            	temp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 4);
		            	short qua_data_y = swap((short)temp);
		            	temp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 6);
		            	short qua_data_z = swap((short)temp);
		            	
		            	// A raw value of 16384 maps to 1.0, for example 8192 maps to 0.5.
		            	currentController.mcontrollerData.MergeVRQuaternion_W = qua_data_w / qua_conversion;
		            	currentController.mcontrollerData.MergeVRQuaternion_X = -qua_data_x / qua_conversion;
		            	// The device y and z components are exchanged, and x, y and z are negated,
		            	// to convert between axis conventions.
		            	currentController.mcontrollerData.MergeVRQuaternion_Z = -qua_data_y / qua_conversion;
		            	currentController.mcontrollerData.MergeVRQuaternion_Y = -qua_data_z / qua_conversion;
		            	
		            	float lia_conversion = 100.0f;
		            	temp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 8);
		            	short lia_data_x = swap((short)temp);
		            	temp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 10);
		            	short lia_data_y = swap((short)temp);
		            	temp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 12);
		            	short lia_data_z = swap((short)temp);
		            	
		            	// Two decimal places are kept: raw 981 becomes 9.81.
		            	currentController.mcontrollerData.MergeVRVector_X = lia_data_x / lia_conversion;
		            	currentController.mcontrollerData.MergeVRVector_Y = lia_data_y / lia_conversion;
		            	currentController.mcontrollerData.MergeVRVector_Z = lia_data_z / lia_conversion;
		    	   
				    	temp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 14);
				        short nButtonMask = swap((short)temp);
				    	
				        
				        // Battery charging flag
				    	if(nButtonMask >= (1<<10)) {
				   			nButtonMask = (short)(nButtonMask - (1<<10));
				   			currentController.mcontrollerData.battery_charging = true;
				    	}
				    	else
				    		currentController.mcontrollerData.battery_charging = false;
				    	
				        // USB connecting flag
				    	if(nButtonMask >= (1<<9)) {
				   			nButtonMask = (short)(nButtonMask - (1<<9));
				   			currentController.mcontrollerData.usb_connecting = true;
				    	}
				    	else
				    		currentController.mcontrollerData.usb_connecting = false;
				    	
				    	if(nButtonMask >= (1<<8)) {
				    		// Calibrated flag
				   			nButtonMask = (short)(nButtonMask - (1<<8));
				   			currentController.mcontrollerData.calibrated = true;
				    	}
				    	else
				    		currentController.mcontrollerData.calibrated = false;
				    	
				    	currentController.mcontrollerData.Buttons = nButtonMask;
    
					    temp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 16);
					    // The y axis comes before the x axis in the payload.
					    short joy_y = swap((short)temp);
					   
					    temp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 18);
					    short joy_x = swap((short)temp);
					    
					    // Raw 2395 becomes 2.395 before the linear mapping.
					    double voltage_float_x = (double)joy_x / 1000.0f;
					    double voltage_float_y = (double)joy_y / 1000.0f;
					    
					    double joy_x_converted = (SLOPE * (voltage_float_x)) + Y_INTERCEPT;
					    double joy_y_converted = (SLOPE * (voltage_float_y)) + Y_INTERCEPT;
					    
					    // Implement hysteresis if joystick under certain movement threshold
					    if(Math.abs(joy_x_converted) < joy_low_pass_filter) {
					    	joy_x_converted = 0.0f;
					    }
					    if(Math.abs(joy_y_converted) < joy_low_pass_filter) {
					    	joy_y_converted = 0.0f;
					    }
					   
					    // Cap out at extremes
					    if(joy_x_converted > 1.0f) joy_x_converted = 1.0f;
					    if(joy_x_converted < -1.0f) joy_x_converted = -1.0f;
					    if(joy_y_converted > 1.0f) joy_y_converted = 1.0f;
					    if(joy_y_converted < -1.0f) joy_y_converted = -1.0f;
					    
					    currentController.mcontrollerData.xJoyStick = (float)joy_x_converted;
					    currentController.mcontrollerData.yJoyStick = (float)joy_y_converted;
		            }
		        }
            }
      };

	
      // Get the battery (update)
    private void getBattery(BluetoothGatt gatt) {
        // Battery data arrives in onCharacteristicRead. If the service or characteristic is
        // missing, only a log line is written and the setup chain stops here.
        if (gatt == null) {
        	Log.e("MergeVRBridge", "lost connection");
        }
        BluetoothGattService batteryService = gatt.getService(batteryServiceUUID);
        if (batteryService == null) {
        	Log.d("MergeVRBridge", "Battery service not found!");
        } else {
            BluetoothGattCharacteristic batteryLevel = batteryService.getCharacteristic(batteryLevelCharacteristicUUID);
            if (batteryLevel == null) {
            	Log.d("MergeVRBridge", "Battery level not found!");
            } else {
                gatt.readCharacteristic(batteryLevel);
            }
        }
    }
    
    // Swap the byte order of a 16-bit value
    public static short swap (short value)
    {
         // Example: 0x1234 becomes 0x3412. Masking with 0xff keeps sign extension from leaking
         // into the upper bits.
         int b1 = value & 0xff;
         int b2 = (value >> 8) & 0xff;
         return (short) (b1 << 8 | b2 << 0);
    }
    
    // Controller helper routines
    
    // Look to see if a controller's address matches one found in the current 
    // list of controllers
    private int findController(Controller controller) {
    	// Returns the index of the first controller with the same address, or -1 if there is none.
    	for(int i = 0;i < controllers.size();i++) {
    		if(controllers.get(i).maddress.equals(controller.maddress)) {
    			return(i);
    		}
    	}
    	
    	return(-1);
    }

    // Look to see if an address matches a controller in the current
    // list of controllers
    private int findController(String controller) {
    	// Returns the index for this address, or -1; callers treat a negative result as an unknown
    	// device.
    	for(int i = 0;i < controllers.size();i++) {
    		if(controllers.get(i).maddress.equals(controller)) {
    			return(i);
    		}
    	}
    	
    	return(-1);
    }

}
