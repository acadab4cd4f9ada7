/*
 * Runs the phone's flash on one background thread at a time, as a steady torch or as a blink
 * pattern, and keeps a shared in-use status that the screens and the shake service read. Callers
 * first pass a context and intent to getInstance, which stores the intent's event, and then call
 * StartThread. StartThread stops any running thread, picks the blink values for that event, and
 * starts a new thread. When a thread ends, it resets the status and asks MainActivity to refresh
 * its views on the main thread. StopThread interrupts the running thread and waits for it to
 * finish.
 */
package com.meltevel.flashblink.services;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.meltevel.Utils.Preferences;
import com.meltevel.flashblink.CameraPreview;
import com.meltevel.flashblink.Constants;
import com.meltevel.flashblink.MainActivity;

/**
 * The flash engine: one thread at a time drives the flash. The event of the intent it was last
 * given decides what the next start does: EVENTTEST blinks with the CameraPreview values as the
 * caller set them, an alert event blinks its stored pattern (or the values of a selected contact),
 * and an intent without an event is the torch, which stays on until stopped.
 */
public class FlashCustomTask {

	public static final int NOTINUSE = 0;
	public static final int INUSE = 1;

	private static FlashCustomTask Ourinstance = null;
	/**
	 * Holds the application context, not the caller's, so an activity or receiver passed in is not
	 * kept alive by this singleton.
	 */
	private static Context mContext;
	private String TAG = "FlashCustomTask";
	/**
	 * A null event means the torch; it is replaced on every getInstance(Context, Intent) call,
	 * including while a flash is running.
	 */
	private String event;
	private volatile int status = NOTINUSE;
	/**
	 * Volatile because the flash thread clears it in its finally block while the main thread reads
	 * it in StopThread and StartThread.
	 */
	private volatile Thread flashThread;

	public static FlashCustomTask getInstance() {
		if (Ourinstance == null) {
			Ourinstance = new FlashCustomTask();
		}
		return Ourinstance;
	}

	public static FlashCustomTask getInstance(Context context, Intent intent) {
		getInstance();
		mContext = context.getApplicationContext();
		// A missing "event" extra leaves the event null, which StartThread treats as the torch.
		Ourinstance.event = intent.getStringExtra("event");
		return Ourinstance;
	}

	public int getStatus() {
		return status;
	}

	/** True while the flash is in use: the torch, a test or an alert. */
	public static boolean isTorchinUse() {
		return Ourinstance != null && Ourinstance.status != NOTINUSE;
	}

	/**
	 * Stops what runs and starts the event's flash. An alert does not start while the battery is
	 * below the level of the battery rule.
	 */
	public void StartThread() {
		// Stopping first keeps at most one flash thread, so a new alert replaces a running torch
		// or blink instead of overlapping it.
		StopThread();
		// Snapshotting the event means a later getInstance call cannot change what this thread
		// blinks.
		final String runEvent = event;
		if (runEvent != null && !Constants.EVENTTEST.equals(runEvent)) {
			// When a contact was selected, its values are already in CameraPreview's static
			// fields, so the stored pattern is skipped; clearing the flag makes the next alert
			// load its own pattern again.
			if (!Constants.isSelectedContact)
				CameraPreview.loadPattern(mContext, runEvent);
			Constants.isSelectedContact = false;
			// The battery check runs only for alert events; the torch and EVENTTEST always start.
			if (isBatteryLow()) {
				Log.d(TAG, "Notification stopped: battery below " + Preferences.getInstance(mContext).getSelectbatterylevel());
				return;
			}
		}
		// The blink values are copied now, so later changes to CameraPreview's static fields do
		// not reach this run.
		final int onPause = CameraPreview.AfterFlashOnPause;
		final int offPause = CameraPreview.AfterFlashOffPause;
		final int count = CameraPreview.NOF;
		final CameraPreview camera = new CameraPreview(mContext);
		// The flag is cleared because ShakeService sets it to stop an alert when the phone is
		// turned face down; a stale true would cut the next run short.
		CameraPreview.killthread = false;
		// Set before the thread starts, so isTorchinUse is already true when StartThread returns.
		status = INUSE;
		flashThread = new Thread() {
			@Override
			public void run() {
				try {
					if (runEvent == null)
						camera.torch();
					else
						camera.blink(runEvent, onPause, offPause, count);
				} catch (InterruptedException e) {
					Log.d(TAG, "Flash stopped");
				} finally {
					// Only the current thread may reset the state; an older thread that ends after
					// a newer one has started must not mark the flash as unused.
					if (flashThread == this) {
						flashThread = null;
						status = NOTINUSE;
						// The finally block runs on the flash thread, so updateViews posts the
						// refresh to the main looper.
						updateViews();
					}
				}
			}
		};
		flashThread.start();
		updateViews();
	}

	/** Stops the running flash and waits until it is off. */
	public void StopThread() {
		Thread running = flashThread;
		if (running == null)
			return;
		running.interrupt();
		try {
			// The wait is capped at 2 seconds. If the thread has not ended by then, its finally
			// block still resets the state later. StopThread itself never changes the status.
			running.join(2000);
		} catch (InterruptedException e) {
			Log.e(TAG, "Stop interrupted");
		}
	}

	private boolean isBatteryLow() {
		Preferences preferences = Preferences.getInstance(mContext);
		if (!preferences.isForbatterylevel())
			return false;
		// Registering a null receiver for the sticky battery broadcast returns the last battery
		// intent without leaving a receiver registered.
		Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null)
			return false;
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// The level is turned into a whole percent. For example, level 30 with scale 200 gives 15,
		// which is low when the rule is 20. A level of -1 (unknown) never counts as low.
		return level >= 0 && level * 100 / scale < preferences.getSelectbatterylevel();
	}

	private void updateViews() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				MainActivity.updateActivityviews();
			}
		});
	}
}
