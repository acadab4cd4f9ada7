/*
 * Preference screen for the flash blink pattern, with a toolbar button that runs a live flash
 * test. onCreate loads the XML screen, points the shared FlashHandler at the test event, and ties
 * the "alertblinktwice" checkbox to the three repeat settings, which are greyed out while it is
 * checked. The test button copies the stored repeat values into static CameraPreview fields before
 * starting the flash service, and the menu icon follows FlashCustomTask.isTorchinUse(). onPause
 * stops a test that is still running when the screen leaves the foreground.
 */
package com.meltevel.flashblink.personalize;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.meltevel.Utils.Preferences;
import com.meltevel.flashblink.CameraPreview;
import com.meltevel.flashblink.Constants;
import com.meltevel.flashblink.R;
import com.meltevel.flashblink.handlers.FlashHandler;
import com.meltevel.flashblink.services.FlashCustomTask;

public class FlashControlSettings extends SherlockPreferenceActivity
{
	String TAG = "FlashControlSettings";
	/**
	 * Shared handler from FlashHandler.getInstance with the application context; every start and
	 * stop of the test goes through it.
	 */
	private FlashHandler flashHandler;
	CheckBoxPreference blinktwice;
	/**
	 * Test toolbar item. It stays null until onCreateOptionsMenu has run, which is why onResume
	 * checks it.
	 */
	MenuItem test;
	Drawable flashon;
	Drawable flashoff;
	private Context mContext;
	Preference flashnof;
	Preference flashonpause;
	Preference flashoffpause;

	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.flashcontrol_settings);
		setTitle(getResources().getString(R.string.FlashControlsettings));

		ActionBar bar = getSupportActionBar();

		bar.setDisplayHomeAsUpEnabled(true);

		flashHandler = FlashHandler.getInstance(getApplicationContext());
		// Marks the handler's event as the test event. This is repeated in onResume and before
		// each test start, so the event is set again whenever this screen returns or starts a
		// test.
		flashHandler.Setevent(Constants.EVENTTEST);
		flashon = getResources().getDrawable(R.drawable.flashteston);
		flashoff = getResources().getDrawable(R.drawable.flashtestoff);
		mContext = getApplicationContext();

		blinktwice = ((CheckBoxPreference) getPreferenceScreen().findPreference("alertblinktwice"));

		flashnof = getPreferenceScreen().findPreference("NOF_repeat");
		flashonpause = getPreferenceScreen().findPreference("AfterFlashOnPause_repeat");
		flashoffpause = getPreferenceScreen().findPreference("AfterFlashOffPause_repeat");

		// The initial enabled state follows the stored checkbox: while blink-twice is on, the
		// count and both pause settings are disabled.
		if (blinktwice.isChecked())
		{
			flashnof.setEnabled(false);
			flashonpause.setEnabled(false);
			flashoffpause.setEnabled(false);
		}
		else
		{
			flashnof.setEnabled(true);
			flashonpause.setEnabled(true);
			flashoffpause.setEnabled(true);
		}

		blinktwice.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{

				// setChecked stores the checkbox value here, and the handler returns false so the
				// framework does not store newValue a second time. The three dependent settings
				// switch together with it.
				if ((Boolean) newValue)
				{
					blinktwice.setChecked(true);
					flashnof.setEnabled(false);
					flashonpause.setEnabled(false);
					flashoffpause.setEnabled(false);
				}

				else
				{
					blinktwice.setChecked(false);
					flashnof.setEnabled(true);
					flashonpause.setEnabled(true);
					flashoffpause.setEnabled(true);

				}

				return false;
			};

		});
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		flashHandler.Setevent(Constants.EVENTTEST);

		// On the first resume the menu may not exist yet, so the icon is only synced once test has
		// been set.
		if (test != null)
		{
			if (FlashCustomTask.isTorchinUse())
				test.setIcon(flashon);
			else
				test.setIcon(flashoff);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.settings, menu);
		// Kept in a field so onResume can refresh the icon when the user comes back to this
		// screen.
		test = menu.findItem(R.id.flashtestmenu);

		if (test != null)
		{
			if (FlashCustomTask.isTorchinUse())
				test.setIcon(flashon);
			else
				test.setIcon(flashoff);
		}
		return super.onCreateOptionsMenu(menu);
	}

	protected void onPause()
	{
		super.onPause();
		// Leaving the screen stops an active test through the handler.
		if (FlashCustomTask.isTorchinUse())
		{
			flashHandler.stopservice();
		}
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
				// Up navigation restarts Settings with FLAG_ACTIVITY_CLEAR_TOP, which removes
				// activities above an existing Settings instance. This screen then closes through
				// onBackPressed so the slide animation plays.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				onBackPressed();
				break;

			case R.id.flashtestmenu:

				flashHandler.Setevent(Constants.EVENTTEST);

				// Starting a test reads the three repeat values from Preferences. They are written
				// into static CameraPreview fields before startservice is called.
				if (!FlashCustomTask.isTorchinUse())
				{

					CameraPreview.AfterFlashOnPause = Preferences.getInstance(mContext).getAfterFlashOnPause_repeat();
					CameraPreview.AfterFlashOffPause = Preferences.getInstance(mContext).getAfterFlashOffPause_repeat();
					CameraPreview.NOF = Preferences.getInstance(mContext).getNOF_repeat();

					flashHandler.startservice();

					Toast.makeText(getApplicationContext(), getResources().getString(R.string.Toastflashtest),
							Toast.LENGTH_LONG).show();

					item.setIcon(flashon);
				}
				else
				{
					// Stopping sets killthread before stopservice, then switches the icon back to
					// the off drawable.
					CameraPreview.killthread = true;
					flashHandler.stopservice();

					item.setIcon(flashoff);
				}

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
		// Plays the slide-out animation for the closing transition, followed by finish().
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

}
