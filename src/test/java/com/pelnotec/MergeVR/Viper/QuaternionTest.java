/*
 * Checks that generateQuaternionFromMatrix2 turns an Android rotation matrix back into its unit
 * quaternion for turns of 150 and 180 degrees about x, y and z. Each result is compared with the
 * quaternion (cos(θ/2), sin(θ/2)·axis).
 */
package com.pelnotec.MergeVR.Viper;

import static org.junit.Assert.assertEquals;

import android.opengl.Matrix;

import org.junit.Test;

public class QuaternionTest {

    /** Rotations of 150 and 180 degrees about each axis all have a negative trace. */
    @Test
    public void readsRotationsWithANegativeTrace() {
        float[][] axes = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
        for (float[] axis : axes) {
            for (float degrees : new float[]{150, 180}) {
                Matrix4 m = new Matrix4();
                // setRotateM takes the angle in degrees and writes the rotation into the Matrix4's
                // matrix array starting at offset 0.
                Matrix.setRotateM(m.matrix, 0, degrees, axis[0], axis[1], axis[2]);
                Quaternion q = new Quaternion();
                q.generateQuaternionFromMatrix2(m);

                double half = Math.toRadians(degrees) / 2;
                // The 4D dot product of two unit quaternions has magnitude 1 only when they are
                // equal or opposite. For example, 180 degrees about x expects (0, 1, 0, 0), so dot
                // reduces to q.getX().
                double dot = q.getW() * Math.cos(half) + (q.getX() * axis[0] + q.getY() * axis[1]
                        + q.getZ() * axis[2]) * Math.sin(half);
                // q and -q are the same rotation.
                assertEquals(degrees + " degrees about " + java.util.Arrays.toString(axis),
                        1, Math.abs(dot), 1e-5);
            }
        }
    }
}
