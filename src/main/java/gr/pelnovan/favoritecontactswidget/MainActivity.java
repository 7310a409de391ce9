/*
 * Reads the widget's contacts once in onCreate, through FavoritesDataProvider, passing the static
 * what, orderby and type fields as selection, second argument and sort order, and keeps them in
 * contacts. The adapter is built over shown together with the widget's saved icon set and
 * messenger flags. Every edit of the search field rebuilds shown from contacts and notifies the
 * adapter.
 */
package gr.pelnovan.favoritecontactswidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Search screen of a widget, and the app's launcher screen: the widget's contacts under a search
 * field. The widget providers set the static fields before they start it.
 */
public class MainActivity extends Activity {
    /**
     * These are only initial values: being static, they keep whatever the last widget set for any
     * later start in the same process.
     */
    public static String what = "fav";
    public static String type = "no";
    public static String orderby = "first";
    public static int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    // Every contact of the widget, and the ones that match the search text
    private final ArrayList<WeatherDataPoint> contacts = new ArrayList<>();
    /**
     * Only this list is handed to the adapter, so filter clears and refills it in place rather
     * than replacing it.
     */
    private final ArrayList<WeatherDataPoint> shown = new ArrayList<>();
    private ContactsArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The first selection argument is always no here; how the arguments are applied is decided
        // by FavoritesDataProvider.
        Cursor c = getContentResolver().query(FavoritesDataProvider.CONTENT_URI, null, what,
                new String[]{"no", orderby}, type);
        while (c.moveToNext()) {
            contacts.add(new WeatherDataPoint(
                    c.getString(c.getColumnIndex(FavoritesDataProvider.Columns.NUMBER)),
                    c.getString(c.getColumnIndex(FavoritesDataProvider.Columns.NAME)),
                    c.getLong(c.getColumnIndex(FavoritesDataProvider.Columns.PHOTO)),
                    c.getString(c.getColumnIndex(FavoritesDataProvider.Columns.LOOKUPKEY)),
                    c.getString(c.getColumnIndex(FavoritesDataProvider.Columns.PHONETYPE))));
        }
        c.close();
        shown.addAll(contacts);

        adapter = new ContactsArrayAdapter(this, shown,
                AppWidgetConfigure.loadTitlePrefIcon(this, appWidgetId),
                AppWidgetConfigure.loadSkypePref(this, appWidgetId),
                AppWidgetConfigure.loadViberPref(this, appWidgetId),
                AppWidgetConfigure.loadWhatsappPref(this, appWidgetId));
        ((ListView) findViewById(R.id.mylist)).setAdapter(adapter);

        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is lowercased once here, so filter compares lowercase with lowercase:
                // typing NIK becomes nik and matches Nikos Alex.
                filter(s.toString().toLowerCase());
            }
        });
    }

    /**
     * Keeps the contacts whose name or number contains the text, ignoring case.
     */
    private void filter(String text) {
        // An empty text is contained in every string, so clearing the field brings every contact
        // back.
        shown.clear();
        for (WeatherDataPoint contact : contacts) {
            // String.valueOf keeps a null name or number from throwing; such a value is compared
            // as the text null.
            if (String.valueOf(contact.name).toLowerCase().contains(text)
                    || String.valueOf(contact.number).toLowerCase().contains(text)) {
                shown.add(contact);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
