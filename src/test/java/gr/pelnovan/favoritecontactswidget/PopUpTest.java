/*
 * Opens PopUpActivity for one contact and checks the rows its list shows, reading each row through
 * HomeScreen.texts; the asserts spell that output as name | number | label. PopUpActivity takes
 * its contact and messenger choice from static fields, so each test sets them and then builds a
 * new activity. A changed field shows only in an activity built after the change.
 */
package gr.pelnovan.favoritecontactswidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import gr.pelnovan.favoritecontactswidget.host.HomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopUpTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Static fields keep their values between tests, so all four are reset here; otherwise a test
     * that turns on viber or skype would carry that into the next test.
     */
    @Before
    public void setUp() {
        Contacts.serve();
        long maria = Contacts.contact("Maria Papa", "Papa, Maria", true);
        Contacts.phone(maria, "6911", Phone.TYPE_MOBILE);
        Contacts.phone(maria, "2101", Phone.TYPE_HOME);
        Contacts.data(maria, Contacts.VIBER, "6911", "Viber");
        // This matches the lookup value that Contacts.contact stores: key followed by the display
        // name.
        PopUpActivity.lookup_uri = "keyMaria Papa";
        PopUpActivity.viber = "no";
        PopUpActivity.whatsapp = "no";
        PopUpActivity.skype = "no";
    }

    private String row(PopUpActivity popUp, int position) {
        ListView list = popUp.findViewById(R.id.mylist);
        // Calling getView with no view to reuse builds the row fresh from the adapter.
        return HomeScreen.texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void popUpListsTheContactsNumbersOrItsViberRows() {
        PopUpActivity popUp = Robolectric.buildActivity(PopUpActivity.class).setup().get();
        assertEquals("Maria Papa | 6911 | Mobile", row(popUp, 0));
        assertEquals("Maria Papa | 2101 | Home", row(popUp, 1));

        PopUpActivity.viber = "yes";
        popUp = Robolectric.buildActivity(PopUpActivity.class).setup().get();
        // With Viber on, only the single Viber data row is listed, not the two phone numbers.
        assertEquals(1, ((ListView) popUp.findViewById(R.id.mylist)).getAdapter().getCount());
        assertEquals("Maria Papa | 6911 | Viber", row(popUp, 0));
    }

    @Test
    public void popUpShowsWhatsAppNumbersWithoutTheirServerAndSkypeNames() {
        long sky = Contacts.contact("Sky Walker", "Walker, Sky", false, "com.skype.contacts.sync", "sky.walker");
        // The WhatsApp value carries the @s.whatsapp.net suffix, which the row drops so that it
        // shows 6977.
        Contacts.data(sky, "vnd.android.cursor.item/vnd.com.whatsapp.voip.call", "6977@s.whatsapp.net", null);
        Contacts.data(sky, "vnd.android.cursor.item/com.skype.android.skypecall.action", "sky.walker", null);
        PopUpActivity.lookup_uri = "keySky Walker";
        PopUpActivity.whatsapp = "yes";
        assertEquals("Sky Walker | 6977 | WhatsApp", row(Robolectric.buildActivity(PopUpActivity.class).setup().get(), 0));
        PopUpActivity.whatsapp = "no";
        PopUpActivity.skype = "yes";
        // With Skype on, the row shows the Skype data value, which here equals the contact's
        // source id.
        assertEquals("Sky Walker | sky.walker | Skype", row(Robolectric.buildActivity(PopUpActivity.class).setup().get(), 0));
    }

    @Test
    public void popUpAsksForThePermissionsItLacksAndListsOnceGranted() {
        shadowOf(context).denyPermissions(Manifest.permission.CALL_PHONE);
        PopUpActivity popUp = Robolectric.buildActivity(PopUpActivity.class).setup().get();
        String[] asked = {Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE};
        // Only the call permission is missing, yet both permissions are requested, and the list
        // gets no adapter until they are granted.
        assertArrayEquals(asked, shadowOf(popUp).getLastRequestedPermission().requestedPermissions);
        assertNull(((ListView) popUp.findViewById(R.id.mylist)).getAdapter());

        // first start without the contacts permission: it asks before reading any contact
        shadowOf(context).denyPermissions(Manifest.permission.READ_CONTACTS);
        popUp = Robolectric.buildActivity(PopUpActivity.class).setup().get();
        assertArrayEquals(asked, shadowOf(popUp).getLastRequestedPermission().requestedPermissions);
        shadowOf(context).grantPermissions(asked);
        // A result with request code 1 and both permissions granted fills the list of the same
        // activity, without rebuilding it.
        popUp.onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Maria Papa | 6911 | Mobile", row(popUp, 0));
    }
}
