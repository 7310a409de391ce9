/*
 * Builds the widget's contact list on demand from the Contacts provider and serves it as a cursor.
 * Each query picks one source from static settings, which the query arguments can override:
 * starred phones, all phones, contacts with Viber call rows, WhatsApp raw contacts, or the members
 * of one contact group. Rows go into the static list sData while two per-instance tables drop
 * duplicates, then the list is sorted by name and copied into a MatrixCursor whose _id is the
 * row's sorted position. update later uses that position to rename one entry, so an index only
 * matches the most recent query.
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
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public class FavoritesDataProvider extends ContentProvider {
    /**
     * Any value other than fav, all, viber or whatsapp is treated as a group row id and matched
     * against the data1 column of group-membership rows.
     */
    public static String what; //fav,all,viber,whatsapp,group
    public static String back;
    /**
     * Only the value yes attaches a label to each row, either the phone type label or the app name
     * for Viber, WhatsApp and Skype rows; any other value leaves the label empty.
     */
    public static String type;//type of phone number
    /**
     * With yes, each contact appears once by lookup key, holding the first number met; with any
     * other value, one row is kept per distinct number-and-name pair.
     */
    public static String listtype;//type of list, append all
    public static String theme;
    /**
     * Only first stores DISPLAY_NAME; any other value stores DISPLAY_NAME_ALTERNATIVE, and that
     * stored name then also decides the sort order.
     */
    public static String orderby;  // sort order - first name or last name, displayname_alt
    static{
        // Defaults that hold until other code assigns these public fields. With them, a query
        // lists starred phone numbers without labels, one row per number and name, named and
        // sorted by display name.
        what="fav";
        back="high";
        type="no";
        listtype="no";
        theme="dark";
         orderby="first";
    }
    private static String[] PERMISSIONS_CONTACT={
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE
    };

    /**
     * Column keys of the cursor that query returns. Readers must use these constants, because the
     * keys for number and name are the strings given here, not the platform column names.
     */
    public static class Columns
    {
        public static final String ID = "_id";
        public static final String NUMBER = "city";
        public static final String PHOTO = "photo";
        public static final String LOOKUPKEY = "lookupkey";
        public static final String NAME = "temperature";
        public static final String PHONETYPE = "phonetype";
    }

    /**
     * Root URI of this provider; update expects exactly one more path segment, holding a row
     * index.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://gr.pelnovan.favoritecontactswidget.provider");
    /**
     * Rows of the latest query, shared by every instance in the process because the field is
     * static. query clears and refills it; update edits entries by position.
     */
    private static final ArrayList<WeatherDataPoint> sData = new ArrayList<>();
    /**
     * Lookup keys already added during the current query, used only when listtype is yes. Each key
     * maps to itself, since only membership is checked.
     */
    Hashtable<String, String> sDataContact =   new Hashtable<>();
    /**
     * Number-plus-name keys already added during the current query, used when listtype is anything
     * but yes.
     */
    Hashtable<String, String> sDataNoMultipleNumbers =   new Hashtable<>();


    /**
     * Nothing is loaded up front; all work happens per query, so creation always reports success.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The NewApi suppression covers checkSelfPermission, which the isMNC check guards so it only
     * runs on API 23 and later. selection picks the source, sortOrder the label flag, and
     * selectionArgs[0] and [1] the list type and name order. Each falls back to its static field
     * when null.
     */
    @SuppressLint("NewApi")
    @Override
    public synchronized Cursor query(Uri uri, String[] projection,  String selection, String[] selectionArgs,  String sortOrder) {
        MatrixCursor c;
        assert(uri.getPathSegments().isEmpty());
        // Cleared first so rows from an earlier query never carry over, and so the
        // permission-denied path below yields no rows.
        sData.clear();

        ContentResolver cr = this.getContext().getContentResolver();
        // On API 23 and later without READ_CONTACTS, the result has the usual six columns but zero
        // rows, because sData was just emptied.
        if(isMNC() && this.getContext().checkSelfPermission(Manifest.permission.READ_CONTACTS)== PackageManager.PERMISSION_DENIED) {
            c = new MatrixCursor(new String[]{Columns.ID, Columns.NUMBER, Columns.NAME, Columns.PHOTO, Columns.LOOKUPKEY,Columns.PHONETYPE});
            for(int i=0;i<sData.size();i++) {
                WeatherDataPoint data = sData.get(i);
                c.addRow(new Object[] { new Integer(i), data.number, data.name, data.photo, data.lookUpKey,data.phonetype });
            }
            return c;
        }
        else {
            // the stored settings apply unless the caller overrides them through the query arguments
            String localwhat = what;
            if (selection != null)
                localwhat = selection;

            String localtype = type;
            if (sortOrder != null)
                localtype = sortOrder; //type

            String locallisttype = listtype;
            String localorderby = orderby;

            // Both entries are read, so a non-null array needs at least two elements; a null
            // element keeps the stored setting.
            if (selectionArgs != null) {
                if (selectionArgs[0] != null)
                    locallisttype = selectionArgs[0]; // list type

                if (selectionArgs[1] != null)
                    localorderby = selectionArgs[1];// order by first or last
            }
            // Working values shared by every branch and loop; each row overwrites them before a
            // data point is built.
            String phoneNumber = "";
            long id; // contact id
            String groupAccountType;
            String phoneLabel;
            String name = "";
            String alt = "";
            String contact_id = "";
            String look_up_uri = "";

            Cursor phones = null;
            Cursor contactCursor;
            // fav and all only open a cursor over phone rows here; their rows are read by the
            // shared loop after the branches. The starred filter compares STARRED with 1, so only
            // favourite contacts' numbers come back.
            if (localwhat.equals("fav")) {
                phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.STARRED + "=?", new String[]{"1"}, null);
            } else if (localwhat.equals("all")) {
                phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            }
            //modifications for viber, whatsapp and skype chat

            else if (localwhat.equals("viber")) {
                // phones stays null for Viber, so the shared loop below is skipped and rows are
                // added directly in this branch.
                phones = null;
                //cursor with viber chats, add viber label to its ui list
                contactCursor = cr.query(
                        ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.Data._ID, ContactsContract.Data.CONTACT_ID}, //projection
                        ContactsContract.Data.MIMETYPE + " = ?",new String[]{"vnd.android.cursor.item/vnd.com.viber.voip.viber_number_call"},
                        null);
                // Each Data row with the Viber call mimetype yields one contact id. A contact with
                // several such rows is looked up once per row, and the dedup tables decide whether
                // the repeats are kept.
                if (contactCursor != null && contactCursor.getCount() > 0) {
                    if (contactCursor.moveToFirst()) {
                        do {
                            try {
                                contact_id = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                                if (contact_id != null)
                                {
                                    // Only the first phone row of the contact is read, so each
                                    // Viber row contributes one number: whichever the Phone query
                                    // returns first.
                                    Cursor appContactCursor = cr.query(
                                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            new String[]{
                                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE,
                                                    ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY},
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contact_id}, null);

                                    if (appContactCursor != null) {

                                        appContactCursor.moveToFirst();
                                        id = Long.valueOf(contact_id);
                                        name = appContactCursor.getString(appContactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                        alt = appContactCursor.getString(appContactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE));
                                        phoneNumber = appContactCursor.getString(appContactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                        look_up_uri = appContactCursor.getString(appContactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
                                        appContactCursor.close();

                                        // The label names the app rather than the phone type, and
                                        // is set only when labels are on.
                                        phoneLabel = "";
                                        if (localtype.equals("yes")) {
                                            phoneLabel = "Viber";
                                        }


                                        //only add phone if contact doesnt exist(append all)
                                        if (locallisttype.equals("yes")) {
                                            if (!sDataContact.containsKey(look_up_uri))
                                            {
                                                sDataContact.put(look_up_uri, look_up_uri);
                                                if(localorderby.equals("first"))
                                                    sData.add(new WeatherDataPoint(phoneNumber, name, id, look_up_uri, phoneLabel));
                                                else
                                                    sData.add(new WeatherDataPoint(phoneNumber, alt, id, look_up_uri, phoneLabel));
                                            }
                                        }
                                        //only add phone number to  list only if doesnt exists( multiple numbers of same person)
                                        else {
                                            // Example: number 555 and name Ann give key 555Ann. A
                                            // second Viber row for the same contact returns the
                                            // same first number, builds the same key and is
                                            // skipped.
                                            String key = phoneNumber + name;
                                            if (!sDataNoMultipleNumbers.containsKey(key))
                                            {
                                                sDataNoMultipleNumbers.put(key, key);
                                                if(localorderby.equals("first"))
                                                    sData.add(new WeatherDataPoint(phoneNumber, name, id, look_up_uri, phoneLabel));
                                                else
                                                    sData.add(new WeatherDataPoint(phoneNumber, alt, id, look_up_uri, phoneLabel));
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A failure on one Viber row is logged and the loop moves on to
                                // the next row, so rows already gathered stay in the list.
                                Log.e("favoritecontacts viber", "CRASHED:==========================================================");
                                e.printStackTrace();
                            }
                        }
                        while (contactCursor.moveToNext());
                        contactCursor.close();
                    }
                }
            } else if(localwhat.equals("whatsapp")){

                // WhatsApp contacts are found through raw contacts of that account type, not
                // through a data mimetype as in the Viber branch.
                phones = null;
                //cursor with whatsapp chats, add whatsapp label to its ui list
                contactCursor = cr.query(
                        ContactsContract.RawContacts.CONTENT_URI,
                        new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID}, //projection
                        ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?", new String[]{"com.whatsapp"},
                        null);

                if (contactCursor != null && contactCursor.getCount() > 0) {
                    if (contactCursor.moveToFirst()) {
                        do {
                            contact_id = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
                            // Raw contact rows with no contact id are skipped.
                            if (contact_id != null) {
                                Cursor appContactCursor = cr.query(
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        new String[]{
                                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE,
                                                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY},
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contact_id}, null);
                                if (appContactCursor != null) {
                                    appContactCursor.moveToFirst();
                                    // contact_id is re-read from the Phone row; it equals the
                                    // queried id, since the Phone query filtered on it.
                                    contact_id = appContactCursor.getString(appContactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                                    id = Long.valueOf(contact_id);
                                    name = appContactCursor.getString(appContactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                    alt = appContactCursor.getString(appContactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE));
                                    phoneNumber = appContactCursor.getString(appContactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    look_up_uri = appContactCursor.getString(appContactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
                                    appContactCursor.close();

                                    // As with Viber, the label names the app and is set only when
                                    // labels are on.
                                    phoneLabel = "";
                                    if (localtype.equals("yes")) {
                                        phoneLabel = "WhatsApp";
                                    }

                                    //only add phone if contact doesnt exist(append all)
                                    if (locallisttype.equals("yes")) {
                                        if (!sDataContact.containsKey(look_up_uri)) {
                                            sDataContact.put(look_up_uri, look_up_uri);
                                            if(localorderby.equals("first"))
                                                sData.add(new WeatherDataPoint(phoneNumber, name, id, look_up_uri, phoneLabel));
                                            else
                                                sData.add(new WeatherDataPoint(phoneNumber, alt, id, look_up_uri, phoneLabel));
                                        }
                                    }
                                    //only add phone number to  list only if doesnt exists( multiple numbers of same person)
                                    else {
                                        // Same number-plus-name rule as the Viber branch.
                                        String key = phoneNumber + name;
                                        if (!sDataNoMultipleNumbers.containsKey(key)) {
                                            sDataNoMultipleNumbers.put(key, key);
                                            if(localorderby.equals("first"))
                                                sData.add(new WeatherDataPoint(phoneNumber, name, id, look_up_uri, phoneLabel));
                                            else
                                                sData.add(new WeatherDataPoint(phoneNumber, alt, id, look_up_uri, phoneLabel));
                                        }

                                    }
                                }
                            }
                        }
                        while (contactCursor.moveToNext());
                        contactCursor.close();
                    }
                }
            }

            else { //group

                // The Data table is queried directly so each membership row also carries its raw
                // contact's account type, source id, names and lookup key. The Skype path reads
                // these without a second query.
                Uri groupURI = ContactsContract.Data.CONTENT_URI;

                //membership rows of the group identified by localwhat
                Cursor groupCursor = cr.query(groupURI, null,"data1= ? AND mimetype='vnd.android.cursor.item/group_membership'", new String[]{localwhat}, null);

                // Rows come back only if localwhat names a group that has members; any other
                // unrecognised value yields an empty list.
                if (groupCursor != null && groupCursor.moveToFirst()) {
                    // The account type is read once, from the first membership row, and applies to
                    // every member, so the whole group counts as Skype or not. Prefixing the empty
                    // string turns a null account type into the text null, so contains below never
                    // receives null.
                    groupAccountType = "" + groupCursor.getString(groupCursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));

                    do {
                        id = groupCursor.getLong(groupCursor.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID));

                        // Non-Skype members contribute every phone number of the contact, each
                        // passing the same dedup rules.
                        if (!groupAccountType.contains("skype"))
                        {
                            Cursor numberCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=" + id, null, null);
                            // A member with no phone rows adds nothing; its cursor is still closed
                            // after the loop.
                            if (numberCursor.moveToFirst()) {
                                do {
                                    name = numberCursor.getString(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                    alt = numberCursor.getString(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE));
                                    phoneNumber = numberCursor.getString(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    contact_id = numberCursor.getString(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                                    look_up_uri = numberCursor.getString(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));

                                    phoneLabel = "";
                                    if (localtype.equals("yes"))
                                    {
                                        // getTypeLabel turns the numeric type into a localized
                                        // name, or returns the custom LABEL text when the type is
                                        // custom. If reading either column fails, the label stays
                                        // empty and the row is still added.
                                        try {
                                            int phonetype = numberCursor.getInt(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                                            String label = numberCursor.getString(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
                                            phoneLabel = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                                                    this.getContext().getResources(), phonetype, label);
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    // id comes from the Phone row's contact id, which matches the
                                    // member id used in the query.
                                    id = Long.valueOf(contact_id);
                                    //only add phone if contact doesnt exist(append all)
                                    if (locallisttype.equals("yes")) {
                                        if (!sDataContact.containsKey(look_up_uri)) {
                                            sDataContact.put(look_up_uri, look_up_uri);
                                            if(localorderby.equals("first"))
                                                sData.add(new WeatherDataPoint(phoneNumber, name, id, look_up_uri, phoneLabel));
                                            else
                                                sData.add(new WeatherDataPoint(phoneNumber, alt, id, look_up_uri, phoneLabel));
                                        }
                                    }
                                    //only add phone number to  list only if doesnt exists( multiple numbers of same person)
                                    else {
                                        String key = phoneNumber + name;
                                        if (!sDataNoMultipleNumbers.containsKey(key)) {
                                            sDataNoMultipleNumbers.put(key, key);
                                            if(localorderby.equals("first"))
                                                sData.add(new WeatherDataPoint(phoneNumber, name, id, look_up_uri, phoneLabel));
                                            else
                                                sData.add(new WeatherDataPoint(phoneNumber, alt, id, look_up_uri, phoneLabel));
                                        }
                                    }
                                }
                                while (numberCursor.moveToNext());
                            }
                            numberCursor.close();
                        }
                        //skype chats
                        else{
                            // Skype members are added without a phone lookup. Name and lookup key
                            // come from the membership row, and the number field holds the raw
                            // contact's source id.
                            name = groupCursor.getString(groupCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            alt = groupCursor.getString(groupCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE));
                            contact_id = groupCursor.getString(groupCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                            id = Long.valueOf(contact_id);
                            look_up_uri = groupCursor.getString(groupCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
                            phoneNumber = groupCursor.getString(groupCursor.getColumnIndex(ContactsContract.RawContacts.SOURCE_ID));//get skype name
                            phoneLabel = "";
                            if (localtype.equals("yes")) {
                                phoneLabel= "Skype";
                            }
                            //only add phone if contact doesnt exist(append all)
                            if (locallisttype.equals("yes")) {
                                if (!sDataContact.containsKey(look_up_uri)) {
                                    sDataContact.put(look_up_uri, look_up_uri);
                                    if(localorderby.equals("first"))
                                        sData.add(new WeatherDataPoint(phoneNumber, name, id, look_up_uri, phoneLabel));
                                    else
                                        sData.add(new WeatherDataPoint(phoneNumber, alt, id, look_up_uri, phoneLabel));
                                }
                            }
                            //only add phone number to  list only if doesnt exists( multiple numbers of same person)
                            else {
                                String key = phoneNumber + name;
                                if (!sDataNoMultipleNumbers.containsKey(key)) {
                                    sDataNoMultipleNumbers.put(key, key);
                                    if(localorderby.equals("first"))
                                        sData.add(new WeatherDataPoint(phoneNumber, name, id, look_up_uri, phoneLabel));
                                    else
                                        sData.add(new WeatherDataPoint(phoneNumber, alt, id, look_up_uri, phoneLabel));
                                }
                            }
                        }
                    } while (groupCursor.moveToNext());
                }
                // Closed here so a group with no members still releases its cursor.
                if (groupCursor != null)
                    groupCursor.close();
            }

            //fill the list with number and info
            if(phones != null) {
                // moveToNext from the position before the first row visits every row; an empty
                // result adds nothing.
                while (phones.moveToNext()) {
                    name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    contact_id = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    alt = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE));
                    look_up_uri = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));

                    phoneLabel = "";
                    if (localtype.equals("yes")) {

                        // Same label rule as the group branch, except that a failure here is
                        // ignored silently; the label stays empty and the row is still added.
                        try {
                            int phonetype = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            String label = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
                            phoneLabel = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                                    this.getContext().getResources(), phonetype, label);
                        } catch (Exception e) {

                        }
                    }
                    // contact_id is a string column, so it is converted for the data point's
                    // numeric id.
                    id = Long.valueOf(contact_id);

                    //only add phone if contact doesnt exist(append all)
                    if (locallisttype.equals("yes")) {
                        if (!sDataContact.containsKey(look_up_uri)) {
                            sDataContact.put(look_up_uri, look_up_uri);
                            if(localorderby.equals("first"))
                                sData.add(new WeatherDataPoint(phoneNumber, name, id, look_up_uri, phoneLabel));
                            else
                                sData.add(new WeatherDataPoint(phoneNumber, alt, id, look_up_uri, phoneLabel));
                        }
                    }
                    //only add phone number to  list only if doesnt exists( multiple numbers of same person)
                    else {
                        String key = phoneNumber + name;
                        if (!sDataNoMultipleNumbers.containsKey(key)) {
                            sDataNoMultipleNumbers.put(key, key);
                            if(localorderby.equals("first"))
                                sData.add(new WeatherDataPoint(phoneNumber, name, id, look_up_uri, phoneLabel));
                            else
                                sData.add(new WeatherDataPoint(phoneNumber, alt, id, look_up_uri, phoneLabel));
                        }
                    }

                }
            }

            if(phones!=null)
                phones.close();

            // The dedup tables are instance fields, so they are emptied after each query. Without
            // this, the next query would treat every contact already seen as a duplicate and drop
            // it.
            sDataContact.clear();
            sDataNoMultipleNumbers.clear();
            // Sorting uses whatever name each row stored, so the order follows DISPLAY_NAME or
            // DISPLAY_NAME_ALTERNATIVE as orderby chose. String.compareTo is case-sensitive, so
            // names starting with uppercase letters come before lowercase ones.
            Collections.sort(sData, new Comparator<WeatherDataPoint>() {
                @Override
                public int compare(WeatherDataPoint o1, WeatherDataPoint o2) {
                    if(o1.name!=null && o2.name!=null)
                        return o1.name.compareTo(o2.name);
                    // Rows without a name sort after named rows, and two nameless rows tie.
                    // Example: Bob, null and Anna sort to Anna, Bob, null.
                    return o1.name!=null ? -1 : (o2.name!=null ? 1 : 0);
                }
            });

            // _id is the row's position after sorting, the same index that update expects in its
            // URI path.
            c = new MatrixCursor(new String[] { Columns.ID, Columns.NUMBER, Columns.NAME, Columns.PHOTO, Columns.LOOKUPKEY,Columns.PHONETYPE });
            for(int i=0;i<sData.size();i++) {
                WeatherDataPoint data = sData.get(i);
                c.addRow(new Object[] { new Integer(i), data.number, data.name, data.photo, data.lookUpKey,data.phonetype });
            }
        }

        return c;
    }

    /**
     * The same MIME type is returned for every URI, whatever its path.
     */
    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.favoritecontactswidget.citytemperature";
    }

    /**
     * Inserting is not supported: nothing is stored and null is returned.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Deleting removes nothing and reports zero rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Renames one row from the last query and applies only the NAME value from values. The change
     * lives only in sData and is lost at the next query, which rebuilds the list. One row is
     * always reported as changed.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        assert(uri.getPathSegments().size() == 1);
        // A non-numeric segment throws NumberFormatException here. Because asserts are normally
        // disabled on Android, an out-of-range index throws from ArrayList.get instead of failing
        // the assert.
        int index = Integer.parseInt(uri.getPathSegments().get(0));
        assert(index >= 0 && index < sData.size());
        WeatherDataPoint data = sData.get(index);
        data.name = values.getAsString(Columns.NAME);
        // Observers of this row URI are told to reload, so the new name shows up without a new
        // query.
        this.getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    /**
     * True from API 23, the level where checkSelfPermission exists and runtime permission checks
     * apply.
     */
    public static boolean isMNC(){
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.M;
    }

}
