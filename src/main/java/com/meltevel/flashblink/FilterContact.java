/*
 * Decides whether an incoming number should trigger a flash and, for a listed contact, loads that
 * contact's flash settings into static fields used by CameraPreview. CheckWhitelist resolves the
 * number to a contacts-provider ID with getId, reloads the stored contact map from Preferences,
 * and looks the ID up in it. getInstance hands out one shared instance, and the context from the
 * latest construction sits in a static field.
 */
package com.meltevel.flashblink;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.meltevel.Utils.Preferences;
import com.meltevel.flashblink.handlers.StringHandler;

import java.util.HashMap;

public class FilterContact {
	
	private static HashMap<String, String> White_list;
	public static FilterContact Ourinstance;
	private String ContactinfoStr;
	public static Context mContext;
	private String TAG="FilterContact";
	private String ID;
	
	public FilterContact(Context context)
	{
		  mContext=context;

	}
	
    public static FilterContact getInstance(Context context)
    { if(Ourinstance == null)	
      Ourinstance = new FilterContact(context);
    
     return Ourinstance;
    }
    
	/**
	 * Returns false only in whitelist mode, when the number has no contact ID or its ID is missing
	 * from the stored map; with neither override nor whitelist mode on it returns true without any
	 * lookup.
	 */
	public boolean CheckWhitelist(String number)
	{
		boolean send_flash = true;
		if(Preferences.getInstance(mContext).isForflashoverride() || Preferences.getInstance(mContext).isForwhitelist())
		{
			ID = getId(number);
			Log.d(TAG,"Filtering Contact");
	    if(ID != null)
	    {   
	    	getContactListInfo();
	    	ContactinfoStr = White_list.get(ID);
	    	
	    	if(Preferences.getInstance(mContext).isForwhitelist())
	    	{
	    		if(ContactinfoStr == null)
	    		{
	    			Log.d(TAG,"Contact is not enabled");
	    			send_flash= false;
	    			return send_flash;
	    		}
	    	}
	    	
	    	if(ContactinfoStr != null)
    		{
    			//Split the String and apply the settings
	    		String[] Separated = StringHandler.getInstance().SplitContactDetails(ContactinfoStr);
	    		Log.d(TAG,"Loading Custom Contact settings");
    			// Settings apply only when the split yields at least GetMaxContactlength fields;
    			// fields 1, 2 and 3 set the on-pause, off-pause and flash count, and shorter
    			// entries leave the previous values in place.
    			if(Separated.length >= StringHandler.getInstance().GetMaxContactlength() ){
    				
    				Constants.isSelectedContact=true;
	    			CameraPreview.AfterFlashOnPause=Integer.parseInt(Separated[1]);
	    			CameraPreview.AfterFlashOffPause=Integer.parseInt(Separated[2]);
	    			CameraPreview.NOF=Integer.parseInt(Separated[3]);
    			}
    		}
	    		
	    	}else if(Preferences.getInstance(mContext).isForwhitelist())
	    	{
	    		send_flash = false;
	    		return send_flash;
	    	}
	    	
		}
			
		return send_flash;
	}
	
	private void getContactListInfo()
	{
		// Drops the previous map so each check reads the stored list afresh.
		if(White_list != null)	
		{
			White_list.clear();
			White_list = null;
		}
		White_list = Preferences.getInstance(mContext).getContactList();
		
	}
	
	/**
	 * Looks the number up through the phone-lookup URI; with several matches the loop keeps the ID
	 * of the last row in the query's sort order, and with none it returns null.
	 */
	public String getId(String number)
	{
		String id = null;
		Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
String[] projection    = new String[] {ContactsContract.Contacts._ID};
String sortOrder = ContactsContract.Contacts._ID + " COLLATE LOCALIZED ASC";
Cursor crsr = mContext.getContentResolver().query(lookupUri, projection, null, null, sortOrder);

while(crsr.moveToNext())
{
   id = crsr.getString(crsr.getColumnIndex(ContactsContract.Contacts._ID));
   
}
crsr.close();
return id;
	}
	
}
