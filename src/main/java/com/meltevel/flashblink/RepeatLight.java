/*
 * Keeps two independent repeat timers, one for unread SMS and one for missed calls, each a
 * Runnable posted on the main thread's Handler. Scheduling a timer cancels its pending run first,
 * so calling start again restarts the wait rather than adding a second repeat. Each run ends its
 * chain when the screen is interactive; otherwise it blinks the repeat pattern if the flash is
 * free and posts itself again.
 */
package com.meltevel.flashblink;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.meltevel.Utils.Preferences;
import com.meltevel.flashblink.services.FlashCustomTask;

/**
 * Repeats an alert for an unread SMS or a missed call every few minutes, until the screen is on
 * when the next one falls due.
 */
public class RepeatLight {

	private static RepeatLight Ourinstance = null;
	private static Context mContext;
	private String TAG = "RepeatLight";
	private Handler handler = new Handler(Looper.getMainLooper());
	private Repeat unreadSms = new Repeat();
	private Repeat missedCall = new Repeat();

	public static RepeatLight getInstance(Context context) {
		if (Ourinstance == null) {
			Ourinstance = new RepeatLight();
		}
		// The context is replaced on every call, so runs use the last caller's application
		// context.
		mContext = context.getApplicationContext();
		return Ourinstance;
	}

	public void startUnreadSMS(int minutes) {
		unreadSms.schedule(minutes);
	}

	public void startMissedCall(int minutes) {
		missedCall.schedule(minutes);
	}

	private class Repeat implements Runnable {
		private long delay;

		/** At least a minute apart, so a zero setting can't spin. */
		void schedule(int minutes) {
			// Example: 5 gives 300000 ms, and 0 or a negative value gives 60000 ms. The long
			// literal makes the product a long, so large minute counts don't overflow an int.
			delay = Math.max(1, minutes) * 60000L;
			handler.removeCallbacks(this);
			handler.postDelayed(this, delay);
		}

		@Override
		public void run() {
			if (((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).isInteractive()) {
				Log.d(TAG, "Screen is on: repeat alert ended");
				return;
			}
			// While another flash runs this turn is skipped, but the next one is still posted.
			if (FlashCustomTask.getInstance().getStatus() == FlashCustomTask.NOTINUSE) {
				Preferences preferences = Preferences.getInstance(mContext);
				CameraPreview.AfterFlashOnPause = preferences.getAfterFlashOnPause_repeat();
				CameraPreview.AfterFlashOffPause = preferences.getAfterFlashOffPause_repeat();
				// With blink twice on, the count is fixed at 2 and NOF_repeat is ignored.
				CameraPreview.NOF = preferences.isAlertblinktwice() ? 2 : preferences.getNOF_repeat();
				Constants.isSelectedContact = true;
				// A repeat has no ringing to end it, so it runs as a message alert.
				Intent intent = new Intent();
				intent.putExtra("event", Constants.EVENTSMS);
				FlashCustomTask.getInstance(mContext, intent).StartThread();
			}
			// Reposts with the delay from the last schedule call, so the interval holds until the
			// screen turns on.
			handler.postDelayed(this, delay);
		}
	}
}
