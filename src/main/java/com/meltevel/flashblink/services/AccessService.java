/*
 * Keeps a static map from package name to timing, filled from the stored app list when the system
 * connects the service and kept current through addApp, removeApp and clearApps. Each notification
 * event from a mapped package copies that app's timing into CameraPreview, marks it as selected
 * and starts the flash task, unless a flash is already running. The active flag tells other code
 * whether the service is connected.
 */
package com.meltevel.flashblink.services;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.meltevel.Utils.Preferences;
import com.meltevel.flashblink.AppInfo;
import com.meltevel.flashblink.CameraPreview;
import com.meltevel.flashblink.Constants;
import com.meltevel.flashblink.handlers.StringHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Sees the notifications of other apps and blinks the own timing of the apps enabled in
 * AppListActivity.
 */
public class AccessService extends AccessibilityService {

	private static final String TAG = "AccessService";
	private static boolean active = false;
	private static final HashMap<String, AppInfo> apps = new HashMap<String, AppInfo>();

	public static boolean isActive() {
		return active;
	}

	public static void addApp(AppInfo app) {
		apps.put(app.getPackageName(), app);
	}

	public static void removeApp(String packageName) {
		apps.remove(packageName);
	}

	public static void clearApps() {
		apps.clear();
	}

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		// Cleared first, so after each connect the map matches the stored list exactly.
		apps.clear();
		for (Map.Entry<String, String> entry : Preferences.getInstance(this).getAppList().entrySet()) {
			String[] separated = StringHandler.getInstance().SplitAppDetails(entry.getValue());
			// Entries that split into fewer parts than GetMaxApplength are skipped.
			if (separated.length >= StringHandler.getInstance().GetMaxApplength())
				addApp(new AppInfo(entry.getKey(), separated[0], Integer.parseInt(separated[1]),
						Integer.parseInt(separated[2]), Integer.parseInt(separated[3])));
		}
		active = true;
		Log.d(TAG, "Connected with " + apps.size() + " apps");
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
				|| event.getPackageName() == null)
			return;
		AppInfo app = apps.get(event.getPackageName().toString());
		if (app == null)
			return;
		// A notification that comes during a running flash is dropped, not queued.
		if (FlashCustomTask.getInstance().getStatus() != FlashCustomTask.NOTINUSE) {
			Log.d(TAG, "Notification Stopped Camera is already in use");
			return;
		}
		CameraPreview.AfterFlashOnPause = app.getFlashontime();
		CameraPreview.AfterFlashOffPause = app.getFlashonPause();
		CameraPreview.NOF = app.getNOF();
		Constants.isSelectedContact = true;
		Intent intent = new Intent();
		// Sent as an SMS event so it blinks like a message, with no ringing check to end it.
		intent.putExtra("event", Constants.EVENTSMS);
		FlashCustomTask.getInstance(this, intent).StartThread();
	}

	@Override
	public void onInterrupt() {
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// active is cleared on unbind and on destroy, whichever the system calls.
		active = false;
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		active = false;
		super.onDestroy();
	}
}
