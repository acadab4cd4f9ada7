package com.meltevel.flashblink.handlers;

public class StringHandler {
	/**
	 * String Handler class to build and split the token separated detail
	 * strings of apps and contacts
	 */

	private String APPLISTTOKEN = ";";
	private String CONTACTLISTTOKEN = ";";
	/**
	 * Four fields: the name plus three numbers. For example, CreateAppDetails("Mail", 100, 200, 3)
	 * gives "Mail;100;200;3", which splits into 4 tokens.
	 */
	private int MAXAPPLENGTH = 4;
	private int MAXCONTACTLENGTH = 4;
	public static StringHandler Ourinstance = null;
	private String TAG = "StringHandler";

	public static StringHandler getInstance() {
		if (Ourinstance == null) {
			Ourinstance = new StringHandler();
		}
		return Ourinstance;
	}

	// Splitting the value of Preferences
	public String[] SplitAppDetails(String Appstobesplit) {
		// A name containing ";" adds tokens and shifts the numbers. Trailing empty tokens are
		// dropped, and an empty input gives one empty token.
		return Appstobesplit.split(APPLISTTOKEN);
	}

	public String[] SplitContactDetails(String Contactstobesplit) {
		return Contactstobesplit.split(CONTACTLISTTOKEN);
	}

	// Joining values separated by the list token
	public String CreateAppDetails(String Appname, int FlashOntime,
			int FlashOnpause, int NOF) {

		return Appname + APPLISTTOKEN + FlashOntime + APPLISTTOKEN
				+ FlashOnpause + APPLISTTOKEN + NOF;
	}

	public String CreateContactDetails(String Contactname, int FlashOntime,
			int FlashOnpause, int NOF) {

		return Contactname + CONTACTLISTTOKEN + FlashOntime
				+ CONTACTLISTTOKEN + FlashOnpause + CONTACTLISTTOKEN + NOF;
	}

	public int GetMaxApplength() {

		return MAXAPPLENGTH;
	}

	public int GetMaxContactlength() {

		return MAXCONTACTLENGTH;
	}

}
