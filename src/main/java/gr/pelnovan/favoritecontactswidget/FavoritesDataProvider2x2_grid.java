/*
 * Builds a fresh list of phone-number rows from the device contacts on every query and returns it
 * as an in-memory cursor. query chooses a source from its arguments: starred phones, all phones,
 * or the members of one contact group. Its other arguments override the static defaults. It drops
 * duplicate rows, stores the result in the static sData list, sorts it by name and returns it.
 * update indexes into that same sData list by position, so it only makes sense after a query has
 * filled it. Both methods are synchronized on the provider instance.
 */
package gr.pelnovan.favoritecontactswidget;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public class FavoritesDataProvider2x2_grid extends ContentProvider {

	public static final Uri CONTENT_URI = Uri
			.parse("content://gr.pelnovan.favoritecontactswidget.provider2x2_grid");

	/**
	 * Holds the rows of the most recent query. It is cleared at the start of each query, and a
	 * row's position here is the _id that update later receives.
	 */
	private static final ArrayList<WeatherDataPoint2x2_grid> sData = new ArrayList<WeatherDataPoint2x2_grid>();
	private static final ArrayList<WeatherDataPoint2x2_grid> sDataDuplex = new ArrayList<WeatherDataPoint2x2_grid>();

	/**
	 * Defaults apply whenever query's matching argument is null. For what, "fav" means starred,
	 * "all" means every phone, and anything else is taken as a group id. type "yes" adds
	 * phone-type labels, listtype "yes" keeps one row per contact, and orderby "first" uses the
	 * display name rather than the alternative name.
	 */
	public static String what = "fav";
	public static String back = "high";
	public static String type = "no";
	public static String listtype = "no";
	public static String theme = "dark";
	public static String orderby = "first";

	/**
	 * Duplicate-detection tables for a single query run. sDataContact is keyed by lookup key, and
	 * sDataNoMultipleNumbers by number plus name. They are emptied at the end of query.
	 */
	Hashtable<String, String> sDataContact = new Hashtable<String, String>();
	Hashtable<String, String> sDataNoMultipleNumbers = new Hashtable<String, String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {

		assert uri.getPathSegments().isEmpty();

		sData.clear();

		ContentResolver cr = getContext().getContentResolver();

		String alt;
		String look_up_uri;
		String phoneLabel;

		
		String localwhat = what;
		// selection overrides what, and sortOrder overrides type, which is the phone-label flag,
		// not an ordering.
		if (selection != null) {
			localwhat = selection;
		}
		String localtype = type;
		if (sortOrder != null) {
			localtype = sortOrder;
		}

		String locallisttype = listtype;
		String localorderby = orderby;
		// A non-null selectionArgs must have at least two elements: index 0 is the list type and
		// index 1 is the name order.
		if (selectionArgs != null) {
			if (selectionArgs[0] != null)
				locallisttype = selectionArgs[0];
			if (selectionArgs[1] != null)
				localorderby = selectionArgs[1];
		}

		Cursor phones =null ;
		String name;
		String phoneNumber;
		long id;
		
		if (localwhat.equals("fav")) {
			// Selects only phone rows whose contact is starred.
			phones = cr.query(Phone.CONTENT_URI, null,
					Phone.STARRED + "=?", new String[] { "1" }, null);

		} else if (localwhat.equals("all")) {

			phones = cr.query(Phone.CONTENT_URI, null, null, null, null);
		} else {

			// For a group, Data rows with the group-membership MIME type and DATA1 equal to the
			// given id list the members. Each member's phones are queried by contact id and added
			// to sData right here. phones stays null, so the shared loop below is skipped.
			Uri groupURI = ContactsContract.Data.CONTENT_URI;
			// get a cursor with all people who belong to the given group
			Cursor groupCursor = cr.query(
					groupURI,
					null,
					ContactsContract.Data.DATA1
							+ "= ?"
							+ " AND "
							+ ContactsContract.Data.MIMETYPE
							+ "='vnd.android.cursor.item/group_membership'",
					new String[] { localwhat },
							null);

			if (groupCursor != null) {
				if (groupCursor.moveToFirst()) {
					// move through the group members
					do {
						long contactId = groupCursor
								.getLong(groupCursor
										.getColumnIndex(ContactsContract.Data.CONTACT_ID));

						// get the user's phone number
						Cursor phoneCur = cr
								.query(Phone.CONTENT_URI,
										null,
										Phone.CONTACT_ID
												+ "="
												+ contactId,
												null, null);
						if (phoneCur.moveToFirst()) { // if there is a phone
														// number

							do {

								name = phoneCur
										.getString(phoneCur
												.getColumnIndex(Phone.DISPLAY_NAME));

								alt = phoneCur
										.getString(phoneCur
												.getColumnIndex(Phone.DISPLAY_NAME_ALTERNATIVE));

								phoneNumber = phoneCur
										.getString(phoneCur
												.getColumnIndex(Phone.NUMBER));
								String contact_id = phoneCur
										.getString(phoneCur
												.getColumnIndex(Phone.CONTACT_ID));
								look_up_uri = phoneCur
										.getString(phoneCur
												.getColumnIndex(Phone.LOOKUP_KEY));

								phoneLabel = "";

								// The label comes from the row's type and custom label through the
								// platform's localized type names. On any failure it stays empty.
								if (localtype.equals("yes")) {
									try {
										int phonetype = phoneCur.getInt(phoneCur.getColumnIndex(Phone.TYPE));
										String customLabel = phoneCur.getString(phoneCur.getColumnIndex(Phone.LABEL));

										phoneLabel =(String) Phone.getTypeLabel(this.getContext().getResources(),phonetype, customLabel);

									}catch(Exception ex){
										ex.printStackTrace();
									}

								}

								id = Long.valueOf(contact_id);

								// With listtype "yes", only the first phone row seen per lookup
								// key is kept, so a contact with two numbers yields one row.
								// Otherwise the key is number plus name, so "555" with "Ann" gives
								// "555Ann" and only exact repeats collapse.
								if (locallisttype.equals("yes")) {

									if (sDataContact.containsKey(look_up_uri) == false) {

										sDataContact.put(look_up_uri,
												look_up_uri);
										// "first" stores the display name, and any other value
										// stores the alternative display name (for example family
										// name first). The sort below then orders by whichever
										// name was stored.
										if (localorderby.equals("first"))
											sData.add(new WeatherDataPoint2x2_grid(
													phoneNumber, name, id,
													look_up_uri, phoneLabel));
										else
											sData.add(new WeatherDataPoint2x2_grid(
													phoneNumber, alt, id,
													look_up_uri, phoneLabel));

									}
								} else {
									String key = phoneNumber + name;
									if (sDataNoMultipleNumbers
											.containsKey(key) == false) {

										sDataNoMultipleNumbers.put(key, key);
										if (localorderby.equals("first"))
											sData.add(new WeatherDataPoint2x2_grid(
													phoneNumber, name, id,
													look_up_uri, phoneLabel));
										else
											sData.add(new WeatherDataPoint2x2_grid(
													phoneNumber, alt, id,
													look_up_uri, phoneLabel));

									}

								}
							} while (phoneCur.moveToNext());
						}
						// close cursor
						phoneCur.close();
					} while (groupCursor.moveToNext());
				}
				groupCursor.close();

			} 

		}

		// Same extraction, label and de-duplication as the group branch, applied to the starred or
		// all-phones cursor.
		if (phones != null) {
			// Loop through the cursor
			while (phones.moveToNext()) {
				name = phones
						.getString(phones
								.getColumnIndex(Phone.DISPLAY_NAME));

				phoneNumber = phones
						.getString(phones.getColumnIndex(Phone.NUMBER));

				String contact_id = phones.getString(phones.getColumnIndex(Phone.CONTACT_ID));

				alt = phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME_ALTERNATIVE));
				look_up_uri = phones.getString(phones.getColumnIndex(Phone.LOOKUP_KEY));

				phoneLabel = "";

				if (localtype.equals("yes")) {
					try {
						int phonetype = phones.getInt(phones.getColumnIndex(Phone.TYPE));
						String customLabel = phones.getString(phones.getColumnIndex(Phone.LABEL));

						phoneLabel =(String) Phone.getTypeLabel(this.getContext().getResources(),phonetype, customLabel);

					}catch(Exception ex){
					}

				}

				id = Long.valueOf(contact_id);

				if (locallisttype.equals("yes")) {

					if (sDataContact.containsKey(look_up_uri) == false) {

						sDataContact.put(look_up_uri, look_up_uri);
						if (localorderby.equals("first"))
							sData.add(new WeatherDataPoint2x2_grid(phoneNumber, name, id,
									look_up_uri, phoneLabel));
						else
							sData.add(new WeatherDataPoint2x2_grid(phoneNumber, alt, id,
									look_up_uri, phoneLabel));

					}
				} else {
					String key = phoneNumber + name;
					if (sDataNoMultipleNumbers.containsKey(key) == false) {

						sDataNoMultipleNumbers.put(key, key);

						if (localorderby.equals("first"))
							sData.add(new WeatherDataPoint2x2_grid(phoneNumber, name, id,
									look_up_uri, phoneLabel));
						else
							sData.add(new WeatherDataPoint2x2_grid(phoneNumber, alt, id,
									look_up_uri, phoneLabel));

					}

				}

			}
		}

		if (phones != null)
			phones.close();

		// These tables are instance fields that live between calls, so without clearing them a
		// later query would drop every contact already seen.
		sDataContact.clear();
		sDataNoMultipleNumbers.clear();

		// Sort the entries by name, the ones without a name last
		Collections.sort(sData, new Comparator<WeatherDataPoint2x2_grid>() {
			@Override
			public int compare(WeatherDataPoint2x2_grid o1,
					WeatherDataPoint2x2_grid o2) {
				if (o1.name != null && o2.name != null) {
					return o1.name.compareTo(o2.name);
				}
				return o1.name != null ? -1 : (o2.name != null ? 1 : 0);
			}
		});

		final MatrixCursor c = new MatrixCursor(new String[] { Columns.ID,
				Columns.NUMBER, Columns.NAME, Columns.PHOTO,
				Columns.LOOKUPKEY, Columns.PHONETYPE});

		// The _id written here is the row's index in sorted sData, which is the number update
		// expects as its path segment.
		for (int i = 0; i < sData.size(); i++) {
			final WeatherDataPoint2x2_grid data = sData.get(i);
			c.addRow(new Object[] { new Integer(i), data.number, data.name,
					data.photo, data.lookUpKey, data.phonetype });

		}

		return c;
	}

	/**
	 * Column names of the returned cursor. The string values differ from the constant names, so
	 * callers should read columns through these constants.
	 */
	public static class Columns {

		public static final String ID = BaseColumns._ID;
		public static final String NUMBER = "city";

		public static final String PHOTO = "photo";

		public static final String LOOKUPKEY = "lookupkey";

		public static final String PHONETYPE = "phonetype";

		public static final String NAME = "temperature";

		// Second number and name
		public static final String NUMBER2 = "city2";
		public static final String NAME2 = "temperature2";

		public static final String ID2 = "_id2";

		public static final String PHOTO2 = "photo2";

		public static final String LOOKUPKEY2 = "lookupkey2";

		public static final String PHONETYPE2 = "phonetype2";
	};

	@Override
	public String getType(Uri uri) {
		// The same directory MIME type is returned for any uri.
		return "vnd.android.cursor.dir/vnd.favoritecontactswidget.citytemperature";
	}

	/**
	 * Inserting does nothing and returns null; delete below likewise removes nothing and reports 0
	 * rows.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {

		assert uri.getPathSegments().size() == 1;
		// The single path segment must be a decimal index into the current sData. A non-numeric
		// segment throws NumberFormatException, and an out-of-range index throws from get when
		// assertions are disabled.
		final int index = Integer.parseInt(uri.getPathSegments().get(0));

		assert index >= 0 && index < sData.size();

		WeatherDataPoint2x2_grid data = sData.get(index);

		// Only the name changes, taken from the NAME entry of values. The edit lives in sData
		// only, so the next query rebuilds the list and discards it. Observers of uri are
		// notified, and the method reports one row changed.
		data.name = values.getAsString(Columns.NAME);

		getContext().getContentResolver().notifyChange(uri, null);
		return 1;
	}

}
