/*
 * Contacts provider for tests that keeps inserted rows in memory, with a running _ID and a
 * HAS_PHONE_NUMBER flag, and answers contact lists and phone lookups from them.
 */
package com.meltevel.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the phone's contacts provider, which Robolectric does not have. Tests and the start
 * runner register it under ContactsContract.AUTHORITY. A contact is inserted at
 * Contacts.CONTENT_URI with DISPLAY_NAME and, when it has one, Phone.NUMBER. It answers the
 * contact list (_ID, DISPLAY_NAME, HAS_PHONE_NUMBER), PhoneLookup by number, and an empty cursor
 * for anything else, such as a contact's photo.
 */
public class ContactsProviderStub extends ContentProvider {

	private static final int CONTACTS = 1;
	private static final int PHONE_LOOKUP = 2;
	private UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private List<ContentValues> contacts = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		matcher.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		matcher.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (matcher.match(uri) != CONTACTS)
			throw new IllegalArgumentException("Unsupported " + uri);
		ContentValues row = new ContentValues(values);
		row.put(Contacts._ID, contacts.size() + 1);
		String number = row.getAsString(Phone.NUMBER);
		row.put(Contacts.HAS_PHONE_NUMBER, number == null || number.isEmpty() ? 0 : 1);
		contacts.add(row);
		return ContentUris.withAppendedId(uri, contacts.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		String[] columns = projection;
		switch (matcher.match(uri)) {
		case CONTACTS:
			rows.addAll(contacts);
			if (columns == null)
				columns = new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER };
			break;
		case PHONE_LOOKUP:
			String number = uri.getLastPathSegment();
			for (ContentValues row : contacts) {
				String own = row.getAsString(Phone.NUMBER);
				if (own != null && PhoneNumberUtils.compare(own, number))
					rows.add(row);
			}
			if (columns == null)
				columns = new String[] { Contacts._ID, Contacts.DISPLAY_NAME };
			break;
		default:
			return new MatrixCursor(columns == null ? new String[0] : columns);
		}
		if (sortOrder != null && sortOrder.startsWith(Contacts.DISPLAY_NAME)) {
			Collections.sort(rows, new Comparator<ContentValues>() {
				@Override
				public int compare(ContentValues a, ContentValues b) {
					return a.getAsString(Contacts.DISPLAY_NAME).compareToIgnoreCase(b.getAsString(Contacts.DISPLAY_NAME));
				}
			});
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		for (ContentValues row : rows) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
				values[i] = row.get(columns[i]);
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
