/*
 * Stand-in for the phone's Contacts provider (authority com.android.contacts), which a test host
 * does not have. It keeps raw contacts, their data rows and groups in SQLite, takes them through
 * insert, and answers the URIs the app queries with the columns it reads; a contact is one raw
 * contact, so contact_id is the raw contact's _id. Selections run on it as the callers give them.
 * Like the phone's provider, it refuses to be read without READ_CONTACTS.
 */
package gr.pelnovan.favoritecontactswidget.host;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsStandIn extends ContentProvider {
    private static final int DATA = 1, PHONES = 2, RAW_CONTACTS = 3, GROUPS = 4,
            PHONE_LOOKUP = 5, PHOTO = 6, CONTACT_LOOKUP = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "groups", GROUPS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", PHOTO);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*", CONTACT_LOOKUP);
    }

    // data rows joined with their raw contact, as the Data and Phone URIs show them
    private static final String DATA_VIEW = "(SELECT d._id AS _id, d.raw_contact_id, r._id AS contact_id,"
            + " d.mimetype, d.data1, d.data2, d.data3, d.data15, r.display_name, r.display_name_alt,"
            + " r.lookup, r.starred, r.account_type, r.sourceid"
            + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, display_name TEXT,"
                        + " display_name_alt TEXT, lookup TEXT, starred INTEGER DEFAULT 0,"
                        + " account_type TEXT, sourceid TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER,"
                        + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data15 BLOB)");
                db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, account_type TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: reading contacts requires READ_CONTACTS");
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (MATCHER.match(uri)) {
            case DATA:
                builder.setTables(DATA_VIEW);
                break;
            case PHONES:
                builder.setTables("(SELECT * FROM " + DATA_VIEW + " WHERE mimetype = '"
                        + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "')");
                break;
            case RAW_CONTACTS:
                builder.setTables("(SELECT *, _id AS contact_id FROM raw_contacts)");
                break;
            case GROUPS:
                builder.setTables("groups");
                break;
            case PHONE_LOOKUP:
                // Matches the number by exact text and drops the caller's selection, while the
                // phone's PhoneLookup also matches the same number written in another format.
                builder.setTables("(SELECT DISTINCT contact_id AS _id, data1 AS number, display_name,"
                        + " lookup FROM " + DATA_VIEW + " WHERE mimetype = '"
                        + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "')");
                selection = "number = ?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;
            case PHOTO:
                builder.setTables("(SELECT data15, raw_contact_id FROM data WHERE mimetype = '"
                        + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "')");
                selection = "raw_contact_id = ?";
                selectionArgs = new String[]{uri.getPathSegments().get(1)};
                break;
            case CONTACT_LOOKUP:
                builder.setTables("raw_contacts");
                selection = "lookup = ?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;
            default:
                return null;
        }
        return builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        switch (MATCHER.match(uri)) {
            case DATA:
                table = "data";
                break;
            case RAW_CONTACTS:
                table = "raw_contacts";
                break;
            case GROUPS:
                table = "groups";
                break;
            default:
                return null;
        }
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table, null, values));
    }

    @Override
    public void shutdown() {
        helper.close();
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, unlike the phone's provider, which gives the MIME type of the
        // URIs it serves.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports 0 rows, unlike the phone's provider; delete below does the
        // same.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
