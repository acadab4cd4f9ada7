/*
 * Handles phone-state broadcasts when call flashing is enabled in Preferences. If neither the
 * ringer-mode check nor the profile check holds, the sender number is checked against
 * FilterContact's whitelist. A whitelisted number's state string is passed to CallHandler.Process,
 * which decides what each state does.
 */
package com.meltevel.flashblink.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.meltevel.Utils.Preferences;
import com.meltevel.flashblink.FilterContact;
import com.meltevel.flashblink.RingerProfile;
import com.meltevel.flashblink.handlers.CallHandler;

public class CallReceiver extends BroadcastReceiver {
	private String TAG = "CallReceiver";
	public Boolean MuteReceiver = false;
	private Boolean isCallEnabled = false;
	private static Context mContext;

	/**
	 * A public no-argument constructor lets the system instantiate the receiver from its manifest
	 * declaration.
	 */
	public CallReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;

		if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent
				.getAction())) {

			Log.d(TAG, "Phone State Changed");
			isCallEnabled = Preferences.getInstance(mContext)
					.isForCall();

			// Only the ringer and profile checks run here; unlike the SMS and alarm receivers,
			// there is no active-call check.
			if (isCallEnabled) {
				if (RingerModeActivated()) {
					;
				} else if (ProfileModeActivated()) {
					;
				}

				else {

					// The number and the state come from the standard phone-state extras. Every
					// state change goes through the whitelist check before reaching CallHandler.
					String number = intent.getStringExtra("incoming_number");
					if (FilterContact.getInstance(mContext).CheckWhitelist(
							number)) {
						CallHandler.getInstance(mContext).Process(
								intent.getStringExtra("state"));
					} else {
						Log.d(TAG, "Ignore number");
					}

				}
			}

		}
	}

	public boolean RingerModeActivated() {
		RingerProfile mRingerProfile = RingerProfile.getInstance(mContext);
		return mRingerProfile.checkModes(Preferences.getInstance(mContext)
				.isIfsilentmode(), Preferences.getInstance(mContext)
				.isIfvibrationmode());
	}

	public boolean ProfileModeActivated() {
		return Preferences.getInstance(mContext).Checkprofile();
	}

}
