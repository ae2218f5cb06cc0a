package com.pelnotec.MergeVR.vrtoolkit;

/**
 * Source of the current time.
 */
public interface Clock {

  /**
   * @return Current time in nanoseconds.
   */
  long nanoTime();
}
