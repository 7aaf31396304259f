/*
 * Acts as the phone's contacts and SMS service for Robolectric tests. install sets the SMS service
 * state, then registers an instance under the contacts authority. Robolectric's onCreate call
 * gives that instance a fresh in-memory table, and add fills it through insert. Every provider
 * method works on that one table, so install must run before any contact is added or queried.
 */
package com.garvolio;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the tests: plays the phone. Its contacts are a ContactsContract provider
 * keeping phone rows in SQLite and answering queries with the caller's projection, selection and
 * order; with SMS, the telephony service is there for SmsManager (whose sending Robolectric
 * records), without it SmsManager fails as on a device with no SIM.
 */
public class DevicePhone extends ContentProvider
{
	private SQLiteDatabase db;

	/** Registers the contacts provider and, if the phone sends SMS, its SMS service. */
	public static DevicePhone install(boolean sms)
	{
		if (sms)
			ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDeepProxy(ISms.class));
		ShadowServiceManager.setServiceAvailability("isms", sms);
		// This static field is cleared on every install, so a value an earlier install left in it
		// does not carry over.
		ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", null);
		// Returning the provider lets a test chain add calls straight onto install.
		return Robolectric.setupContentProvider(DevicePhone.class, ContactsContract.AUTHORITY);
	}

	/** Adds a contact with one phone number of the given type (Phone.TYPE_MOBILE, ...). */
	public DevicePhone add(String name, String number, int type)
	{
		ContentValues row = new ContentValues();
		// The name doubles as the lookup key, so two contacts with one name share a key; the
		// integer _ID still keeps their rows apart.
		row.put(Phone.LOOKUP_KEY, name);
		row.put(Phone.DISPLAY_NAME_PRIMARY, name);
		row.put(Phone.NUMBER, number);
		row.put(Phone.TYPE, type);
		insert(Phone.CONTENT_URI, row);
		return this;
	}

	@Override
	public boolean onCreate()
	{
		// The null is the cursor factory. create always opens an in-memory database, so each
		// provider starts with an empty table.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE data (" + Phone._ID + " INTEGER PRIMARY KEY, " + Phone.LOOKUP_KEY + " TEXT, "
				+ Phone.DISPLAY_NAME_PRIMARY + " TEXT, " + Phone.NUMBER + " TEXT, " + Phone.TYPE + " INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// The columns are named by the Phone constants themselves, so a caller's projection,
		// selection and order on Phone columns work unchanged. The URI is not consulted.
		return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// SQLite returns the new row id, or -1 on failure, and it becomes the last path segment.
		// For example, the third row added to an empty table comes back as Phone.CONTENT_URI with
		// "3" appended.
		return Uri.withAppendedPath(uri, Long.toString(db.insert("data", null, values)));
	}

	@Override
	public String getType(Uri uri)
	{
		return Phone.CONTENT_ITEM_TYPE;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return db.delete("data", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return db.update("data", values, selection, selectionArgs);
	}
}
