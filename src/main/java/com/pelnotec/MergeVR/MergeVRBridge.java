/*
 * Exposes head orientation and motion-controller state to a caller through static methods, with
 * all state held in static fields. setContext must run first; mergeVRInit then sets up the
 * controller manager and the head tracking read by mergeVRGetOrientationChilton. Each of the four
 * orientation getters builds its own source on its first call and returns a new float array, but
 * they differ in order: the MIT path returns W first, while the Tracker and Chilton paths return W
 * last. mergeVRExit stops the sources, and mergeVRGetControllerData reports one controller as a
 * JSON string.
 */
package com.pelnotec.MergeVR;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.util.Log;

import com.pelnotec.MergeVR.Viper.Head;
import com.pelnotec.MergeVR.Viper.Matrix4;
import com.pelnotec.MergeVR.Viper.MatrixUtil;
import com.pelnotec.MergeVR.orientationProvider.ImprovedOrientationSensor2Provider;
import com.pelnotec.MergeVR.orientationProvider.OrientationProvider;
import com.pelnotec.MergeVR.representation.Quaternion;
import com.pelnotec.MergeVR.thousandthoughts.SensorFusionAndroid;
import com.pelnotec.MergeVR.vrtoolkit.MergeTracker;

import org.json.JSONObject;

public class MergeVRBridge {

    /**
     * Cast to Activity in mergeGetBundleIdentifer, so the context passed to setContext must be an
     * Activity before that method is called.
     */
    private static Context mContext;
    private static ManagerBLE _manager;
    /**
     * Never changed in the shown code, so getMyInt always returns 101.
     */
    private static int _myInt = 101;
    /**
     * Rotation buffer written by mHead.getRotation; it is replaced by a fresh identity matrix only
     * when mHead is created.
     */
    private static float mHeadView[] = new float[16];
    /**
     * Reused by every mergeVRGetOrientationTracker call and overwritten each time by
     * getLastHeadView.
     */
    private static float mHeadTrackerView[] = new float[16];

    private static MergeTracker mHeadTracker;

    private static Head mHead;

    private static OrientationProvider currentOrientationProvider;
    /**
     * Kept through mergeVRExit, which only unregisters the listener, so a later MIT setup reuses
     * it and builds just a new provider.
     */
    private static SensorManager sm;

    private static SensorFusionAndroid sensorFusionAndroid;
    /**
     * Separate from sm, serving only the Thousand path; it likewise survives mergeVRExit.
     */
    private static SensorManager smThousand;


    /**
     * Nothing in this class clears the stored context, so it stays in use until setContext is
     * called again.
     */
    public static void setContext(Context context) {
        Log.d("MergeVRBridge", "setContext " + context);
        mContext = context;
    }

    public static int getMyInt() {
        return _myInt;
    }


    /**
     * setContext must be called first, because both ManagerBLE and the orientation setup use
     * mContext. The first call creates the ManagerBLE, which keeps its controllers; each call
     * starts its scan and the head tracking that mergeVRExit stopped. Always returns 0.
     */
    public static int mergeVRInit() {
        Log.d("MergeVRBridge ", "mergeVRInit");
        if (_manager == null) {
            _manager = new ManagerBLE(mContext);
        }
        _manager.EnableBLE();
        // On the first init mHead is still null and the setup call below creates and starts it;
        // after an exit mHead exists, it is restarted here, and the setup call does nothing.
        if (mHead != null) {
            mHead.startTracking();
        }
        mergeVRSetupOrientation(mContext);
        return 0;
    }

    /**
     * Every step checks for null first, so calling this before mergeVRInit or twice in a row does
     * no harm and still returns 0.
     */
    public static int mergeVRExit() {

        // mHead is stopped but kept, with its noise filter, for mergeVRInit to start again. The
        // other orientation paths are stopped and dropped, so their next call starts them again.
        if (mHead != null) {
            mHead.stopTracking();
        }
        if (currentOrientationProvider != null) {
            sm.unregisterListener(currentOrientationProvider);
            currentOrientationProvider = null;
        }
        if (sensorFusionAndroid != null) {
            smThousand.unregisterListener(sensorFusionAndroid);
            sensorFusionAndroid = null;
        }
        if (mHeadTracker != null) {
            mHeadTracker.stopTracking();
            mHeadTracker = null;
        }

        return 0;
    }


    public static int mergeVRGetControllerCount() {
        // Before mergeVRInit no manager exists, so 0 is returned rather than dereferencing null.
        if (_manager == null) {
            return 0;
        }
        return _manager.getControllerCount();
    }

    public static String mergeGetBundleIdentifer() {

        Activity activity = (Activity) mContext;
        return activity.getPackageName();
    }

    /**
     * Runs once until mergeVRExit: later calls find sm and currentOrientationProvider already set
     * and do nothing more.
     */
    public static void mergeVRSetupOrientationMIT(Context activity) {

        Log.d("MergeVRBridge", " mergeVRSetupOrientationMIT Start");

        // A failure at any step is only logged and ends the method early; if the provider could
        // not be built it stays null and mergeVRGetOrientationMIT returns null.
        if (sm == null) {
            try {
                sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            } catch (Exception ec) {
                Log.d("MergeVRBridge", " SensorManager exception " + ec);
                return;
            }
        }
        if (currentOrientationProvider == null) {
            try {
                currentOrientationProvider = new ImprovedOrientationSensor2Provider(sm);
            } catch (Exception ed) {
                Log.d("MergeVRBridge", " currentOrientationProvider exception " + ed);
                return;
            }

            try {
                currentOrientationProvider.start();
            } catch (Exception ef) {
                Log.d("MergeVRBridge", " currentOrientationProvider.start exception " + ef);
                return;
            }
        }
        Log.d("MergeVRBridge", " mergeVRSetupOrientationMIT End");
    }

    public static void mergeVRSetupOrientation(Context activity) {

        // mergeVRExit never clears mHead, so this block runs once per process, and later calls
        // keep the existing head and its rotation buffer.
        if (mHead == null) {
            Log.d("MergeVRBridge", " mergeVRSetupOrientation Start");
            mHeadView = new float[16];
            MatrixUtil.setIdentityM(mHeadView);

            mHead = Head.createFromContext(activity);
            mHead.startTracking();
            Log.d("MergeVRBridge", " mergeVRSetupOrientation End");
        }
    }


    public static void setNoiseFilter(float noiseFilterAmount) {
        // Before mHead exists the value is dropped, not kept for later, so this must follow
        // mergeVRInit or a Chilton call to take effect.
        if(mHead != null) {
            mHead.noiseFilter = noiseFilterAmount;
        }
    }

    // Lazily creates the sensor fusion and returns its fused orientation angles.
    public static float[] mergeVRGetOrientationThousand(Context activity) {

        // If the SensorManager lookup throws, the caller gets null instead of an array.
        if (smThousand == null) {
            try {
                smThousand = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

            } catch (Exception e) {
                Log.d("MergeVRBridge", " smThousand exception " + e);
                return null;
            }
        }
        if (sensorFusionAndroid == null) {
            Log.d("MergeVRBridge", " sensorFusionAndroid Start");
            // No start call is made here, and fusedOrientation is read straight after, so the
            // first call returns whatever the array holds right after construction.
            sensorFusionAndroid = new SensorFusionAndroid(smThousand);
        }

        return new float[]{sensorFusionAndroid.fusedOrientation[0], sensorFusionAndroid.fusedOrientation[1], sensorFusionAndroid.fusedOrientation[2]};
    }


    // Orientation as W, X, Y, Z from ImprovedOrientationSensor2Provider.
    public static float[] mergeVRGetOrientationMIT(Context activity) {

        // Setup is idempotent, so it runs on every call; only the first call, or the first after
        // mergeVRExit, creates the provider.
        mergeVRSetupOrientationMIT(activity);

        // Stays null when the provider is missing or getQuaternion throws, so callers must handle
        // a null result.
        float ret[] = null;

        try {
            if (currentOrientationProvider != null) {

                Quaternion quaternion = currentOrientationProvider.getQuaternion();
                ret = new float[]{quaternion.getW(), quaternion.getX(), quaternion.getY(), quaternion.getZ()};

            } else {
                Log.d("MergeVRBridge", " currentOrientationProvider invalid ");
            }

        } catch (Exception e) {

            Log.d("MergeVRBridge ", "exception " + e);

        }

        return ret;
    }

    /**
     * The tracker is created and started on the first call, and the first after mergeVRExit.
     * Returns X, Y, Z, W.
     */
    public static float[] mergeVRGetOrientationTracker(Context activity) {

        if (mHeadTracker == null) {
            mHeadTracker = MergeTracker.createFromContext(activity);
            mHeadTracker.startTracking();
        }
        mHeadTracker.getLastHeadView(mHeadTrackerView, 0);

        com.pelnotec.MergeVR.Viper.Quaternion conversionQuaternion = new com.pelnotec.MergeVR.Viper.Quaternion();
        Matrix4 deltaM = new Matrix4();
        // Column c takes array entries c, c+4, c+8, c+12; for example, column 1 is [1], [5], [9],
        // [13]. This puts array entry 4 at row 1 of column 0, so the array's stride-4 groups
        // become the matrix columns.
        deltaM.setColumn(0, mHeadTrackerView[0], mHeadTrackerView[4], mHeadTrackerView[8], mHeadTrackerView[12]);
        deltaM.setColumn(1, mHeadTrackerView[1], mHeadTrackerView[5], mHeadTrackerView[9], mHeadTrackerView[13]);
        deltaM.setColumn(2, mHeadTrackerView[2], mHeadTrackerView[6], mHeadTrackerView[10], mHeadTrackerView[14]);
        deltaM.setColumn(3, mHeadTrackerView[3], mHeadTrackerView[7], mHeadTrackerView[11], mHeadTrackerView[15]);
        conversionQuaternion.generateQuaternionFromMatrix2(deltaM);

        float[] sensorQuat = new float[4];
        // Filled as X, Y, Z, W, the reverse of the W-first order the MIT path returns.
        sensorQuat[0] = conversionQuaternion.getX();
        sensorQuat[1] = conversionQuaternion.getY();
        sensorQuat[2] = conversionQuaternion.getZ();
        sensorQuat[3] = conversionQuaternion.getW();
        return sensorQuat;
    }

    public static float[] mergeVRGetOrientationChilton(Context activity) {

        mergeVRSetupOrientation(activity);

        // The setup call above creates mHead when it is missing, so this works on the very first
        // call too.
        mHead.getRotation(mHeadView, 0);
        com.pelnotec.MergeVR.Viper.Quaternion conversionQuaternion = new com.pelnotec.MergeVR.Viper.Quaternion();
        Matrix4 deltaM = new Matrix4();
        // Same layout as the Tracker path, but it negates entries 8, 9, 2 and 6. These are the 3x3
        // terms where exactly one of row or column is the third axis, which equals conjugating the
        // rotation by a flip of that axis. For example, a turn about the first axis by angle a
        // becomes a turn by -a.
        deltaM.setColumn(0, mHeadView[0], mHeadView[4], -mHeadView[8], mHeadView[12]);
        deltaM.setColumn(1, mHeadView[1], mHeadView[5], -mHeadView[9], mHeadView[13]);
        deltaM.setColumn(2, -mHeadView[2], -mHeadView[6], mHeadView[10], mHeadView[14]);
        deltaM.setColumn(3, mHeadView[3], mHeadView[7], mHeadView[11], mHeadView[15]);
        conversionQuaternion.generateQuaternionFromMatrix2(deltaM);

        float[] sensorQuat = new float[4];

        sensorQuat[0] = conversionQuaternion.getX();
        sensorQuat[1] = conversionQuaternion.getY();
        sensorQuat[2] = conversionQuaternion.getZ();
        sensorQuat[3] = conversionQuaternion.getW();

        return sensorQuat;
    }


    public static String mergeVRGetControllerData(int sensorIndex) {

        // The caller gets an empty string, never null, when there is no manager or no controller.
        String ret = "";
        if (_manager == null || _manager.getControllerCount() <= 0) {
            return ret;
        }

        // sensorIndex is passed through as given; the guard above only checks that at least one
        // controller exists.
        ControllerData controllerData = _manager.getControllerData(sensorIndex);
        try {
            JSONObject rd = new JSONObject();
            rd.put("UUID", new String(controllerData.UDID));
            // Floats go in boxed, so that they print as floats rather than widened to doubles.
            rd.put("Buttons", controllerData.Buttons);
            rd.put("RSSI", Float.valueOf(controllerData.RSSI));
            rd.put("Connected", controllerData.Connected);
            rd.put("Battery", controllerData.BatteryLevel);
            rd.put("MergeVRQuaternion_W", Float.valueOf(controllerData.MergeVRQuaternion_W));
            rd.put("MergeVRQuaternion_X", Float.valueOf(controllerData.MergeVRQuaternion_X));
            rd.put("MergeVRQuaternion_Y", Float.valueOf(controllerData.MergeVRQuaternion_Y));
            rd.put("MergeVRQuaternion_Z", Float.valueOf(controllerData.MergeVRQuaternion_Z));
            rd.put("LinearAcceleration_X", Float.valueOf(controllerData.MergeVRVector_X));
            rd.put("LinearAcceleration_Y", Float.valueOf(controllerData.MergeVRVector_Y));
            rd.put("LinearAcceleration_Z", Float.valueOf(controllerData.MergeVRVector_Z));
            rd.put("xJoyStick", Float.valueOf(controllerData.xJoyStick));
            rd.put("yJoyStick", Float.valueOf(controllerData.yJoyStick));
            rd.put("Calibrated", controllerData.calibrated);

            // A missing firmware version is reported as "0", so the key is present in every
            // record.
            if (controllerData.firmwareVersion != null) {
                rd.put("FirmwareVersion", controllerData.firmwareVersion);
            } else {
                rd.put("FirmwareVersion", "0");
            }
            // Always true here, whatever the controller reports.
            rd.put("Cardboard", true);
            ret = rd.toString();
        } catch (Exception e) {
            Log.d("MergeVRBridge", "json exception " + e);
        }
        return ret;
    }


}
