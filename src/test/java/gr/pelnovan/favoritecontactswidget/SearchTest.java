/*
 * Checks the search screen that a list widget opens. Tapping the search header broadcasts
 * SEARCH_ACTION, the provider starts MainActivity, and search() builds that activity from the
 * started intent, so it carries whatever the provider put in the intent. Three contacts are served
 * and only Maria is starred; the widget's source is saved as all, so all three are listed.
 */
package gr.pelnovan.favoritecontactswidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private int widgetId;

    @Before
    public void setUp() {
        Contacts.serve();
        long maria = Contacts.contact("Maria Papa", "Papa, Maria", true);
        Contacts.phone(maria, "6911", Phone.TYPE_MOBILE);
        long nikos = Contacts.contact("Nikos Alex", "Alex, Nikos", false);
        Contacts.phone(nikos, "6922", Phone.TYPE_MOBILE);
        long eleni = Contacts.contact("Eleni Dim", "Dim, Eleni", false);
        Contacts.phone(eleni, "2103", Phone.TYPE_HOME);
        widgetId = shadowOf(AppWidgetManager.getInstance(context))
                .createWidget(FavoritesWidgetProvider.class, R.layout.layout_appwidget_trans);
        // With the source set to all, the unstarred Nikos and Eleni are listed too, which gives
        // the count of 3 below.
        AppWidgetConfigure.saveTitlePref(context, widgetId, "all");
    }

    /** Taps the widget's search header and opens the screen it starts. */
    private MainActivity search() {
        context.sendBroadcast(new Intent(context, FavoritesWidgetProvider.class)
                .setAction(FavoritesWidgetProvider.SEARCH_ACTION)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // Idling the main looper delivers the queued broadcast so the provider can start the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, started).setup().get();
    }

    @Test
    public void searchShowsTheWidgetsContactsAndTypingNarrowsThem() {
        MainActivity screen = search();
        ListView list = screen.findViewById(R.id.mylist);
        assertEquals(3, list.getAdapter().getCount());
        EditText field = screen.findViewById(R.id.search);
        // The screen lowercases NIK, and it matches only Nikos Alex.
        field.setText("NIK");
        assertEquals(1, list.getAdapter().getCount());
        // The text is matched against numbers as well: only Eleni's 2103 contains 210.
        field.setText("210");
        assertEquals("Eleni Dim", ((WeatherDataPoint) list.getAdapter().getItem(0)).name);
        field.setText("");
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void rowButtonsCallOrMessageThroughTheWidgetsMessengerAndClose() {
        MainActivity screen = search();
        ListView list = screen.findViewById(R.id.mylist);
        // Rows come in first-name order (Eleni, Maria, Nikos), so row 0 calls 2103, and the screen
        // closes after the call starts.
        list.getAdapter().getView(0, null, list).findViewById(R.id.listbutton).performClick();
        Intent call = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:2103", call.getDataString());
        assertTrue(screen.isFinishing());

        // MainActivity reads the messenger flags only in onCreate, so the search screen is opened
        // again after the WhatsApp flag is saved.
        AppWidgetConfigure.saveWhatsappPref(context, widgetId, "yes");
        screen = search();
        list = screen.findViewById(R.id.mylist);
        // Row 1 is Maria; with WhatsApp on, her message button sends smsto:6911 to the
        // com.whatsapp package.
        list.getAdapter().getView(1, null, list).findViewById(R.id.messagebutton).performClick();
        Intent whatsapp = shadowOf(context).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("smsto:6911", whatsapp.getDataString());
    }
}
