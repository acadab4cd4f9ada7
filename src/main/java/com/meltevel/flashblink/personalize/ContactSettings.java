/*
 * Shows the contact settings XML with an up arrow in the action bar; both the up arrow and the
 * back key leave with a slide animation. Its preferences are written to the default shared
 * preferences that Preferences reads.
 */
package com.meltevel.flashblink.personalize;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.meltevel.flashblink.ContactListActivity;
import com.meltevel.flashblink.R;

/**
 * Settings screen for the contact list: whether only enabled contacts flash, and whether they
 * flash with their own timing.
 */
public class ContactSettings extends SherlockPreferenceActivity {
	String TAG = "ContactSettings";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.Contactsettings));
		addPreferencesFromResource(R.xml.contactsettings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called right after the back handling finishes the screen, which is when the exit
		// animation can be replaced.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnvalue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Back to the contact list, reusing the instance on the stack
			Intent intent = new Intent(this, ContactListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// Finishing this screen as well leaves the contact list on top.
			onBackPressed();
			break;
		default:
			returnvalue = super.onOptionsItemSelected(item);
			break;
		}
		return returnvalue;
	}
}
