/*
 * Drives MergeTracker with gyroscope samples and a clock the test moves by hand through now. It
 * then checks the yaw in the head view that getLastHeadView writes, including the turn carried
 * forward at the last measured rate.
 */
package com.pelnotec.MergeVR.vrtoolkit;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import com.pelnotec.MergeVR.PhoneSensors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MergeTrackerTest {

  /**
   * Read by the tracker through the lambda passed as its time source. Samples are sent while it
   * stands still, so they arrive at the same clock time.
   */
  private long now;

  /** The head view undoes a turn by yaw about z: its first row starts cos(yaw), sin(yaw). */
  private static void assertYaw(double yaw, float[] headView) {
    // Indices 0 and 4 are the first row only in column-major order, the layout Android's Matrix
    // uses for a 4x4.
    assertEquals(Math.cos(yaw), headView[0], 1e-5);
    assertEquals(Math.sin(yaw), headView[4], 1e-5);
  }

  @Test
  public void headViewIsCarriedOnAtTheLastRate() {
    PhoneSensors.add(Sensor.TYPE_GYROSCOPE);
    MergeTracker tracker = new MergeTracker(PhoneSensors.manager(), () -> now);
    tracker.startTracking();
    float[] headView = new float[16];

    // 1 rad/s about z: the second sample has turned the head 0.5 rad, and 0.3 s on the view
    // has turned 0.3 rad more.
    now = 5_000_000_000L;
    PhoneSensors.send(Sensor.TYPE_GYROSCOPE, 1_000_000_000L, 0, 0, 1);
    PhoneSensors.send(Sensor.TYPE_GYROSCOPE, 1_500_000_000L, 0, 0, 1);
    // The expected 0.8 rad is 0.5 rad integrated between the samples plus 1 rad/s over the 0.3 s
    // the clock moved since they arrived. Were the samples' own timestamps, near 1.5 s, set
    // against the clock at 5.3 s, the carried-on turn would span 3.8 s instead.
    now += 300_000_000L;
    tracker.getLastHeadView(headView, 0);
    assertYaw(0.8, headView);

    // A zero rate stops the turn where the samples left it.
    PhoneSensors.send(Sensor.TYPE_GYROSCOPE, 2_000_000_000L, 0, 0, 0);
    now += 2_000_000_000L;
    tracker.getLastHeadView(headView, 0);
    assertYaw(0.5, headView);
  }
}
