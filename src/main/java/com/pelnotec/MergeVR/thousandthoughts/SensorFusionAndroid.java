/*
 * Produces azimuth, pitch and roll in fusedOrientation. Accelerometer and magnetometer samples
 * refresh an absolute orientation, and the first one that succeeds seeds both the gyroscope matrix
 * and the fused angles; until then gyroscope samples are ignored. Each later gyroscope sample
 * turns the matrix, blends its angles with the absolute ones, and rebuilds the matrix from the
 * blend, so the correction carries into the next step. Listening starts in the constructor, with
 * no separate start call.
 */
package com.pelnotec.MergeVR.thousandthoughts;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pelnotec.MergeVR.representation.Quaternion;

/**
 * Fuses the accelerometer, the magnetometer and the gyroscope into azimuth, pitch and roll: the
 * gyroscope turns the orientation sample by sample, and a complementary filter pulls it towards
 * the accelerometer and magnetometer's absolute orientation, so that it does not drift.
 */
public class SensorFusionAndroid implements SensorEventListener {

    private static final float NS2S = 1.0f / 1000000000.0f;
    // The gyroscope's share of each fused angle; the accelerometer and magnetometer have the rest.
    private static final float FILTER_COEFFICIENT = 0.98f;
    private static final float TWO_PI = (float) (2 * Math.PI);

    // Azimuth, pitch and roll in radians
    public float[] fusedOrientation = new float[3];

    private final float[] accel = new float[3];
    private final float[] magnet = new float[3];
    private boolean haveAccel, haveMagnet;
    private final float[] accMagOrientation = new float[3];
    // The gyroscope's rotation matrix, 3x3 row-major, or null until the first absolute orientation
    private float[] gyroMatrix;
    private long lastGyroTimestamp = 0;

    public SensorFusionAndroid(SensorManager sensorManager) {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                System.arraycopy(event.values, 0, accel, 0, 3);
                haveAccel = true;
                calculateAccMagOrientation();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                System.arraycopy(event.values, 0, magnet, 0, 3);
                haveMagnet = true;
                calculateAccMagOrientation();
                break;
            case Sensor.TYPE_GYROSCOPE:
                gyroFunction(event);
                break;
        }
    }

    private void calculateAccMagOrientation() {
        float[] rotationMatrix = new float[9];
        // getRotationMatrix returns false when it cannot form a matrix, as in free fall, and then
        // the old angles stay. Example: gravity (0, 0, 9.81) and field (-20, 0, -40) give rows (0,
        // 1, 0), (-1, 0, 0), (0, 0, 1), azimuth pi/2.
        if (haveAccel && haveMagnet && SensorManager.getRotationMatrix(rotationMatrix, null, accel, magnet)) {
            SensorManager.getOrientation(rotationMatrix, accMagOrientation);
            if (gyroMatrix == null) {
                gyroMatrix = rotationMatrix;
                System.arraycopy(accMagOrientation, 0, fusedOrientation, 0, 3);
            }
        }
    }

    private void gyroFunction(SensorEvent event) {
        if (gyroMatrix == null) {
            return;
        }
        // The first gyroscope sample after seeding only sets the time base.
        if (lastGyroTimestamp != 0) {
            float dt = (event.timestamp - lastGyroTimestamp) * NS2S;
            float[] deltaMatrix = new float[9];
            SensorManager.getRotationMatrixFromVector(deltaMatrix,
                    Quaternion.fromAngularRate(event.values, dt).toRotationVector());
            // Multiplying on the right applies the step in the phone's own frame. Example: azimuth
            // pi/2 and 1 rad/s about z for 0.1 s give a gyroscope azimuth of pi/2 - 0.1; the blend
            // adds back 0.02 of the 0.1 gap, giving pi/2 - 0.098.
            gyroMatrix = matrixMultiplication(gyroMatrix, deltaMatrix);

            float[] gyroOrientation = new float[3];
            SensorManager.getOrientation(gyroMatrix, gyroOrientation);
            for (int i = 0; i < 3; i++) {
                fusedOrientation[i] = blend(gyroOrientation[i], accMagOrientation[i]);
            }
            // The gyroscope goes on from the fused orientation.
            gyroMatrix = getRotationMatrixFromOrientation(fusedOrientation);
        }
        lastGyroTimestamp = event.timestamp;
    }

    /**
     * FILTER_COEFFICIENT of gyro and the rest of accMag, taken across the -pi/pi seam the short
     * way round: -179 and +179 degrees blend to about 180, not 0.
     */
    static float blend(float gyro, float accMag) {
        // Both angles lie in [-pi, pi], so the difference lies in [-2pi, 2pi] and the single turn
        // that wrap adds or takes is enough.
        float difference = wrap(accMag - gyro);
        return wrap(gyro + (1 - FILTER_COEFFICIENT) * difference);
    }

    private static float wrap(float angle) {
        if (angle > Math.PI) {
            return angle - TWO_PI;
        }
        if (angle < -Math.PI) {
            return angle + TWO_PI;
        }
        return angle;
    }

    /**
     * The 3x3 rotation matrix, row-major like SensorManager's, whose SensorManager.getOrientation
     * is the given azimuth, pitch and roll.
     */
    private static float[] getRotationMatrixFromOrientation(float[] o) {
        // Example: azimuth pi/2 with pitch and roll 0 gives rows (0, 1, 0), (-1, 0, 0), (0, 0, 1),
        // the matrix of the accelerometer example above.
        float sa = (float) Math.sin(o[0]), ca = (float) Math.cos(o[0]);
        float sp = (float) Math.sin(o[1]), cp = (float) Math.cos(o[1]);
        float sr = (float) Math.sin(o[2]), cr = (float) Math.cos(o[2]);
        return new float[]{
                ca * cr - sa * sp * sr, sa * cp, ca * sr + sa * sp * cr,
                -sa * cr - ca * sp * sr, ca * cp, ca * sp * cr - sa * sr,
                -cp * sr, -sp, cp * cr};
    }

    private static float[] matrixMultiplication(float[] a, float[] b) {
        // Row-major a times b; the new array starts at zero, so the sums need no reset.
        float[] result = new float[9];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                for (int k = 0; k < 3; k++) {
                    result[row * 3 + col] += a[row * 3 + k] * b[k * 3 + col];
                }
            }
        }
        return result;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
