package com.meltevel.flashblink.personalize;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.meltevel.Utils.Preferences;
import com.meltevel.flashblink.CameraPreview;
import com.meltevel.flashblink.Constants;
import com.meltevel.flashblink.R;
import com.meltevel.flashblink.handlers.FlashHandler;
import com.meltevel.flashblink.handlers.ReceiverHandler;
import com.meltevel.flashblink.receivers.AlarmReceiver;
import com.meltevel.flashblink.services.FlashCustomTask;

/**
 * Settings screen for alarm flash alerts. It enables or disables the alarm receiver and lets the
 * user test the flash with the alarm values.
 */
public class AlarmSettings extends SherlockPreferenceActivity {
	Drawable flashon, flashoff;
	static CheckBoxPreference AlarmModechx;
	private FlashHandler flashHandler;
	private Context mContext;
	MenuItem test;
	String TAG = "AlarmSettings";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.classalarm));
		addPreferencesFromResource(R.xml.alarmsettings);
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The flash handler is shared, so the test event is set here and set again in onResume and
		// on every test tap.
		flashHandler = FlashHandler.getInstance(getApplicationContext());
		flashHandler.Setevent(Constants.EVENTTEST);
		mContext = getApplicationContext();
		AlarmModechx = (CheckBoxPreference) getPreferenceScreen().findPreference("forAlarm");

		AlarmModechx.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				if ((Boolean) newValue) {
					AlarmModechx.setChecked(true);
					// Enable the alarm receiver
					ReceiverHandler.getInstance(mContext).enableServicefor(AlarmReceiver.class, true);

				} else {
					AlarmModechx.setChecked(false);
					ReceiverHandler.getInstance(mContext).enableServicefor(AlarmReceiver.class, false);

				}

				// Returning false stops the framework from storing newValue itself, because
				// setChecked above has already done that.
				return false;
			}
		});
		// putting the flash images as drawable to select and unselect them
		flashon = this.getResources().getDrawable(R.drawable.flashteston);
		flashoff = this.getResources().getDrawable(R.drawable.flashtestoff);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Killing all flash services that are running
		if (FlashCustomTask.isTorchinUse()) {
			flashHandler.stopservice();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide animation is applied after super.onBackPressed and before finish.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		//Selecting the flash event
		flashHandler.Setevent(Constants.EVENTTEST);
		// test stays null until the options menu has been created, which can happen after the
		// first onResume.
		if (test != null) {

			// If flash is already running
			if (FlashCustomTask.isTorchinUse()) {
				test.setIcon(flashon);

			}

			else // Flash is off
			{
				test.setIcon(flashoff);

			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.settings, menu);
		this.test = menu.findItem(R.id.flashtestmenu); // Setting the Flash
														// image As per the
														// state

		if (test != null) {

			// If flash is already running
			if (FlashCustomTask.isTorchinUse()) {
				test.setIcon(flashon);

			}

			else // Flash is off
			{
				test.setIcon(flashoff);

			}

		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnvalue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Fill an intent to return back to parent intent(Setting) and go
			// there
			Intent intent = new Intent(this, Settings.class);
			// CLEAR_TOP removes any activities above the existing Settings screen instead of
			// stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			onBackPressed();
			break;
		case R.id.flashtestmenu:

			// Another handler user, such as a call broadcast, may have changed the event while
			// this screen was open.
			flashHandler.Setevent(Constants.EVENTTEST);

			// If flash isnt already running
			if (FlashCustomTask.isTorchinUse() == false) {

				// Setting the values of camera Preview from saved values
				CameraPreview.AfterFlashOnPause = Preferences.getInstance(mContext).getAfterFlashOnPause_alarm();
				CameraPreview.AfterFlashOffPause = Preferences.getInstance(mContext).getAfterFlashOffPause_alarm();
				CameraPreview.NOF = Preferences.getInstance(mContext).getNOF_alarm();
				// Starting the thread for Camera Preview Flash
				flashHandler.startservice();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.Toastflashtest), Toast.LENGTH_LONG).show();
				// Change the action icon
				test.setIcon(R.drawable.flashteston);
			}

			else // Stop the torch
			{
				flashHandler.stopservice();
				// Change the action icon
				test.setIcon(R.drawable.flashtestoff);

			}
			break;

		default:
			// Receiving the action which is not there in above case Menu Items
			// displayed in the action bar
			returnvalue = super.onOptionsItemSelected(item);
			break;

		}

		return returnvalue;
	}
}
