/*
 * Top-level settings screen built from XML, with credit, contact and home-page entries. onCreate
 * sets the titles and summaries of two credit entries in code. It attaches click handlers that
 * open web pages or an email chooser, and a support thread action sits in the toolbar. Up
 * navigation returns to MainActivity, and leaving through onBackPressed plays the slide-out
 * animation.
 */
package com.meltevel.flashblink.personalize;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.meltevel.flashblink.MainActivity;
import com.meltevel.flashblink.R;

public class Settings extends SherlockPreferenceActivity
{

	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The title and summary set here replace whatever the XML gives for this key.
		Preference sgfx = getPreferenceScreen().findPreference("sgfx");
		sgfx.setTitle("Alex (designer)");
		sgfx.setSummary(getResources().getString(R.string.Michael_help));
    
		sgfx.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{

			public boolean onPreferenceClick(Preference preference)
			{
				Log.i("Pref", "Designer Page");
				// Each link entry opens a browser with ACTION_VIEW. Returning true marks the click
				// as handled.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.designer.example/"));
				startActivity(browserIntent);
				return true;
			}
		});



		// Second credit entry; its click handler is attached further down.
		Preference D_d = getPreferenceScreen().findPreference("D_d");
		D_d.setTitle("Sam (contributor)");
		D_d.setSummary(getResources().getString(R.string.DaRk_dOg_help));



		// getPreferenceManager().findPreference searches the screen loaded above, so these lookups
		// find entries by key just as getPreferenceScreen() does.
		getPreferenceManager().findPreference("Contactdev").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Log.i("Pref", "Contactdev");
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to mail apps. The recipient is passed
				// as a one-element array because EXTRA_EMAIL takes a String array.
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "developer@mail.example" });
				try
				{
					startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				}
				catch (ActivityNotFoundException e)
				{
					// If no app can take the chooser intent, startActivity throws
					// ActivityNotFoundException, which is only logged. The click still counts as
					// handled.
					Log.i("Pref", "Error while Contact developer");
				}
				return true;
			}
		});

		getPreferenceManager().findPreference("home").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Log.i("Pref", "Home Page");
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.home.example/"));
				startActivity(browserIntent);
				return true;
			}
		});

		// The same "D_d" entry as above, looked up again by key to attach its click handler.
		getPreferenceManager().findPreference("D_d").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Log.i("Pref", "Contributor Page");
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://profile.example/member.php?u=1"));
				startActivity(browserIntent);
				return true;
			}
		});
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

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

				Intent intent = new Intent(this, MainActivity.class);
				// Up navigation returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears
				// activities above it. This screen then closes via onBackPressed.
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
