/*
 * Runs a 2x2 home-screen widget that lists contacts and handles taps on it. onUpdate builds the
 * views for each widget id: a layout chosen from that widget's theme and background settings, a
 * remote list adapter served by FavoritesWidgetService2x2, and pending intents that broadcast back
 * to this class. onReceive handles those broadcasts. A refresh reloads the list data on a shared
 * worker thread, a click starts a call, a message, the contact card or PopUpActivity, and a search
 * opens MainActivity. Per-widget settings are loaded from AppWidgetConfigure by appWidgetId and
 * then copied into static fields of FavoritesDataProvider, PopUpActivity or MainActivity, so those
 * fields hold the values of whichever widget was handled last.
 */
package gr.pelnovan.favoritecontactswidget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

/**
 * The system creates a new receiver instance for each broadcast, so anything that must outlive one
 * broadcast (the worker thread and the observer) is kept in static fields.
 */
public class FavoritesWidgetProvider2x2 extends AppWidgetProvider {

    /**
     * Actions of the broadcasts that updateAppWidget sends to this class; onReceive compares the
     * incoming action against these strings.
     */
    public static String CLICK_ACTION = "gr.pelnovan.favoritecontactswidget.CLICK";
    public static String CLICK_ACTIONSMS = "gr.pelnovan.favoritecontactswidget.CLICKSMS";
    public static String REFRESH_ACTION = "gr.pelnovan.favoritecontactswidget.REFRESH";
    public static String SEARCH_ACTION = "gr.pelnovan.favoritecontactswidget.SEARCH";
    /**
     * Extras read from a click broadcast. For list type "no", EXTRA_BUTTON_ID is matched against
     * "tel", "sms" and "avatar"; for other list types it is matched only against "avatar".
     */
    public static String EXTRA_NUMBER = "gr.pelnovan.favoritecontactswidget.city";
    public static String EXTRA_BUTTON_ID = "gr.pelnovan.favoritecontactswidget.button";
    public static String EXTRA_LOOKUP_KEY = "gr.pelnovan.favoritecontactswidget.lookupkey";
    private Cursor mCursor;

    // Handler thread used to load data on the background

    private static Handler sWorkerQueue;

    /**
     * A single worker thread is started lazily per process; sWorkerQueue posts to its looper, and
     * both the refresh work and the data observer use that queue.
     */
    private static HandlerThread sWorkerThread;

    // Observer used to listen for changes to the data

    private static FavoritesDataProviderObserver2x2 sDataObserver;

    /**
     * Looks up the title of the contacts group whose _ID equals id. It returns the TITLE of the
     * first matching row, or "" when no row matches, and the finally block closes the cursor on
     * both paths. For example, id "7" runs the selection "_id = ?" with the argument "7".
     */
    public static String getGroupNameFor(String id, Context mcontext) {
        String groupName = "";
        Uri groupsUri = ContactsContract.Groups.CONTENT_URI;

        // The id is bound as a selection argument rather than being pasted into the SQL text.
        String groupsSelect = String.format("%s = ?",
                ContactsContract.Groups._ID);
        String[] groupsSelectArgs = new String[] { id };
        String[] groupsProjection = new String[] { ContactsContract.Groups.TITLE };
        Cursor cursor = mcontext.getContentResolver().query(groupsUri,
                groupsProjection, groupsSelect, groupsSelectArgs, null);
        try {
            // With an empty result this returns ""; the finally block still runs and closes the
            // cursor.
            if (!cursor.moveToFirst()) {
                return groupName;
            }

            groupName = cursor.getString(0);
        } finally {
            cursor.close();
        }

        return groupName;
    }

    /**
     * The null check makes only the first instance in a process start the thread, even though a
     * new instance is created for every broadcast.
     */
    public FavoritesWidgetProvider2x2() {
        // Start the worker thread, once a process
        if (sWorkerThread == null) {
            sWorkerThread = new HandlerThread("FavoritesWidgetProvider-worker");
            sWorkerThread.start();
            sWorkerQueue = new Handler(sWorkerThread.getLooper());
        }
    }

    /**
     * Called when the first instance of this widget is placed. It registers the observer on
     * FavoritesDataProvider.CONTENT_URI with notifyForDescendants true, so changes to child URIs
     * also trigger it; the null check prevents a second registration.
     */
    @Override
    public void onEnabled(Context context) {
        ContentResolver r = context.getContentResolver();
        // Register for external updates to the data to trigger an update of the
        // widget. When using content providers, the data is often updated via a
        // background service, or in response to user interaction in the main
        // app. To ensure that the widget always reflects the current state of
        // the data, we must listen for changes and update ourselves accordingly.
        if (sDataObserver == null) {
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context,
                    FavoritesWidgetProvider2x2.class);
            sDataObserver = new FavoritesDataProviderObserver2x2(mgr, cn,
                    sWorkerQueue);
            r.registerContentObserver(FavoritesDataProvider.CONTENT_URI,
                    true, sDataObserver);
        }
    }

    /**
     * Resetting the field to null lets a later onEnabled register a fresh observer.
     */
    @Override
    public void onDisabled(Context context) {
        // The last widget is gone: stop listening for changes to the data
        if (sDataObserver != null) {
            context.getContentResolver().unregisterContentObserver(sDataObserver);
            sDataObserver = null;
        }
    }

    /**
     * Reads the widget id from the broadcast (INVALID_APPWIDGET_ID when absent) and the three
     * messenger preferences for it before choosing a branch by action. Broadcasts that match none
     * of this class's actions fall through to super.onReceive.
     */
    @Override
    @SuppressLint("NewApi")
    public void onReceive(final Context ctx, Intent intent) {

        String action = intent.getAction();

        final int appWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        String skype;
        String viber;
        String whatsapp;

        skype = AppWidgetConfigure.loadSkypePref(ctx, appWidgetId);
        viber = AppWidgetConfigure.loadViberPref(ctx, appWidgetId);
        whatsapp = AppWidgetConfigure.loadWhatsappPref(ctx, appWidgetId);

        if (action.equals(REFRESH_ACTION)) {

            final Context context = ctx;
            // Posted Runnables are queued as messages with what 0, so this removes refreshes that
            // are still waiting and have not started, and taps in quick succession collapse into
            // one reload.
            sWorkerQueue.removeMessages(0);
            // Load the text in an async worker thread queue

            boolean refreshIt = true;
            // From Android M on, READ_CONTACTS is granted at run time, so a denied permission
            // shows a toast and skips the refresh. Below M, refreshIt stays true.
            if (isMNC()) {
                if (ctx.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(ctx, R.string.read_contacts_permission_request,
                            Toast.LENGTH_LONG).show();
                    refreshIt = false;
                } else {
                    refreshIt = true;
                }
            }

            if (refreshIt) {
                // Runs on the worker thread. It copies this widget's settings into
                // FavoritesDataProvider's static fields before calling
                // notifyAppWidgetViewDataChanged, so the data reload that the notify triggers sees
                // this widget's what, back, listtype, theme and orderby.
                sWorkerQueue.post(new Runnable() {
                    public void run() {
                        final ContentResolver r = context.getContentResolver();

                        String orderby;
                        String what;

                        Cursor cur = r.query(FavoritesDataProvider.CONTENT_URI,
                                null, null, null, null);
                        // getCount makes the cursor run its query against the provider before the
                        // notify.
                        cur.getCount();

                        // Prepare and trigger update
                        AppWidgetManager mgr = AppWidgetManager
                                .getInstance(context);

                        what = AppWidgetConfigure.loadTitlePref(context,
                                appWidgetId);
                        FavoritesDataProvider.what = what;
                        String back = AppWidgetConfigure.loadTitlePrefBack(
                                context, appWidgetId);
                        FavoritesDataProvider.back = back;
                        String listtype = AppWidgetConfigure
                                .loadTitlePrefListType(context, appWidgetId);
                        FavoritesDataProvider.listtype = listtype;
                        String theme = AppWidgetConfigure.loadTitlePrefTheme(
                                context, appWidgetId);
                        FavoritesDataProvider.theme = theme;
                        orderby = AppWidgetConfigure.loadTitlePrefOrderby(
                                context, appWidgetId);
                        FavoritesDataProvider.orderby = orderby;

                        Toast.makeText(context, context.getText(R.string.refresh), Toast.LENGTH_SHORT)
                                .show();
                        // Tells the remote adapter of this widget's list view to fetch its items
                        // again.
                        mgr.notifyAppWidgetViewDataChanged(appWidgetId,
                                R.id.mylist2x2);
                        cur.close();
                    }
                });
            }
        } else if (action.equals(CLICK_ACTION)) {

            // List type "no" means each list item carries its own tel, sms and avatar targets. Any
            // other value sends a non-avatar tap to PopUpActivity instead.
            String listtype = AppWidgetConfigure.loadTitlePrefListType(ctx,
                    appWidgetId);

            if (listtype.equals("no")) {
                String phoneNumber = intent.getStringExtra(EXTRA_NUMBER);

                String button = intent.getStringExtra(EXTRA_BUTTON_ID);
                if (button.equals("tel")) {
                    String formatStr = ctx.getResources().getString(
                            R.string.toast_format_string);
                    // Only the phone's own call needs the call permission, which
                    // is granted at install below Android M
                    boolean messenger = viber.equals("yes") || whatsapp.equals("yes")
                            || skype.equals("yes");
                    // Enters this branch on Android M or later, or whenever a messenger preference
                    // is "yes". The !messenger short-circuit means checkSelfPermission runs only
                    // when no messenger is chosen, which here implies M or later. Messengers are
                    // tried in a fixed order, viber, whatsapp, then skype; for example, viber
                    // "no", whatsapp "yes" and skype "yes" opens whatsapp.
                    if (isMNC() || messenger) {
                        if (!messenger && ctx.checkSelfPermission(Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_DENIED) {
                            Toast.makeText(ctx, R.string.call_phone_permission_request,
                                    Toast.LENGTH_LONG).show();
                        } else if (viber.equals("yes")) {
                            // Only this branch encodes the number; for example, "+30 123" becomes
                            // "%2B30%20123".
                            Uri uri = Uri.parse("tel:" + Uri.encode(phoneNumber));
                            Intent viberintent = new Intent(Intent.ACTION_VIEW);
                            // An explicit component, so the intent is resolved only by the
                            // activity named here.
                            viberintent.setClassName("com.viber.voip",
                                    "com.viber.voip.WelcomeActivity");
                            viberintent
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            viberintent.setData(uri);
                            ctx.startActivity(viberintent);
                        } else if (whatsapp.equals("yes")) {
                            // setPackage limits resolution of the smsto: intent to the named
                            // package.
                            Uri uri = Uri.parse("smsto:" + phoneNumber);
                            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                            i.setPackage("com.whatsapp");
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(i);

                        } else if (skype.equals("yes")) {

                            Toast.makeText(ctx, String.format(formatStr, phoneNumber),
                                    Toast.LENGTH_SHORT).show();

                            // uses skype
                            Uri skypeUri = Uri.parse("skype:" + phoneNumber
                                    + "?call");
                            Intent myIntent = new Intent(Intent.ACTION_VIEW,
                                    skypeUri);
                            myIntent.setComponent(new ComponentName(
                                    "com.skype.raider", "com.skype.raider.Main"));
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(myIntent);

                        } else {

                            Toast.makeText(ctx, String.format(formatStr, phoneNumber),
                                    Toast.LENGTH_SHORT).show();

                            // ACTION_CALL places the call without a dialer confirmation, which is
                            // why CALL_PHONE is checked on M and later.
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            callIntent.setData(Uri.parse("tel:" + phoneNumber));
                            ctx.startActivity(callIntent);
                        }
                    } else {
                        // Below M with no messenger chosen, CALL_PHONE was granted at install, so
                        // the call starts without a check.
                        Toast.makeText(ctx, String.format(formatStr, phoneNumber),
                                Toast.LENGTH_SHORT).show();

                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        callIntent.setData(Uri.parse("tel:" + phoneNumber));
                        ctx.startActivity(callIntent);

                    }

                } else if (button.equals("sms")) {
                    // For sms, only the skype preference is considered. Otherwise ACTION_VIEW on
                    // an sms: URI opens the default messaging app.
                    if (skype.equals("yes")) {

                        String formatStr = ctx.getResources().getString(
                                R.string.toast_format_skypemessage_string);

                        Toast.makeText(ctx, String.format(formatStr, phoneNumber),
                                Toast.LENGTH_SHORT).show();

                        // uses skype
                        Uri skypeUri = Uri.parse("skype:" + phoneNumber
                                + "?chat");
                        Intent myIntent = new Intent(Intent.ACTION_VIEW,
                                skypeUri);
                        myIntent.setComponent(new ComponentName(
                                "com.skype.raider", "com.skype.raider.Main"));
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(myIntent);

                    } else {

                        String formatStr = ctx.getResources().getString(
                                R.string.toast_format_sms_string);

                        Toast.makeText(ctx, String.format(formatStr, phoneNumber),
                                Toast.LENGTH_SHORT).show();

                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("sms:" + phoneNumber));
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(sendIntent);

                    }
                } else if (button.equals("avatar")) {
                    String lookupkey = intent
                            .getStringExtra(EXTRA_LOOKUP_KEY);

                    String formatStr = ctx.getResources().getString(
                            R.string.toast_format_contact_string);
                    // The format string is filled with "" because this toast has no number to
                    // show.
                    Toast.makeText(ctx, String.format(formatStr, ""),
                            Toast.LENGTH_SHORT).show();

                    // The lookup key is appended to CONTENT_LOOKUP_URI, which keeps the link
                    // working even if the contact's row id changes.
                    Uri look = Uri.withAppendedPath(
                            Contacts.CONTENT_LOOKUP_URI, lookupkey);

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(look);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(i);

                }

            } else {

                String button = intent.getStringExtra(EXTRA_BUTTON_ID);

                if (button.equals("avatar")) {
                    String lookupkey = intent
                            .getStringExtra(EXTRA_LOOKUP_KEY);

                    String formatStr = ctx.getResources().getString(
                            R.string.toast_format_contact_string);
                    Toast.makeText(ctx, String.format(formatStr, ""),
                            Toast.LENGTH_SHORT).show();

                    Uri look = Uri.withAppendedPath(
                            Contacts.CONTENT_LOOKUP_URI, lookupkey);

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(look);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(i);
                } else {

                    // get screen size
                    Display display = ((WindowManager) ctx
                            .getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay();
                    int displayY;
                    // Display.getSize exists from API 13; older versions use getHeight for the
                    // screen height.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                        Point outsize = new Point();
                        display.getSize(outsize);
                        displayY = outsize.y;
                    } else {
                        displayY = display.getHeight();
                    }

                    // Rect of view that was clicked
                    Rect rect = intent.getSourceBounds();

                    // pass data to PopUpActivity through a static class
                    // because source bounds Rect are needed for positioning
                    PopUpActivity.skype = skype;
                    PopUpActivity.whatsapp = whatsapp;
                    PopUpActivity.viber = viber;
                    // getSourceBounds gives the tapped item's rectangle on screen. A centre below
                    // half the screen height sets usebottom; for example, displayY 1920 and
                    // centerY 1200 > 960 gives true.
                    int y = rect.centerY();
                    if (rect.centerY() > displayY / 2) {
                        PopUpActivity.usebottom = true;
                    } else {
                        PopUpActivity.usebottom = false;
                    }
                    PopUpActivity.y = y;
                    // The field receives the raw lookup key from the extra, not a full URI.
                    PopUpActivity.lookup_uri = intent
                            .getStringExtra(EXTRA_LOOKUP_KEY);
                    PopUpActivity.appWidgetId = appWidgetId;
                    // PopUpActivity reads the static fields assigned above, so they must be set
                    // before this start. FLAG_ACTIVITY_NEW_TASK is needed because a receiver
                    // context is not an activity.
                    Intent popUpIntent = new Intent(ctx, PopUpActivity.class);
                    popUpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(popUpIntent);
                }
            }

        } else if (action.equals(SEARCH_ACTION)) {

            String type;
            String orderby;
            String what;

            // Hands this widget's what, type, orderby and id to MainActivity through static fields
            // before it starts.
            what = AppWidgetConfigure.loadTitlePref(ctx, appWidgetId);
            MainActivity.what = what;
            type = AppWidgetConfigure.loadTitlePrefType(ctx, appWidgetId);
            MainActivity.type = type;
            orderby = AppWidgetConfigure.loadTitlePrefOrderby(ctx, appWidgetId);
            MainActivity.orderby = orderby;
            MainActivity.appWidgetId = appWidgetId;

            Intent searchIntent = new Intent(
                    ctx.getApplicationContext(), MainActivity.class);
            searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(searchIntent);

        }
        // Lets the base class route system widget broadcasts (update, enabled, disabled and
        // others) to onUpdate and the other callbacks.
        super.onReceive(ctx, intent);
    }

    /**
     * Each id gets its own views through updateAppWidget.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // Update each of the widgets with the remote adapter
        for (int i = 0; i < appWidgetIds.length; ++i) {
            updateAppWidget(context, appWidgetManager, appWidgetIds[i]);

        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Builds and pushes the full views for one widget. On M and later it shows a toast if
     * CALL_PHONE is denied but still continues. It then copies settings into
     * FavoritesDataProvider, picks a layout, sets the list adapter, empty view, title and colours,
     * and attaches three pending intents.
     */
    @SuppressLint("NewApi")
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {


        if (isMNC()) {
            // MNC CODE
            if (context.checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(context, R.string.call_phone_permission_request,
                        Toast.LENGTH_LONG).show();
            }

        }

        String what;
        String orderby;
        String back;
        String listtype;
        String theme;

        what = AppWidgetConfigure.loadTitlePref(context, appWidgetId);
        FavoritesDataProvider.what = what;
        orderby = AppWidgetConfigure.loadTitlePrefOrderby(context, appWidgetId);
        FavoritesDataProvider.orderby = orderby;
        back = AppWidgetConfigure.loadTitlePrefBack(context, appWidgetId);
        FavoritesDataProvider.back = back;
        listtype = AppWidgetConfigure.loadTitlePrefListType(context,
                appWidgetId);
        FavoritesDataProvider.listtype = listtype;

        // Intent for the service that supplies the list items
        Intent intent = new Intent(context, FavoritesWidgetService2x2.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Putting the intent's own URI form, which includes the id extra, into its data makes the
        // service intents differ for each widget. Without this, intents that differ only in extras
        // compare equal, and widgets could share one list factory.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        // Determine here which layout background based on options given
        int whichBackground = R.layout.widget_trans_white2x2;
        theme = AppWidgetConfigure.loadTitlePrefTheme(context, appWidgetId);
        FavoritesDataProvider.theme = theme;
        if (theme.equals("dark")) {
            if (back.equals("high")) {
                whichBackground = R.layout.widget_trans2x2;
            } else if (back.equals("low")) {
                whichBackground = R.layout.widget_2x2;
            } else if (back.equals("full")) {
                whichBackground = R.layout.widget_full_trans2x2;
            } else if (back.equals("none")) {
                whichBackground = R.layout.widget_notrans2x2;
            }
        } else if (theme.equals("light")) {
            if (back.equals("high")) {
                whichBackground = R.layout.widget_trans_white2x2;
            } else if (back.equals("low")) {
                whichBackground = R.layout.widget_white2x2;
            } else if (back.equals("full")) {
                whichBackground = R.layout.widget_full_trans_white2x2;
            } else if (back.equals("none")) {
                whichBackground = R.layout.widget_notrans_white2x2;
            }
        } else {
            whichBackground = R.layout.widget_notrans2x2;
        }

        RemoteViews rv = new RemoteViews(context.getPackageName(),
                whichBackground);

        // Here the setRemoteAdapter sets an intent for the ListView,
        // FavoritesWidgetService
        // As we set a remote adapter to the ListView, we must provide a pending
        // intent
        // template so that each item can receive click events
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The two-argument setRemoteAdapter exists from API 14; older versions use the
            // overload that takes the widget id.
            rv.setRemoteAdapter(R.id.mylist2x2, intent);

        } else {
            rv.setRemoteAdapter(appWidgetId, R.id.mylist2x2, intent);
        }
        // The empty view is shown in place of the list while the adapter has no items.
        rv.setEmptyView(R.id.mylist2x2, R.id.empty_view);

        String groupname;

        // apply custom text in widget
        groupname = AppWidgetConfigure.loadTitlePrefTitle(context, appWidgetId);

        String forfav = (String) context.getResources().getText(
                R.string.favorites);
        String forall = (String) context.getResources().getText(
                R.string.all);

        // "fav" and "all" show fixed resource strings; any other value of what is treated as a
        // group id. If the saved title is still "groupName", the group's title is looked up
        // instead; for example, what "7" shows the title of group 7, or "" if no such group
        // exists.
        if (what.equals("fav")) {
            rv.setTextViewText(R.id.textViewName, forfav);

        } else if (what.equals("all")) {
            rv.setTextViewText(R.id.textViewName, forall);

        } else {
            if (groupname.equals("groupName")) {
                groupname = "" + getGroupNameFor(what, context);
            }
            rv.setTextViewText(R.id.textViewName, groupname);
        }

        // if custom theme than use custom colors for widget for background
        // color text color and link color
        if (theme.equals("custom")) {

            int colorBack = AppWidgetConfigure.loadCustomColor1(context,
                    appWidgetId);
            rv.setInt(R.id.linlayout, "setBackgroundColor", colorBack);

            int colorText = AppWidgetConfigure.loadCustomColor2(context,
                    appWidgetId);
            rv.setTextColor(R.id.textViewName, colorText);

            int colorLink = AppWidgetConfigure.loadCustomColor3(context,
                    appWidgetId);
            rv.setTextColor(R.id.email1, colorLink);

            rv.setTextColor(R.id.email2, colorLink);

        }

        // Dark with no transparency also forces a black background colour on the layout root.
        if (theme.equals("dark")) {
            if (back.equals("none")) {
                int color = Color.BLACK;
                rv.setInt(R.id.linlayout, "setBackgroundColor", color);
            }
        }

        // Pending intent template for clicks on the list items
        Intent onClickIntent = new Intent(context,
                FavoritesWidgetProvider2x2.class);
        // List items have no intents of their own; their fill-in intents are merged into this
        // template, so every click arrives as CLICK_ACTION carrying this widget id.
        onClickIntent.setAction(FavoritesWidgetProvider2x2.CLICK_ACTION);
        onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with those
        // of this intent.
        PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(
                context, 0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        rv.setPendingIntentTemplate(R.id.mylist2x2, onClickPendingIntent);

        // for onclick intent used for widget refresh data
        Intent refreshIntent = new Intent(context,
                FavoritesWidgetProvider2x2.class);
        refreshIntent.setAction(FavoritesWidgetProvider2x2.REFRESH_ACTION);

        Uri data = Uri.withAppendedPath(Uri.parse("FavWidget://widget/id/"),
                String.valueOf(appWidgetId));
        refreshIntent.setData(data);

        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(
                context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        rv.setOnClickPendingIntent(R.id.refresh, refreshPendingIntent); // refresh icon

        // for onclick intent used for widget search
        Intent searchIntent = new Intent(context,
                FavoritesWidgetProvider2x2.class);
        searchIntent.setData(data);
        searchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        searchIntent.setAction(FavoritesWidgetProvider2x2.SEARCH_ACTION);

        PendingIntent searchPendingIntent = PendingIntent.getBroadcast(
                context, 0, searchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Tapping the title sends SEARCH_ACTION, which opens MainActivity with this widget's
        // settings.
        rv.setOnClickPendingIntent(R.id.textViewName, searchPendingIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    /**
     * True on API 23 (Android M) and later, where the permission checks above must be made at run
     * time.
     */
    public static boolean isMNC() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        } else
            return false;
    }
}
