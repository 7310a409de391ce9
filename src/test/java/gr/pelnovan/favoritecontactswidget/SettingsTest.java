/*
 * Opens the settings screens the way a launcher would, with the widget id as an extra, and clicks
 * their controls by view id. Each test then checks the per-widget preferences that were saved, the
 * activity result, and the views the launcher shadow now holds for the widget. The grid screen is
 * tested for group, theme, transparency, phone type, list type, order, back and a custom colour.
 * AppWidgetConfigure is tested once on a list widget, including a Viber tap, and once on a 2x2
 * widget.
 */
package gr.pelnovan.favoritecontactswidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager launcher;
    private long maria;

    @Before
    public void setUp() {
        Contacts.serve();
        launcher = shadowOf(AppWidgetManager.getInstance(context));
        maria = Contacts.contact("Maria Papa", "Papa, Maria", true);
        // 2 is the value of Phone.TYPE_MOBILE.
        Contacts.phone(maria, "6911", 2);
    }

    private <T extends Activity> T open(Class<T> screen, int widgetId) {
        Intent intent = new Intent(context, screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup runs create, start and resume, so the screen's views are ready to click.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Clicks happen in the order given, which matters because okconfig is clicked last.
     */
    private void click(Activity screen, int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
        }
    }

    private View widget(int widgetId) {
        // getViewFor returns the view the shadow built from the widget's latest RemoteViews, so it
        // reflects what updateWidget drew.
        return launcher.getViewFor(widgetId);
    }

    @Test
    public void gridSettingsSaveEachChoiceAndDrawTheWidget() {
        long friends = Contacts.group("Friends", "com.google", maria);
        int widgetId = launcher.createWidget(FavoritesWidgetProvider2x2_grid.class, R.layout.widget_trans_white2x2_grid);
        AppWidgetConfigure2x2_grid screen = open(AppWidgetConfigure2x2_grid.class, widgetId);
        // A group's radio button uses the group id as its view id, so casting the id finds the
        // button. The other clicks map to the saved values below, e.g. radiotheme1 to light and
        // radioSurname to surname.
        click(screen, (int) friends, R.id.radiotheme1, R.id.radiotransNone, R.id.checkBoxType, R.id.radioList1,
                R.id.radioSurname);
        // Ticking phone type and compact list each makes a preview row visible at once, before
        // anything is confirmed.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.typeOfPhonePreview).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tableRowPreviewCompact).getVisibility());
        click(screen, R.id.okconfig);

        assertEquals("" + friends, AppWidgetConfigure.loadTitlePref(context, widgetId));
        assertEquals("Friends", AppWidgetConfigure.loadTitlePrefTitle(context, widgetId));
        assertEquals("light", AppWidgetConfigure.loadTitlePrefTheme(context, widgetId));
        assertEquals("none", AppWidgetConfigure.loadTitlePrefBack(context, widgetId));
        assertEquals("yes", AppWidgetConfigure.loadTitlePrefType(context, widgetId));
        assertEquals("yes", AppWidgetConfigure.loadTitlePrefListType(context, widgetId));
        assertEquals("surname", AppWidgetConfigure.loadTitlePrefOrderby(context, widgetId));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(widgetId, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // The widget header shows Friends, the group title saved with it.
        assertEquals("Friends", ((TextView) widget(widgetId).findViewById(R.id.textViewName)).getText().toString());
    }

    @Test
    public void backLeavesTheSettingsCanceledAndTheBannerStaysHidden() {
        int widgetId = launcher.createWidget(FavoritesWidgetProvider2x2_grid.class, R.layout.widget_trans_white2x2_grid);
        AppWidgetConfigure2x2_grid screen = open(AppWidgetConfigure2x2_grid.class, widgetId);
        LinearLayout main = screen.findViewById(R.id.mainLayout);
        // The banner is taken as the last child of the main layout.
        View banner = main.getChildAt(main.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        // The banner stays hidden while the screen is open; back then finishes with
        // RESULT_CANCELED, which tells the host the widget was not configured.
        assertEquals(View.GONE, banner.getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void customThemeTakesThePickersColourToTheWidget() {
        int widgetId = launcher.createWidget(FavoritesWidgetProvider2x2_grid.class, R.layout.widget_trans_white2x2_grid);
        AppWidgetConfigure2x2_grid screen = open(AppWidgetConfigure2x2_grid.class, widgetId);
        click(screen, R.id.radiotheme2);
        // Choosing radiotheme2 makes tableRow1 visible, and the first custom colour field in it
        // opens the picker.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tableRow1).getVisibility());
        click(screen, R.id.textViewCustom1_1);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        List<SeekBar> sliders = new ArrayList<>();
        // Sliders are collected in view-tree order, and the test takes the first four as alpha,
        // red, green and blue.
        collect(picker.getWindow().getDecorView(), sliders);
        // Alpha 0x80, red 0xFF and zero green and blue combine to 0x80FF0000, the colour expected
        // both in the preference and on the widget.
        int[] argb = {0x80, 0xFF, 0x00, 0x00};
        for (int i = 0; i < argb.length; i++) {
            sliders.get(i).setProgress(argb[i]);
        }
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // This runs anything the positive button posted to the main thread before the screen is
        // confirmed.
        shadowOf(Looper.getMainLooper()).idle();
        click(screen, R.id.okconfig);

        assertEquals(0x80FF0000, AppWidgetConfigure.loadCustomColor1(context, widgetId));
        // The widget's background uses that same colour, alpha included.
        assertEquals(0x80FF0000, ((ColorDrawable) widget(widgetId).findViewById(R.id.linlayout).getBackground()).getColor());
    }

    private static void collect(View view, List<SeekBar> sliders) {
        // The walk is depth-first with each parent before its children, and a SeekBar's own
        // children are not searched.
        if (view instanceof SeekBar) {
            sliders.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sliders);
            }
        }
    }

    @Test
    public void listSettingsSaveTheViberSourceAndIconsAndTheTapGoesThroughViber() {
        int widgetId = launcher.createWidget(FavoritesWidgetProvider.class, R.layout.layout_appwidget_trans);
        AppWidgetConfigure screen = open(AppWidgetConfigure.class, widgetId);
        // Viber as source, new icons, theme1 and no transparency; theme1 with no transparency
        // gives the opaque white background checked below.
        click(screen, R.id.radioViber, R.id.radioIconsNew, R.id.radiotheme1, R.id.radiotransNone, R.id.okconfig);
        assertEquals("viber", AppWidgetConfigure.loadTitlePref(context, widgetId));
        assertEquals("yes", AppWidgetConfigure.loadViberPref(context, widgetId));
        assertEquals("no", AppWidgetConfigure.loadWhatsappPref(context, widgetId));
        assertEquals("new", AppWidgetConfigure.loadTitlePrefIcon(context, widgetId));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNotNull(widget(widgetId).findViewById(R.id.mylist));
        // The header title follows from the viber source.
        assertEquals("Viber contacts", ((TextView) widget(widgetId).findViewById(R.id.textViewName)).getText().toString());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) widget(widgetId).findViewById(R.id.linlayout).getBackground()).getColor());

        // A tel tap on this Viber widget starts an activity in the Viber app's package rather than
        // a plain call.
        context.sendBroadcast(new Intent(context, FavoritesWidgetProvider.class)
                .setAction(FavoritesWidgetProvider.CLICK_ACTION)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                .putExtra(FavoritesWidgetProvider.EXTRA_NUMBER, "6911")
                .putExtra(FavoritesWidgetProvider.EXTRA_BUTTON_ID, "tel"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.viber.voip", shadowOf(context).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void twoByTwoSettingsMarkASkypeGroupAndDrawThe2x2Layout() {
        long sky = Contacts.contact("Sky Walker", "Walker, Sky", false, "com.skype.contacts.sync", "sky.walker");
        // The group's account type contains skype, which is what sets the Skype flag once this
        // group is chosen as the source.
        long skype = Contacts.group("Skype", "com.skype.contacts.sync", sky);
        int widgetId = launcher.createWidget(FavoritesWidgetProvider2x2.class, R.layout.widget_trans2x2);
        // The same AppWidgetConfigure screen serves the 2x2 widget; it finds the id under the 2x2
        // provider, so the drawn layout holds mylist2x2 rather than the list layout.
        AppWidgetConfigure screen = open(AppWidgetConfigure.class, widgetId);
        click(screen, (int) skype, R.id.radiotheme1, R.id.radiotransNone, R.id.okconfig);
        assertEquals("yes", AppWidgetConfigure.loadSkypePref(context, widgetId));
        assertEquals("no", AppWidgetConfigure.loadViberPref(context, widgetId));
        assertNotNull(widget(widgetId).findViewById(R.id.mylist2x2));
        assertEquals(0xFFFFFFFF, ((ColorDrawable) widget(widgetId).findViewById(R.id.linlayout).getBackground()).getColor());
    }
}
