/*
 * Finds the first camera that reports a flash and drives its torch through
 * CameraManager.setTorchMode. The static timing fields are shared state: loadPattern, RepeatLight,
 * SingleLight and AccessService write them as the next blink's timing, while the two volatile
 * flags let other threads end a running blink between flashes. blink and torch block the calling
 * thread in Thread.sleep for as long as they run.
 */
package com.meltevel.flashblink;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;

import com.meltevel.Utils.Preferences;

/**
 * Turns the camera flash on and off through the camera service's torch mode, and holds the blink
 * pattern that the next blink takes: AfterFlashOnPause ms on, AfterFlashOffPause ms off, NOF
 * times.
 */
public class CameraPreview {

	/** Ends a running blink at its next flash. */
	public static volatile boolean killthread = false;
	/** Set while a call rings. A call's blink ends once it turns false. */
	public static volatile boolean isRinging = false;
	/**
	 * In ms; they hold the last written values until another write replaces them.
	 */
	public static int AfterFlashOnPause;
	public static int AfterFlashOffPause;
	public static int NOF;

	private String TAG = "CameraPreview";
	private CameraManager cameraManager;
	/**
	 * Stays null when no camera has a flash or the lookup fails; setFlash then does nothing.
	 */
	private String cameraId;

	public CameraPreview(Context context) {
		cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
		try {
			for (String id : cameraManager.getCameraIdList()) {
				// Boolean.TRUE.equals treats a missing value as no flash.
				if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(
						CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
					cameraId = id;
					break;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Camera list failed " + e);
		}
		if (cameraId == null)
			Log.e(TAG, "No camera with a flash");
	}

	/**
	 * Copies the stored pattern of an alert event into the fields above.
	 */
	public static void loadPattern(Context context, String event) {
		Preferences preferences = Preferences.getInstance(context);
		// An event other than the three, such as EVENTTEST, leaves the fields as they were.
		if (Constants.EVENTCALL.equals(event)) {
			AfterFlashOnPause = preferences.getAfterFlashOnPause_call();
			AfterFlashOffPause = preferences.getAfterFlashOffPause_call();
			NOF = preferences.getNOF_call();
		} else if (Constants.EVENTSMS.equals(event)) {
			AfterFlashOnPause = preferences.getAfterFlashOnPause_sms();
			AfterFlashOffPause = preferences.getAfterFlashOffPause_sms();
			NOF = preferences.getNOF_sms();
		} else if (Constants.EVENTALARM.equals(event)) {
			AfterFlashOnPause = preferences.getAfterFlashOnPause_alarm();
			AfterFlashOffPause = preferences.getAfterFlashOffPause_alarm();
			NOF = preferences.getNOF_alarm();
		}
	}

	public void setFlash(boolean on) {
		if (cameraId == null)
			return;
		try {
			// The torch is switched by camera id, so no camera device has to be opened.
			cameraManager.setTorchMode(cameraId, on);
		} catch (Exception e) {
			// A failure is only logged, so a blink keeps its timing even when the torch doesn't
			// respond.
			Log.e(TAG, "Flash failed " + e);
		}
	}

	/**
	 * Blinks count times, and ends early when killthread is set or, for a call, when it stops
	 * ringing. The flash is off afterwards, also when the thread is interrupted.
	 */
	public void blink(String event, int onPause, int offPause, int count) throws InterruptedException {
		try {
			// killthread is checked before each flash, so a blink already in a pause finishes that
			// pause first. Example: count 3 with 100 on and 200 off takes about 900 ms.
			for (int i = 0; i < count && !killthread; i++) {
				// For a call each flash first checks isRinging, so the blink stops at most one
				// on-off cycle after the ringing ends.
				if (Constants.EVENTCALL.equals(event) && !isRinging)
					break;
				setFlash(true);
				Thread.sleep(onPause);
				setFlash(false);
				Thread.sleep(offPause);
			}
		} finally {
			setFlash(false);
		}
	}

	/**
	 * Keeps the flash on until the thread is interrupted.
	 */
	public void torch() throws InterruptedException {
		try {
			setFlash(true);
			Thread.sleep(Long.MAX_VALUE);
		} finally {
			setFlash(false);
		}
	}
}
