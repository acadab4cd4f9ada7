/*
 * Reacts to alarm-clock broadcasts when alarm flashing is enabled in Preferences. The
 * silent/vibration ringer check, the profile check and the active-call check run in that order,
 * and the first one that is true suppresses any action. Otherwise, done, snooze, killed and cancel
 * actions stop flashing through CameraPreview.killthread. Any other action starts a SingleLight
 * alarm flash, but only while FlashCustomTask reports NOTINUSE.
 */
package com.meltevel.flashblink.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meltevel.Utils.Preferences;
import com.meltevel.flashblink.CameraPreview;
import com.meltevel.flashblink.Constants;
import com.meltevel.flashblink.RingerProfile;
import com.meltevel.flashblink.SingleLight;
import com.meltevel.flashblink.handlers.CallHandler;
import com.meltevel.flashblink.services.FlashCustomTask;

public class AlarmReceiver extends BroadcastReceiver {

	private String TAG = "AlarmReceiver";
	/**
	 * Static and set at the start of every onReceive; the helper methods read it, so they must run
	 * only after that assignment.
	 */
	private static Context mContext;
	private String intentaction;
	private Boolean isAlarmEnabled = false;

	@Override
	public void onReceive(Context context, Intent intent) {

		mContext = context;

		isAlarmEnabled = Preferences.getInstance(mContext)
				.isForAlarm();

		Log.d(TAG, "Alarm State Changed");

		// The empty statements are deliberate no-ops: a true check simply ends the chain without
		// flashing.
		if (isAlarmEnabled) {
			if (RingerModeActivated()) {
				;
			} else if (ProfileModeActivated()) {
				;

			} else if (ActiveCallModeActivated()) {
				;
			}

			else {
				
				intentaction = intent.getAction();

				// These four actions mean the alarm has ended or paused, so flashing is stopped
				// instead of started.
				if ("com.android.deskclock.ALARM_DONE".equals(intentaction)
						|| "com.android.deskclock.ALARM_SNOOZE"
								.equals(intentaction)
						|| "alarm_killed".equals(intentaction)
								|| "cancel_snooze".equals(intentaction)) {
					Log.d(TAG, "Alarm done/snooze");
					CameraPreview.killthread = true;
				} else {
					
					Log.d(TAG, "Alarm Alert");
					
					try {
					// The flash starts only if the camera task is idle, with 2 passed to
					// startNewSMS. Any exception is printed and swallowed so it cannot escape
					// onReceive.
					if(FlashCustomTask.getInstance().getStatus()==FlashCustomTask.NOTINUSE)
						SingleLight.getInstance(mContext,Constants.EVENTALARM).startNewSMS(2);
					else
						Log.d(TAG,"Notification Stopped Camera is already in use");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}

	}

	public boolean RingerModeActivated() {
		RingerProfile mRingerProfile = RingerProfile.getInstance(mContext);
		// The result comes from RingerProfile.checkModes, given the user's silent-mode and
		// vibration-mode preferences; true suppresses the flash.
		return mRingerProfile.checkModes(Preferences.getInstance(mContext)
				.isIfsilentmode(), Preferences.getInstance(mContext)
				.isIfvibrationmode());
	}

	public boolean ProfileModeActivated() {
		return Preferences.getInstance(mContext).Checkprofile();
	}

	public boolean ActiveCallModeActivated() {
		// Both must hold: the during-call preference is set and CallHandler reports a call in
		// progress.
		if (Preferences.getInstance(mContext)
				.isDuringcallflash()
				&& CallHandler.getIfCallisActive()) {
			Log.d(TAG, "Call is Active: Notification canceled ");
			return true;
		}
		return false;
	}

}
