/*
 * Shows a small untitled pop-up window that lists the numbers or messaging entries of one contact,
 * picked by the static lookup key set before the activity starts. onCreate loads the widget's icon
 * style and then either calls getContact at once (below Android M, or when both permissions are
 * already held) or requests the permissions, in which case onRequestPermissionsResult calls
 * getContact after a grant. getContact runs one of four contacts queries, chosen by the static
 * skype, whatsapp and viber flags. It collects rows with a distinct number-plus-name key into
 * sData, sorts them by name and binds them to the list through ContactsArrayAdapter. The static
 * fields are read in onCreate, so the launcher has to set them before starting the activity; the
 * window is then anchored near the top-left using the static y offset.
 */
package gr.pelnovan.favoritecontactswidget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public class PopUpActivity extends Activity {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so both places must use the same value.
     */
    private static final int REQUEST_CONTACTS = 1;
    /**
     * Widget whose saved icon preference styles the list; it is static and keeps
     * INVALID_APPWIDGET_ID unless a caller assigns it before the activity starts.
     */
    public static int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Both permissions are requested together, and hasSelfPermission is given the whole array.
     */
    private static String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE};
    /**
     * These three flags are compared with "yes" in getContact in the order viber, whatsapp, skype,
     * so when more than one is "yes" only the first one's query runs.
     */
    public static String skype = "no";
    public static String whatsapp = "no";
    public static String viber = "no";
    /**
     * Vertical window offset applied in onCreate; it is static, so a change made in one launch is
     * still there in the next launch within the same process.
     */
    public static int y = 50;
    /**
     * When true, onCreate subtracts 200 from y before placing the window.
     */
    public static boolean usebottom = false;
    /**
     * Contact lookup key used as the selection argument in every query in getContact; when it is
     * null, onCreate runs no query and binds no adapter.
     */
    public static String lookup_uri = "";
    private ListView lv;
    /**
     * Icon style passed to ContactsArrayAdapter; it stays "classic" until onCreate loads the
     * widget's preference.
     */
    private String icons = "classic";

    // Numbers of the selected contact shown in the pop-up list
    final ArrayList<WeatherDataPoint> sData = new ArrayList<>();

    // Keys (number + name) already added, to skip duplicate entries
    Hashtable<String, String> sDataNoMultipleNumbers = new Hashtable<String, String>();

    @SuppressLint("NewApi")
    @Override


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sData.clear();


        icons = AppWidgetConfigure.loadTitlePrefIcon(this, appWidgetId);

        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_popup);
        // With a null key the window still opens and is positioned below, but the list is never
        // filled.
        if (lookup_uri != null) {
            // Before Android M permissions are granted at install time, so the query can run
            // immediately.
            if (!isMNC()) {
                getContact();
            } else {
                if (!PermissionUtil.hasSelfPermission(this, PERMISSIONS_CONTACT)) {


                    // The rationale toast appears only when the system reports that the user
                    // already declined one of the two permissions; the request is made either way.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS) || shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(this, R.string.allpermissions_rationale, Toast.LENGTH_LONG).show();
                    }

                    // The list stays empty until onRequestPermissionsResult fills it on a grant.
                    requestPermissions(PERMISSIONS_CONTACT, REQUEST_CONTACTS);


                } else {

                    getContact();

                }
            }
        }


        // Example: with y at 50 and usebottom set, the window is placed at y = -150.
        if (usebottom) {
            y -= 200;
        }
        // The attributes object is changed in place; with TOP | LEFT gravity, x and y are offsets
        // from the top-left corner of the screen.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = 100;   //x position
        wmlp.y = y;   //y position

    }

    /**
     * True on API 23 and above, where runtime permission requests apply.
     */
    public static boolean isMNC() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_CONTACTS) {
            // Only the first result, for READ_CONTACTS, decides the outcome; an empty result array
            // does nothing, and the list stays empty.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //permission denied
                Toast toast = Toast.makeText(this, R.string.permission_request_denied,
                        Toast.LENGTH_SHORT);
                toast.show();

            } else if (grantResults.length > 0) {
                // getContact runs after setContentView here, so findViewById inside it finds the
                // list.
                getContact();
            }
        }
    }

    /**
     * Fills sData for lookup_uri using the first matching branch: viber, whatsapp or skype rows
     * from the Data table, or otherwise plain phone rows. Each branch reads the name, number or
     * id, and contact id; skips keys already seen; and re-sorts. The adapter is then bound even
     * when nothing matched, so the list may be empty.
     */
    public void getContact() {
        Cursor phones = null;
        ContentResolver cr = getContentResolver();
        // Column name of the lookup key, used to build every selection string below.
        String lookup = Phone.LOOKUP_KEY;
        if (viber.equals("yes")) {
            try {
                // Queries the generic Data table for rows of this contact whose mimetype is this
                // messaging app's call type; a null projection returns all columns, including the
                // display name.
                phones = cr.query(ContactsContract.Data.CONTENT_URI, null,
                        lookup + "=? AND mimetype = ?", new String[]{lookup_uri, "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_call"}, null);


                if (null == phones) {
                    Log.e("favoritecontactswidget viber pop 3", "null");
                }


                // Any exception while reading the rows is caught below and only logged; rows added
                // before it stay in sData.
                while (phones.moveToNext()) {
                    String name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String contact_id = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String phoneLabel = "Viber";

                    // A contact id that is not numeric throws NumberFormatException, which ends
                    // the loop through the catch block.
                    long id = Long.valueOf(contact_id).longValue();
                    // Example: number "12345" with name "Ann" gives key "12345Ann", so the same
                    // number listed twice for Ann shows once, while the same number under another
                    // name shows again.
                    String key = phoneNumber + name;
                    if (!sDataNoMultipleNumbers.containsKey(key)) {
                        sDataNoMultipleNumbers.put(key, key);
                        sData.add(new WeatherDataPoint(phoneNumber, name, id, lookup_uri, phoneLabel));
                    }
                    // The list is sorted again after every row; rows without a name go last.
                    Collections.sort(sData, new Comparator<WeatherDataPoint>() {
                        @Override
                        public int compare(WeatherDataPoint o1, WeatherDataPoint o2) {
                            // String.compareTo is case-sensitive, so "bob" sorts after "Zoe"; with
                            // two null names the comparator returns 0.
                            if (o1.name != null && o2.name != null)
                                return o1.name.compareTo(o2.name);
                            else
                                return o1.name != null ? -1 : (o2.name != null ? 1 : 0);
                        }
                    });
                }
            } catch (Exception e) {

                Log.e("favoritecontactswidget viber pop 3", "crashed");
                e.printStackTrace();
            }
            // The cursor is closed after the try/catch, so it is also released when reading threw.
            if (phones != null) {
                phones.close();
            }
        } else if (whatsapp.equals("yes")) {
            Cursor phones2 = null;
            try {
                phones2 = cr.query(ContactsContract.Data.CONTENT_URI, null,
                        lookup + "=? AND mimetype = ?", new String[]{lookup_uri, "vnd.android.cursor.item/vnd.com.whatsapp.voip.call"}, null);


                if (null == phones2) {
                    Log.e("favoritecontactswidget whatsappCursor pop 3", "null");
                }


                // Same shape as the viber branch; only the mimetype, the label and the trimming
                // below differ.
                while (phones2.moveToNext()) {
                    String name = phones2.getString(phones2.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String phoneNumber = phones2.getString(phones2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String contact_id = phones2.getString(phones2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    // keep only the number part of an id like number@server
                    if (phoneNumber.contains("@")) {
                        // Example: "12345@server" becomes "12345"; a value without "@" is kept as
                        // it is.
                        phoneNumber = phoneNumber.substring(0, phoneNumber.indexOf("@"));
                    }
                    String phoneLabel = "WhatsApp";

                    long id = Long.valueOf(contact_id).longValue();
                    String key = phoneNumber + name;
                    if (!sDataNoMultipleNumbers.containsKey(key)) {
                        sDataNoMultipleNumbers.put(key, key);
                        sData.add(new WeatherDataPoint(phoneNumber, name, id, lookup_uri, phoneLabel));
                    }
                    Collections.sort(sData, new Comparator<WeatherDataPoint>() {
                        @Override
                        public int compare(WeatherDataPoint o1, WeatherDataPoint o2) {
                            if (o1.name != null && o2.name != null)
                                return o1.name.compareTo(o2.name);
                            else
                                return o1.name != null ? -1 : (o2.name != null ? 1 : 0);
                        }
                    });
                }
            } catch (Exception e) {

                Log.e("favoritecontactswidget whatsappCursor pop 3", "crashed");
                e.printStackTrace();
            }
            if (phones2 != null) {
                phones2.close();
            }
        } else if (skype.equals("yes")) {
            Cursor phones3 = null;
            try {
                phones3 = cr.query(ContactsContract.Data.CONTENT_URI, null,
                        lookup + "=? AND mimetype = ?", new String[]{lookup_uri, "vnd.android.cursor.item/com.skype.android.skypecall.action"}, null);


                if (null == phones3) {
                    Log.e("favoritecontactswidget skype pop 3", "null");
                }


                while (phones3.moveToNext()) {
                    String name = phones3.getString(phones3.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // Skype rows take the identifier from the "sourceid" column instead of NUMBER,
                    // and that identifier is shown in the number slot.
                    String phoneNumber = phones3.getString(phones3.getColumnIndex("sourceid"));
                    String contact_id = phones3.getString(phones3.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String phoneLabel = "Skype";

                    long id = Long.valueOf(contact_id).longValue();
                    String key = phoneNumber + name;
                    if (!sDataNoMultipleNumbers.containsKey(key)) {
                        sDataNoMultipleNumbers.put(key, key);
                        sData.add(new WeatherDataPoint(phoneNumber, name, id, lookup_uri, phoneLabel));
                    }
                    Collections.sort(sData, new Comparator<WeatherDataPoint>() {
                        @Override
                        public int compare(WeatherDataPoint o1, WeatherDataPoint o2) {
                            if (o1.name != null && o2.name != null)
                                return o1.name.compareTo(o2.name);
                            else
                                return o1.name != null ? -1 : (o2.name != null ? 1 : 0);
                        }
                    });
                }
            } catch (Exception e) {

                Log.e("favoritecontactswidget skype pop 3", "crashed");
                e.printStackTrace();
            }
            if (phones3 != null) {
                phones3.close();
            }
        } else {
            // Default branch: one row per phone number of the contact from the Phone table,
            // without a mimetype filter.
            phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    lookup + "=?", new String[]{lookup_uri}, null);
            if (phones != null) {
                while (phones.moveToNext()) {
                    String name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String contact_id = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    // Each row's own lookup key is stored, instead of the static lookup_uri used
                    // by the other branches.
                    String look_up_uri = phones.getString(phones.getColumnIndex(Phone.LOOKUP_KEY));
                    String phoneLabel = "";
                    // Reading the label is wrapped on its own, so a failure leaves phoneLabel
                    // empty while the row is still added.
                    try {
                        int phonetype = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        String customLabel = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
                        // getTypeLabel turns the numeric TYPE into the localized label for that
                        // type, and for a custom type it returns the LABEL text.
                        phoneLabel = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), phonetype, customLabel);
                    } catch (Exception e) {
                    }

                    long id = Long.valueOf(contact_id).longValue();
                    String key = phoneNumber + name;
                    if (!sDataNoMultipleNumbers.containsKey(key)) {
                        sDataNoMultipleNumbers.put(key, key);
                        sData.add(new WeatherDataPoint(phoneNumber, name, id, look_up_uri, phoneLabel));
                    }
                    Collections.sort(sData, new Comparator<WeatherDataPoint>() {
                        @Override
                        public int compare(WeatherDataPoint o1, WeatherDataPoint o2) {
                            if (o1.name != null && o2.name != null)
                                return o1.name.compareTo(o2.name);
                            else
                                return o1.name != null ? -1 : (o2.name != null ? 1 : 0);
                        }
                    });
                }
            }
            if (phones != null) {
                phones.close();

            }
        }


        // Built after whichever branch ran, with the same flags and icon style that chose the
        // query.
        final ContactsArrayAdapter adapter = new ContactsArrayAdapter(this, sData, icons, skype, viber, whatsapp);
        lv = (ListView) findViewById(R.id.mylist);
        lv.setAdapter(adapter);

    }
}
