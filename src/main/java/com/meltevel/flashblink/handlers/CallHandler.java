package com.meltevel.flashblink.handlers;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.meltevel.Utils.Preferences;
import com.meltevel.flashblink.CameraPreview;
import com.meltevel.flashblink.Constants;
import com.meltevel.flashblink.RepeatLight;

/**
 * Turns call-state broadcasts into flash start and stop. All state is static, so it carries over
 * from one broadcast to the next for as long as the process lives.
 */
public class CallHandler {

	/**
	 * Call Handler Class to handle Call Settings
	 */

	static String TAG = "CallHandler";

	public static boolean isRegist = false;
	private static Context mContext;

	private static CallHandler Ourinstance = null;
	public static FlashHandler flashHandler;
	static int state;
	private static boolean CallisActive = false;

	// Getter and Setter For Call Flag
	public static boolean getIfCallisActive() {
		return CallisActive;
	}

	public static void setCallisActive(boolean active) {
		CallisActive = active;
	}

	static int prev_state = -1;

	private CallHandler(Context context) {
		mContext = context;
		flashHandler = FlashHandler.getInstance(mContext);

	}

	/**
	 * Only the first context is kept. Every call still resets the shared flash event to the call
	 * event and replaces the intent that FlashHandler uses for starting and stopping.
	 */
	public static CallHandler getInstance(Context context) {
		if (Ourinstance == null) {
			Ourinstance = new CallHandler(context);
		}
		flashHandler.Setevent(Constants.EVENTCALL);
		return Ourinstance;
	}

	// State Changed
	public void Process(String stringState) {

		// Checking the Call State
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(stringState)) {
			state = TelephonyManager.CALL_STATE_RINGING;
		}

		else if (TelephonyManager.EXTRA_STATE_IDLE.equals(stringState)) {

			state = TelephonyManager.CALL_STATE_IDLE;
		}

		else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stringState)) {

			state = TelephonyManager.CALL_STATE_OFFHOOK;
		}

		// A null or unknown state string leaves state unchanged, so the previous state's branch
		// runs again.
		switch (state) {
		// If requested Phone State is Idle
		case TelephonyManager.CALL_STATE_IDLE:
			Log.i(TAG, "Its Idle");
			// If Previous State is offhook And Current State is Idle--> Call
			// Dropped
			if (prev_state == TelephonyManager.CALL_STATE_OFFHOOK) {
				// Resetting to -1 makes a repeated IDLE broadcast do nothing.
				prev_state = -1;
				Log.d(TAG, "Active Call is ended");
				// During call Alert flag set to false
				setCallisActive(false);
			}
			//If missed call
			if (prev_state == TelephonyManager.CALL_STATE_RINGING) {
				prev_state = -1;
				CameraPreview.isRinging = false;
				flashHandler.stopservice();
				if (Preferences.getInstance(mContext).isAlert_missed_call()) {
					Log.d(TAG, "Call repeat alert set after every" + Preferences.getInstance(mContext).getTriggerRepeatAlertCall());
					// Any failure while scheduling the repeat alert is swallowed, so the call flag
					// below is still cleared.
					try {
						RepeatLight.getInstance(mContext).startMissedCall(Preferences.getInstance(mContext).getTriggerRepeatAlertCall());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				setCallisActive(false);

			}

			break;
		// If requested Phone State is Ringing
		case TelephonyManager.CALL_STATE_RINGING:
			Log.i(TAG, "Call state Ringing");
			// If Previous call is offhook and Current Call is Ringing-->
			// Conference Call
			if (prev_state == TelephonyManager.CALL_STATE_OFFHOOK) {
				Log.d(TAG, "Conference Call");
				// If flashing during a call is set, mark the call as active
				// so the ringing flash is not started
				if (Preferences.getInstance(mContext).isDuringcallflash()) {

					Log.i(TAG, "Flash Notification Blocked");
					setCallisActive(true);
				}
			}
			// If there is no Previous/Any Active Call
			if (!(getIfCallisActive())) {
				CameraPreview.isRinging = true;
				flashHandler.startservice();

			}
			// prev_state is only recorded for RINGING and OFFHOOK. IDLE clears it instead.
			prev_state = state;
			break;

		// If requested Phone State is Off-Hook
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Log.i(TAG, "CALL_STATE_OFFHOOK");
			CameraPreview.isRinging = false;
			flashHandler.stopservice();

			// If Previous state is Ringing and Current State if offhook--> User
			// Answered the Call
			if (prev_state == TelephonyManager.CALL_STATE_RINGING) {
				Log.i(TAG, "Call is active");

				if (Preferences.getInstance(mContext).isDuringcallflash()) {

					setCallisActive(true);
				}
			}

			prev_state = state;
			break;

		default:
			Log.e(TAG, "ERROR");
			break;
		}
	}

}
