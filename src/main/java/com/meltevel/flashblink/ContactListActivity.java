/*
 * Shows the device contacts that have a phone number in a two-tab list: all contacts, or only the
 * enabled ones. Ticking a row enables a per-contact flash pattern, and a long press on an enabled
 * row opens a slider dialog to edit that pattern. onCreate parses the saved contacts from
 * Preferences into CHECKED_CONTACTS_INFO before the first MakeListViewAsyncTask runs. That task
 * builds the lists with makeListData on a background thread and then hands them to showList on the
 * UI thread. Each change to a contact is written to _CHECKED_Contacts, CHECKED_CONTACTS_INFO and
 * Preferences together, so the three stay keyed alike by the contact's provider _ID.
 */
package com.meltevel.flashblink;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.meltevel.Utils.Preferences;
import com.meltevel.flashblink.handlers.FlashHandler;
import com.meltevel.flashblink.handlers.StringHandler;
import com.meltevel.flashblink.personalize.ContactSettings;
import com.meltevel.flashblink.personalize.Settings;
import com.meltevel.flashblink.services.FlashCustomTask;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListActivity extends SherlockActivity implements
		OnItemClickListener, OnItemLongClickListener, SearchPerformListener {
	/**
	 * Log tag used when the loading dialog cannot be dismissed.
	 */
	private final static String TAG = "ContactListActivity";
	/**
	 * Singleton obtained in onCreate; it starts and stops the flash test service and receives the
	 * event type before each use.
	 */
	private FlashHandler flashHandler;

	Context mContext;
	private ProgressDialog loadingDialog;
	private ListView listView1;
	ContactListAdapter CustomListAdapter;
	/**
	 * Backing list handed to the adapter; it stays null until the first makeListData call, and
	 * that null is what triggers the one-time contacts query.
	 */
	private List<ContactInfo> ContactInfoList = null;
	/**
	 * Every contact with a phone number, cached from the first query so that tab switches do not
	 * query the provider again.
	 */
	private List<ContactInfo> contactInfoList_all = null;
	/**
	 * Enabled contacts, filled from CHECKED_CONTACTS_INFO during the first query and then kept in
	 * step by onItemClick.
	 */
	private List<ContactInfo> contactInfochecked = null;
	/**
	 * Chooses the source for ContactInfoList: false selects all contacts, true selects the enabled
	 * ones.
	 */
	private boolean isEnabled = false;
	TabHost tabHost;
	/**
	 * Contact id mapped to the serialized detail string built by StringHandler; onCreate replaces
	 * it with the map held in Preferences.
	 */
	HashMap<String, String> _CHECKED_Contacts = new HashMap<String, String>();
	/**
	 * Contact id mapped to the parsed ContactInfo; the adapter receives this map, and the
	 * long-press dialog edits the objects in it.
	 */
	HashMap<String, ContactInfo> CHECKED_CONTACTS_INFO = new HashMap<String, ContactInfo>();
    /**
     * Test-button icons; their bounds are set to 30x30 before each use because
     * setCompoundDrawables draws with the drawable's own bounds.
     */
    Drawable  on,off;
	@Override
	protected void onResume() {
		super.onResume();
	     flashHandler.Setevent(Constants.EVENTTEST);
		if (buttontest!=null) {
			 if (FlashCustomTask.isTorchinUse()) {		   
		       	  
			       	buttontest.setText(getResources().getString(R.string.flashteston));
			   	 on.setBounds(0, 0, 30, 30);
				  buttontest.setCompoundDrawables(null, null,on, null);
			         }
			else{
			         
			         off.setBounds(0, 0, 30, 30);
			         buttontest.setText(getResources().getString(R.string.flashtestoff));
			         buttontest.setCompoundDrawables(null, null, off, null);
			    }
			         
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide transition is applied after super.onBackPressed has begun finishing the
		// activity.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
         finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.access_app_list);
		setTitle(getResources().getString(R.string.classcustcontacts));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);  
		mContext = getApplicationContext();		
		
		 flashHandler=FlashHandler.getInstance(getApplicationContext());
		 flashHandler.Setevent(Constants.EVENTTEST);
		 on=getResources().getDrawable(R.drawable.flashteston_black);
			
		 off=getResources().getDrawable(R.drawable.flashtestoff_black);
		listView1 = (ListView) findViewById(R.id.list_app);
		tabHost = (TabHost) findViewById(R.id.tab_host);
		tabHost.setup();		
		// Must be loaded and parsed before the first list load, because makeListData checks
		// CHECKED_CONTACTS_INFO to build the enabled list.
		_CHECKED_Contacts=Preferences.getInstance(mContext).getContactList();
	for (Map.Entry<String, String> entry : _CHECKED_Contacts.entrySet()) {
		String ContactinfoStr=entry.getValue();
		String[] separated = StringHandler.getInstance().SplitContactDetails(ContactinfoStr);
				
	// Entries with too few parts are skipped with a toast naming their first part; parts 1 to 3 go
	// through Integer.parseInt, so a non-numeric part throws out of onCreate.
	if (separated.length >= StringHandler.getInstance().GetMaxContactlength())
			{
			
			
		ContactInfo mycontinfo= new ContactInfo(separated[0], entry.getKey(), Integer.parseInt(separated[1]), Integer.parseInt(separated[2]), Integer.parseInt(separated[3]));
		CHECKED_CONTACTS_INFO.put(entry.getKey(), mycontinfo);
			}
	else Toast.makeText(getApplicationContext(),getResources().getString(R.string.errorflashsettingretrieval)+separated[0], Toast.LENGTH_LONG).show();
		}
	
		
		// tab1
		TabSpec tab1 = tabHost
				.newTabSpec(getResources().getString(R.string.TabContacts));
		// Each tab tag is the same localized string as its indicator, and onTabChanged compares
		// tabId against those strings.
		tab1.setContent(R.id.tab1);
		tab1.setIndicator(getResources().getString(R.string.TabContacts));

		// tab2
		TabSpec tab2 = tabHost
				.newTabSpec(getResources().getString(R.string.TabEnabled));
		tab2.setIndicator(getResources().getString(R.string.TabEnabled));
		tab2.setContent(R.id.tab2);

		// add tabs 
		tabHost.addTab(tab1);
		tabHost.addTab(tab2);
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Every tab switch starts a new task, which shows the loading dialog and refills
				// ContactInfoList from the cached lists.
				if(tabId.equals(getResources().getString(R.string.TabContacts)))
				{
					isEnabled=false;
					new MakeListViewAsyncTask().execute(); 
				}
				else
					if(tabId.equals(getResources().getString(R.string.TabEnabled))) 
			         {
						isEnabled=true;
						new MakeListViewAsyncTask().execute();
			        }
			}
		});

		
		listView1.setOnItemClickListener(this);

		listView1.setOnItemLongClickListener(this);
		
		new MakeListViewAsyncTask().execute();

	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		
        new MenuItemSearchAction(this, menu,this);
       
        // Adds an always-visible item that opens ContactSettings; a failure to start it is logged,
        // and the click is still reported as handled.
        MenuItem miPrefs = menu.add(getResources().getString(R.string.Contactsettings));
        miPrefs.setIcon(R.drawable.contactsettings);
        miPrefs.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        miPrefs.setOnMenuItemClickListener(new OnMenuItemClickListener() {

             public boolean onMenuItemClick(MenuItem item) {
           	  
                  try {
                       startActivity(new Intent(ContactListActivity.this, ContactSettings.class));
                       overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                  } catch (Exception e) {
                       Log.e("ERROR", "problem while create" + e);
                  }
                  return true;
             }
        });
     
        return super.onCreateOptionsMenu(menu);
}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
        switch (item.getItemId()) {
        // The home button brings Settings to the top with CLEAR_TOP and then finishes this
        // activity through onBackPressed.
        case android.R.id.home:
               Intent intent = new Intent(this, Settings.class);
               intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               startActivity(intent);
               onBackPressed();
               flag = true;
               break;              
        default:
               flag = super.onOptionsItemSelected(item);
               break;
        }
        return flag;
  }
	/**
	 * Toggles a contact on a row tap; the row's checkbox state, not the maps, decides the
	 * direction.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		final TextView contactname = ((TextView) view
				.findViewById(R.id.txt_app_name));
		final CheckBox checkBox = (CheckBox) view
				.findViewById(R.id.chk_app);
		final TextView speeddetails = (TextView)view.findViewById(R.id.SpeedDetails);
		// The checkbox is made non-clickable and non-focusable so that taps reach the row and are
		// handled here.
		checkBox.setClickable(false);
		checkBox.setFocusable(false);
		ContactInfo contactInfo = (ContactInfo) parent
				.getItemAtPosition(position);

		if (!checkBox.isChecked()) {
			checkBox.setChecked(true);
			// Enabling always resets the pattern to the defaults used by makeListData: 380 on, 370
			// pause, 75 flashes.
			contactInfo.setFlashontime(380);
		    contactInfo.setFlashonPause(370);
		    contactInfo.setNOF(75);
			contactname.setTextColor(Color.CYAN);
			// The same NOF||on|pause layout the dialog's OK button writes, here 75||380|370.
			speeddetails.setText("75||380|370");
			
			
			_CHECKED_Contacts.put(contactInfo.getContactnumber(), StringHandler.getInstance().CreateContactDetails(contactInfo.getContactname(), contactInfo.getFlashontime(), contactInfo.getFlashonPause(), contactInfo.getNOF()));		
			// This replaces any earlier object stored for the same id with the row's own object.
			CHECKED_CONTACTS_INFO.put(contactInfo.getContactnumber(), contactInfo);
			Preferences.getInstance(mContext).AddContactwithDetails(contactInfo.getContactnumber(),contactInfo.getContactname(), contactInfo.getFlashontime(), contactInfo.getFlashonPause(), contactInfo.getNOF());
			contactInfochecked.add(contactInfo);
		} else {
			checkBox.setChecked(false);
			contactname.setTextColor(Color.GRAY);
			speeddetails.setText("");
			
			_CHECKED_Contacts.remove(contactInfo.getContactnumber());		
			CHECKED_CONTACTS_INFO.remove(contactInfo.getContactnumber());
			Preferences.getInstance(mContext).RemoveContact(contactInfo.getContactnumber());
			contactInfochecked.remove(contactInfo);
			 // On the enabled tab the unticked row is also removed from the adapter; on the all
			 // tab it stays, shown unticked.
			 if(isEnabled)
			CustomListAdapter.removeit(contactInfo);
		}

	}

	/**
	 * Tries dismiss first and falls back to hide if that throws; both failures are only logged.
	 */
	private void dialogEnd() {
		try {
			this.loadingDialog.dismiss();
		} catch (Exception e) {
			Log.e(TAG, "Fail to dismiss Dialog " + e);
			try {
				this.loadingDialog.hide();
			} catch (Exception e2) {
				Log.e(TAG, "Fail to hide Dialog,try Again");
			}
		}
	}

	private void dialogStart() {
		// Indeterminate and not cancelable (the true and false arguments), so it stays until
		// dialogEnd.
		this.loadingDialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.Loading), true, false);
	}
	   /**
	    * Runs on the task's background thread. The first call queries the contacts provider sorted
	    * by display name, keeps those with HAS_PHONE_NUMBER above zero and loads their photos.
	    * Later calls only refill ContactInfoList from the cache, chosen by isEnabled.
	    */
	   public void makeListData() {
		   if (ContactInfoList==null)
		   {
			   ContactInfoList = new ArrayList<ContactInfo>();
			   contactInfochecked = new ArrayList<ContactInfo>();
			contactInfoList_all= new ArrayList<ContactInfo>();
		    Uri CONTENT_URI = Contacts.CONTENT_URI;
			String _ID = Contacts._ID;
			String DISPLAY_NAME = Contacts.DISPLAY_NAME;
			String HAS_PHONE_NUMBER = Contacts.HAS_PHONE_NUMBER;

			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(CONTENT_URI, null, null, null,
					DISPLAY_NAME + " ASC");
			

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					String contact_id = cursor.getString(cursor
							.getColumnIndex(_ID));
					String name = cursor.getString(cursor
							.getColumnIndex(DISPLAY_NAME));
					int hasPhoneNumber = Integer.parseInt(cursor
							.getString(cursor.getColumnIndex(HAS_PHONE_NUMBER)));
					if (hasPhoneNumber > 0) {

						
						ContactInfo contact ;
						Drawable contactpic = null;
						Uri my_contact_Uri = Uri.withAppendedPath(
								Contacts.CONTENT_URI, String.valueOf(contact_id));
						// A null stream means the contact has no photo, and the icon-less
						// constructor is used; both branches start with 380/370/75.
						InputStream photo_stream = Contacts.openContactPhotoInputStream(
								getContentResolver(), my_contact_Uri);

						if (photo_stream != null) {
							
						
							BufferedInputStream buf = new BufferedInputStream(
									photo_stream);
							Bitmap my_btmp = BitmapFactory.decodeStream(buf);
						contactpic = new BitmapDrawable(getResources(),my_btmp);
						contact = new ContactInfo(name, contact_id,contactpic,380,370,75);
							} else {
						contact = new ContactInfo(name, contact_id,380,370,75);

						}
						
						
							// A saved contact keeps its stored pattern and only takes the provider
							// photo. contactInfochecked therefore gets the saved object, while the
							// all list gets the new default object.
							if(CHECKED_CONTACTS_INFO.containsKey(contact_id))
							{
								ContactInfo updatecont=CHECKED_CONTACTS_INFO.get(contact_id);
								if (contactpic!=null) {
									
								
							   updatecont.setIcon(contactpic);
								CHECKED_CONTACTS_INFO.put(contact_id, updatecont);
								}
							   contactInfochecked.add(updatecont);
							}
							
								// On the first load both lists receive every contact; onCreate
								// runs that load with isEnabled false, so the all tab is shown
								// first.
								contactInfoList_all.add(contact);
								ContactInfoList.add(contact);
							
							
							
					}
				}

			}
			cursor.close();
		   }
		   else
		   {
			   // The same list instance is cleared and refilled.
			   ContactInfoList.clear();
			   if(!isEnabled)
				   ContactInfoList.addAll(contactInfoList_all);
			   else ContactInfoList.addAll(contactInfochecked);
		   }

		}
  
	/**
	 * Builds a new adapter over the current list and the checked map on each load, then sets the
	 * row animation.
	 */
	public void showList() {

		CustomListAdapter = new ContactListAdapter(
				getApplicationContext(), R.layout.access_app_list_row,
				ContactInfoList,CHECKED_CONTACTS_INFO);
		CustomListAdapter.notifyDataSetChanged();
		listView1.setAdapter(CustomListAdapter);
	
		listViewAnimation();
		

	}

	/**
	 * Each row fades in over 100 ms while sliding down from one row height above over 50 ms; the
	 * 0.5 delay staggers successive rows by half the animation's duration.
	 */
	private void listViewAnimation() {
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		listView1.setLayoutAnimation(controller);
	}
	 /**
	  * State of the most recent edit dialog: the test button and the slider values held until OK
	  * is pressed.
	  */
	 Button buttontest;
	 int flashonchanged,flashonpausechanged,NOFchanged;
	 ContactInfo editedContact;
	 /**
	  * Opens the pattern editor only for ticked rows, and always returns true so the long press is
	  * consumed.
	  */
	 @Override
	 public boolean onItemLongClick(AdapterView<?> parent, View view,
	 int position, long id) {		 	
		  CheckBox listcheck = (CheckBox)view.findViewById(R.id.chk_app);
		  final TextView speeddetails = (TextView)view.findViewById(R.id.SpeedDetails);
		  if(listcheck.isChecked())
		  {  
			  editedContact = (ContactInfo) parent.getItemAtPosition(position);
			  // The row's object is swapped for the saved one, so the dialog edits the object held
			  // in CHECKED_CONTACTS_INFO.
			  editedContact=CHECKED_CONTACTS_INFO.get(editedContact.getContactnumber());
	    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    LinearLayout seekbarPreferenceView = (LinearLayout) inflater.inflate(R.layout.seekpref, null);
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(this)
	    .setTitle(getResources().getString(R.string.FlashLightControl))
	    .setPositiveButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() { 	    	
	    // OK copies the slider values onto the contact, shows them as NOF||on|pause and writes
	    // them to all three stores.
	    public void onClick(DialogInterface dialog, int whichButton) { 
	    	editedContact.setFlashontime(flashonchanged);
	    	editedContact.setFlashonPause(flashonpausechanged);
	    	editedContact.setNOF(NOFchanged);
	    	speeddetails.setText(NOFchanged+"||"+flashonchanged+"|"+flashonpausechanged);
	    	_CHECKED_Contacts.put(editedContact.getContactnumber(), StringHandler.getInstance().CreateContactDetails(editedContact.getContactname(), editedContact.getFlashontime(), editedContact.getFlashonPause(), editedContact.getNOF()));		
	    	CHECKED_CONTACTS_INFO.put(editedContact.getContactnumber(), editedContact);
			Preferences.getInstance(mContext).AddContactwithDetails(editedContact.getContactnumber(),editedContact.getContactname(), editedContact.getFlashontime(), editedContact.getFlashonPause(), editedContact.getNOF());
	    } 
	    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() { 
	    public void onClick( 
	    DialogInterface dialogInterface, int i) { 
	       // Cancel and back dismissal both stop the flash test service that the test button may
	       // have started.
	       flashHandler.stopservice();
	       
	    } 
	    })	    
        .setOnCancelListener(new OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								flashHandler.stopservice();
							}
						})
	    	    
	    .setView(seekbarPreferenceView); 
	    	    
	    
	    		    // The dialog is shown before its sliders are set up; those views belong to the
	    		    // inflated layout, so they can still be changed afterwards.
	    		    final AlertDialog alertDialog = builder.create();
		 
		            // Showing Alert Message
		            alertDialog.show();
	     SeekBar sbflashon = (SeekBar) seekbarPreferenceView.findViewById(R.id.flashOnseekbar);
	     SeekBar sbflashonpause = (SeekBar) seekbarPreferenceView.findViewById(R.id.flashOnPauseseekbar);
	     SeekBar sbNOF = (SeekBar) seekbarPreferenceView.findViewById(R.id.NOFseekbar);
	     // Ranges are 0 to 1000 for on time and pause and 0 to 500 for the flash count;
	     // ProgressBar clamps a stored value above its max.
	     sbflashon.setMax(1000);
	     sbflashonpause.setMax(1000);
	     sbNOF.setMax(500);
	     final TextView flashoncount = (TextView) seekbarPreferenceView.findViewById(R.id.setFlashonsize);
	     final TextView flashonpause = (TextView) seekbarPreferenceView.findViewById(R.id.setFlashonpausesize);
	     final TextView flashNOF = (TextView)seekbarPreferenceView.findViewById(R.id.setNOFsize);
	     buttontest = (Button)seekbarPreferenceView.findViewById(R.id.btnspeedtest);
	    
	     sbflashon.setProgress(editedContact.getFlashontime());
	     flashoncount.setText(getResources().getString(R.string.flahlightoncustom)
	  				.concat(String.valueOf(editedContact.getFlashontime())));	     
	     sbflashonpause.setProgress(editedContact.getFlashonPause());
	     flashonpause.setText(getResources().getString(R.string.flahlightpausecustom)
	    		  .concat(String.valueOf(editedContact.getFlashonPause())));	     
	     sbNOF.setProgress(editedContact.getNOF());
	     flashNOF.setText(getResources().getString(R.string.flahlightNOFcustom)
	    		  .concat(String.valueOf(editedContact.getNOF())));
	     // Seeded with the stored values, so pressing OK without moving any slider writes those
	     // values back unchanged.
	     flashonchanged=editedContact.getFlashontime();
	     flashonpausechanged=editedContact.getFlashonPause();
	     NOFchanged=editedContact.getNOF();
	     // These listeners are attached after setProgress, so the initial values do not pass
	     // through them.
	     sbflashon.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
	        	@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
	               	//Actual view changes when user interacts with seek bar.
					flashonchanged=progress;
					
				flashoncount.setText( getResources().getString(R.string.flahlightoncustom)
			    				.concat(String.valueOf(progress)));
	        	}
	        	public void onStartTrackingTouch(SeekBar seekBar) {}
	        	public void onStopTrackingTouch(SeekBar seekBar) {}
	        });
	     sbflashonpause.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
	        	@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
	               	//Actual view changes when user interacts with seek bar.
					flashonpausechanged=progress;
				flashonpause.setText( getResources().getString(R.string.flahlightpausecustom)
			    				.concat(String.valueOf(progress)));
	        	}
	        	public void onStopTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
	        });
	     sbNOF.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
	        	@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
	               	//Actual view changes when user interacts with seek bar.
					NOFchanged=progress;
				flashNOF.setText( getResources().getString(R.string.flahlightNOFcustom)
			    				.concat(String.valueOf(progress)));
	        	}
	        	public void onStopTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
	        });
	     // Toggles a live test using the unsaved slider values: when the torch is idle they go
	     // into CameraPreview's static fields before the service starts; otherwise the service is
	     // stopped.
	     buttontest.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The event type is set before the service starts.
				flashHandler.Setevent(Constants.EVENTTEST);
				if (!FlashCustomTask.isTorchinUse()) {
					
					try {
						  
						  CameraPreview.AfterFlashOnPause = flashonchanged;						  
						  CameraPreview.AfterFlashOffPause =flashonpausechanged;
						  CameraPreview.NOF= NOFchanged;					    					
					    	
						 buttontest.setText(getResources().getString(R.string.flashteston));
						flashHandler.startservice();
					       
	                       
					       Toast.makeText(getApplicationContext(),getResources().getString(R.string.Toastflashtest), Toast.LENGTH_LONG).show();
					       on.setBounds(0, 0, 30, 30);
					         buttontest.setCompoundDrawables(null, null,on, null);
				        }
					catch(Exception e)
					{
						e.printStackTrace();
					}
				} 
				else
				{
					
				 flashHandler.stopservice();
					
					
				 off.setBounds(0, 0, 30, 30);
				 
				 buttontest.setText(getResources().getString(R.string.flashtestoff));
				 
			     buttontest.setCompoundDrawables(null, null,off, null);
				    
				}
				
			}
		});
	     
		  }
		  return true;
	 
	 }
	 /**
	  * Filters the adapter by the typed text.
	  */
	 @Override
		public void performSearch(String query) {	
			 if(CustomListAdapter !=null && query !=null)
			 CustomListAdapter.getFilter().filter(query.equals("Exit") ? "" : query);
			 // The literal query "Exit" restores the adapter's unfiltered list and clears the
			 // list's text filter. Its filter runs with an empty text, which matches every
			 // contact, so the result that arrives after the restore keeps the full list.
			 if(query.equals("Exit") &&CustomListAdapter !=null)
			 {
				 CustomListAdapter.Restorelist();
				 listView1.clearTextFilter();
			 }
			
		}

	 @Override
			protected void onPause() {
				// stop the flash test if it is still running
			   super.onPause();
				// onResume only resyncs the button label, so the running test is stopped here.
				if( FlashCustomTask.isTorchinUse())
					flashHandler.stopservice();
			}

	/**
	 * onPreExecute shows the loading dialog on the UI thread, and doInBackground builds the lists.
	 * onPostExecute shows the list and then dismisses the dialog.
	 */
	class MakeListViewAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Exceptions are swallowed, so onPostExecute still runs with whatever lists exist.
				makeListData();
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The adapter is set before the dialog closes, so the list is in place when the dialog
			// disappears.
			showList();			
			dialogEnd();		
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialogStart();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

		}
	}
}
