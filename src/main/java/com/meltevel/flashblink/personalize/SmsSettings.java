/*
 * A preference screen for SMS flash alerts. Its checkbox turns the SmsReceiver component on or off
 * through ReceiverHandler. An action-bar item runs a test flash through FlashHandler, first
 * copying the SMS-specific on/off pauses and count into CameraPreview's static fields. The item's
 * icon follows FlashCustomTask.isTorchinUse(). The event is set to EVENTTEST on create, on resume
 * and before each test, and onPause stops a running test.
 */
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
import com.meltevel.flashblink.receivers.SmsReceiver;
import com.meltevel.flashblink.services.FlashCustomTask;

public class SmsSettings extends SherlockPreferenceActivity {
	String TAG = "SmsSettings";
	private FlashHandler flashHandler;
	MenuItem test;
	Drawable flashon;
	Drawable flashoff;
	Context mContext;
	/**
	 * Static so the anonymous change listener below can reach the checkbox; it is reassigned on
	 * every onCreate.
	 */
	static CheckBoxPreference SmsModechx;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.smssettings);
		setTitle(getResources().getString(R.string.classsms));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		flashHandler=FlashHandler.getInstance(getApplicationContext());
		flashHandler.Setevent(Constants.EVENTTEST);
		mContext=getApplicationContext();
		// The key must match the checkbox declared in R.xml.smssettings for the cast and the
		// listener setup to work.
		SmsModechx=(CheckBoxPreference) getPreferenceScreen().findPreference("forSms");
		
		SmsModechx.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
		    {

		        final Boolean isOn = (Boolean) newValue;
	          	// Ticking the box enables SmsReceiver through ReceiverHandler, and unticking
	          	// disables it, so the checkbox and the receiver's enabled state move together.
	          	if(isOn==true)
	          	{
	          		SmsModechx.setChecked(true);
	          		ReceiverHandler.getInstance(mContext).enableServicefor(SmsReceiver.class, true);
	          	}
	          	else
	          	{
	          		SmsModechx.setChecked(false);
	          		ReceiverHandler.getInstance(mContext).enableServicefor(SmsReceiver.class, false);
	          	}

		        // Returning false tells the preference framework not to apply newValue itself, so
		        // the setChecked calls above are what actually change the box.
		        return false;
		    }
		});
		



		
		// Loaded once here so that onResume and onCreateOptionsMenu can swap the test icon without
		// reloading it.
		flashon=getResources().getDrawable( R.drawable.flashteston );
		flashoff=getResources().getDrawable( R.drawable.flashtestoff );
	}

	@Override
	protected void onResume() {
		super.onResume();
		flashHandler.Setevent(Constants.EVENTTEST);
		// test stays null until onCreateOptionsMenu assigns it, so a resume before the menu exists
		// skips the icon update.
		if(test!=null)
		{
			  if(FlashCustomTask.isTorchinUse())
			  {
					test.setIcon(flashon);
			  }
			  else {
					test.setIcon(flashoff);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so this slide animation replaces the default
		// transition.
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
		finish();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.settings, menu);
		test=menu.findItem(R.id.flashtestmenu);
		  if(test!=null)
			{
			  if(FlashCustomTask.isTorchinUse())
			  {
					test.setIcon(flashon);
			  }
			  else {
					test.setIcon(flashoff);
			}
}
		return super.onCreateOptionsMenu(menu);
	}
	
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {

            case android.R.id.home:
            	
			 	 // FLAG_ACTIVITY_CLEAR_TOP returns to an existing Settings instance and removes
			 	 // the activities above it, and onBackPressed then finishes this screen with the
			 	 // slide animation.
			 	 Intent toPreference = new Intent(this,
			 	 Settings.class);
			 	toPreference.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 	startActivity(toPreference);
			 	onBackPressed();

                break;
            case R.id.flashtestmenu:
            	  
            	  flashHandler.Setevent(Constants.EVENTTEST);
            	  // When the torch is idle, the SMS timings are copied into CameraPreview before
            	  // startservice, so the test blinks with the same pauses and count as a real SMS
            	  // alert.
            	  if(!FlashCustomTask.isTorchinUse())
				  {
            		    CameraPreview.AfterFlashOnPause=Preferences.getInstance(mContext).getAfterFlashOnPause_sms();
                    	CameraPreview.AfterFlashOffPause=Preferences.getInstance(mContext).getAfterFlashOffPause_sms();
                    	CameraPreview.NOF=Preferences.getInstance(mContext).getNOF_sms();
	            	    flashHandler.startservice();
	            	    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Toastflashtest),Toast.LENGTH_LONG).show();
	            	    test.setIcon(R.drawable.flashteston);
				  }
            	else 
            	{
            		// killthread is raised before stopservice to signal the running flash loop to
            		// end.
            		CameraPreview.killthread=true;
            		flashHandler.stopservice();
            		test.setIcon(R.drawable.flashtestoff);

				}
        	


        		break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

	@Override
	protected void onPause() {
		
		super.onPause();
		  // Leaving the screen stops a test flash, but only if the torch is still reported in use.
		  if(FlashCustomTask.isTorchinUse())
		  {
		  	flashHandler.stopservice();
		  }
	}
}
