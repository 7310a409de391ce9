/*
 * Checks what each widget kind shows once placed: its header text and the rows its
 * RemoteViewsService's factory gives, read by HomeScreen.rows as visible texts joined by " | ".
 * setUp gives a starred Maria with a mobile and a home number and an unstarred Nikos with a work
 * number, so the default favorites source lists only Maria's two numbers. Tests change per-widget
 * preferences through AppWidgetConfigure and call onUpdate so the header follows; rows builds a
 * fresh factory on every call and so reads the current preferences without an update.
 */
package gr.pelnovan.favoritecontactswidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.TextView;

import gr.pelnovan.favoritecontactswidget.host.HomeScreen;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager launcher;
    private long maria;

    @Before
    public void setUp() {
        Contacts.serve();
        // The shadow manager places widgets as a launcher would and keeps the view each one shows,
        // which header and background read.
        launcher = shadowOf(AppWidgetManager.getInstance(context));
        maria = Contacts.contact("Maria Papa", "Papa, Maria", true);
        Contacts.phone(maria, "6911", Phone.TYPE_MOBILE);
        Contacts.phone(maria, "2101", Phone.TYPE_HOME);
        long nikos = Contacts.contact("Nikos Alex", "Alex, Nikos", false);
        Contacts.phone(nikos, "6922", Phone.TYPE_WORK);
    }

    private int place() {
        return launcher.createWidget(FavoritesWidgetProvider.class, R.layout.layout_appwidget_trans);
    }

    private String header(int widgetId) {
        // Reads the view held for the widget, so it shows what the last placement or update drew.
        return ((TextView) launcher.getViewFor(widgetId).findViewById(R.id.textViewName)).getText().toString();
    }

    @Test
    public void placedWidgetShowsFavoritesHeaderAndOneRowPerNumber() {
        int widgetId = place();
        assertEquals("Favorites", header(widgetId));
        // By default each phone number of a starred contact is one row, name then number, with no
        // type label.
        assertEquals(Arrays.asList("Maria Papa | 6911", "Maria Papa | 2101"),
                HomeScreen.rows(FavoritesWidgetService.class, widgetId));
    }

    private void update(int widgetId) {
        // Calls the provider directly for this one id, which redraws the view that header reads.
        new FavoritesWidgetProvider().onUpdate(context, AppWidgetManager.getInstance(context), new int[]{widgetId});
    }

    private void assertShows(int widgetId, String what, String header, String... rows) {
        // The title preference picks the source: all, a group id written as a string, viber or
        // whatsapp.
        AppWidgetConfigure.saveTitlePref(context, widgetId, what);
        update(widgetId);
        assertEquals(header, header(widgetId));
        assertEquals(Arrays.asList(rows), HomeScreen.rows(FavoritesWidgetService.class, widgetId));
    }

    @Test
    public void eachSourceGivesItsContactsWithTypeLabels() {
        // Vera has a Viber data row, Walt belongs to a WhatsApp account, and Sky has no phone but
        // a Skype account, source id and group; Friends is a Google group holding only Maria.
        long vera = Contacts.contact("Vera Vib", "Vib, Vera", false);
        Contacts.phone(vera, "6933", Phone.TYPE_MOBILE);
        Contacts.data(vera, Contacts.VIBER, "6933", "Viber");
        long walt = Contacts.contact("Walt Wa", "Wa, Walt", false, "com.whatsapp", null);
        Contacts.phone(walt, "6944", Phone.TYPE_MOBILE);
        long sky = Contacts.contact("Sky Walker", "Walker, Sky", false, "com.skype.contacts.sync", "sky.walker");
        long skypeGroup = Contacts.group("Skype", "com.skype.contacts.sync", sky);
        long friends = Contacts.group("Friends", "com.google", maria);

        int widgetId = place();
        // Turning type labels on adds a third text to each row.
        AppWidgetConfigure.saveTitlePrefType(context, widgetId, "yes");
        // All contacts lists every contact with a phone number, starred or not; Sky, who has none,
        // is absent.
        assertShows(widgetId, "all", "All contacts", "Maria Papa | 6911 | Mobile", "Maria Papa | 2101 | Home",
                "Nikos Alex | 6922 | Work", "Vera Vib | 6933 | Mobile", "Walt Wa | 6944 | Mobile");
        assertShows(widgetId, "" + friends, "Friends", "Maria Papa | 6911 | Mobile", "Maria Papa | 2101 | Home");
        // The Viber and WhatsApp sources give an empty header and label their rows with the
        // messenger's name instead of a phone type.
        assertShows(widgetId, "viber", "", "Vera Vib | 6933 | Viber");
        assertShows(widgetId, "whatsapp", "", "Walt Wa | 6944 | WhatsApp");
        // A Skype group's rows show the contact's source id where a number would be.
        assertShows(widgetId, "" + skypeGroup, "Skype", "Sky Walker | sky.walker | Skype");
    }

    @Test
    public void contactListModeGivesOneRowPerContactInSurnameOrder() {
        int widgetId = place();
        // Contact-list mode with surname order gives one row per contact showing display_name_alt,
        // sorted so Alex comes before Papa.
        AppWidgetConfigure.saveTitlePrefListType(context, widgetId, "yes");
        AppWidgetConfigure.saveTitlePrefOrderby(context, widgetId, "surname");
        assertShows(widgetId, "all", "All contacts", "Alex, Nikos", "Papa, Maria");
    }

    @Test
    public void themeAndBackgroundPickTheLayout() {
        int widgetId = place();
        AppWidgetConfigure.saveTitlePrefTheme(context, widgetId, "light");
        AppWidgetConfigure.saveTitlePrefBack(context, widgetId, "none");
        update(widgetId);
        assertEquals(0xFFFFFFFF, background(widgetId));
        AppWidgetConfigure.saveTitlePrefTheme(context, widgetId, "custom");
        // Custom colors are background, text and a third color not checked here; the
        // half-transparent 0x80112233 must reach the background unchanged.
        AppWidgetConfigure.saveCustomColors(context, widgetId, 0x80112233, 0xFFEEEEEE, 0xFF00FF00);
        update(widgetId);
        assertEquals(0x80112233, background(widgetId));
        assertEquals(0xFFEEEEEE, ((TextView) launcher.getViewFor(widgetId).findViewById(R.id.textViewName)).getCurrentTextColor());
        AppWidgetConfigure.saveCustomColors(context, widgetId, 0xFFFFFFFF, 0xFF000000, 0xFF00FF00);
        update(widgetId);
        assertEquals(0xFFFFFFFF, background(widgetId));
    }

    private int background(int widgetId) {
        // Fails with ClassCastException if linlayout's background is not a plain color.
        return ((ColorDrawable) launcher.getViewFor(widgetId).findViewById(R.id.linlayout).getBackground()).getColor();
    }

    @Test
    public void twoByTwoWidgetPairsContactsAndHidesTheLastRowsSecondSlot() {
        // Three starred contacts on a 2x2 widget in contact-list mode pair up by name, Eleni with
        // Kostas, and Maria alone, since the last row's hidden second slot adds no text.
        long eleni = Contacts.contact("Eleni Dim", "Dim, Eleni", true);
        Contacts.phone(eleni, "6955", Phone.TYPE_MOBILE);
        long kostas = Contacts.contact("Kostas Io", "Io, Kostas", true);
        Contacts.phone(kostas, "6966", Phone.TYPE_MOBILE);
        int widgetId = launcher.createWidget(FavoritesWidgetProvider2x2.class, R.layout.widget_trans2x2);
        assertEquals("Favorites", header(widgetId));
        AppWidgetConfigure.saveTitlePrefListType(context, widgetId, "yes");
        assertEquals(Arrays.asList("Eleni Dim | Kostas Io", "Maria Papa"),
                HomeScreen.rows(FavoritesWidgetService2x2.class, widgetId));
    }

    @Test
    public void twoByTwoWidgetSortsAContactWithoutANameLast() {
        long eleni = Contacts.contact("Eleni Dim", "Dim, Eleni", true);
        Contacts.phone(eleni, "6955", Phone.TYPE_MOBILE);
        // A starred contact with no names and number 6977 must sort after Zoe, leaving Maria to
        // pair with Eleni; its slot adds no text to Zoe's row.
        Contacts.phone(Contacts.contact(null, null, true), "6977", Phone.TYPE_MOBILE);
        long zoe = Contacts.contact("Zoe Ro", "Ro, Zoe", true);
        Contacts.phone(zoe, "6988", Phone.TYPE_MOBILE);
        int widgetId = launcher.createWidget(FavoritesWidgetProvider2x2.class, R.layout.widget_trans2x2);
        AppWidgetConfigure.saveTitlePrefListType(context, widgetId, "yes");
        assertEquals(Arrays.asList("Eleni Dim | Maria Papa", "Zoe Ro"),
                HomeScreen.rows(FavoritesWidgetService2x2.class, widgetId));
    }

    @Test
    public void gridWidgetShowsGridItemsInContactModeAndListItemsOtherwise() {
        // The grid widget lists numbers like the list widget by default, and one item per contact
        // in contact-list mode.
        int widgetId = launcher.createWidget(FavoritesWidgetProvider2x2_grid.class, R.layout.widget_trans_white2x2_grid);
        assertEquals("Favorites", header(widgetId));
        assertEquals(Arrays.asList("Maria Papa | 6911", "Maria Papa | 2101"),
                HomeScreen.rows(FavoritesWidgetService2x2_grid.class, widgetId));
        AppWidgetConfigure.saveTitlePrefListType(context, widgetId, "yes");
        assertEquals(Arrays.asList("Maria Papa"), HomeScreen.rows(FavoritesWidgetService2x2_grid.class, widgetId));
    }
}
