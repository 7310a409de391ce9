package gr.pelnovan.favoritecontactswidget;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import gr.pelnovan.favoritecontactswidget.host.ContactsStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: serves the phone's contacts from ContactsStandIn and adds contacts to it. */
final class Contacts {
    /**
     * Data rows with this mimetype are the ones the pop-up lists as a contact's Viber numbers.
     */
    static final String VIBER = "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_call";

    static ContentResolver serve() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        return resolver();
    }

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** A contact, its lookup key "key" + name, with an optional account type and source id. */
    static long contact(String name, String alt, boolean starred, String accountType, String sourceId) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("display_name_alt", alt);
        values.put("starred", starred ? 1 : 0);
        values.put("account_type", accountType);
        values.put("sourceid", sourceId);
        values.put("lookup", "key" + name);
        // The id parsed from the returned URI is the value that data and group take as
        // raw_contact_id.
        return ContentUris.parseId(resolver().insert(ContactsContract.RawContacts.CONTENT_URI, values));
    }

    static long contact(String name, String alt, boolean starred) {
        return contact(name, alt, starred, null, null);
    }

    static long data(long contactId, String mimetype, String data1, String data2) {
        ContentValues values = new ContentValues();
        values.put("raw_contact_id", contactId);
        values.put("mimetype", mimetype);
        values.put("data1", data1);
        values.put("data2", data2);
        return ContentUris.parseId(resolver().insert(ContactsContract.Data.CONTENT_URI, values));
    }

    static void phone(long contactId, String number, int type) {
        // The type goes into data2 as text, e.g. Phone.TYPE_MOBILE becomes 2.
        data(contactId, Phone.CONTENT_ITEM_TYPE, number, String.valueOf(type));
    }

    /**
     * Each member gets a group-membership data row whose data1 is the new group's id as text; with
     * no members, only the group row is written.
     */
    static long group(String title, String accountType, long... members) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("account_type", accountType);
        long id = ContentUris.parseId(resolver().insert(ContactsContract.Groups.CONTENT_URI, values));
        for (long member : members) {
            data(member, GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(id), null);
        }
        return id;
    }

    /**
     * The class holds static helpers only, so it cannot be instantiated.
     */
    private Contacts() {
    }
}
