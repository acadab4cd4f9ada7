package com.meltevel.flashblink.personalize;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.Log;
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
import com.meltevel.flashblink.receivers.CallReceiver;
import com.meltevel.flashblink.services.FlashCustomTask;

public class CallSettings extends SherlockPreferenceActivity {

	/**
	 * Settings screen for call flash alerts: enables or disables the call
	 * receiver and lets the user test the flash with the call values
	 */
	Drawable flashon, flashoff;
	static CheckBoxPreference CallModechx;
	private FlashHandler flashHandler;
	private Context mContext;
	MenuItem test;
	String TAG = "CallSettings";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.callsettings);
		setTitle(getResources().getString(R.string.classCall));
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Creating the object of Flash Handler
		flashHandler = FlashHandler.getInstance(getApplicationContext());
		// The flash handler is shared, so the test event has to be reset on create, on resume and
		// before each test.
		flashHandler.Setevent(Constants.EVENTTEST);
		mContext = getApplicationContext();
		CallModechx = (CheckBoxPreference) getPreferenceScreen().findPreference("forCall");
		// putting the flash images as drawable to select and unselect them
		flashon = this.getResources().getDrawable(R.drawable.flashteston);
		flashoff = this.getResources().getDrawable(R.drawable.flashtestoff);

		// Check box Changes Listener
		CallModechx.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				// If Change is on
				if ((Boolean) newValue) {
					CallModechx.setChecked(true);
					// Enable the receiver to activate the broadcast
					ReceiverHandler.getInstance(mContext).enableServicefor(CallReceiver.class, true);

				} else {
					CallModechx.setChecked(false);
					// Disable the receiver to de activate the broadcast
					ReceiverHandler.getInstance(mContext).enableServicefor(CallReceiver.class, false);

				}

				// Returning false stops the framework from storing newValue itself, because
				// setChecked has already done that.
				return false;
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
		// CallHandler.getInstance sets the shared event to the call event, so it is switched back
		// to the test event here.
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
	protected void onPause() {
		// Stops a running test so the torch does not keep flashing after the screen is left.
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
			// The parent Settings screen is reused and this screen is finished through
			// onBackPressed.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Clear activities
																// above the
																// parent
			startActivity(intent);
			onBackPressed();
			break;

		// Menu Item Selected
		case R.id.flashtestmenu:

			// For controlling the flash
			flashHandler.Setevent(Constants.EVENTTEST);

			// If flash isn't already running
			if (FlashCustomTask.isTorchinUse() == false) {
				Log.d("CALLSETTINGS", "SEtTING VALUES");
				// Setting the values of camera Preview from saved values
				CameraPreview.AfterFlashOnPause = Preferences.getInstance(mContext).getAfterFlashOnPause_call();
				CameraPreview.AfterFlashOffPause = Preferences.getInstance(mContext).getAfterFlashOffPause_call();
				CameraPreview.NOF = Preferences.getInstance(mContext).getNOF_call();
				// Starting the thread for Camera Preview Flash

				flashHandler.startservice();

				Toast.makeText(getApplicationContext(), getResources().getString(R.string.Toastflashtest), Toast.LENGTH_LONG).show();
				// Change the action icon
				item.setIcon(flashon);
			}

			else // Stop the torch
			{
				// The flag is set before stopservice is called.
				CameraPreview.killthread = true; // Stopping camera flash
													// thread
				flashHandler.stopservice();
				// Change the action icon
				item.setIcon(flashoff);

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
