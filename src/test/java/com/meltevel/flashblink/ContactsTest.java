/*
 * Robolectric tests of ContactListActivity and ContactSettings. They cover the all-contacts and
 * enabled tabs, enabling a contact by tapping it, and editing its timing in the long-press dialog,
 * whose test button blinks and whose positive button saves. They also cover search from the menu's
 * action view and the up navigation. Each contact is stored as its name followed by three numbers,
 * in the order AddContactwithDetails takes them.
 */
package com.meltevel.flashblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;

import com.meltevel.flashblink.personalize.ContactSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class ContactsTest extends FlashTestBase {

	private String name(ListAdapter adapter, int position) {
		return ((ContactInfo) adapter.getItem(position)).getContactname();
	}

	@Test
	public void contactListEnablesEditsAndSearches() throws InterruptedException {
		addContact("Bob", "+15559876");
		String ann = addContact("Ann", "+15551234");
		// Cid has no number, so only two rows are expected, sorted by name even though Bob was
		// added first.
		addContact("Cid", "");
		ActivityController<ContactListActivity> controller = Robolectric.buildActivity(ContactListActivity.class).setup();
		ContactListActivity screen = controller.get();
		ListView list = (ListView) screen.findViewById(R.id.list_app);
		ListAdapter rows = awaitRows(list, 2);
		assertEquals("Ann", name(rows, 0));
		assertEquals("Bob", name(rows, 1));

		// A tap on the all-contacts tab enables the contact with the default values "380;370;75".
		list.performItemClick(rows.getView(0, null, list), 0, 0);
		assertEquals("Ann;380;370;75", preferences().getContactList().get(ann));

		((TabHost) screen.findViewById(R.id.tab_host)).setCurrentTab(1);
		rows = awaitRows(list, 1);
		screen.onItemLongClick(list, rows.getView(0, null, list), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) dialog.findViewById(R.id.flashOnseekbar)).setProgress(5);
		((SeekBar) dialog.findViewById(R.id.flashOnPauseseekbar)).setProgress(6);
		((SeekBar) dialog.findViewById(R.id.NOFseekbar)).setProgress(2);
		// The test button blinks the dialog's values right away (count 2), before anything is
		// saved.
		dialog.findViewById(R.id.btnspeedtest).performClick();
		awaitFlashEnd();
		assertEquals(2, flashes());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Ann;5;6;2", preferences().getContactList().get(ann));

		// A tap on the Enabled tab disables the contact and drops its row.
		list.performItemClick(rows.getView(0, null, list), 0, 0);
		assertTrue(preferences().getContactList().isEmpty());
		assertEquals(0, list.getAdapter().getCount());

		((TabHost) screen.findViewById(R.id.tab_host)).setCurrentTab(0);
		awaitRows(list, 2);
		RoboMenu menu = menuOf(screen);
		EditText search = (EditText) menu.findItem(Menu.FIRST).getActionView();
		// The search ignores case: "bO" finds Bob only, and "zz" finds no one.
		search.setText("bO");
		rows = awaitRows(list, 1);
		assertEquals("Bob", name(rows, 0));
		search.setText("zz");
		awaitRows(list, 0);
		menu.findItem(Menu.FIRST).collapseActionView();
		assertEquals("closing the search shows all", 2, list.getAdapter().getCount());

		((RoboMenuItem) menu.getItem(1)).click();
		assertEquals(ContactSettings.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void testFlashOfTheTimingDialogStopsOnLeaving() throws InterruptedException {
		String ann = addContact("Ann", "+15551234");
		// A count of 400 keeps the test blink running long enough that only leaving the screen can
		// end it.
		preferences().AddContactwithDetails(ann, "Ann", 50, 50, 400);
		ActivityController<ContactListActivity> controller = Robolectric.buildActivity(ContactListActivity.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.list_app);
		ListAdapter rows = awaitRows(list, 1);
		controller.get().onItemLongClick(list, rows.getView(0, null, list), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnspeedtest).performClick();
		assertTrue(com.meltevel.flashblink.services.FlashCustomTask.isTorchinUse());
		// Pausing must stop the flash before it returns, which relies on StopThread waiting for
		// the thread.
		controller.pause();
		assertFalse(com.meltevel.flashblink.services.FlashCustomTask.isTorchinUse());
	}

	@Test
	public void contactSettingsStoreBothChoices() {
		ContactSettings screen = Robolectric.buildActivity(ContactSettings.class).setup().get();
		// A click flips each default: the whitelist starts off and turns on, and the override
		// starts on and turns off.
		click(screen, "forwhitelist");
		click(screen, "forflashoverride");
		assertTrue(preferences().isForwhitelist());
		assertFalse(preferences().isForflashoverride());
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertEquals(ContactListActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
