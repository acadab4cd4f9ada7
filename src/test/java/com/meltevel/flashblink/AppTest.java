package com.meltevel.flashblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.meltevel.Utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AppTest extends FlashTestBase {

	@Test
	public void startChecksVersionAndClearsLists() {
		preferences().AddContactwithDetails("1", "Ann", 100, 100, 3);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Button button = (Button) controller.get().findViewById(R.id.button1);
		assertNotNull(button);
		assertEquals("1.0", preferences().getVersion_number());
		assertTrue(preferences().getContactList().isEmpty());
		assertEquals(context.getString(R.string.ToastRestoreSettings), ShadowToast.getTextOfLatestToast());
	}
}
