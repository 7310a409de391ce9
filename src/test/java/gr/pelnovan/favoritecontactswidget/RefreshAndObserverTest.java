/*
 * Drives the list widget provider through broadcasts and content changes and checks what it asks
 * of the launcher. The RecordingAppWidgetManager shadow records each collection reload as a string
 * in its static reloads list, which setUp clears. awaitReload polls that list because the reload
 * arrives from a worker thread. The tests cover the refresh action with and without the contacts
 * permission, the single worker thread shared by all three providers, and a FavoritesDataProvider
 * change reaching the list widget through its observer.
 */
package gr.pelnovan.favoritecontactswidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingAppWidgetManager.class)
public class RefreshAndObserverTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager launcher;

    @Before
    public void setUp() {
        Contacts.serve();
        long maria = Contacts.contact("Maria Papa", "Papa, Maria", true);
        Contacts.phone(maria, "6911", Phone.TYPE_MOBILE);
        launcher = shadowOf(AppWidgetManager.getInstance(context));
        RecordingAppWidgetManager.reloads.clear();
    }

    private void refresh(int widgetId) {
        context.sendBroadcast(new Intent(context, FavoritesWidgetProvider.class)
                .setAction(FavoritesWidgetProvider.REFRESH_ACTION)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // Sending the broadcast only queues it; idling the main looper delivers it to the
        // provider's onReceive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refreshReloadsTheListWithContactsPermissionAndAsksForItWithout() throws Exception {
        // createWidget gives the list provider a widget with the transparent list layout and
        // returns its id.
        int widgetId = launcher.createWidget(FavoritesWidgetProvider.class, R.layout.layout_appwidget_trans);
        refresh(widgetId);
        assertTrue(RecordingAppWidgetManager.awaitReload(widgetId, R.id.mylist));
        assertEquals(context.getString(R.string.refresh), ShadowToast.getTextOfLatestToast());

        RecordingAppWidgetManager.reloads.clear();
        shadowOf(context).denyPermissions(Manifest.permission.READ_CONTACTS);
        refresh(widgetId);
        // Without the permission, the provider shows the request toast instead of reloading.
        assertEquals(context.getString(R.string.read_contacts_permission_request), ShadowToast.getTextOfLatestToast());
        // The pause gives any reload posted from the worker thread time to arrive, so the empty
        // list shows that none was requested.
        Thread.sleep(300);
        assertTrue(RecordingAppWidgetManager.reloads.isEmpty());
    }

    @Test
    public void everyBroadcastsProviderSharesOneWorkerThread() {
        new FavoritesWidgetProvider();
        new FavoritesWidgetProvider2x2();
        new FavoritesWidgetProvider2x2_grid();
        // The count is taken after one instance of each provider exists; building more instances
        // must not start more threads with that name.
        int workers = workerThreads();
        for (int i = 0; i < 3; i++) {
            new FavoritesWidgetProvider();
            new FavoritesWidgetProvider2x2();
            new FavoritesWidgetProvider2x2_grid();
        }
        assertEquals(workers, workerThreads());
    }

    private static int workerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread.getName().equals("FavoritesWidgetProvider-worker") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void dataChangeMakesTheWidgetsReloadTheirList() throws Exception {
        // the observer is registered once a process; this test stands for a new process
        Field observer = FavoritesWidgetProvider.class.getDeclaredField("sDataObserver");
        observer.setAccessible(true);
        observer.set(null, null);
        // the host's content service reaches every observer: here the provider shares the app's resolver
        Robolectric.setupContentProvider(FavoritesDataProvider.class, FavoritesDataProvider.CONTENT_URI.getAuthority());
        int widgetId = launcher.createWidget(FavoritesWidgetProvider.class, R.layout.layout_appwidget_trans);
        // The provider is queried once before the change, and the cursor is closed without being
        // read.
        Contacts.resolver().query(FavoritesDataProvider.CONTENT_URI, null, null, null, null).close();

        ContentValues values = new ContentValues();
        values.put(FavoritesDataProvider.Columns.NAME, "Maria P.");
        // Row 0 gets a new name; awaitReload then waits for this widget's list view to be
        // reloaded.
        Contacts.resolver().update(Uri.withAppendedPath(FavoritesDataProvider.CONTENT_URI, "0"), values, null, null);
        assertTrue(RecordingAppWidgetManager.awaitReload(widgetId, R.id.mylist));
    }
}
