/*
 * Stand-in for a phone's home screen, the host the widgets live in: it runs the app inside
 * Robolectric, serves the contacts of a small file through ContactsStandIn, places one list, one
 * 2x2 and one grid widget through AppWidgetManager as a launcher does, and prints what each widget
 * shows: its header and the rows that its RemoteViewsService's factory gives.
 *
 * Contacts file: one contact a line, "name;surname, name;starred 0 or 1;number/type,number/type".
 */
package gr.pelnovan.favoritecontactswidget.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import gr.pelnovan.favoritecontactswidget.FavoritesWidgetProvider;
import gr.pelnovan.favoritecontactswidget.FavoritesWidgetProvider2x2;
import gr.pelnovan.favoritecontactswidget.FavoritesWidgetProvider2x2_grid;
import gr.pelnovan.favoritecontactswidget.FavoritesWidgetService;
import gr.pelnovan.favoritecontactswidget.FavoritesWidgetService2x2;
import gr.pelnovan.favoritecontactswidget.FavoritesWidgetService2x2_grid;
import gr.pelnovan.favoritecontactswidget.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

    public static void main(String[] args) {
        // the run happens in Robolectric's own class loader: the file name goes by property
        System.setProperty("homescreen.contacts", args[0]);
        Result result = JUnitCore.runClasses(HomeScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        ContactsStandIn contacts = Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        seed(app.getContentResolver(), System.getProperty("homescreen.contacts"));

        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        place(launcher, FavoritesWidgetProvider.class, R.layout.layout_appwidget_trans,
                FavoritesWidgetService.class, "List widget");
        place(launcher, FavoritesWidgetProvider2x2.class, R.layout.widget_trans2x2,
                FavoritesWidgetService2x2.class, "2x2 widget");
        place(launcher, FavoritesWidgetProvider2x2_grid.class, R.layout.widget_trans_white2x2_grid,
                FavoritesWidgetService2x2_grid.class, "Grid widget");
        contacts.shutdown();
    }

    private static void seed(ContentResolver resolver, String file) throws Exception {
        int count = 0;
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split(";");
            ContentValues contact = new ContentValues();
            contact.put("display_name", fields[0]);
            contact.put("display_name_alt", fields[1]);
            contact.put("starred", Integer.parseInt(fields[2].trim()));
            contact.put("lookup", "lookup" + (++count));
            long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, contact));
            for (String number : fields[3].split(",")) {
                String[] parts = number.trim().split("/");
                ContentValues phone = new ContentValues();
                phone.put("raw_contact_id", id);
                phone.put("mimetype", Phone.CONTENT_ITEM_TYPE);
                phone.put(Phone.NUMBER, parts[0]);
                phone.put(Phone.TYPE, parts[1]);
                resolver.insert(ContactsContract.Data.CONTENT_URI, phone);
            }
        }
    }

    private static void place(ShadowAppWidgetManager launcher, Class<? extends AppWidgetProvider> provider,
                              int layout, Class<? extends RemoteViewsService> service, String name) {
        int widgetId = launcher.createWidget(provider, layout);
        TextView header = launcher.getViewFor(widgetId).findViewById(R.id.textViewName);
        System.out.println(name + " #" + widgetId + ": " + header.getText());
        for (String row : rows(service, widgetId)) {
            System.out.println("  " + row);
        }
    }

    /** The rows that the service's factory gives for the widget, each as the texts it shows. */
    public static List<String> rows(Class<? extends RemoteViewsService> service, int widgetId) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, service).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Builds the service and calls its factory in this process, onCreate and onDataSetChanged
        // before reading the rows, where a real launcher binds the service through the system.
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.setupService(service).onGetViewFactory(intent);
        factory.onCreate();
        factory.onDataSetChanged();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            rows.add(texts(factory.getViewAt(i).apply(app, new FrameLayout(app))));
        }
        factory.onDestroy();
        return rows;
    }

    /** The texts of a view's visible text views, joined by " | ". */
    public static String texts(View view) {
        return texts(view, new StringBuilder()).toString();
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
