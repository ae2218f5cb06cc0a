/*
 * Rotation value that the orientation paths compose: fromAngularRate turns a gyroscope sample into
 * a step, multiply chains steps, and toRotationVector hands the result to SensorManager. Neither
 * fromAngularRate nor multiply changes an existing object; both return new ones.
 */
package com.pelnotec.MergeVR.representation;

/**
 * A rotation as the unit quaternion w + xi + yj + zk; the identity when new.
 */
public class Quaternion {

    protected float w = 1, x, y, z;

    public Quaternion() {
    }

    public Quaternion(float w, float x, float y, float z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * The rotation made by turning at the angular rate (rad/s about x, y and z, as a gyroscope
     * reports it) for the given time.
     */
    public static Quaternion fromAngularRate(float[] rate, float seconds) {
        float speed = (float) Math.sqrt(rate[0] * rate[0] + rate[1] * rate[1] + rate[2] * rate[2]);
        // A zero rate or time gives the identity, which also spares the division by speed below.
        if (speed == 0 || seconds == 0) {
            return new Quaternion();
        }
        // The angle is speed times time, about the axis rate/speed. Example: rate (0, 0, 0.5) for
        // 1 s gives half angle 0.25 and (cos 0.25, 0, 0, sin 0.25).
        float halfAngle = speed * seconds / 2;
        float s = (float) Math.sin(halfAngle) / speed;
        return new Quaternion((float) Math.cos(halfAngle), rate[0] * s, rate[1] * s, rate[2] * s);
    }

    /**
     * This rotation followed by q, q being taken in the frame that this rotation gives.
     */
    public Quaternion multiply(Quaternion q) {
        return new Quaternion(
                w * q.w - x * q.x - y * q.y - z * q.z,
                w * q.x + x * q.w + y * q.z - z * q.y,
                w * q.y - x * q.z + y * q.w + z * q.x,
                w * q.z + x * q.y - y * q.x + z * q.w);
    }

    /**
     * As the rotation vector x, y, z, w that SensorManager.getRotationMatrixFromVector takes.
     */
    public float[] toRotationVector() {
        return new float[]{x, y, z, w};
    }

    public float getW() {
        return w;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
