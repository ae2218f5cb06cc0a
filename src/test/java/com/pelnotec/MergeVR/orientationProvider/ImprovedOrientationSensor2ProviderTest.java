/*
 * Runs the provider on Robolectric's sensor shadows and checks how it integrates gyroscope samples
 * into the quaternion it reports. wxyz reads that quaternion in w, x, y, z order for comparison.
 */
package com.pelnotec.MergeVR.orientationProvider;

import static org.junit.Assert.assertArrayEquals;

import android.hardware.Sensor;

import com.pelnotec.MergeVR.PhoneSensors;
import com.pelnotec.MergeVR.representation.Quaternion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImprovedOrientationSensor2ProviderTest {

    private static float[] wxyz(Quaternion q) {
        return new float[]{q.getW(), q.getX(), q.getY(), q.getZ()};
    }

    @Test
    public void gyroscopeTurnsByRateTimesElapsedTime() {
        // The rotation vector sensor is registered but never sent a sample, so the quaternion here
        // comes from gyroscope samples alone.
        PhoneSensors.add(Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_GYROSCOPE);
        OrientationProvider provider = new ImprovedOrientationSensor2Provider(PhoneSensors.manager());
        provider.start();

        // The first sample has no earlier one to measure from.
        PhoneSensors.send(Sensor.TYPE_GYROSCOPE, 1_000_000_000L, 0, 0, 2);
        // A tolerance of 0 demands the exact identity quaternion after this first sample.
        assertArrayEquals(new float[]{1, 0, 0, 0}, wxyz(provider.getQuaternion()), 0);

        // 2 rad/s about z for 0.25 s
        PhoneSensors.send(Sensor.TYPE_GYROSCOPE, 1_250_000_000L, 0, 0, 2);
        // A turn by θ about z is the quaternion (cos(θ/2), 0, 0, sin(θ/2)). Here θ = 2 rad/s ×
        // 0.25 s = 0.5 rad, so the half angle is 0.25.
        assertArrayEquals(new float[]{(float) Math.cos(0.25), 0, 0, (float) Math.sin(0.25)},
                wxyz(provider.getQuaternion()), 1e-6f);
    }
}
