/*
 * Extends the grid widget's settings screen with the messenger sources and the icon set, and
 * stores what the user picks. On confirm, updateWidget turns the checked buttons into per-widget
 * strings in the PREFS_NAME shared preferences and then asks the provider that owns the widget to
 * redraw it. The static loaders read those strings back for other screens and for the tests, and
 * return a string resource when nothing was saved.
 */
package gr.pelnovan.favoritecontactswidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.RadioButton;

/**
 * Configuration screen of the list widget and the 2x2 widget. It shows the grid widget's screen
 * plus the Viber and WhatsApp sources and the icon set, which only these two widgets read, and
 * holds the loaders of those extra settings.
 */
public class AppWidgetConfigure extends AppWidgetConfigure2x2_grid {

    /**
     * Each key gets the widget id appended, so widget 7's Viber flag is stored under prefixviber_7
     * and no two widgets share a setting.
     */
    private static final String PREF_PREFIX_ICON_KEY = "prefixicon_";
    private static final String PREF_PREFIX_SKYPE_KEY = "prefixskype_";
    private static final String PREF_PREFIX_VIBER_KEY = "prefixviber_";
    private static final String PREF_PREFIX_WHATSAPP_KEY = "prefixwhatsapp_";

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // These calls come after super.onCreate because this method sets no layout of its own, so
        // the views exist only once the inherited onCreate has set one.
        findViewById(R.id.radioViber).setVisibility(View.VISIBLE);
        findViewById(R.id.radioWhatsapp).setVisibility(View.VISIBLE);
        findViewById(R.id.radioGroupIcons).setVisibility(View.VISIBLE);
    }

    /**
     * Saves the source, the messenger that calls and messages go through and the icon set, then
     * draws the widget through its own provider.
     */
    @Override
    void updateWidget(Context context, AppWidgetManager appWidgetManager) {
        // This starts from the source already stored for the widget, so when neither messenger
        // button is checked, a chosen group or other source is kept as it is.
        String what = loadTitlePref(context, mAppWidgetId);
        if (((RadioButton) findViewById(R.id.radioViber)).isChecked()) {
            what = "viber";
        } else if (((RadioButton) findViewById(R.id.radioWhatsapp)).isChecked()) {
            what = "whatsapp";
        }
        saveTitlePref(context, mAppWidgetId, what);
        // The messenger flags follow from the source: Viber stores yes for Viber and no for
        // WhatsApp, and any other source stores no for both.
        saveViberPref(context, mAppWidgetId, what.equals("viber") ? "yes" : "no");
        saveWhatsappPref(context, mAppWidgetId, what.equals("whatsapp") ? "yes" : "no");
        // The source is looked up as a contacts group id; for a source such as viber no group row
        // matches, so the Skype flag becomes no.
        saveSkypePref(context, mAppWidgetId, isSkypeGroup(context, what) ? "yes" : "no");
        RadioButton newIcons = (RadioButton) findViewById(R.id.radioIconsNew);
        saveTitlePrefIcon(context, mAppWidgetId, newIcons.isChecked() ? "new" : "classic");

        // A widget that the launcher lists under the 2x2 provider is drawn with the 2x2 layout and
        // the method returns; without this check, a 2x2 widget would get the list layout below.
        ComponentName provider2x2 = new ComponentName(context, FavoritesWidgetProvider2x2.class);
        for (int id : appWidgetManager.getAppWidgetIds(provider2x2)) {
            if (id == mAppWidgetId) {
                FavoritesWidgetProvider2x2.updateAppWidget(context, appWidgetManager, mAppWidgetId);
                return;
            }
        }
        FavoritesWidgetProvider.updateAppWidget(context, appWidgetManager, mAppWidgetId);
    }

    /**
     * Only the first row is read, and the match is case-sensitive, e.g. com.skype.contacts.sync
     * gives true. A null cursor, no row, or a null account type all give false; the concatenation
     * turns a null account type into the text null.
     */
    private static boolean isSkypeGroup(Context context, String groupId) {
        Cursor cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                new String[]{ContactsContract.Groups.ACCOUNT_TYPE},
                ContactsContract.Groups._ID + " = ?", new String[]{groupId}, null);
        boolean skype = cursor != null && cursor.moveToFirst() && ("" + cursor.getString(0)).contains("skype");
        if (cursor != null) {
            cursor.close();
        }
        return skype;
    }

    static void saveTitlePrefIcon(Context context, int appWidgetId, String text) {
        savePref(context, PREF_PREFIX_ICON_KEY + appWidgetId, text);
    }
    static String loadTitlePrefIcon(Context context, int appWidgetId) {
        return loadPref(context, PREF_PREFIX_ICON_KEY + appWidgetId, R.string.appwidget_prefix_icon_default);
    }	//Classic or new icons

    static void saveSkypePref(Context context, int appWidgetId, String text) {
        savePref(context, PREF_PREFIX_SKYPE_KEY + appWidgetId, text);
    }
    static String loadSkypePref(Context context, int appWidgetId) {
        return loadPref(context, PREF_PREFIX_SKYPE_KEY + appWidgetId, R.string.appwidget_prefix_messenger_default);
    }

    static void saveViberPref(Context context, int appWidgetId, String text) {
        savePref(context, PREF_PREFIX_VIBER_KEY + appWidgetId, text);
    }
    static String loadViberPref(Context context, int appWidgetId) {
        return loadPref(context, PREF_PREFIX_VIBER_KEY + appWidgetId, R.string.appwidget_prefix_messenger_default);
    }

    static void saveWhatsappPref(Context context, int appWidgetId, String text) {
        savePref(context, PREF_PREFIX_WHATSAPP_KEY + appWidgetId, text);
    }
    static String loadWhatsappPref(Context context, int appWidgetId) {
        return loadPref(context, PREF_PREFIX_WHATSAPP_KEY + appWidgetId, R.string.appwidget_prefix_messenger_default);
    }	//yes - no, for each messenger

    /**
     * commit writes synchronously, so a load made right after the save already sees the value.
     */
    private static void savePref(Context context, String key, String text) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(key, text);
        prefs.commit();
    }
    /**
     * A missing key gives the resource default; a stored empty string comes back as it is, since
     * only null falls back.
     */
    private static String loadPref(Context context, String key, int defaultId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String prefix = prefs.getString(key, null);
        if (prefix != null) {
            return prefix;
        } else {
            return context.getString(defaultId);
        }
    }
}
