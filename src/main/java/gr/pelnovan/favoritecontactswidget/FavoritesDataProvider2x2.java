/*
 * Serves contact entries for a two-column widget list through a content provider: query() reads
 * phone rows from the system contacts provider for one selection mode, drops duplicates, sorts the
 * entries by name and packs them two per row into a MatrixCursor. The chosen entries stay in the
 * static list sData after each query, and update() renames one of them by its position, so an
 * update index only means something against the most recent query. query() and update() are
 * synchronized because both use that list. insert returns null and delete returns 0, so neither
 * changes anything.
 */
package gr.pelnovan.favoritecontactswidget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

@SuppressLint("NewApi")
public class FavoritesDataProvider2x2 extends ContentProvider {

    private static String[] PERMISSIONS_CONTACT = {
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.CALL_PHONE
    };

	/**
	 * query() expects this URI with no path segments, while update() expects exactly one segment
	 * holding a numeric index into sData.
	 */
	public static final Uri CONTENT_URI = 
            Uri.parse("content://gr.pelnovan.favoritecontactswidget.provider2x2");
    /**
     * Filled by query(), cleared at its start and kept afterwards so update() can index into it;
     * being static, it is shared by every instance of this provider in the process.
     */
    private static final ArrayList<WeatherDataPoint2x2> sData 
        = new ArrayList<WeatherDataPoint2x2>();

    private static final ArrayList<WeatherDataPoint2x2> sDataDuplex
    = new ArrayList<WeatherDataPoint2x2>();

    /**
     * Used as a set of lookup keys already taken when the list type is "yes", since each value
     * equals its key; query() clears it once the list is built.
     */
    Hashtable<String, String> sDataContact 
        = new Hashtable<String, String>();

    /**
     * Keys are the phone number joined directly to the display name, e.g. "5550100" and "Ann" give
     * "5550100Ann", so the same number under another name still counts as a new entry.
     */
    Hashtable<String, String> sDataNoMultipleNumbers
        = new Hashtable<String, String>();

    /**
     * Defaults for query() whenever the caller passes null: selection replaces what, sortOrder
     * replaces type, selectionArgs[0] replaces listtype and selectionArgs[1] replaces orderby;
     * query() reads only these four.
     */
    public static String what = "fav", back = "high", type = "no", listtype="no", theme="dark", orderby="first";

    // Column names of the cursor built in query()
    public static class Columns {
        /**
         * The column arrays in query() spell these names out as literals rather than using the
         * constants, so changing a value here does not change the cursor; those arrays have no
         * column named like ID2.
         */
        public static final String ID = "_id";
        public static final String NUMBER = "city";
        public static final String NAME = "temperature";
        public static final String PHOTO = "photo";
        public static final String LOOKUPKEY = "lookupkey";
        public static final String PHONETYPE = "phonetype";

        public static final String NUMBER2 = "city2";
        public static final String NAME2 = "temperature2";
        public static final String PHOTO2 = "photo2";
        public static final String LOOKUPKEY2 = "lookupkey2";
        public static final String PHONETYPE2 = "phonetype2";
        public static final String ID2 = "_id2";
    }

    /**
     * Nothing is prepared here; all contact reading happens in each query() call.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Builds a fresh list on every call: one of several branches picks contacts, each candidate
     * passes a duplicate check before entering sData, then the sorted list is paired into rows.
     * The projection and the URI path are not used to shape the result.
     */
    @Override
	public synchronized Cursor query(Uri uri, 
    		String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        assert uri.getPathSegments().isEmpty();
       
        sData.clear();
        ContentResolver cr = getContext().getContentResolver();
		Cursor phones = null;
		
		String display_name = null, display_name_alt = null;
		long contact_id = 0;
		String phoneNumber = null;
		String look_up_uri = null;
		String phoneLabel = "";
		
		MatrixCursor c;

		// The && short-circuits, so checkSelfPermission, which Context only offers from API 23, is
		// never reached on older versions; a denied permission yields an empty cursor with the
		// usual eleven columns.
		if(isMNC() && getContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED ){
            c = new MatrixCursor(new String[] { "_id", "city", "temperature", "photo", "lookupkey", "phonetype", "city2", "temperature2","photo2","lookupkey2","phonetype2"} );
        }else {

            // Copies keep the caller's overrides local to this call, so the static defaults stay
            // unchanged.
            String localwhat = what, localtype = type, locallisttype = listtype, localorderby = orderby;
            if (selection != null)
                localwhat = selection;
            if (sortOrder != null)
                localtype = sortOrder;
            // When selectionArgs is given it must hold at least two elements, because both index 0
            // and index 1 are read.
            if (selectionArgs != null) {
                if(selectionArgs[0] != null)
                    locallisttype = selectionArgs[0];
                if(selectionArgs[1] != null)
                    localorderby = selectionArgs[1];
            }

            // Only "fav" (starred contacts) and "all" open the phones cursor here, and its rows
            // are read by the shared loop further down; every other branch adds to sData itself
            // and leaves phones null.
            if (localwhat.equals("fav"))
                phones = cr.query(Phone.CONTENT_URI, null, "starred=?", new String[]{"1"}, null);
            else if (localwhat.equals("all"))
                phones = cr.query(Phone.CONTENT_URI, null, null, null, null);
            else if (localwhat.equals("viber")) {
                // One row comes back for each data row of this MIME type, so a contact may appear
                // more than once and relies on the duplicate check below.
                Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data._ID, ContactsContract.Data.CONTACT_ID}, ContactsContract.Data.MIMETYPE + " = ?", new String[]{"vnd.android.cursor.item/vnd.com.viber.voip.viber_number_call"}, null);
                // moveToFirst is only tried on a non-empty cursor, so an empty or null result adds
                // nothing.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        // An exception while handling one data row is logged and the loop moves on
                        // to the next row.
                        try {
                            String viberContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                            if (viberContactId != null) {
                                Cursor viberContactCursor = cr.query(Phone.CONTENT_URI, new String[]{ContactsContract.Data.CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME, Phone.DISPLAY_NAME_ALTERNATIVE, Phone.LOOKUP_KEY}, Phone.CONTACT_ID + " = ?", new String[]{viberContactId}, null);
                                if (viberContactCursor != null) {
                                    // Only the first phone row of the contact is read, so this
                                    // branch adds at most one number per matching data row,
                                    // whatever numbers the contact has.
                                    viberContactCursor.moveToFirst();
                                    phoneLabel = "";
                                    contact_id = Long.valueOf(viberContactId);
                                    display_name = viberContactCursor.getString(viberContactCursor.getColumnIndex(Phone.DISPLAY_NAME));
                                    display_name_alt = viberContactCursor.getString(viberContactCursor.getColumnIndex(Phone.DISPLAY_NAME_ALTERNATIVE));
                                    phoneNumber = viberContactCursor.getString(viberContactCursor.getColumnIndex(Phone.NUMBER));
                                    look_up_uri = viberContactCursor.getString(viberContactCursor.getColumnIndex(Phone.LOOKUP_KEY));
                                    viberContactCursor.close();
                                    // With type "yes" the label is fixed text for this branch
                                    // instead of the phone type label.
                                    if (localtype.equals("yes"))
                                        phoneLabel = "Viber";
                                    // List type "yes" keeps one entry per lookup key, the first
                                    // one seen; otherwise an entry is kept unless the same number
                                    // and name pair was already added. The name stored follows
                                    // orderby: "first" takes DISPLAY_NAME, any other value takes
                                    // DISPLAY_NAME_ALTERNATIVE.
                                    if (locallisttype.equals("yes")) {
                                        if (!sDataContact.containsKey(look_up_uri)) {
                                            sDataContact.put(look_up_uri, look_up_uri);
                                            if (localorderby.equals("first"))
                                                sData.add(new WeatherDataPoint2x2(phoneNumber, display_name, contact_id, look_up_uri, phoneLabel));
                                            else
                                                sData.add(new WeatherDataPoint2x2(phoneNumber, display_name_alt, contact_id, look_up_uri, phoneLabel));
                                        }
                                    } else {
                                        if (!sDataNoMultipleNumbers.containsKey(phoneNumber + display_name)) {
                                            sDataNoMultipleNumbers.put(phoneNumber + display_name, phoneNumber + display_name);
                                            if (localorderby.equals("first"))
                                                sData.add(new WeatherDataPoint2x2(phoneNumber, display_name, contact_id, look_up_uri, phoneLabel));
                                            else
                                                sData.add(new WeatherDataPoint2x2(phoneNumber, display_name_alt, contact_id, look_up_uri, phoneLabel));
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("favoritecontactswidget viber", "CRASHED:==========================================================");
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } else if (localwhat.equals("whatsapp")) {
                // Matches raw contacts by account type; each match is then resolved through the
                // contact id it belongs to.
                Cursor cursor = cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID}, ContactsContract.RawContacts.ACCOUNT_TYPE + "= ?", new String[]{"com.whatsapp"}, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String whatsappContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
                        if (whatsappContactId != null) {
                            Cursor whatsAppContactCursor = cr.query(Phone.CONTENT_URI, new String[]{ContactsContract.Data.CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME, Phone.DISPLAY_NAME_ALTERNATIVE, Phone.LOOKUP_KEY}, Phone.CONTACT_ID + " = ?", new String[]{whatsappContactId}, null);
                            if (whatsAppContactCursor != null) {
                                whatsAppContactCursor.moveToFirst();
                                // The contact id here is read from the phone row itself, while the
                                // previous branch parses the id taken from the outer cursor.
                                String id = whatsAppContactCursor.getString(whatsAppContactCursor.getColumnIndex(Phone.CONTACT_ID));
                                phoneLabel = "";
                                contact_id = Long.valueOf(id);
                                display_name = whatsAppContactCursor.getString(whatsAppContactCursor.getColumnIndex(Phone.DISPLAY_NAME));
                                display_name_alt = whatsAppContactCursor.getString(whatsAppContactCursor.getColumnIndex(Phone.DISPLAY_NAME_ALTERNATIVE));
                                phoneNumber = whatsAppContactCursor.getString(whatsAppContactCursor.getColumnIndex(Phone.NUMBER));
                                look_up_uri = whatsAppContactCursor.getString(whatsAppContactCursor.getColumnIndex(Phone.LOOKUP_KEY));
                                whatsAppContactCursor.close();
                                if (localtype.equals("yes"))
                                    phoneLabel = "WhatsApp";
                                if (locallisttype.equals("yes")) {
                                    if (!sDataContact.containsKey(look_up_uri)) {
                                        sDataContact.put(look_up_uri, look_up_uri);
                                        if (localorderby.equals("first"))
                                            sData.add(new WeatherDataPoint2x2(phoneNumber, display_name, contact_id, look_up_uri, phoneLabel));
                                        else
                                            sData.add(new WeatherDataPoint2x2(phoneNumber, display_name_alt, contact_id, look_up_uri, phoneLabel));
                                    }
                                } else {
                                    if (!sDataNoMultipleNumbers.containsKey(phoneNumber + display_name)) {
                                        sDataNoMultipleNumbers.put(phoneNumber + display_name, phoneNumber + display_name);
                                        if (localorderby.equals("first"))
                                            sData.add(new WeatherDataPoint2x2(phoneNumber, display_name, contact_id, look_up_uri, phoneLabel));
                                        else
                                            sData.add(new WeatherDataPoint2x2(phoneNumber, display_name_alt, contact_id, look_up_uri, phoneLabel));
                                    }
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } else {
                // Any other value is taken as a contact group id
                Uri cur1Uri = ContactsContract.Data.CONTENT_URI;
                // A GroupMembership data row stores the group row id in DATA1, so this returns one
                // row per member of group localwhat.
                Cursor c1 = cr.query(cur1Uri, null, ContactsContract.Data.DATA1 + "= ? AND " + ContactsContract.Data.MIMETYPE + "=" + "'" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'", new String[]{localwhat}, null);
                if (c1 != null && c1.moveToFirst()) {
                    // Prefixing "" turns a null account type into the text "null", so contains()
                    // below cannot hit a null; the value is read from the first row only, so every
                    // member row takes the same branch.
                    String account_type = "" + c1.getString(c1.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
                    do {
                        long memberContactId = c1.getLong(c1.getColumnIndex(ContactsContract.Data.CONTACT_ID));

                        // In this branch the fields come from the membership row itself, and the
                        // stored number is the raw contact's SOURCE_ID rather than a Phone.NUMBER
                        // value.
                        if (account_type.contains("skype")) {
                            display_name = c1.getString(c1.getColumnIndex(Phone.DISPLAY_NAME));
                            display_name_alt = c1.getString(c1.getColumnIndex(Phone.DISPLAY_NAME_ALTERNATIVE));
                            phoneNumber = c1.getString(c1.getColumnIndex(ContactsContract.RawContacts.SOURCE_ID));
                            String id = c1.getString(c1.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID));
                            contact_id = Long.valueOf(id);
                            look_up_uri = c1.getString(c1.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                            phoneLabel = "";
                            if (localtype.equals("yes"))
                                phoneLabel = "Skype";

                            if (locallisttype.equals("yes")) {
                                if (!sDataContact.containsKey(look_up_uri)) {
                                    sDataContact.put(look_up_uri, look_up_uri);
                                    if (localorderby.equals("first"))
                                        sData.add(new WeatherDataPoint2x2(phoneNumber, display_name, contact_id, look_up_uri, phoneLabel));
                                    else
                                        sData.add(new WeatherDataPoint2x2(phoneNumber, display_name_alt, contact_id, look_up_uri, phoneLabel));
                                }
                            } else {
                                if (!sDataNoMultipleNumbers.containsKey(phoneNumber + display_name)) {
                                    sDataNoMultipleNumbers.put(phoneNumber + display_name, phoneNumber + display_name);
                                    if (localorderby.equals("first"))
                                        sData.add(new WeatherDataPoint2x2(phoneNumber, display_name, contact_id, look_up_uri, phoneLabel));
                                    else
                                        sData.add(new WeatherDataPoint2x2(phoneNumber, display_name_alt, contact_id, look_up_uri, phoneLabel));
                                }
                            }
                        } else {

                            // Fetches every phone row of the member by contact id, so a contact
                            // with three numbers yields up to three entries before the duplicate
                            // check.
                            Cursor inner = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + memberContactId, null, null);

                            if (inner.moveToFirst()) {
                                do {

                                    display_name = inner.getString(inner.getColumnIndex(Phone.DISPLAY_NAME));
                                    display_name_alt = inner.getString(inner.getColumnIndex(Phone.DISPLAY_NAME_ALTERNATIVE));
                                    phoneNumber = inner.getString(inner.getColumnIndex(Phone.NUMBER));
                                    String id = inner.getString(inner.getColumnIndex(Phone.CONTACT_ID));
                                    look_up_uri = inner.getString(inner.getColumnIndex(Phone.LOOKUP_KEY));
                                    phoneLabel = "";
                                    if (localtype.equals("yes")) {
                                        try {
                                            final int phonetype = inner.getInt(inner.getColumnIndex(Phone.TYPE));
                                            final String customLabel = inner.getString(inner.getColumnIndex(Phone.LABEL));
                                            // getTypeLabel gives the custom label for custom types
                                            // and the type's text otherwise; any failure prints a
                                            // stack trace and leaves the label empty.
                                            phoneLabel = (String) Phone.getTypeLabel(getContext().getResources(), phonetype, customLabel);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    contact_id = Long.valueOf(id);

                                    if (locallisttype.equals("yes")) {
                                        if (!sDataContact.containsKey(look_up_uri)) {
                                            sDataContact.put(look_up_uri, look_up_uri);
                                            if (localorderby.equals("first"))
                                                sData.add(new WeatherDataPoint2x2(phoneNumber, display_name, contact_id, look_up_uri, phoneLabel));
                                            else
                                                sData.add(new WeatherDataPoint2x2(phoneNumber, display_name_alt, contact_id, look_up_uri, phoneLabel));
                                        }
                                    } else {


                                        if (!sDataNoMultipleNumbers.containsKey(phoneNumber + display_name)) {
                                            sDataNoMultipleNumbers.put(phoneNumber + display_name, phoneNumber + display_name);
                                            if (localorderby.equals("first"))
                                                sData.add(new WeatherDataPoint2x2(phoneNumber, display_name, contact_id, look_up_uri, phoneLabel));
                                            else
                                                sData.add(new WeatherDataPoint2x2(phoneNumber, display_name_alt, contact_id, look_up_uri, phoneLabel));
                                        }
                                    }

                                } while (inner.moveToNext());
                            }
                            inner.close();
                        }
                    } while (c1.moveToNext());
                }
                if (c1 != null)
                    c1.close();
            }

            // A fresh cursor sits before its first row, so moveToNext alone visits every row,
            // including the first.
            if (phones != null) {
                while (phones.moveToNext()) {
                    display_name = phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME));
                    phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                    String id = phones.getString(phones.getColumnIndex(Phone.CONTACT_ID));
                    display_name_alt = phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME_ALTERNATIVE));
                    look_up_uri = phones.getString(phones.getColumnIndex(Phone.LOOKUP_KEY));
                    phoneLabel = "";
                    if (localtype.equals("yes")) {
                        try {
                            final int phonetype = phones.getInt(phones.getColumnIndex(Phone.TYPE));
                            final String customLabel = phones.getString(phones.getColumnIndex(Phone.LABEL));
                            // A failure here is swallowed silently and the entry keeps an empty
                            // label.
                            phoneLabel = (String) Phone.getTypeLabel(getContext().getResources(), phonetype, customLabel);
                        } catch (Exception e) {
                        }
                    }

                    contact_id = Long.valueOf(id);

                    if (locallisttype.equals("yes")) {

                        if (!sDataContact.containsKey(look_up_uri)) {
                            sDataContact.put(look_up_uri, look_up_uri);
                            if (localorderby.equals("first"))
                                sData.add(new WeatherDataPoint2x2(phoneNumber, display_name, contact_id, look_up_uri, phoneLabel));
                            else
                                sData.add(new WeatherDataPoint2x2(phoneNumber, display_name_alt, contact_id, look_up_uri, phoneLabel));
                        }
                    } else {
                        if (!sDataNoMultipleNumbers.containsKey(phoneNumber + display_name)) {
                            sDataNoMultipleNumbers.put(phoneNumber + display_name, phoneNumber + display_name);
                            if (localorderby.equals("first"))
                                sData.add(new WeatherDataPoint2x2(phoneNumber, display_name, contact_id, look_up_uri, phoneLabel));
                            else
                                sData.add(new WeatherDataPoint2x2(phoneNumber, display_name_alt, contact_id, look_up_uri, phoneLabel));
                        }
                    }
                }
            }
            if (phones != null)
                phones.close();

            // Clearing both duplicate tables here makes the next query() start without remembered
            // keys; sData itself is kept for update().
            sDataContact.clear();
            sDataNoMultipleNumbers.clear();
            // Entries are ordered by their name before being paired into rows; entries
            // without one go last.
            Collections.sort(sData, new Comparator<WeatherDataPoint2x2>() {
                @Override
                public int compare(WeatherDataPoint2x2 lhs, WeatherDataPoint2x2 rhs) {
                    // String.compareTo is case-sensitive, so "Zoe" sorts before "bob" because 'Z'
                    // (90) is below 'b' (98); comparing a null name with "Ann" returns 1, which
                    // puts the null one after it.
                    if (lhs.name != null && rhs.name != null)
                        return lhs.name.compareTo(rhs.name);
                    else
                        return lhs.name != null ? -1 : (rhs.name != null ? 1 : 0);
                }
            });

            // Two contacts per row; the last row may hold only one
            c = new MatrixCursor(new String[]{"_id", "city", "temperature", "photo", "lookupkey", "phonetype", "city2", "temperature2", "photo2", "lookupkey2", "phonetype2"});
            // With five entries, i takes the values 0, 2 and 4, giving rows for entries 0 and 1, 2
            // and 3, and entry 4 alone.
            for (int i = 0; i < sData.size(); i += 2) {
                WeatherDataPoint2x2 w = null;
                WeatherDataPoint2x2 w2 = null;
                // For any i below the size, get(i) succeeds, so only the second lookup can fail,
                // and only when i + 1 equals the size.
                try {
                    w = sData.get(i);
                } catch (Exception e) {
                }
                try {
                    w2 = sData.get(i + 1);
                } catch (Exception e) {
                }
                // The row _id is i, the sData index of the row's left entry, so calling update()
                // with that id renames the left entry and id + 1 renames the right one.
                if (w2 != null)
                    c.addRow(new Object[]{new Integer(i), w.number, w.name, Long.valueOf(w.photo), w.lookUpKey, w.phonetype, w2.number, w2.name, Long.valueOf(w2.photo), w2.lookUpKey, w2.phonetype});
                else
                    c.addRow(new Object[]{new Integer(i), w.number, w.name, Long.valueOf(w.photo), w.lookUpKey, w.phonetype, "", "", "", "", ""});
            }

        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // The same directory type is returned for any URI.
        return "vnd.android.cursor.dir/vnd.favoritecontactswidget.citytemperature";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public synchronized int update(Uri uri, 
    		ContentValues values, String selection, String[] selectionArgs) {
        // The single path segment must be numeric: parseInt throws NumberFormatException
        // otherwise, and an index outside sData makes get() throw.
        assert uri.getPathSegments().size() == 1;

        final int index = Integer.parseInt(uri.getPathSegments().get(0));
        assert index >= 0 && index < sData.size();
        WeatherDataPoint2x2 data = sData.get(index);
        // Only the name of that one entry changes; the cursor built by query() keeps its
        // old values until the next query.
        data.name = values.getAsString(Columns.NAME);

        // Observers of the URI are told to query again, but query() rebuilds sData from the
        // contacts provider, so after that query the changed name gives way to the name read from
        // contacts.
        getContext().getContentResolver().notifyChange(uri, null);
        // Reports one changed row on every call that gets this far.
        return 1;
    }


    /**
     * True from API 23 on, the level where runtime permission checks apply; query() uses it to
     * decide whether to check READ_CONTACTS.
     */
    public static boolean isMNC() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

}
