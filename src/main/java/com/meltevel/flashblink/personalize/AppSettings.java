/*
 * Preference screen for third-party app alerts that shows whether the accessibility service is on
 * and opens the system accessibility settings when its entry is tapped. onCreate loads the
 * preferences and sets up the click listener. onResume refreshes the summary from
 * AccessService.isActive() each time the screen comes back, such as after the user returns from
 * system settings.
 */
package com.meltevel.flashblink.personalize;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.util.Log;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.meltevel.flashblink.AppListActivity;
import com.meltevel.flashblink.R;
import com.meltevel.flashblink.services.AccessService;

public class AppSettings extends SherlockPreferenceActivity {
	Preference accesspermission;
	String TAG = "AppSettings";

	@Override
	protected void onResume() {

		super.onResume();
		if (AccessService.isActive()) {
			accesspermission.setSummary(getResources().getString(R.string.Accessibiltytpon));
		} else {

			accesspermission.setSummary(getResources().getString(R.string.Accessibiltytpoff));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super.onBackPressed so the screen slides out to the right as it closes.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.AppSettings));
		addPreferencesFromResource(R.xml.thirdpartysettings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Must be found here, since onResume runs after onCreate and reads this field to set its
		// summary.
		accesspermission = getPreferenceScreen().findPreference("accessbility3p");

		accesspermission.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Log.i("Pref", "Access Permission");
				Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
				// Returning true marks the click as handled.
				startActivityForResult(intent, 0);// Intent to Navigate to
													// access Settings
				return true;
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnvalue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Fill an intent to return back to parent intent(App list) and go
			// there
			Intent intent = new Intent(this, AppListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Clear activities
																// above the
																// parent
			startActivity(intent);
			// Closes this screen after the app list is brought forward, using the same slide-out
			// animation as the back key.
			onBackPressed();
			break;
		default:
			// Receiving The action which is not there in above case Menu Items
			// displayed in the action bar
			returnvalue = super.onOptionsItemSelected(item);
			break;

		}

		return returnvalue;
	}
}
