/*
 * Main screen with a single torch button. A click sends a toggle broadcast instead of driving the
 * flash itself; the button image then follows FlashCustomTask.isTorchinUse() in onResume and in
 * two static refresh methods, which outside code can call because the button sits in a static
 * field. On creation versioncheck compares the stored version name with the installed one and,
 * when they differ, clears the saved app and contact lists. The options menu adds a Settings entry
 * and a Share entry that sends text through a chooser.
 */
package com.meltevel.flashblink;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.meltevel.Utils.AppRater;
import com.meltevel.Utils.Preferences;
import com.meltevel.flashblink.personalize.Settings;
import com.meltevel.flashblink.services.AccessService;
import com.meltevel.flashblink.services.FlashCustomTask;

import pne.hjov.dyyjy.kede;

public class MainActivity extends SherlockActivity {
	
	Context mContext;
	private static Button handle;
	public static Intent intent;
	String savedVersionNumber;
	String currentVersionNumber;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = getApplicationContext();
		versioncheck();
		  // Held statically so the static refresh methods can reach it; it stays null until
		  // onCreate, which their null checks cover.
		  handle =(Button) findViewById(R.id.button1);
		  handle.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View view) {
				  // The flash is toggled by whatever receives this broadcast, not here.
				  Intent intent = new Intent("com.meltevel.flashblink.TOGGLE_FLASHLIGHT");
                  getApplicationContext().sendBroadcast(intent);
                  handle.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			  }
			  });
		
		kede.init(this);


	}
	
	/**
	 * Shows the on or off image from the torch state; does nothing before onCreate has set the
	 * button.
	 */
	public static void HandleTorchClicks() {
	  if(handle != null){
		  if(FlashCustomTask.isTorchinUse())	{
		  handle.setBackgroundResource(R.drawable.ic_flashlight_on);   
	  } else {
			  handle.setBackgroundResource(R.drawable.ic_flashlight_off);
		  } 
	  }
  }
	/**
	 * Same behaviour as HandleTorchClicks.
	 */
	public static void updateActivityviews() {
		if(handle != null){ 
			if(FlashCustomTask.isTorchinUse())	{
		   handle.setBackgroundResource(R.drawable.ic_flashlight_on);   
	   } else {
		   handle.setBackgroundResource(R.drawable.ic_flashlight_off);
	   } 
		}
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		 // The Settings item is added in code and handled by its own click listener, so
		 // onOptionsItemSelected only has to deal with Share.
		 MenuItem miPrefs = menu.add(getResources().getString(R.string.Settings));
		 miPrefs.setIcon(R.drawable.settings);
		 getSupportMenuInflater().inflate(R.menu.main, menu);
		 menu.findItem(R.id.Share).setIcon(R.drawable.share);
		 miPrefs.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		 miPrefs
             .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                 public boolean onMenuItemClick(MenuItem item) {
                     try {
                     	Intent settingsIntent = new Intent(MainActivity.this, Settings.class);
                         startActivity(settingsIntent);
                         overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                     } catch (Exception e) {
                         Log.e("ERROR", "problem while create"+e);
                     }
                     return true;
                 }
             });
		 
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Resets saved per-app and per-contact settings whenever the installed version name differs
	 * from the stored one, then stores the new name.
	 */
	private void versioncheck() {
		
		savedVersionNumber = Preferences.getInstance(mContext).getVersion_number();
		
		// If the package lookup fails, currentVersionNumber stays null; equals then returns false,
		// so the lists are cleared and null is stored as the version.
		try {
		    PackageInfo pi=getPackageManager().getPackageInfo(getPackageName(), 0);
		    currentVersionNumber=pi.versionName;
		} catch (Exception e) {}
		if (!savedVersionNumber.equals(currentVersionNumber)) {
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.ToastRestoreSettings), Toast.LENGTH_LONG).show();
		Preferences.getInstance(mContext).setVersion_number(currentVersionNumber);
		Preferences.getInstance(mContext).clearApplist();
		Preferences.getInstance(mContext).clearContactList();
		// The running service's app set is cleared only while it is active.
		if(AccessService.isActive()) AccessService.clearApps();
		 }
	}
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom);
	    finish();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppRater.appLaunched(this);
		// Refreshed on every resume, since the torch state may have changed while the screen was
		// hidden.
		if(FlashCustomTask.isTorchinUse())	{
			  handle.setBackgroundResource(R.drawable.ic_flashlight_on);   
		  } else {
				  handle.setBackgroundResource(R.drawable.ic_flashlight_off);
			  } 
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {        
		switch (item.getItemId()) {        
	    case R.id.Share:
	    	Intent shareIntent = new Intent(Intent.ACTION_SEND);
    	    
    	    shareIntent.setType("text/plain");
    	    String sharevalue=getResources().getString(R.string.Sharevalue);
    	    String shareMessage = sharevalue+"- https://play.google.com/store/apps/details?id=com.meltevel.flashblink";
    	    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
    	    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.Share)));
	    	break;
	    	
	 
		}		
	    // Reports every item as handled, including ones the switch does not match.
	    return true;   
		}

}
