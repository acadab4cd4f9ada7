/*
 * Robolectric tests of the app's screens. They cover what MainActivity does on start-up (a version
 * check that clears the lists), its menu, and the rate prompt, which is counted across pause and
 * resume cycles. They also cover the settings hub, whose entries must each open a screen that does
 * not finish at once, and the FAQ web screen. Every screen that is started is read back from the
 * shadow's next started intent.
 */
package com.meltevel.flashblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.Button;
import android.widget.ListAdapter;
import android.webkit.WebView;

import com.meltevel.flashblink.personalize.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class AppTest extends FlashTestBase {

	@Test
	public void startChecksVersionAndClearsLists() {
		// Both lists are filled before the first launch, so the clearing on a new version can be
		// seen.
		preferences().AddContactwithDetails("1", "Ann", 100, 100, 3);
		preferences().AddAppwithDetails("com.example.mail", "Mail", 100, 100, 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(main.findViewById(R.id.button1));
		assertEquals("1.0", preferences().getVersion_number());
		assertTrue(preferences().getContactList().isEmpty());
		assertTrue(preferences().getAppList().isEmpty());
		assertEquals(context.getString(R.string.ToastRestoreSettings), ShadowToast.getTextOfLatestToast());

		// The same version again keeps the lists.
		ShadowToast.reset();
		preferences().AddContactwithDetails("1", "Ann", 100, 100, 3);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, preferences().getContactList().size());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void mainMenuOpensSettingsAndShares() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RoboMenu menu = menuOf(main);
		((RoboMenuItem) menu.getItem(0)).click();
		assertEquals(Settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		shadowOf(main).clickMenuItem(R.id.Share);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share text travels inside the chooser's EXTRA_INTENT, not on the chooser itself.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(context.getString(R.string.Sharevalue)));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.meltevel.flashblink"));
	}

	@Test
	public void ratePromptComesOnTheFifthLaunchUntilNever() {
		// setup counts as the first launch, and each pause and resume is one more, so the prompt
		// must appear on the fifth.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		for (int launch = 2; launch <= 4; launch++)
			controller.pause().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		controller.pause().resume();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("id=com.meltevel.flashblink"));

		// The old dialog is cleared, so the null check sees only what a launch after "rate" shows.
		ShadowAlertDialog.reset();
		controller.pause().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ratePromptLaterAsksAgainNeverStops() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		for (int launch = 2; launch <= 5; launch++)
			controller.pause().resume();
		// "Later" restarts the count, so the prompt stays away for four launches and comes back on
		// the fifth. "Never" keeps it away for the six launches after that.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		ShadowAlertDialog.reset();
		for (int launch = 1; launch <= 4; launch++)
			controller.pause().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		controller.pause().resume();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		ShadowAlertDialog.reset();
		for (int launch = 1; launch <= 6; launch++)
			controller.pause().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void settingsHubOpensEveryScreen() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		PreferenceScreen root = settings.getPreferenceScreen();
		for (String key : new String[] { "sgfx", "D_d", "Contactdev", "home" })
			assertNotNull(key, root.findPreference(key));

		ListAdapter adapter = root.getRootAdapter();
		List<String> opened = new ArrayList<String>();
		// Only entries with an intent open a screen. Each one is clicked, and the started intent
		// is used to build that screen, which must not finish during start-up. The collected names
		// also fix the order of the hub.
		for (int position = 0; position < adapter.getCount(); position++) {
			Preference entry = (Preference) adapter.getItem(position);
			if (entry.getIntent() == null)
				continue;
			root.onItemClick(settings.getListView(), null, position, 0);
			Intent next = shadowOf(settings).getNextStartedActivity();
			String screen = next.getComponent().getClassName();
			Activity activity = Robolectric.buildActivity(classOf(screen), next).setup().get();
			assertFalse(screen, activity.isFinishing());
			opened.add(screen.substring(screen.lastIndexOf('.') + 1));
		}
		assertEquals("[GeneralSettings, ProfileSettings, CallSettings, SmsSettings, AlarmSettings, "
				+ "FlashControlSettings, ContactListActivity, AppListActivity, InfoWebActivity]", opened.toString());

		RoboMenu menu = menuOf(settings);
		((RoboMenuItem) menu.getItem(0)).click();
		assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());

		// Up from the hub starts MainActivity and finishes the hub.
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void faqShowsThePageAndGoesUpToSettings() {
		ActivityController<InfoWebActivity> controller = Robolectric.buildActivity(InfoWebActivity.class).setup();
		InfoWebActivity faq = controller.get();
		WebView page = (WebView) faq.findViewById(R.id.info_web_html_view);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/faq.html"));
		assertEquals(context.getString(R.string.FAQ), faq.getSupportActionBar().getTitle());
		// The progress callback is driven by hand, since nothing loads in the test.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 50);
		// A full stop and restart must keep the same WebView instance rather than recreate it.
		controller.pause().stop().restart().start().resume();
		assertSame("still shown after switching back", page, faq.findViewById(R.id.info_web_html_view));

		shadowOf(faq).clickMenuItem(android.R.id.home);
		assertEquals(Settings.class.getName(), shadowOf(faq).getNextStartedActivity().getComponent().getClassName());
		assertTrue(faq.isFinishing());
	}

	/**
	 * Turns a started component's class name into an activity class; a missing class fails the
	 * test with an AssertionError.
	 */
	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(String name) {
		try {
			return (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
