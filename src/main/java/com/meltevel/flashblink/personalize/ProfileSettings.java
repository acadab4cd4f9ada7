/*
 * Preference screen for a profile time window, with start and end time settings and a summary line
 * reading "from … to …". onCreate reads the stored window from Preferences as one string split on
 * "-". Each time listener replaces its half of the window and rebuilds the summary. Both listeners
 * return true, so the framework stores the new time.
 */
package com.meltevel.flashblink.personalize;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.meltevel.Utils.Preferences;
import com.meltevel.flashblink.R;

public class ProfileSettings extends SherlockPreferenceActivity
{
	String TAG="ProfileSettings";
	Context mContext;
	Preference Display;
	Preference From;
	Preference To;

	/**
	 * Start and end texts currently shown in the summary. They are filled from the stored string
	 * and then replaced by the listeners.
	 */
	String fromvalue;
	String tovalue;

	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.profilesettings);
		setTitle(getResources().getString(R.string.classprofile));

		ActionBar bar = getSupportActionBar();

		bar.setDisplayHomeAsUpEnabled(true);

		mContext = getApplicationContext();

		String profilemodevalues = Preferences.getInstance(mContext).getProfileModevalues();
		Log.e(TAG, "profilemodevalues:" + profilemodevalues);
		// The stored string must contain at least one "-", because separated[1] is read. For
		// "a-b", fromvalue is "a" and tovalue is "b"; any parts after a second "-" are ignored.
		String separated[] = profilemodevalues.split("-");
		Log.e(TAG, "Starttime" + separated[0] + " Endtime" + separated[1]);
		Display = getPreferenceScreen().findPreference("ProfileDisplay");

		fromvalue = separated[0];
		tovalue = separated[1];

		// The summary reads as the enabled text, the start, the "to" word and the end, separated
		// by spaces.
		Display.setSummary(getResources().getString(R.string.Profileenabledtext) + " " + fromvalue + " "
				+ getResources().getString(R.string.to) + " " + tovalue);

		From = getPreferenceScreen().findPreference("starttime");
		To = getPreferenceScreen().findPreference("endtime");

		From.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{

				// Only the start half changes; tovalue keeps its last value, so the summary still
				// shows the other setting's time.
				fromvalue = newValue.toString();

				Display.setSummary(getResources().getString(R.string.Profileenabledtext) + " " + fromvalue + " "
						+ getResources().getString(R.string.to) + " " + tovalue);

				return true;
			}
		});

		To.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{

				// Mirrors the start listener: only the end half is replaced, and fromvalue stays
				// as it was.
				tovalue = newValue.toString();

				Display.setSummary(getResources().getString(R.string.Profileenabledtext) + " " + fromvalue + " "
						+ getResources().getString(R.string.to) + " " + tovalue);

				return true;
			}
		});

	};

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// This menu item is added in code with no id and handled by its own listener, which opens
		// the support thread in a browser.
		MenuItem miPrefs = menu.add(getResources().getString(R.string.Supportthread));

		miPrefs.setIcon(R.drawable.link);
		miPrefs.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		miPrefs.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://support.example/showthread.php?t=1"));
				startActivity(browserIntent);
				return true;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean returnval = true;
		switch (item.getItemId())
		{
			case android.R.id.home:
				// app icon in action bar clicked; go home

				Intent intent = new Intent(this, Settings.class);
				// Up navigation restarts Settings with FLAG_ACTIVITY_CLEAR_TOP, then closes this
				// screen through onBackPressed so the slide animation plays.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				onBackPressed();
				break;

			default:
				returnval = super.onOptionsItemSelected(item);
				break;
		}

		return returnval;
	}
}
