/*
 * Keeps a head view from the gyroscope alone: each sample after the first turns the stored view by
 * that sample's rate over the time since the previous sample. getLastHeadView carries the newest
 * rate on for the time the Clock reports since that sample came in. Both are synchronized over the
 * view, the rate and the times they share.
 */
package com.pelnotec.MergeVR.vrtoolkit;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;

import com.pelnotec.MergeVR.representation.Quaternion;

/**
 * Tracks the head's rotation with the gyroscope and predicts it for the present moment.
 */
public class MergeTracker implements SensorEventListener {

  private static final float NS2S = 1.0f / 1000000000.0f;

  private final SensorManager sensorManager;
  private final Clock clock;
  // The head view, column-major: the inverse of the head rotation
  private final float[] headView = new float[16];
  private final float[] lastRate = new float[3];
  private long lastTimestamp = 0;
  /**
   * Clock time of the newest sample; prediction measures against the Clock only, never against
   * event timestamps.
   */
  private long lastSampleTime;

  public MergeTracker(SensorManager sensorManager, Clock clock) {
    this.sensorManager = sensorManager;
    this.clock = clock;
    Matrix.setIdentityM(headView, 0);
  }

  public static MergeTracker createFromContext(Context context) {
    return new MergeTracker((SensorManager) context.getSystemService(Context.SENSOR_SERVICE),
        new Clock() {
          @Override
          public long nanoTime() {
            return System.nanoTime();
          }
        });
  }

  public void startTracking() {
    sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
        SensorManager.SENSOR_DELAY_FASTEST);
  }

  public void stopTracking() {
    sensorManager.unregisterListener(this);
  }

  /**
   * Writes the head view for now: the newest sample's rotation carried on at its angular rate for
   * the time that the Clock says has passed since it arrived.
   */
  public synchronized void getLastHeadView(float[] headView, int offset) {
    // Before any sample lastRate is zero, so the turn is the identity and the view stays the
    // identity.
    float[] turned = turn(this.headView, lastRate, (clock.nanoTime() - lastSampleTime) * NS2S);
    System.arraycopy(turned, 0, headView, offset, 16);
  }

  @Override
  public synchronized void onSensorChanged(SensorEvent event) {
    if (lastTimestamp != 0) {
      float[] turned = turn(headView, event.values, (event.timestamp - lastTimestamp) * NS2S);
      System.arraycopy(turned, 0, headView, 0, 16);
    }
    // Each sample's rate covers the interval that ends at it, then serves prediction until the
    // next one.
    System.arraycopy(event.values, 0, lastRate, 0, 3);
    lastTimestamp = event.timestamp;
    lastSampleTime = clock.nanoTime();
  }

  /**
   * The head view after the head turns at rate (rad/s about the device's axes) for seconds.
   */
  private static float[] turn(float[] view, float[] rate, float seconds) {
    // SensorManager's row-major matrix of the turn is the column-major matrix of its inverse,
    // which is how the turn enters the view.
    float[] inverseTurn = new float[16];
    SensorManager.getRotationMatrixFromVector(inverseTurn,
        Quaternion.fromAngularRate(rate, seconds).toRotationVector());
    float[] result = new float[16];
    // Premultiplying by the inverse step gives T^-1 R^-1 = (R T)^-1, the view after a turn T in
    // the phone's frame. Example: pi/2 rad/s about z for 1 s turns it 90 degrees about z.
    Matrix.multiplyMM(result, 0, inverseTurn, 0, view, 0);
    return result;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
