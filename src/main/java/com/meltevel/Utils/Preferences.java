/*
 * Gives one process-wide accessor over three preference stores: the default shared preferences,
 * which the settings screens fill, and two private files for enabled contacts and enabled apps.
 * The constructor writes the defaults of every listed screen before opening the stores, so a
 * getter's own fallback applies only when a key still has no stored value. The list methods write
 * through commit, and readList copies a whole file into a fresh map of strings.
 */
package com.meltevel.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.Time;

import com.meltevel.flashblink.R;
import com.meltevel.flashblink.handlers.StringHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings. The preference screens write the default shared preferences, and each getter
 * reads the key that its screen writes. The enabled contacts and apps are kept in files of their
 * own, keyed by Contacts._ID or package name, with StringHandler detail strings as values.
 */
public class Preferences {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static Preferences Ourinstance = null;
	private String TAG = "Preferences";
	private SharedPreferences prefs;
	private SharedPreferences contactlist;
	private SharedPreferences applist;

	/**
	 * The defaults live in the screens' XML only. They are stored here before anything is read,
	 * so the getters and the screens agree; values already stored are kept.
	 */
	private Preferences(Context context) {
		int[] screens = { R.xml.general_settings, R.xml.profilesettings, R.xml.callsettings, R.xml.smssettings,
				R.xml.alarmsettings, R.xml.flashcontrol_settings, R.xml.contactsettings };
		for (int screen : screens)
			PreferenceManager.setDefaultValues(context, screen, true);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		contactlist = context.getSharedPreferences("contactlist", Context.MODE_PRIVATE);
		applist = context.getSharedPreferences("applist", Context.MODE_PRIVATE);
	}

	public static Preferences getInstance(Context context) {
		if (Ourinstance == null) {
			// Only the first caller's context is used; later calls return the same instance
			// whatever context they pass.
			Ourinstance = new Preferences(context.getApplicationContext());
		}
		return Ourinstance;
	}

	// Alert switches
	public boolean isForCall() {
		return prefs.getBoolean("forCall", false);
	}

	public boolean isForSms() {
		return prefs.getBoolean("forSms", false);
	}

	public boolean isForAlarm() {
		return prefs.getBoolean("forAlarm", false);
	}

	// Quiet rules
	public boolean isIfsilentmode() {
		return prefs.getBoolean("ifsilentmode", false);
	}

	public boolean isIfvibrationmode() {
		return prefs.getBoolean("ifvibrationmode", false);
	}

	public boolean isDuringcallflash() {
		return prefs.getBoolean("duringcallflash", false);
	}

	public boolean isForbatterylevel() {
		return prefs.getBoolean("forbatterylevel", false);
	}

	/**
	 * Like every int getter here, this needs the key stored as an int; getInt throws
	 * ClassCastException for a value stored as another type.
	 */
	public int getSelectbatterylevel() {
		return prefs.getInt("batterylevel", 0);
	}

	/**
	 * The quiet hours as "start-end", for example "23-7".
	 */
	public String getProfileModevalues() {
		// Reads the same keys and fallbacks as Checkprofile, so with nothing stored it gives
		// "0-0".
		return prefs.getInt("starttime", 0) + "-" + prefs.getInt("endtime", 0);
	}

	/**
	 * True while the quiet hours are on and the current hour lies from the start hour up to, but
	 * not including, the end hour. A start after the end runs across midnight.
	 */
	public boolean Checkprofile() {
		// ProfileDisplay switches the quiet hours on; while it is off the stored hours are
		// ignored.
		if (!prefs.getBoolean("ProfileDisplay", false))
			return false;
		int start = prefs.getInt("starttime", 0);
		int end = prefs.getInt("endtime", 0);
		Time now = new Time();
		now.setToNow();
		// Time.hour runs from 0 to 23 in the device's time zone.
		int hour = now.hour;
		// Example with start 8 and end 17: hours 8 to 16 match. With start 23 and end 7 the second
		// test runs, so 23, 0 and 6 match while 7 and 22 don't. Equal start and end match no hour,
		// since hour >= start and hour < end can't both hold.
		if (start <= end)
			return hour >= start && hour < end;
		return hour >= start || hour < end;
	}

	// Call
	public int getAfterFlashOnPause_call() {
		return prefs.getInt("AfterFlashOnPause_call", 0);
	}

	public int getAfterFlashOffPause_call() {
		return prefs.getInt("AfterFlashOffPause_call", 0);
	}

	public int getNOF_call() {
		return prefs.getInt("NOF_call", 0);
	}

	public boolean isAlert_missed_call() {
		return prefs.getBoolean("alert_missed_call", false);
	}

	public int getTriggerRepeatAlertCall() {
		return prefs.getInt("TriggerRepeatAlertCall", 0);
	}

	// SMS
	public int getAfterFlashOnPause_sms() {
		return prefs.getInt("AfterFlashOnPause_sms", 0);
	}

	public int getAfterFlashOffPause_sms() {
		return prefs.getInt("AfterFlashOffPause_sms", 0);
	}

	public int getNOF_sms() {
		return prefs.getInt("NOF_sms", 0);
	}

	public int getTriggerNewSms() {
		return prefs.getInt("TriggerNewSms", 0);
	}

	public boolean isAlert_unread_sms() {
		return prefs.getBoolean("alert_unread_sms", false);
	}

	public int getTriggerRepeatAlertSms() {
		return prefs.getInt("TriggerRepeatAlertSms", 0);
	}

	// Alarm
	public int getAfterFlashOnPause_alarm() {
		return prefs.getInt("AfterFlashOnPause_alarm", 0);
	}

	public int getAfterFlashOffPause_alarm() {
		return prefs.getInt("AfterFlashOffPause_alarm", 0);
	}

	public int getNOF_alarm() {
		return prefs.getInt("NOF_alarm", 0);
	}

	// Repeated alerts
	public boolean isAlertblinktwice() {
		return prefs.getBoolean("alertblinktwice", false);
	}

	public int getAfterFlashOnPause_repeat() {
		return prefs.getInt("AfterFlashOnPause_repeat", 0);
	}

	public int getAfterFlashOffPause_repeat() {
		return prefs.getInt("AfterFlashOffPause_repeat", 0);
	}

	public int getNOF_repeat() {
		return prefs.getInt("NOF_repeat", 0);
	}

	// Shake and flip
	public boolean isIfShakeMode() {
		return prefs.getBoolean("ifShakeMode", false);
	}

	public boolean isIfShakeModesound() {
		return prefs.getBoolean("ifShakeModesound", false);
	}

	public boolean isIfShakeModevibrate() {
		return prefs.getBoolean("ifShakeModevibrate", false);
	}

	public int getShakesensitivity() {
		return prefs.getInt("shakesensitivity", 0);
	}

	public int getTime_ShakeserviceAutoStop() {
		return prefs.getInt("Time_ShakeserviceAutoStop", 0);
	}

	public boolean isFlipdown() {
		return prefs.getBoolean("flipdown", false);
	}

	public int getFlipgravityangle() {
		return prefs.getInt("flipgravityangle", 0);
	}

	// Contacts
	public boolean isForwhitelist() {
		return prefs.getBoolean("forwhitelist", false);
	}

	public boolean isForflashoverride() {
		return prefs.getBoolean("forflashoverride", false);
	}

	public HashMap<String, String> getContactList() {
		return readList(contactlist);
	}

	/**
	 * The id is the key, so adding an id that is already present replaces its earlier details with
	 * the string CreateContactDetails builds from the name and the three timings.
	 */
	public void AddContactwithDetails(String id, String name, int flashontime, int flashonpause, int NOF) {
		contactlist.edit()
				.putString(id, StringHandler.getInstance().CreateContactDetails(name, flashontime, flashonpause, NOF))
				.commit();
	}

	public void RemoveContact(String id) {
		contactlist.edit().remove(id).commit();
	}

	/**
	 * Empties the contact file only; the default preferences are untouched.
	 */
	public void clearContactList() {
		contactlist.edit().clear().commit();
	}

	// Apps
	public HashMap<String, String> getAppList() {
		return readList(applist);
	}

	/**
	 * Keyed by package name, so a second add for the same app replaces its details.
	 */
	public void AddAppwithDetails(String packageName, String name, int flashontime, int flashonpause, int NOF) {
		applist.edit()
				.putString(packageName, StringHandler.getInstance().CreateAppDetails(name, flashontime, flashonpause, NOF))
				.commit();
	}

	public void RemoveApp(String packageName) {
		applist.edit().remove(packageName).commit();
	}

	public void clearApplist() {
		applist.edit().clear().commit();
	}

	// Version of the last start, never null
	public String getVersion_number() {
		return prefs.getString("version_number", "");
	}

	public void setVersion_number(String version) {
		prefs.edit().putString("version_number", version).commit();
	}

	private HashMap<String, String> readList(SharedPreferences list) {
		// A new map on each call, so changes made to it never reach the file; String.valueOf turns
		// any non-string value into text.
		HashMap<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : list.getAll().entrySet())
			result.put(entry.getKey(), String.valueOf(entry.getValue()));
		return result;
	}
}
