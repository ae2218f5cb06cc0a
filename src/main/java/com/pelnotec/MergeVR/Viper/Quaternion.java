/*
 * Sets the inherited w, x, y and z in place from the upper 3x3 of a column-major Matrix4.
 */
package com.pelnotec.MergeVR.Viper;

/**
 * A rotation quaternion that can be read off a rotation matrix.
 */
public class Quaternion extends com.pelnotec.MergeVR.representation.Quaternion {

    /**
     * Sets this to the rotation held in the upper 3x3 of m. The largest of w, x, y and z is
     * found first and the others are taken from it, so rotations with a negative trace come out
     * right too.
     */
    public void generateQuaternionFromMatrix2(Matrix4 m) {
        float[] a = m.matrix;
        // Named row then column, so m21 is row 2 of column 1, which is a[6].
        float m00 = a[0], m10 = a[1], m20 = a[2];
        float m01 = a[4], m11 = a[5], m21 = a[6];
        float m02 = a[8], m12 = a[9], m22 = a[10];
        float trace = m00 + m11 + m22;
        if (trace > 0) {
            // s is four times the component found first; the identity has trace 3, so s = 4 and w
            // = 1.
            float s = (float) Math.sqrt(trace + 1) * 2;
            w = s / 4;
            x = (m21 - m12) / s;
            y = (m02 - m20) / s;
            z = (m10 - m01) / s;
        } else if (m00 > m11 && m00 > m22) {
            // Example: 180 degrees about x has diagonal 1, -1, -1, so s = 4, x = 1 and the rest
            // are 0.
            float s = (float) Math.sqrt(1 + m00 - m11 - m22) * 2;
            w = (m21 - m12) / s;
            x = s / 4;
            y = (m01 + m10) / s;
            z = (m02 + m20) / s;
        } else if (m11 > m22) {
            float s = (float) Math.sqrt(1 + m11 - m00 - m22) * 2;
            w = (m02 - m20) / s;
            x = (m01 + m10) / s;
            y = s / 4;
            z = (m12 + m21) / s;
        } else {
            float s = (float) Math.sqrt(1 + m22 - m00 - m11) * 2;
            w = (m10 - m01) / s;
            x = (m02 + m20) / s;
            y = (m12 + m21) / s;
            z = s / 4;
        }
    }
}
