/*
 * Carries what a contact row needs: the name, the id used as the key of the stored contact list,
 * an optional photo, and three timing values. The name and id are fixed; the photo and timings
 * have setters, and the shorter constructor leaves the photo null.
 */
package com.meltevel.flashblink;

import android.graphics.drawable.Drawable;

/**
 * One row of the contact list: the contact's name and Contacts._ID, its photo when it has one,
 * and its flash timing.
 */
public class ContactInfo {

	private String contactname;
	/**
	 * This is the value to pass as the id to Preferences.AddContactwithDetails and RemoveContact.
	 */
	private String contactnumber;
	private Drawable icon;
	private int flashontime;
	private int flashonPause;
	private int NOF;

	public ContactInfo(String contactname, String contactnumber, int flashontime, int flashonPause, int NOF) {
		this(contactname, contactnumber, null, flashontime, flashonPause, NOF);
	}

	public ContactInfo(String contactname, String contactnumber, Drawable icon, int flashontime, int flashonPause,
			int NOF) {
		this.contactname = contactname;
		this.contactnumber = contactnumber;
		this.icon = icon;
		this.flashontime = flashontime;
		this.flashonPause = flashonPause;
		this.NOF = NOF;
	}

	public String getContactname() {
		return contactname;
	}

	public String getContactnumber() {
		return contactnumber;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public int getFlashontime() {
		return flashontime;
	}

	public void setFlashontime(int flashontime) {
		this.flashontime = flashontime;
	}

	public int getFlashonPause() {
		return flashonPause;
	}

	public void setFlashonPause(int flashonPause) {
		this.flashonPause = flashonPause;
	}

	public int getNOF() {
		return NOF;
	}

	public void setNOF(int NOF) {
		this.NOF = NOF;
	}
}
