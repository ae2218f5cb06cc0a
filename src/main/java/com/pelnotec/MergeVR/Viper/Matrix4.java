/*
 * Holds a 4x4 matrix in a public column-major array that setColumn fills four entries at a time.
 */
package com.pelnotec.MergeVR.Viper;

/**
 * A 4x4 float matrix, column-major like android.opengl.Matrix: row r of column c is
 * matrix[c * 4 + r].
 */
public class Matrix4 {

    public final float[] matrix = new float[16];

    public void setColumn(int column, float x, float y, float z, float w) {
        matrix[column * 4] = x;
        matrix[column * 4 + 1] = y;
        matrix[column * 4 + 2] = z;
        matrix[column * 4 + 3] = w;
    }
}
