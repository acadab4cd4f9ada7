/*
 * Turns each accelerometer reading into either a shake or a face-down check. A reading stronger
 * than the static threshold reports at most one shake per second and skips the face-down test;
 * otherwise the z axis is compared with a limit fixed at construction, and only the change from
 * not face down to face down is reported.
 */
package com.meltevel.flashblink;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the accelerometer and tells its owner of a shake, a force past the threshold, and of the
 * phone turning face down.
 */
public class ShakeDetector implements SensorEventListener {

	public interface OnShakeListener {
		public void onShake();

		public void onFaceDown();
	}

	/** Shakes closer together than this count once. */
	private static final long SHAKE_SLOP_MS = 1000;
	/** In g; SetSensitivity sets it before a detector is registered. */
	private static float threshold;

	private OnShakeListener listener;
	private float faceDownZ;
	private long lastShake = -SHAKE_SLOP_MS;
	private boolean faceDown = false;

	/**
	 * Sensitivity from 0 to 10, where 10 takes the weakest shake: 0 needs 3.3 g and 10 needs 1.3 g.
	 */
	public static void SetSensitivity(int sensitivity) {
		// Example: sensitivity 5 gives 1.3 + 5 × 0.2 = 2.3 g.
		threshold = 1.3f + (10 - sensitivity) * 0.2f;
	}

	/**
	 * The phone counts as face down once the screen faces the ground within flipangle degrees.
	 */
	public ShakeDetector(OnShakeListener listener, int flipangle) {
		this.listener = listener;
		// Example: an angle of 30 gives about -9.81 × 0.866 = -8.5 m/s², so z must fall below
		// that.
		faceDownZ = -SensorManager.GRAVITY_EARTH * (float) Math.cos(Math.toRadians(flipangle));
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// At rest the magnitude is about 1 g, so any threshold of 1.3 g or more needs real motion.
		float gForce = (float) Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		if (gForce > threshold) {
			// Event timestamps are in nanoseconds; dividing by 1000000 gives milliseconds to
			// compare with SHAKE_SLOP_MS.
			long now = event.timestamp / 1000000;
			if (now - lastShake >= SHAKE_SLOP_MS) {
				lastShake = now;
				listener.onShake();
			}
			return;
		}
		boolean down = z < faceDownZ;
		if (down && !faceDown)
			listener.onFaceDown();
		faceDown = down;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
