/*
 * Fills CameraPreview's timing for one alert and hands the event to the flash task. Each
 * getInstance call overwrites the singleton's event and context, so startNewSMS uses whichever was
 * set last.
 */
package com.meltevel.flashblink;

import android.content.Context;
import android.content.Intent;

import com.meltevel.flashblink.services.FlashCustomTask;

/**
 * One alert blink for a new SMS or an alarm.
 */
public class SingleLight {

	private static SingleLight Ourinstance = null;
	private static Context mContext;
	private String event;

	public static SingleLight getInstance(Context context, String event) {
		if (Ourinstance == null) {
			Ourinstance = new SingleLight();
		}
		mContext = context.getApplicationContext();
		Ourinstance.event = event;
		return Ourinstance;
	}

	/**
	 * Blinks the event's pattern, or the selected contact's, the given number of times in one run.
	 */
	public void startNewSMS(int times) {
		if (!Constants.isSelectedContact)
			CameraPreview.loadPattern(mContext, event);
		// Example: a pattern of 3 flashes with times 2 gives 6 flashes in one run.
		CameraPreview.NOF = CameraPreview.NOF * times;
		// The engine takes the values set here instead of loading the pattern again.
		Constants.isSelectedContact = true;
		Intent intent = new Intent();
		intent.putExtra("event", event);
		FlashCustomTask.getInstance(mContext, intent).StartThread();
	}
}
