/*
 * Preference screen for shake detection, flip-down, the battery level alert and the shake service
 * auto-stop time. onCreate looks up each preference by key, sets every dependent setting's enabled
 * state from its parent checkbox, and installs change listeners that keep those states in step.
 * Toggling shake detection or flip-down sends an intent to ShakeService from a background thread.
 * The intent's "enabled" extra always carries the shake checkbox state. The battery checkbox
 * summary shows the chosen level and is rebuilt whenever the level changes.
 */
package com.meltevel.flashblink.personalize;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.meltevel.Utils.Preferences;
import com.meltevel.flashblink.R;
import com.meltevel.flashblink.SeekBarPreference;
import com.meltevel.flashblink.ShakeDetector;
import com.meltevel.flashblink.services.ShakeService;

public class GeneralSettings extends SherlockPreferenceActivity
{

	String TAG = "GeneralSettings";
	/**
	 * Static, so the reference outlives this activity instance; each onCreate reassigns it.
	 */
	static CheckBoxPreference ShakedetectionChbx;
	Context mContext;
	private SeekBarPreference shakesensitivity;
	private SeekBarPreference flipdownsensitivity;
	CheckBoxPreference ifflipdown;
	CheckBoxPreference ifShakeModesound;
	CheckBoxPreference ifShakeModevibrate;
	CheckBoxPreference batterleveltitle;
	Preference batterylevellistener;
	Preference Time_ShakeserviceAutoStop;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.general_settings);
		setTitle(getResources().getString(R.string.classgeneral));

		ActionBar bar = getSupportActionBar();

		bar.setDisplayHomeAsUpEnabled(true);

		mContext = getApplicationContext();

		ShakedetectionChbx = ((CheckBoxPreference) getPreferenceScreen().findPreference("ifShakeMode"));
		shakesensitivity = ((SeekBarPreference) getPreferenceScreen().findPreference("shakesensitivity"));

		flipdownsensitivity = ((SeekBarPreference) getPreferenceScreen().findPreference("flipgravityangle"));

		ifflipdown = ((CheckBoxPreference) getPreferenceScreen().findPreference("flipdown"));
		ifShakeModesound = ((CheckBoxPreference) getPreferenceScreen().findPreference("ifShakeModesound"));
		ifShakeModevibrate = ((CheckBoxPreference) getPreferenceScreen().findPreference("ifShakeModevibrate"));

		batterleveltitle = ((CheckBoxPreference) getPreferenceScreen().findPreference("forbatterylevel"));
		batterylevellistener = getPreferenceScreen().findPreference("batterylevel");
		Time_ShakeserviceAutoStop = getPreferenceScreen().findPreference("Time_ShakeserviceAutoStop");

		// Shake detection gates four settings: sensitivity, sound, vibrate and the auto-stop time.
		if (ShakedetectionChbx.isChecked())
		{
			shakesensitivity.setEnabled(true);
			ifShakeModesound.setEnabled(true);
			ifShakeModevibrate.setEnabled(true);
			Time_ShakeserviceAutoStop.setEnabled(true);
		}
		else
		{
			shakesensitivity.setEnabled(false);
			ifShakeModesound.setEnabled(false);
			Time_ShakeserviceAutoStop.setEnabled(false);
			ifShakeModevibrate.setEnabled(false);
		}

		if (batterleveltitle.isChecked())
		{
			batterylevellistener.setEnabled(true);
		}
		else
			batterylevellistener.setEnabled(false);

		if (ifflipdown.isChecked())
		{
			flipdownsensitivity.setEnabled(true);
		}
		else
			flipdownsensitivity.setEnabled(false);

		// The summary is the summary text, a space, the stored level and " %". For example, a
		// level of 20 ends in "20 %".
		batterleveltitle.setSummary(getResources().getString(R.string.prefbatterylevel_summary) + " "
				+ Preferences.getInstance(mContext).getSelectbatterylevel() + " %");

		batterylevellistener.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// newValue is the level that has not been stored yet, so the summary is built from
				// it rather than from Preferences. Returning true lets the framework store it.
				batterleveltitle.setSummary(getResources().getString(R.string.prefbatterylevel_summary) + " " + newValue
						+ " %");
				return true;
			}
		});
		ShakedetectionChbx.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{

				// setChecked stores the value, and returning false below keeps the framework from
				// storing newValue again. The shake service is then told to start or stop to
				// match.
				if ((Boolean) newValue)
				{
					ShakedetectionChbx.setChecked(true);
					shakesensitivity.setEnabled(true);
					ifShakeModesound.setEnabled(true);
					ifShakeModevibrate.setEnabled(true);
					Time_ShakeserviceAutoStop.setEnabled(true);
					startService(true);

				}

				else
				{
					ShakedetectionChbx.setChecked(false);
					shakesensitivity.setEnabled(false);
					ifShakeModesound.setEnabled(false);
					Time_ShakeserviceAutoStop.setEnabled(false);
					ifShakeModevibrate.setEnabled(false);
					startService(false);

				}

				return false;
			};

		});

		batterleveltitle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{

				if ((Boolean) newValue)
				{
					batterleveltitle.setChecked(true);
					batterylevellistener.setEnabled(true);
				}

				else
				{
					batterleveltitle.setChecked(false);
					batterylevellistener.setEnabled(false);
				}

				return false;
			};

		});
		ifflipdown.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{

				if ((Boolean) newValue)
				{
					ifflipdown.setChecked(true);
					flipdownsensitivity.setEnabled(true);
				}

				else
				{
					ifflipdown.setChecked(false);
					flipdownsensitivity.setEnabled(false);
				}
				// setChecked above runs before the intent is sent, so the flip-down value is
				// already stored by then. The extra carries the shake detection state, not the
				// flip-down state.
				startService(ShakedetectionChbx.isChecked());

				return false;
			};

		});

		shakesensitivity.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// The slider value is turned into an int through its string form and handed to
				// ShakeDetector.SetSensitivity before the framework stores it. A non-numeric
				// string would throw NumberFormatException here.
				ShakeDetector.SetSensitivity(Integer.valueOf(newValue.toString()));

				return true;
			};
		});

	}

	// Starts or stops the shake service off the UI thread
	private void startService(final boolean enabled)
	{
		new Thread()
		{
			public void run()
			{
				// Both starting and stopping go through Context.startService, and the "enabled"
				// extra tells ShakeService which one is meant.
				// GeneralSettings.this.startService(intent) calls the Context overload, not this
				// method. A null result means no matching service was found, and it is only
				// logged.
				Intent intent = new Intent(GeneralSettings.this, ShakeService.class);
				intent.putExtra("enabled", enabled);
				if (GeneralSettings.this.startService(intent) == null)
					Log.e(TAG, "startService() failed!");
			}
		}.start();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// This menu item is added in code with no id. Its own click listener handles it and
		// returns true, so onOptionsItemSelected never sees it. It opens the support thread in a
		// browser with a slide-in animation.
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
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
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
				// screen through onBackPressed.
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


	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Plays the slide-out animation for the closing transition before finish().
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

}
