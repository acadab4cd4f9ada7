/*
 * Handles incoming SMS broadcasts when SMS flashing is enabled. The ringer, profile and
 * active-call checks run in that order, and any true one suppresses the alert. Otherwise the
 * sender is read from the PDUs and checked against FilterContact's whitelist. For an allowed
 * sender, a SingleLight flash starts if the camera task is idle. If the unread-SMS alert is on,
 * RepeatLight is started as well. Each step has its own try block.
 */
package com.meltevel.flashblink.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.meltevel.Utils.Preferences;
import com.meltevel.flashblink.Constants;
import com.meltevel.flashblink.FilterContact;
import com.meltevel.flashblink.RepeatLight;
import com.meltevel.flashblink.RingerProfile;
import com.meltevel.flashblink.SingleLight;
import com.meltevel.flashblink.handlers.CallHandler;
import com.meltevel.flashblink.services.FlashCustomTask;

public class SmsReceiver extends BroadcastReceiver {
	private String TAG = "SmsReceiver";
	private Boolean isSmsEnabled = false;
	/**
	 * Static and set on every broadcast; the helper checks below depend on it being assigned
	 * first.
	 */
	private static Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "SMS received");

			isSmsEnabled = Preferences.getInstance(mContext).isForSms();

			if (isSmsEnabled) {
				if (RingerModeActivated()) {
					;
				} else if (ProfileModeActivated()) {
					;

				} else if (ActiveCallModeActivated()) {
					;
				}

				else {
					// Every PDU of one SMS carries the same sender, so the last one's address is
					// kept: a two-part SMS from "123" gives "123".
					String smsNumber = "";
					Log.d(TAG, "Starting SMS Blink");
					Bundle bundle = intent.getExtras();
					SmsMessage[] msgs = null;

					// Without extras, smsNumber keeps its initial value and is still passed to the
					// whitelist check.
					if (bundle != null) {

						// Each entry of the "pdus" extra is one byte[] PDU, parsed here with the
						// single-argument createFromPdu.
						Object[] pdus = (Object[]) bundle.get("pdus");
						msgs = new SmsMessage[pdus.length];
						for (int i = 0; i < msgs.length; i++) {
							msgs[i] = SmsMessage
									.createFromPdu((byte[]) pdus[i]);

							smsNumber = msgs[i].getOriginatingAddress();

						}
					} else {
						Log.i(TAG, "bundle is null ");
					}

					if (FilterContact.getInstance(mContext).CheckWhitelist(
							smsNumber)) {

						try {
							// Same idle-camera guard as the alarm path, but the flash count comes
							// from the user's getTriggerNewSms preference.
							if (FlashCustomTask.getInstance().getStatus() == FlashCustomTask.NOTINUSE)

								SingleLight.getInstance(mContext, Constants.EVENTSMS)
										.startNewSMS(
												Preferences.getInstance(
														mContext)
														.getTriggerNewSms());
							else
								Log.d(TAG,
										"SMS notification Stopped Camera is already in use");
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The repeat alert runs whether or not the single flash started or threw,
						// because it sits in its own try block.
						if (Preferences.getInstance(mContext)
								.isAlert_unread_sms()) {
							Log.d(TAG, "SMS repeat alert set");
							try {
								RepeatLight
										.getInstance(mContext)
										.startUnreadSMS(
												Preferences
														.getInstance(mContext)
														.getTriggerRepeatAlertSms());
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} else {
						Log.d(TAG, "Ignore number");
					}
				}
			}

		}

	}

	public boolean RingerModeActivated() {
		// True when RingerProfile.checkModes matches the user's silent and vibration preferences,
		// which suppresses the SMS flash.
		RingerProfile mRingerProfile = RingerProfile.getInstance(mContext);
		return mRingerProfile.checkModes(Preferences.getInstance(mContext)
				.isIfsilentmode(), Preferences.getInstance(mContext)
				.isIfvibrationmode());
	}

	public boolean ProfileModeActivated() {
		return Preferences.getInstance(mContext).Checkprofile();
	}

	public boolean ActiveCallModeActivated() {
		// Suppresses the SMS flash only when the during-call preference is set and CallHandler
		// reports an active call.
		if (Preferences.getInstance(mContext)
				.isDuringcallflash()
				&& CallHandler.getIfCallisActive()) {
			Log.d(TAG, "Call is Active: Notification canceled ");
			return true;
		}
		return false;
	}
}
