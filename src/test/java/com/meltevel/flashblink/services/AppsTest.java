/*
 * Tests flashing for notifications from other apps. AccessService gets accessibility events for
 * chosen packages, AppListActivity lets the user pick apps and set their timing, and AppSettings
 * shows whether the service is on. Apps are faked through the package manager, and the service is
 * set up and connected by hand. A choice made on the list must reach the running service at once,
 * so each test alternates list actions with notify() and checks whether a flash started. Stored
 * entries have the form name;on pause;off pause;count.
 */
package com.meltevel.flashblink.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;

import com.meltevel.flashblink.AppInfo;
import com.meltevel.flashblink.AppListActivity;
import com.meltevel.flashblink.FlashTestBase;
import com.meltevel.flashblink.R;
import com.meltevel.flashblink.personalize.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppsTest extends FlashTestBase {

	private AccessService connect() {
		// setupService only creates the service, so onServiceConnected is called here as the
		// system would call it after binding.
		AccessService service = Robolectric.setupService(AccessService.class);
		service.onServiceConnected();
		return service;
	}

	private void notify(AccessService service, String packageName) {
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		event.setPackageName(packageName);
		service.onAccessibilityEvent(event);
	}

	private void install(String packageName, String label, boolean system) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		// The system flag decides which tab lists the app: Clock, the system app, shows on tab 1,
		// and Mail and Notes on tab 0.
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	@Test
	public void notificationOfAnEnabledAppBlinksItsTiming() throws InterruptedException {
		preferences().AddAppwithDetails("com.example.mail", "Mail", 5, 5, 2);
		AccessService service = connect();
		assertTrue(AccessService.isActive());
		notify(service, "com.example.mail");
		awaitFlashEnd();
		assertEquals(2, flashes());

		// A package that was never enabled must not start a flash.
		notify(service, "com.example.other");
		assertFalse(FlashCustomTask.isTorchinUse());

		// removeApp, addApp and clearApps change the running service's list directly. The 3
		// flashes are the 2 from Mail plus 1 from the added app, since torchChanges was not
		// cleared.
		AccessService.removeApp("com.example.mail");
		notify(service, "com.example.mail");
		assertFalse(FlashCustomTask.isTorchinUse());
		AccessService.addApp(new AppInfo("com.example.other", "Other", 5, 5, 1));
		notify(service, "com.example.other");
		awaitFlashEnd();
		assertEquals(3, flashes());
		AccessService.clearApps();
		notify(service, "com.example.other");
		assertFalse(FlashCustomTask.isTorchinUse());

		service.onUnbind(null);
		assertFalse(AccessService.isActive());
	}

	@Test
	public void appListAsksForTheServiceWhileItIsOff() {
		ActivityController<AppListActivity> controller = Robolectric.buildActivity(AppListActivity.class).setup();
		// With the service off, opening the list asks for it at once, and the positive button
		// leads to the accessibility settings.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("android.settings.ACCESSIBILITY_SETTINGS",
				shadowOf(controller.get()).getNextStartedActivity().getAction());

		// The reset makes the next check see only dialogs from the second screen, where the
		// service is already on.
		ShadowAlertDialog.reset();
		connect();
		Robolectric.buildActivity(AppListActivity.class).setup();
		assertTrue("only the loading dialog", ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void appListEnablesEditsAndSearches() throws InterruptedException {
		install("com.example.mail", "Mail", false);
		install("com.example.notes", "Notes", false);
		install("com.example.clock", "Clock", true);
		AccessService service = connect();
		ActivityController<AppListActivity> controller = Robolectric.buildActivity(AppListActivity.class).setup();
		AppListActivity screen = controller.get();
		ListView list = (ListView) screen.findViewById(R.id.list_app);
		ListAdapter rows = awaitRows(list, 2);
		assertEquals("Mail", ((AppInfo) rows.getItem(0)).getAppName());

		list.performItemClick(rows.getView(0, null, list), 0, 0);
		// A tap enables the app with the default timing of 380, 370 and 75.
		assertEquals("Mail;380;370;75", preferences().getAppList().get("com.example.mail"));
		notify(service, "com.example.mail");
		assertTrue("handed to the running service", FlashCustomTask.isTorchinUse());
		FlashCustomTask.getInstance().StopThread();

		TabHost tabs = (TabHost) screen.findViewById(R.id.tab_host);
		// Tab 1 holds system apps. Tab 2 holds enabled apps, which at this point is Mail alone.
		tabs.setCurrentTab(1);
		assertEquals("Clock", ((AppInfo) awaitRows(list, 1).getItem(0)).getAppName());
		tabs.setCurrentTab(2);
		rows = awaitRows(list, 1);
		screen.onItemLongClick(list, rows.getView(0, null, list), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The speed-test button in the edit dialog starts a test flash with the dialog's timing.
		dialog.findViewById(R.id.btnspeedtest).performClick();
		assertTrue(FlashCustomTask.isTorchinUse());
		final boolean[] paused = { false };
		// The callback proves that pause actually reached the activity before the flash is
		// checked.
		screen.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityPaused(Activity activity) { paused[0] = true; }
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
		controller.pause();
		assertTrue("the pause is reported", paused[0]);
		assertFalse("the test flash ends on leaving", FlashCustomTask.isTorchinUse());
		controller.resume();
		((SeekBar) dialog.findViewById(R.id.flashOnseekbar)).setProgress(5);
		((SeekBar) dialog.findViewById(R.id.flashOnPauseseekbar)).setProgress(5);
		((SeekBar) dialog.findViewById(R.id.NOFseekbar)).setProgress(3);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Mail;5;5;3", preferences().getAppList().get("com.example.mail"));
		torchChanges.clear();
		notify(service, "com.example.mail");
		awaitFlashEnd();
		assertEquals(3, flashes());

		// Tapping an enabled row again removes it from the preferences and from the running
		// service.
		list.performItemClick(rows.getView(0, null, list), 0, 0);
		assertTrue(preferences().getAppList().isEmpty());
		notify(service, "com.example.mail");
		assertFalse("removed from the running service", FlashCustomTask.isTorchinUse());

		tabs.setCurrentTab(0);
		awaitRows(list, 2);
		RoboMenu menu = menuOf(screen);
		((EditText) menu.findItem(Menu.FIRST).getActionView()).setText("not");
		assertEquals("Notes", ((AppInfo) awaitRows(list, 1).getItem(0)).getAppName());
		((EditText) menu.findItem(Menu.FIRST).getActionView()).setText("zzz");
		awaitRows(list, 0);
		((RoboMenuItem) menu.getItem(1)).click();
		assertEquals(AppSettings.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void appSettingsShowsTheServiceAndOpensAccessibility() {
		AppSettings screen = Robolectric.buildActivity(AppSettings.class).setup().get();
		android.preference.Preference status = screen.getPreferenceScreen().findPreference("accessbility3p");
		// The summary is read when the screen is built, so a new screen is created after connect()
		// to show the on text.
		assertEquals(context.getString(R.string.Accessibiltytpoff), status.getSummary());
		click(screen, "accessbility3p");
		assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
		connect();
		screen = Robolectric.buildActivity(AppSettings.class).setup().get();
		status = screen.getPreferenceScreen().findPreference("accessbility3p");
		assertEquals(context.getString(R.string.Accessibiltytpon), status.getSummary());
	}
}
