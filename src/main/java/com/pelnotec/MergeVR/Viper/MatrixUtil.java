/*
 * Sets a whole 16-element column-major array to the identity.
 */
package com.pelnotec.MergeVR.Viper;

import android.opengl.Matrix;

/**
 * Helpers for 4x4 matrices held column-major in float arrays.
 */
public class MatrixUtil {

    public static void setIdentityM(float[] m) {
        Matrix.setIdentityM(m, 0);
    }
}
