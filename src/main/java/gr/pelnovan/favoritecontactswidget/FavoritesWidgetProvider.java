/*
 * Home-screen widget receiver that shows a contacts list and routes taps on it to the dialer, SMS,
 * a messenger app, the contact card, a popup or a search screen. onUpdate builds each widget's
 * RemoteViews from its saved preferences, points the list at FavoritesWidgetService and wires
 * click, refresh and search PendingIntents back to this receiver. onReceive dispatches those
 * broadcasts by action. A process-wide worker thread runs refreshes off the main thread. A content
 * observer, registered in onEnabled and removed in onDisabled, watches FavoritesDataProvider on
 * that same thread. Several display settings travel through static fields of
 * FavoritesDataProvider, PopUpActivity and MainActivity, so the most recent writer wins across all
 * widget instances.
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
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

/**
 * Android creates a new instance for each broadcast, so lasting state lives in the static fields
 * declared near the end of the class.
 */
public class FavoritesWidgetProvider extends AppWidgetProvider {
	/*
	 * Broadcast actions
	 */

	public static String CLICK_ACTION = "gr.pelnovan.favoritecontactswidget.CLICK";
	/**
	 * Each action string is matched in onReceive; the PendingIntents built in updateAppWidget
	 * carry CLICK, REFRESH and SEARCH, and nothing shown here sends CLICKSMS.
	 */
	public static String CLICK_ACTIONSMS = "gr.pelnovan.favoritecontactswidget.CLICKSMS";
	public static String REFRESH_ACTION = "gr.pelnovan.favoritecontactswidget.REFRESH";
	public static String SEARCH_ACTION = "gr.pelnovan.favoritecontactswidget.SEARCH";


	/*
	 * static intent extra data to receive on click
	 */

	public static String EXTRA_NUMBER = "gr.pelnovan.favoritecontactswidget.city";
	/**
	 * Keys for extras that list rows fill in on the click template: the number, a button tag
	 * ("tel", "sms" or "avatar") and the contact lookup key.
	 */
	public static String EXTRA_BUTTON_ID = "gr.pelnovan.favoritecontactswidget.button";
	public static String EXTRA_LOOKUP_KEY = "gr.pelnovan.favoritecontactswidget.lookupkey";

	private Cursor mCursor;

	/*
	 * Get the group title for a group id
	 */

	public static String getGroupNameFor(String groupId, Context mcontext) {
		// Looks up the Groups row whose _id equals groupId and returns its TITLE, or this empty
		// string when no row matches.
		String groupName = "";
		Uri groupUri = ContactsContract.Groups.CONTENT_URI;
		String selection = String.format("%s = ?", "_id");
		String[] selectionArgs = {groupId};
		String[] projection = {ContactsContract.Groups.TITLE};
		Cursor cursor = mcontext.getContentResolver().query(groupUri, projection, selection, selectionArgs, null);
		try {
			// Only the first row is read; the cursor is closed in finally even on the early
			// return.
			if (cursor.moveToFirst()) {
				return cursor.getString(0); // getting the group name
			}
		} finally {
			cursor.close();
		}
		return groupName;
	}
	/*
	 * The first provider of the process creates the background worker thread and handler to pass the content observer work to the background.
	 */

	public FavoritesWidgetProvider() {
		// The static check means only the first instance in the process starts the HandlerThread;
		// later instances reuse sWorkerQueue.
		if (sWorkerThread == null) {
			sWorkerThread = new HandlerThread("FavoritesWidgetProvider-worker");
			sWorkerThread.start();
			sWorkerQueue = new Handler(sWorkerThread.getLooper());
		}
	}

	/*
	 * If a first widget is placed then create a new content observer
	 */
	@Override
	public void onEnabled(Context context) {
		ContentResolver r = context.getContentResolver();
		// The null guard prevents a second registration if onEnabled runs again while an observer
		// is still registered.
		if (sDataObserver == null) {
			final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
			final ComponentName cn = new ComponentName(context, FavoritesWidgetProvider.class);
			// The observer gets the widget manager, this provider's component and the worker
			// handler, so its work runs on the worker thread rather than the main thread.
			sDataObserver = new FavoritesDataProviderObserver(mgr, cn, sWorkerQueue);
			// Passing true also reports changes to URIs beneath CONTENT_URI.
			r.registerContentObserver(FavoritesDataProvider.CONTENT_URI, true, sDataObserver);
		}
	}

	/*
	 * If the last widget is removed then stop observing the data
	 */
	@Override
	public void onDisabled(Context context) {
		// Setting the field to null lets a later onEnabled register a fresh observer.
		if (sDataObserver != null) {
			context.getContentResolver().unregisterContentObserver(sDataObserver);
			sDataObserver = null;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context ctx, Intent intent) {

		final String action = intent.getAction();
		// Intents without the extra get INVALID_APPWIDGET_ID, and the three messenger preferences
		// are still loaded for that id before the action is checked.
		final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		final String skype = AppWidgetConfigure.loadSkypePref(ctx, appWidgetId);
		final String viber = AppWidgetConfigure.loadViberPref(ctx, appWidgetId);
		final String whatsapp = AppWidgetConfigure.loadWhatsappPref(ctx, appWidgetId);
		if (action.equals(REFRESH_ACTION)) {
			final Context context = ctx;

			// Drops pending what-0 messages on the worker queue before this refresh is posted.
			sWorkerQueue.removeMessages(0);
			boolean refreshIt=true;
			// From API 23 a READ_CONTACTS check is made at tap time; if it is denied, the user
			// sees a toast and no refresh is posted.
			if (isMNC()) {
				if (ctx.checkSelfPermission( Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
					Toast.makeText(ctx, R.string.read_contacts_permission_request, Toast.LENGTH_LONG).show();
					refreshIt=false;
				}
			}
			if (refreshIt) {
				sWorkerQueue.post(new Runnable() {

					@Override
					public void run() {


						final ContentResolver r = context.getContentResolver();
						// The query and getCount run on the worker thread before the notification,
						// forcing the provider to produce its data there.
						final Cursor c = r.query(FavoritesDataProvider.CONTENT_URI, null, null, null, null);
						c.getCount();

						// Manually update the app widget
						final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
						// The widget's saved settings are copied into FavoritesDataProvider's
						// static fields before notifyAppWidgetViewDataChanged.
						String what= AppWidgetConfigure.loadTitlePref(context, appWidgetId);
						FavoritesDataProvider.what = what;
						String back = AppWidgetConfigure.loadTitlePrefBack(context, appWidgetId);
						FavoritesDataProvider.back = back;
						final String listtype = AppWidgetConfigure.loadTitlePrefListType(context, appWidgetId);
						FavoritesDataProvider.listtype = listtype;
						final String theme = AppWidgetConfigure.loadTitlePrefTheme(context, appWidgetId);
						FavoritesDataProvider.theme = theme;
						final String orderby = AppWidgetConfigure.loadTitlePrefOrderby(context, appWidgetId);
						FavoritesDataProvider.orderby = orderby;

						Toast.makeText(context, context.getText(R.string.refresh), Toast.LENGTH_SHORT).show();
						// Asks the launcher to reload list R.id.mylist of this widget through its
						// RemoteViews adapter.
						mgr.notifyAppWidgetViewDataChanged(appWidgetId, R.id.mylist);
						c.close();
					}
				});
			}

		} else if (action.equals(CLICK_ACTION)) {

			String listtype=AppWidgetConfigure.loadTitlePrefListType(ctx, appWidgetId);
			// With list type "no", each row carries its own buttons and the EXTRA_BUTTON_ID tag
			// picks the action; any other value routes to the popup.
			if (listtype.equals("no")) {
				String phoneNumber = intent.getStringExtra(EXTRA_NUMBER);
				String button = intent.getStringExtra(EXTRA_BUTTON_ID);
				if(button.equals("tel")){
					String formatStr = ctx.getResources().getString(R.string.toast_format_string);
					// only the phone's own call needs the call permission
					boolean messenger = viber.equals("yes") || whatsapp.equals("yes") || skype.equals("yes");
					// The permission check only blocks the plain phone call: if any messenger flag
					// is "yes", the call permission is not required.
					if (isMNC()) {
						// Example: on API 23+ with all three flags "no" and CALL_PHONE denied, the
						// user gets a toast and no call starts.
						if (!messenger && ctx.checkSelfPermission(
								Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED) {
							Toast.makeText(ctx, R.string.call_phone_permission_request, Toast.LENGTH_LONG).show();
						}
						else if(viber.equals("yes")){
							Uri uri = Uri.parse("tel:" + Uri.encode(phoneNumber));
							Intent viberintent = new Intent(Intent.ACTION_VIEW);
							viberintent.setClassName("com.viber.voip",
									"com.viber.voip.WelcomeActivity");
							viberintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							viberintent.setData(uri);
							ctx.startActivity(viberintent);
						} else if(whatsapp.equals("yes")){
							final Uri uri = Uri.parse("smsto:" + phoneNumber);
							final Intent i = new Intent(Intent.ACTION_SENDTO, uri);
							i.setPackage("com.whatsapp");
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(i);
						}  else if (skype.equals("yes")){
							Toast.makeText(ctx, String.format(formatStr, phoneNumber), Toast.LENGTH_SHORT).show();
							final Uri skypeUri = Uri.parse("skype:" + phoneNumber  + "?call");
							final Intent myIntent = new Intent(Intent.ACTION_VIEW, skypeUri);
							myIntent.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
							myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(myIntent);
						}else  {
							Toast.makeText(ctx, String.format(formatStr, phoneNumber), Toast.LENGTH_SHORT).show();
							final Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							callIntent.setData(Uri.parse("tel:" + phoneNumber));
							ctx.startActivity(callIntent);
						}
					}
					else {
						// Below API 23 there is no runtime permission to check, so the same
						// priority chain runs directly.
						if(viber.equals("yes")){
							Uri uri = Uri.parse("tel:" + Uri.encode(phoneNumber));
							Intent viberintent = new Intent(Intent.ACTION_VIEW);
							viberintent.setClassName("com.viber.voip",
									"com.viber.voip.WelcomeActivity");
							viberintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							viberintent.setData(uri);
							ctx.startActivity(viberintent);
						} else if(whatsapp.equals("yes")){
							final Uri uri = Uri.parse("smsto:" + phoneNumber);
							final Intent i = new Intent(Intent.ACTION_SENDTO, uri);
							i.setPackage("com.whatsapp");
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(i);
						}
						else if (skype.equals("yes")){
							Toast.makeText(ctx, String.format(formatStr, phoneNumber), Toast.LENGTH_SHORT).show();
							final Uri skypeUri = Uri.parse("skype:" + phoneNumber  + "?call");
							final Intent myIntent = new Intent(Intent.ACTION_VIEW, skypeUri);
							myIntent.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
							myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(myIntent);
						}else  {
							Toast.makeText(ctx, String.format(formatStr, phoneNumber), Toast.LENGTH_SHORT).show();
							final Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							callIntent.setData(Uri.parse("tel:" + phoneNumber));
							ctx.startActivity(callIntent);
						}
					}
				}
				else if(button.equals("sms")){
					// SMS taps follow the same messenger priority; the skype branch opens a chat
					// instead of a call, with its own toast text.
					String formatStr = ctx.getResources().getString(R.string.toast_format_sms_string);
					if(viber.equals("yes")){
						Uri uri = Uri.parse("tel:" + Uri.encode(phoneNumber));
						Intent viberintent = new Intent(Intent.ACTION_VIEW);
						viberintent.setClassName("com.viber.voip",
								"com.viber.voip.WelcomeActivity");
						viberintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						viberintent.setData(uri);
						ctx.startActivity(viberintent);
					}
					else if(whatsapp.equals("yes")){
						final Uri uri = Uri.parse("smsto:" + phoneNumber);
						final Intent i = new Intent(Intent.ACTION_SENDTO, uri);
						i.setPackage("com.whatsapp");
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(i);
					}
					else if (skype.equals("yes")){
						String formatStrSkype = ctx.getResources().getString(R.string.toast_format_skypemessage_string);
						Toast.makeText(ctx, String.format(formatStrSkype, phoneNumber), Toast.LENGTH_SHORT).show();
						final Uri skypeUri = Uri.parse("skype:" + phoneNumber  + "?chat");
						final Intent myIntent = new Intent(Intent.ACTION_VIEW, skypeUri);
						myIntent.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
						myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(myIntent);
					}
					else {
						// The fallback opens an sms: URI with ACTION_VIEW, so the messaging app
						// shows a draft rather than sending anything.
						Toast.makeText(ctx, String.format(formatStr, phoneNumber), Toast.LENGTH_SHORT).show();
						final Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber));
						sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(sendIntent);
					}
				}
				else if(button.equals("avatar")){
					// The lookup key is appended to CONTENT_LOOKUP_URI so the contacts app opens
					// this contact's card.
					String lookupkey = intent.getStringExtra(EXTRA_LOOKUP_KEY);

					String formatStr = ctx.getResources().getString(R.string.toast_format_contact_string);
					Toast.makeText(ctx, String.format(formatStr, ""), Toast.LENGTH_SHORT).show();
					Uri look =Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupkey);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(look);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(i);
				}
			}
			else {
				// In the popup list type, only "avatar" opens the contact directly; every other
				// tag opens PopUpActivity.
				String button = intent.getStringExtra(EXTRA_BUTTON_ID);
				if(button.equals("avatar")){
					String lookupkey = intent.getStringExtra(EXTRA_LOOKUP_KEY);
					String formatStr = ctx.getResources().getString(R.string.toast_format_contact_string);
					Toast.makeText(ctx, String.format(formatStr, ""), Toast.LENGTH_SHORT).show();
					Uri look =Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupkey);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(look);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(i);
				}
				else {
					// The screen height is read so the popup can open on the half of the screen
					// away from the tapped row.
					final int displayY;
					final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
					final Display display = wm.getDefaultDisplay();
					final Point size = new Point();
					// getSize needs API 13; older devices fall back to Display.getHeight.
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
						display.getSize(size);
						displayY = size.y;
					} else {
						displayY = display.getHeight(); // deprecated in SDK 13 !
					}
					// The launcher fills source bounds with the on-screen rectangle of the tapped
					// view.
					Rect rect = intent.getSourceBounds();
					PopUpActivity.skype = skype;
					PopUpActivity.whatsapp = whatsapp;
					PopUpActivity.viber = viber;
					int intentY = rect.centerY();
					// Example: on a 1920-pixel-tall display, a tap centred at y=1200 is beyond
					// 960, so usebottom becomes true.
					if (intentY > displayY / 2) {
						PopUpActivity.usebottom = true;
					} else {
						// use top
						PopUpActivity.usebottom = false;
					}
					// PopUpActivity reads its inputs from these static fields, so they must be set
					// before startActivity.
					PopUpActivity.appWidgetId = appWidgetId;
					PopUpActivity.y = intentY;
					PopUpActivity.lookup_uri = intent.getStringExtra(EXTRA_LOOKUP_KEY);
					final Intent popUpIntent = new Intent(ctx, PopUpActivity.class);
					popUpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(popUpIntent);

				}

		}

		}
		else if (action.equals(SEARCH_ACTION)) {


			// MainActivity is likewise configured through static fields, filled from this widget's
			// saved preferences before launch.
			MainActivity.what = AppWidgetConfigure.loadTitlePref(ctx, appWidgetId);
			MainActivity.type = AppWidgetConfigure.loadTitlePrefType(ctx, appWidgetId);
			MainActivity.orderby = AppWidgetConfigure.loadTitlePrefOrderby(ctx, appWidgetId);
			MainActivity.appWidgetId = appWidgetId;

			final Intent i = new Intent(ctx.getApplicationContext(), MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(i);
		}
		// Passing every intent on to the superclass keeps the standard widget broadcasts (update,
		// enable, disable, delete) dispatched to their callbacks.
		super.onReceive(ctx, intent);


	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Each widget id is rebuilt in turn; an empty array does nothing.
		for (int i = 0; i < appWidgetIds.length; ++i) {
			updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@SuppressLint("NewApi")
	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		// On API 23+ this only shows a reminder toast when CALL_PHONE is denied; the widget is
		// still built.
		if (isMNC()) {

			if (context.checkSelfPermission(
					Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED) {
				Toast.makeText(context, R.string.call_phone_permission_request, Toast.LENGTH_LONG).show();
			}
		}
		// These settings are written to FavoritesDataProvider's statics for this widget before the
		// list adapter is attached.
		String what = AppWidgetConfigure.loadTitlePref(context, appWidgetId);
		FavoritesDataProvider.what = what;
		String orderby = AppWidgetConfigure.loadTitlePrefOrderby(context, appWidgetId);
		FavoritesDataProvider.orderby = orderby;
		String back = AppWidgetConfigure.loadTitlePrefBack(context, appWidgetId);
		FavoritesDataProvider.back = back;
		String listtype = AppWidgetConfigure.loadTitlePrefListType(context, appWidgetId);
		FavoritesDataProvider.listtype = listtype;


		// Here we setup the intent which points to the FavoritesWidgetService which will
		// provide the views for this collection.
		Intent intent = new Intent(context, FavoritesWidgetService.class);

		// The widget id travels to FavoritesWidgetService as an extra; the data URI set next makes
		// each widget's intent distinct.
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// When intents are compared, the extras are ignored, so we need to embed the extras
		// into the data so that the extras will not be ignored.

		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

		RemoteViews rv;

		// Default layout, kept when the theme is dark or light but the transparency value matches
		// none of the four known ones.
		int whichBackground = R.layout.layout_appwidget;


		String theme = AppWidgetConfigure.loadTitlePrefTheme(context, appWidgetId);
		FavoritesDataProvider.theme = theme;
		// Theme and transparency pick a layout: for example, theme "light" with back "full" gives
		// layout_appwidget_full_trans_white, while any other theme, such as "custom", uses
		// layout_appwidget_notrans.
		if (theme.equals("dark")) {

			if (back.equals("high"))
				whichBackground = R.layout.layout_appwidget_trans;
			else if (back.equals("low"))
				whichBackground = R.layout.layout_appwidget;
			else if (back.equals("full"))
				whichBackground = R.layout.layout_appwidget_full_trans;
			else if (back.equals("none"))
				whichBackground = R.layout.layout_appwidget_notrans;
		} else if (theme.equals("light")) {
			if (back.equals("high"))
				whichBackground = R.layout.layout_appwidget_trans_white;
			else if (back.equals("low"))
				whichBackground = R.layout.layout_appwidget_white;
			else if (back.equals("full"))
				whichBackground = R.layout.layout_appwidget_full_trans_white;
			else if (back.equals("none"))
				whichBackground = R.layout.layout_appwidget_notrans_white;
		} else
			whichBackground = R.layout.layout_appwidget_notrans;


		// RemoteViews are inflated in the launcher's process from this package's layout.
		rv = new RemoteViews(context.getPackageName(),whichBackground);

		// From API 14 the two-argument setRemoteAdapter is used; older devices get the form that
		// also takes the widget id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// (API 14) ICE_CREAM_SANDWICH
			rv.setRemoteAdapter(R.id.mylist, intent);
		} else {
			rv.setRemoteAdapter(appWidgetId, R.id.mylist, intent);
		}
		// The launcher shows R.id.empty_view in place of the list whenever the adapter reports no
		// items.
		rv.setEmptyView(R.id.mylist, R.id.empty_view);

		// The header shows localized "favorites" or "all" text; otherwise what holds a group id,
		// and the stored title is used.
		String groupname = AppWidgetConfigure.loadTitlePrefTitle(context, appWidgetId);
		String forfav = (String) context.getResources().getText(R.string.favorites);
		String forall = (String) context.getResources().getText(R.string.all);

		if (what.equals("fav")) {
			rv.setTextViewText(R.id.textViewName, forfav);
		} else if (what.equals("all")) {
			rv.setTextViewText(R.id.textViewName, forall);
		} else {
			// A stored title equal to the literal "groupName" means the real title is fetched from
			// the contacts group table by id.
			if (groupname.equals("groupName")) {
				groupname = "" + getGroupNameFor(what, context);
			}
			rv.setTextViewText(R.id.textViewName, groupname);


		}
		// Custom colors from preferences replace the layout's background and text colors of the
		// header and R.id.typeOfPhone.
		if (theme.equals("custom")) {
			int colorBack = AppWidgetConfigure.loadCustomColor1(context, appWidgetId);
			rv.setInt(R.id.linlayout, "setBackgroundColor", colorBack);
			int colorText = AppWidgetConfigure.loadCustomColor2(context, appWidgetId);
			rv.setTextColor(R.id.textViewName, colorText);
			rv.setTextColor(R.id.typeOfPhone, colorText);
		}
		// Dark theme with no transparency forces a black background on R.id.linlayout.
		if(theme.equals("dark")&&back.equals("none")){
			rv.setInt(R.id.linlayout, "setBackgroundColor", Color.BLACK);
		}
		// Rows cannot hold their own PendingIntents, so one CLICK template is set on the list and
		// each row adds its extras to it.
		final Intent onClickIntent = new Intent(context, FavoritesWidgetProvider.class);
		onClickIntent.setAction(FavoritesWidgetProvider.CLICK_ACTION);
		onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Embedding the intent in its own data URI makes templates of different widgets unequal,
		// so they do not share one PendingIntent despite request code 0.
		onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
		final PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context, 0, onClickIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setPendingIntentTemplate(R.id.mylist, onClickPendingIntent);

		Intent refreshIntent = new Intent(context, FavoritesWidgetProvider.class);
		refreshIntent.setAction(FavoritesWidgetProvider.REFRESH_ACTION);
		Uri data = Uri.withAppendedPath(Uri.parse("FavWidget://widget/id/"), String.valueOf(appWidgetId));
		refreshIntent.setData(data);
		refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// FLAG_UPDATE_CURRENT reuses an equal PendingIntent but replaces its extras with these.
		PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Get the layout for the App Widget and attach an on-click listener
		// to the button
		rv.setOnClickPendingIntent(R.id.refresh, refreshPendingIntent);


		// Tapping R.id.typeOfPhone sends SEARCH_ACTION back to this receiver, which then opens
		// MainActivity.
		Intent searchIntent = new Intent(context, FavoritesWidgetProvider.class);

		searchIntent.setData(data);
		searchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		searchIntent.setAction(FavoritesWidgetProvider.SEARCH_ACTION);
		PendingIntent searchPendingIntent = PendingIntent.getBroadcast(context, 0, searchIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.typeOfPhone, searchPendingIntent);

		// Tell the AppWidgetManager to perform an update on the current app widget

		appWidgetManager.updateAppWidget(appWidgetId, rv);
	}

	/**
	 * True from API 23, where permissions such as CALL_PHONE and READ_CONTACTS must be checked at
	 * runtime.
	 */
	public static boolean isMNC() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
	}

	/**
	 * These statics hold the process-wide worker thread, its handler and the registered observer,
	 * shared by every instance.
	 */
	private static FavoritesDataProviderObserver sDataObserver;
	private static Handler sWorkerQueue;
	private static HandlerThread sWorkerThread;


	/**
	 * Builds an smsto: URI from the data-row URI found for the number and sends it to the package
	 * "com.viber.voip".
	 */
	public void smsToViberContact(String phoneNumber, Context context){
		Uri uri = Uri.parse("smsto:" + getStringUriFromPhoneNumber(phoneNumber, context));
		Intent i = new Intent(Intent.ACTION_SENDTO, uri);
		i.setPackage("com.viber.voip");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	/**
	 * When no matching data row is found for the number, a toast is shown and no activity starts.
	 */
	public void callToViberContact(String phoneNumber, Context context){
		Uri uri=getUriFromPhoneNumber(phoneNumber,context);
		if(uri!=null){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName("com.viber.voip", "com.viber.voip.SystemDialogActivityPublic");
			intent.setData(uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else{
			Toast.makeText(context,"Number is not in Viber Contacts List",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Resolves the number to a contact id, then looks for a Data row of that contact whose data2
	 * is "Viber"; returns the row's URI as a string, or null.
	 */
	private String getStringUriFromPhoneNumber(String phoneNumber, Context context){
		String uri=null;
		String id=null;
		id=getContactIdByPhoneNumber(phoneNumber,context);
		if(!TextUtils.isEmpty(id)){
			Cursor cursor= context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,new String[]{"_id"}
					,"data2=? AND contact_id = ?", new String[]{"Viber", id},null);
			String viber_id;
			if(cursor!=null){
				// The first row with a non-empty _id wins; its id is appended to Data.CONTENT_URI.
				while(cursor.moveToNext()){
					viber_id=cursor.getString(cursor.getColumnIndexOrThrow("_id"));
					if(!TextUtils.isEmpty(viber_id)){
						uri= ContactsContract.Data.CONTENT_URI +"/"+viber_id;
						break;
					}
				}
				cursor.close();
			}
		}
		return uri;
	}
	/**
	 * Same lookup as getStringUriFromPhoneNumber, but the result is parsed into a Uri.
	 */
	private Uri getUriFromPhoneNumber(String phoneNumber, Context context){
		Uri uri=null;
		String id=null;
		id=getContactIdByPhoneNumber(phoneNumber,context);
		if(!TextUtils.isEmpty(id)){
			Cursor cursor= context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,new String[]{"_id"}
					,"data2=? AND contact_id = ?", new String[]{"Viber", id},null);
			String viber_id;
			if(cursor!=null){
				while(cursor.moveToNext()){
					viber_id=cursor.getString(cursor.getColumnIndexOrThrow("_id"));
					if(!TextUtils.isEmpty(viber_id)){
						uri= Uri.parse(ContactsContract.Data.CONTENT_URI +"/"+viber_id);
						break;
					}
				}
				cursor.close();
			}
		}
		return uri;
	}

	/**
	 * The number is URI-encoded and appended to PhoneLookup's filter URI, which lets the contacts
	 * provider match its stored forms of the number.
	 */
	private String getContactIdByPhoneNumber(String phoneNumber, Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		String contactId = null;

		// querying contact data store
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		String[] projection = {ContactsContract.PhoneLookup._ID};

		Cursor cursor = contentResolver.query(uri, projection, null, null, null);

		if (cursor != null) {
			// Each row overwrites contactId, so when several contacts match, the last row's id is
			// returned, and null when none match.
			while (cursor.moveToNext()) {
				contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
			}
			cursor.close();
		}

		return contactId;
	}

}
