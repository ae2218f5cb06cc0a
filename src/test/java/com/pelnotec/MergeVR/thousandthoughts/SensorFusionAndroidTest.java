/*
 * Checks two behaviours of SensorFusionAndroid. First, how blend combines two angles that straddle
 * ±π. Second, that fusedOrientation stays at zero until both the accelerometer and the
 * magnetometer have reported, whatever the gyroscope sends first.
 */
package com.pelnotec.MergeVR.thousandthoughts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import com.pelnotec.MergeVR.PhoneSensors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensorFusionAndroidTest {

    @Test
    public void blendsAcrossThePiSeam() {
        // -179° and 179° lie 2° apart across the seam, while a plain average would give 0. The
        // test expects a result within 1.1° of π in magnitude, so either sign passes through
        // Math.abs.
        float fused = SensorFusionAndroid.blend((float) Math.toRadians(-179), (float) Math.toRadians(179));
        assertEquals(Math.PI, Math.abs(fused), Math.toRadians(1.1));
    }

    @Test
    public void nothingIsFusedBeforeAccelerometerAndMagnetometer() {
        PhoneSensors.add(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE);
        SensorFusionAndroid fusion = new SensorFusionAndroid(PhoneSensors.manager());
        // Gravity only along +z means the device lies flat. No magnetometer reading has arrived
        // yet to fix the heading.
        PhoneSensors.send(Sensor.TYPE_ACCELEROMETER, 1, 0, 0, 9.81f);
        PhoneSensors.send(Sensor.TYPE_GYROSCOPE, 1_000_000_000L, 0, 0, 1);
        PhoneSensors.send(Sensor.TYPE_GYROSCOPE, 2_000_000_000L, 0, 0, 1);
        assertArrayEquals(new float[]{0, 0, 0}, fusion.fusedOrientation, 0);

        // Facing north: the magnetometer alone sets the orientation, the earlier gyroscope
        // samples having been ignored.
        PhoneSensors.send(Sensor.TYPE_MAGNETIC_FIELD, 1, 0, 20, -40);
        assertArrayEquals(new float[]{0, 0, 0}, fusion.fusedOrientation, 1e-6f);
        // Counting 1 rad/s over the second since the last gyroscope sample would move the yaw by
        // about 1 rad, but the test expects the orientation to stay at zero.
        PhoneSensors.send(Sensor.TYPE_GYROSCOPE, 3_000_000_000L, 0, 0, 1);
        assertArrayEquals(new float[]{0, 0, 0}, fusion.fusedOrientation, 1e-6f);
    }
}
