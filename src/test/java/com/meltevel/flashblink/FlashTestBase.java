/*
 * Base for the Robolectric tests. Before each test it resets the app's static state, registers
 * ContactsProviderStub for the contacts authority, adds camera "0" with a flash, and records every
 * torch change into torchChanges. Tests use that list as the one truth about the torch: torchOn()
 * reads its last entry and flashes() counts its on entries. Flashes run on a separate thread, so
 * the waiting helpers poll with a time limit and then idle the main looper to run what was posted.
 * After each test any running flash is stopped.
 */
package com.meltevel.flashblink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.view.Window;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import com.meltevel.Utils.Preferences;
import com.meltevel.flashblink.handlers.CallHandler;
import com.meltevel.flashblink.handlers.FlashHandler;
import com.meltevel.flashblink.handlers.ReceiverHandler;
import com.meltevel.flashblink.services.AccessService;
import com.meltevel.flashblink.services.FlashCustomTask;
import com.meltevel.stubs.ContactsProviderStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs each test on a fresh app: the app's singletons and static state are cleared, the contacts
 * provider stand-in is registered, and the phone has a camera with a flash.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FlashTestBase {

	protected Context context;
	protected CameraManager cameraManager;
	/** Every torch change, in order, as the camera service saw it. */
	protected final List<Boolean> torchChanges = new ArrayList<Boolean>();

	@Before
	public void freshApp() throws Exception {
		// Every class holding static state must be listed here; a class left out keeps its values
		// from the previous test.
		Class<?>[] stateful = { Preferences.class, FlashCustomTask.class, FlashHandler.class, CallHandler.class,
				ReceiverHandler.class, FilterContact.class, RingerProfile.class, SingleLight.class, RepeatLight.class,
				MainActivity.class, CameraPreview.class, Constants.class, AccessService.class,
				MenuItemSearchAction.class };
		for (Class<?> type : stateful)
			clearStatics(type);
		// The service's app list is emptied through its own call, in addition to the reflective
		// reset above.
		AccessService.clearApps();
		context = RuntimeEnvironment.getApplication();
		// Contact queries made by the app for ContactsContract.AUTHORITY reach
		// ContactsProviderStub through this registration.
		Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
		cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
		// Camera "0" reports a flash unit, so the app can find a camera with a torch.
		CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
		shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
		shadowOf(cameraManager).addCamera("0", characteristics);
		// The list is locked here and in every reader, because changes may arrive from the flash
		// thread while the test thread counts them.
		cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
			@Override
			public void onTorchModeChanged(String cameraId, boolean enabled) {
				synchronized (torchChanges) {
					torchChanges.add(enabled);
				}
			}
		}, null);
	}

	@After
	public void stopFlash() {
		// Stops a flash still running so that it cannot switch the torch during the next test.
		FlashCustomTask.getInstance().StopThread();
	}

	/**
	 * Resets static fields by reflection. Non-static, final and String fields are skipped, so
	 * Strings keep their values. A boolean becomes false, an int 0 and a Boolean FALSE, and any
	 * other reference field becomes null.
	 */
	private static void clearStatics(Class<?> type) throws Exception {
		for (Field field : type.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.getType() == String.class)
				continue;
			field.setAccessible(true);
			Class<?> kind = field.getType();
			field.set(null, kind == boolean.class ? false : kind == int.class ? 0 : kind == Boolean.class ? Boolean.FALSE : null);
		}
	}

	protected Preferences preferences() {
		return Preferences.getInstance(context);
	}

	/**
	 * Only Boolean and Integer values are accepted; any other type fails the Integer cast.
	 */
	protected void store(String key, Object value) {
		android.content.SharedPreferences.Editor editor = android.preference.PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else
			editor.putInt(key, (Integer) value);
		// commit writes synchronously, so the value can be read on the very next line.
		editor.commit();
	}

	protected String addContact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Contacts.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		// Returns the new contact's id, taken from the last segment of the URI that the provider
		// returns.
		return context.getContentResolver().insert(Contacts.CONTENT_URI, values).getLastPathSegment();
	}

	/** Waits for the running flash to end by itself, then runs what it posted to the main thread. */
	protected void awaitFlashEnd() throws InterruptedException {
		// Waits at most 10 s and asserts nothing, so a caller whose flash never ends only notices
		// through its own checks.
		long end = System.nanoTime() + 10_000_000_000L;
		while (FlashCustomTask.isTorchinUse() && System.nanoTime() < end)
			Thread.sleep(5);
		idle();
	}

	/**
	 * Counts the on entries, so a record of on, off, on, off counts 2 flashes.
	 */
	protected int flashes() {
		synchronized (torchChanges) {
			int count = 0;
			for (Boolean on : torchChanges)
				if (on)
					count++;
			return count;
		}
	}

	protected void idle() {
		// Runs every task queued on the main looper now, without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a list screen's background load to show this many rows. */
	protected ListAdapter awaitRows(ListView list, int count) throws InterruptedException {
		// Each round idles first, because the background load posts its rows to the main thread.
		// After 5 s the final assertion reports the wrong count.
		long end = System.nanoTime() + 5_000_000_000L;
		while (System.nanoTime() < end) {
			idle();
			if (list.getAdapter() != null && list.getAdapter().getCount() == count)
				break;
			Thread.sleep(10);
		}
		assertEquals(count, list.getAdapter().getCount());
		return list.getAdapter();
	}

	/** Taps a preference of the screen, as the user does. */
	protected void click(PreferenceActivity screen, String key) {
		// Walks the root adapter and taps every position whose preference has this key; a key that
		// is not found does nothing.
		PreferenceScreen root = screen.getPreferenceScreen();
		ListAdapter adapter = root.getRootAdapter();
		for (int position = 0; position < adapter.getCount(); position++) {
			if (key.equals(((Preference) adapter.getItem(position)).getKey()))
				root.onItemClick(screen.getListView(), null, position, 0);
		}
	}

	/** The screen's options menu as the action bar builds it. */
	protected RoboMenu menuOf(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		// Builds the menu through the activity's own panel callback, so its onCreateOptionsMenu
		// fills the given RoboMenu.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	/** Selects a menu item as a tap on the action bar does. */
	protected void select(Activity activity, RoboMenu menu, int id) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	protected boolean torchOn() {
		synchronized (torchChanges) {
			// An empty record counts as off.
			return !torchChanges.isEmpty() && torchChanges.get(torchChanges.size() - 1);
		}
	}
}
