/*
 * Checks, under Robolectric, what the list widget's provider starts when a row is tapped. Each tap
 * sends the click broadcast a host would send for one row, runs it by idling the main looper, and
 * takes the next activity the application was asked to start, or null when nothing started.
 * Preferences saved under the widget id from setUp change the outcome: a chosen messenger replaces
 * the plain call or message, and contact-list mode opens PopUpActivity. The last test calls the
 * Viber helpers directly, which start their activity without a broadcast.
 */
package gr.pelnovan.favoritecontactswidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TapTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private int widgetId;

    @Before
    public void setUp() {
        Contacts.serve();
        // Placing the widget gives the id that every tap carries and every saved preference is
        // keyed by.
        widgetId = shadowOf(AppWidgetManager.getInstance(context))
                .createWidget(FavoritesWidgetProvider.class, R.layout.layout_appwidget_trans);
    }

    /** The row's fill-in extras on the widget's click template, as the host sends them. */
    private Intent tap(String button, Rect bounds) {
        // Always the same row, number 6911 and lookup key keyMaria, so results can be checked
        // against tel:6911 and the keyMaria lookup URI; only the button and the bounds vary.
        Intent intent = new Intent(context, FavoritesWidgetProvider.class)
                .setAction(FavoritesWidgetProvider.CLICK_ACTION)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                .putExtra(FavoritesWidgetProvider.EXTRA_NUMBER, "6911")
                .putExtra(FavoritesWidgetProvider.EXTRA_BUTTON_ID, button)
                .putExtra(FavoritesWidgetProvider.EXTRA_LOOKUP_KEY, "keyMaria");
        // Bounds stay null for plain taps; contact-list mode uses them to decide where the pop-up
        // goes.
        intent.setSourceBounds(bounds);
        context.sendBroadcast(intent);
        // Robolectric queues the broadcast on the main looper; without idling, the receiver has
        // not run and no started activity would be found.
        shadowOf(Looper.getMainLooper()).idle();
        // Removes the intent it returns, so each tap sees only what it started itself.
        return shadowOf(context).getNextStartedActivity();
    }

    private Intent tap(String button) {
        return tap(button, null);
    }

    @Test
    public void tapsCallMessageOrOpenTheContact() {
        Intent call = tap("tel");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:6911", call.getDataString());
        Intent sms = tap("sms");
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:6911", sms.getDataString());
        Intent card = tap("avatar");
        assertEquals("content://com.android.contacts/contacts/lookup/keyMaria", card.getDataString());

        // With CALL_PHONE denied, the call tap starts nothing and shows the permission-request
        // string as a toast.
        shadowOf(context).denyPermissions(Manifest.permission.CALL_PHONE);
        assertNull(tap("tel"));
        assertEquals(context.getString(R.string.call_phone_permission_request), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapsGoThroughTheChosenMessenger() {
        AppWidgetConfigure.saveViberPref(context, widgetId, "yes");
        Intent viber = tap("tel");
        assertEquals(new ComponentName("com.viber.voip", "com.viber.voip.WelcomeActivity"), viber.getComponent());
        assertEquals("tel:6911", viber.getDataString());

        // Turns Viber off before choosing WhatsApp, so only one messenger preference is yes when
        // each is checked.
        AppWidgetConfigure.saveViberPref(context, widgetId, "no");
        AppWidgetConfigure.saveWhatsappPref(context, widgetId, "yes");
        Intent whatsapp = tap("sms");
        assertEquals(Intent.ACTION_SENDTO, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("smsto:6911", whatsapp.getDataString());

        AppWidgetConfigure.saveWhatsappPref(context, widgetId, "no");
        AppWidgetConfigure.saveSkypePref(context, widgetId, "yes");
        // Skype uses one scheme for both buttons and tells them apart by the query: call for tel,
        // chat for sms.
        assertEquals("skype:6911?call", tap("tel").getDataString());
        assertEquals("skype:6911?chat", tap("sms").getDataString());
    }

    @Test
    public void contactListModeOpensThePopUpBelowOrAboveTheRow() {
        AppWidgetConfigure.saveTitlePrefListType(context, widgetId, "yes");
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // A row at the screen's bottom, its top edge at the display height minus 60, must open the
        // pop-up with usebottom set.
        Intent popUp = tap("tel", new Rect(0, height - 60, 100, height - 20));
        assertEquals(PopUpActivity.class.getName(), popUp.getComponent().getClassName());
        assertTrue(PopUpActivity.usebottom);
        assertEquals("keyMaria", PopUpActivity.lookup_uri);
        // A row near the top, from 20 to 60 pixels, must give usebottom false and y of 40; the
        // returned intent is ignored because PopUpActivity's static fields hold the result.
        tap("sms", new Rect(0, 20, 100, 60));
        assertEquals(false, PopUpActivity.usebottom);
        assertEquals(40, PopUpActivity.y);
        assertEquals("content://com.android.contacts/contacts/lookup/keyMaria", tap("avatar").getDataString());
    }

    @Test
    public void viberHelpersOpenViberOnTheNumbersContactOrSayItIsMissing() {
        long vera = Contacts.contact("Vera Vib", "Vib, Vera", false);
        Contacts.phone(vera, "6933", Phone.TYPE_MOBILE);
        // viberRow is the id of Vera's Viber data row, which the started intent's data URI must
        // end with.
        long viberRow = Contacts.data(vera, Contacts.VIBER, "6933", "Viber");

        // The helpers start their activity at once, so no looper idling is needed before reading
        // it.
        new FavoritesWidgetProvider().callToViberContact("6933", context);
        Intent viber = shadowOf(context).getNextStartedActivity();
        assertEquals("com.viber.voip.SystemDialogActivityPublic", viber.getComponent().getClassName());
        assertEquals("content://com.android.contacts/data/" + viberRow, viber.getDataString());

        new FavoritesWidgetProvider().smsToViberContact("6933", context);
        assertEquals("smsto:content://com.android.contacts/data/" + viberRow,
                shadowOf(context).getNextStartedActivity().getDataString());

        // A number with no Viber data row starts nothing and shows a fixed English text, not a
        // string resource.
        new ContactsArrayAdapter(context, new ArrayList<WeatherDataPoint>()).callToViberContact("6999", context);
        assertNull(shadowOf(context).getNextStartedActivity());
        assertEquals("Number is not in Viber Contacts List", ShadowToast.getTextOfLatestToast());
    }
}
