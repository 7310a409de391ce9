/*
 * Runs a home-screen grid widget. updateAppWidget builds each instance's RemoteViews from
 * per-widget preferences read through AppWidgetConfigure, binds the grid to
 * FavoritesWidgetService2x2_grid, and routes item, refresh and search taps back to this provider
 * as broadcasts. onReceive handles those broadcasts: refresh reloads preferences on a shared
 * worker thread and asks for the grid data to be re-queried, item taps dial, text, open the
 * contact or open PopUpActivity, and search opens MainActivity. State passes through static fields
 * on FavoritesDataProvider, PopUpActivity and MainActivity, which are set before the reload or
 * activity start. A static content observer is registered in onEnabled and removed in onDisabled.
 */
package gr.pelnovan.favoritecontactswidget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

/**
 * The most simple AppWidgetProvider that handles clicks on the favorite
 * contacts, as well as the refresh button. We also observe the
 * FavoritesDataProvider to update the favorite contacts in real-time.
 */
public class FavoritesWidgetProvider2x2_grid extends AppWidgetProvider {
	/**
	 * Static, so every provider instance in the process shares one worker thread and queue; the
	 * constructor creates them on first use.
	 */
	private static HandlerThread sWorkerThread;
	private static Handler sWorkerQueue;
	/**
	 * Kept static so onDisabled can unregister the same object that onEnabled registered; null
	 * means no observer is registered.
	 */
	private static FavoritesDataProviderObserver2x2_grid sDataObserver;

	private Cursor mCursor;

	/**
	 * Static reference to the click action for an item.
	 */
	public static String CLICK_ACTION = "gr.pelnovan.favoritecontactswidget.CLICK";
	public static String CLICK_ACTIONSMS = "gr.pelnovan.favoritecontactswidget.CLICKSMS";
	public static String REFRESH_ACTION = "gr.pelnovan.favoritecontactswidget.REFRESH";
	public static String SEARCH_ACTION = "gr.pelnovan.favoritecontactswidget.SEARCH";

	/**
	 * Extras carried by the item click intents.
	 */
	public static String EXTRA_NUMBER = "gr.pelnovan.favoritecontactswidget.city";
	public static String EXTRA_BUTTON_ID = "gr.pelnovan.favoritecontactswidget.button";
	public static String EXTRA_LOOKUP_KEY = "gr.pelnovan.favoritecontactswidget.lookupkey";

	/**
	 * Looks up the Groups row whose _ID equals groupId and returns its TITLE. Returns "" when no
	 * row matches.
	 */
	public static String getGroupNameFor(String groupId, Context mcontext) {
		String groupName = "";
		Uri groupUri = ContactsContract.Groups.CONTENT_URI;
		// Builds the selection "_id = ?". The id is passed as a bound selection argument, not
		// placed into the SQL text.
		String groupSelection = String.format("%s = ?", ContactsContract.Groups._ID);
		String[] selectionArgs = { groupId };
		String[] projection = { ContactsContract.Groups.TITLE };
		Cursor groupCursor = mcontext.getContentResolver().query(groupUri,
				projection, groupSelection, selectionArgs, null);
		try {
			// The early return still runs the finally block, so the cursor is closed on both
			// paths.
			if (!groupCursor.moveToFirst())
				return groupName;
			groupName = groupCursor.getString(0);
		} finally {
			groupCursor.close();
		}
		return groupName;
	}

	/**
	 * The null check means the thread is started once per process, not once per instance.
	 * Runnables posted to the Handler bound to its Looper run one at a time, off the main thread.
	 */
	public FavoritesWidgetProvider2x2_grid() {
		if (sWorkerThread == null) {
			sWorkerThread = new HandlerThread("FavoritesWidgetProvider-worker");
			sWorkerThread.start();
			sWorkerQueue = new Handler(sWorkerThread.getLooper());
		}
	}

	/**
	 * Register an observer to maintain real-time updates.
	 */
	@Override
	public void onEnabled(Context context) {
		ContentResolver r = context.getContentResolver();
		// The guard stops repeated onEnabled calls from registering a second observer. Passing
		// true also delivers changes to URIs below CONTENT_URI.
		if (sDataObserver == null) {
			final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
			final ComponentName cn = new ComponentName(context,
					FavoritesWidgetProvider2x2_grid.class);
			sDataObserver = new FavoritesDataProviderObserver2x2_grid(mgr, cn, sWorkerQueue);
			r.registerContentObserver(FavoritesDataProvider.CONTENT_URI, true,
					sDataObserver);
		}

	}

	/**
	 * Stop the real-time updates when the last widget is removed.
	 */
	@Override
	public void onDisabled(Context context) {
		// A no-op when nothing is registered. Clearing the field lets a later onEnabled register a
		// new observer.
		if (sDataObserver != null) {
			context.getContentResolver().unregisterContentObserver(sDataObserver);
			sDataObserver = null;
		}
	}

	/**
	 * Receives and processes a button pressed intent or state change.
	 */

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context ctx, Intent intent) {
		final String action = intent.getAction();
		// Falls back to INVALID_APPWIDGET_ID when the extra is absent. Every intent built in
		// updateAppWidget carries this extra.
		final int appWidgetId = intent.getIntExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		if (action.equals(REFRESH_ACTION)) {
			// BroadcastReceivers have a limited amount of time to do work, so
			// the reload is posted to the worker thread.
			final Context context = ctx;
			// Runnables added with post are messages whose what is 0, so this removes refreshes
			// still waiting in the queue before adding the new one.
			sWorkerQueue.removeMessages(0);
			sWorkerQueue.post(new Runnable() {
				@Override
				public void run() {
					final ContentResolver r = context.getContentResolver();
					// Runs on the worker thread. The cursor is closed at the end of run.
					final Cursor c = r.query(FavoritesDataProvider.CONTENT_URI,
							null, null, null, null);
					c.getCount();
					final AppWidgetManager mgr = AppWidgetManager
							.getInstance(context);
					final String what = AppWidgetConfigure.loadTitlePref(
							context, appWidgetId);
					// The preferences are copied into FavoritesDataProvider's static fields before
					// notifyAppWidgetViewDataChanged, so they are already set when the grid's data
					// is reloaded.
					FavoritesDataProvider.what = what;
					final String back = AppWidgetConfigure
							.loadTitlePrefBack(context, appWidgetId);
					FavoritesDataProvider.back = back;
					final String listtype = AppWidgetConfigure
							.loadTitlePrefListType(context, appWidgetId);
					FavoritesDataProvider.listtype = listtype;
					final String theme = AppWidgetConfigure
							.loadTitlePrefTheme(context, appWidgetId);
					FavoritesDataProvider.theme = theme;
					String orderby = AppWidgetConfigure.loadTitlePrefOrderby(context,
							appWidgetId);
					FavoritesDataProvider.orderby = orderby;
					Log.d("favoritesWidget receive update", orderby + " " + "what="
							+ what + " mAppWidgetId=" + appWidgetId);
					Toast.makeText(context, context.getText(R.string.refresh),
							Toast.LENGTH_SHORT).show();
					// Makes the collection's factory for gridView1 of this widget reload its data.
					mgr.notifyAppWidgetViewDataChanged(appWidgetId,
							R.id.gridView1);
					c.close();
				}
			});
		} else if (action.equals(CLICK_ACTION)) {
			// listtype "no" makes each tap act directly, chosen by the button extra: "tel" calls,
			// "sms" texts, "avatar" opens the contact. Any other listtype takes the branch below.
			String listtype = AppWidgetConfigure.loadTitlePrefListType(
					ctx, appWidgetId);
			if(listtype.equals("no")){
			// A contact in the favorites list was clicked, so dial the number.
			String phoneNumber = intent.getStringExtra(EXTRA_NUMBER);
			String button = intent.getStringExtra(EXTRA_BUTTON_ID);
			if (button.equals("tel")){
				
				// Show the toast just for pretty-ness.
				String formatStr = ctx.getResources().getString(
						R.string.toast_format_string);
				Toast.makeText(ctx, String.format(formatStr, phoneNumber),
						Toast.LENGTH_SHORT).show();

				// launch the phone app to call the number
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
				// receiver context, not an Activity. The same applies to every startActivity call
				// here.
				callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// ACTION_CALL with a tel: URI places the call at once instead of only showing the
				// dialer.
				callIntent.setData(Uri.parse("tel:" + phoneNumber));
				ctx.startActivity(callIntent);
			} else if (button.equals("sms")) {
				String formatStr = ctx.getResources().getString(
						R.string.toast_format_sms_string);
				Toast.makeText(ctx, String.format(formatStr, phoneNumber),
						Toast.LENGTH_SHORT).show();

				// launch the messaging app for the number
				Intent sendIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("sms:" + phoneNumber));
				sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(sendIntent);
			} else if (button.equals("avatar")) {
				String lookupkey = intent.getStringExtra(EXTRA_LOOKUP_KEY);
				// Show the toast just for pretty-ness.
				String formatStr = ctx.getResources().getString(
						R.string.toast_format_contact_string);
				Toast.makeText(ctx, String.format(formatStr, ""),
						Toast.LENGTH_SHORT).show();
				
				// A lookup-key URI finds the contact through ContactsContract's lookup mechanism
				// instead of by row id.
				Uri look = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupkey);
				Intent i = new Intent(Intent.ACTION_VIEW);
				
				i.setData(look);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(i);
			}
			} else {
				// list mode: the avatar opens the contact, anything else opens the popup
				
				String button = intent.getStringExtra(EXTRA_BUTTON_ID);
				if(button.equals("avatar")){
					String lookupkey = intent.getStringExtra(EXTRA_LOOKUP_KEY);
					// Show the toast just for pretty-ness.
					String formatStr = ctx.getResources().getString(
							R.string.toast_format_contact_string);
					Toast.makeText(ctx, String.format(formatStr, ""),
							Toast.LENGTH_SHORT).show();
					
					Uri look = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupkey);
					Intent i = new Intent(Intent.ACTION_VIEW);
					
					i.setData(look);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(i);
					
				} else {
							
				// Gets the display height: getSize on API 13 and later, the older getHeight before
				// that.
				WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				Point outsize = new Point();
				int displayY;
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
		        display.getSize(outsize);
		        displayY=outsize.y;
				}
				else {
					displayY = display.getHeight();
				}
				
				// place the popup at the bottom when the tapped item is in the lower half
				Rect rect = intent.getSourceBounds();
				int intentY = rect.centerY();
				if (intentY > displayY/2) {
					PopUpActivity.usebottom=true;
				} else {
					PopUpActivity.usebottom=false;
				}
				
				// These static fields are set before startActivity so they are in place when
				// PopUpActivity starts.
				PopUpActivity.y=intentY;
				PopUpActivity.lookup_uri=intent.getStringExtra(EXTRA_LOOKUP_KEY);
				
				Intent popUpIntent = new Intent(ctx, PopUpActivity.class);
				popUpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(popUpIntent);
				}
			}
		} else if (action.equals(SEARCH_ACTION)) {
			
				// Copies this widget's preferences and id into MainActivity's static fields before
				// it starts. The intent uses the application context.
				MainActivity.what = AppWidgetConfigure.loadTitlePref(
				ctx, appWidgetId);
				MainActivity.type = AppWidgetConfigure.loadTitlePrefType(ctx,
						appWidgetId);
				MainActivity.orderby = AppWidgetConfigure
						.loadTitlePrefOrderby(ctx, appWidgetId);
				MainActivity.appWidgetId = appWidgetId;
			
				Intent searchIntent = new Intent(ctx.getApplicationContext(), MainActivity.class);
			    searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(searchIntent);
			
		}
		// AppWidgetProvider.onReceive dispatches the standard widget broadcasts to onUpdate,
		// onEnabled and onDisabled. The custom actions above pass through it without a match.
		super.onReceive(ctx, intent);
	}

	/**
	 * Rebuilds every widget id it is given, one updateAppWidget call per id.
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

	// Builds the views for a single widget instance and hands them to the
	// widget manager
	@SuppressLint("NewApi")
	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

		// Each chained assignment stores the preference both in a local and in
		// FavoritesDataProvider's static field, which the grid's data loading reads.
		String what = FavoritesDataProvider.what = AppWidgetConfigure.loadTitlePref(
		context, appWidgetId);

		String orderby = FavoritesDataProvider.orderby = AppWidgetConfigure
		.loadTitlePrefOrderby(context, appWidgetId);
		
		String back = FavoritesDataProvider.back =  AppWidgetConfigure
		.loadTitlePrefBack(context, appWidgetId);
		
		String listtype = FavoritesDataProvider.listtype =  AppWidgetConfigure
		.loadTitlePrefListType(context, appWidgetId);
		
		// Specify the service to provide data for the collection widget.  Note that we need to
        // embed the appWidgetId via the data otherwise it will be ignored.
        final Intent intent = new Intent(context, FavoritesWidgetService2x2_grid.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent.filterEquals ignores extras. Putting the intent's own URI form in its data makes
        // the service intents differ per widget id.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		
		// The layout is the same for every theme. The theme only changes colours below.
		int whichBackground = R.layout.widget_trans_white2x2_grid;
		
        String theme = AppWidgetConfigure.loadTitlePrefTheme(context,
				appWidgetId);

		FavoritesDataProvider.theme = theme;
		
		
		// Build the widget update
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				whichBackground);
		
        // API 14 and later use the two-argument setRemoteAdapter. Older releases use the form that
        // also takes the widget id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	rv.setRemoteAdapter(R.id.gridView1, intent);
        } else {
        	rv.setRemoteAdapter(appWidgetId, R.id.gridView1, intent);
        }
        // empty_view is shown in place of the grid when the adapter has no items.
        rv.setEmptyView(R.id.gridView1, R.id.empty_view);
   		String groupname =  AppWidgetConfigure.loadTitlePrefTitle(context,appWidgetId);
		String forfav =  (String) context.getResources().getText(R.string.favorites);
		String forall =  (String) context.getResources().getText(R.string.all);
		
   		// "fav" and "all" show fixed strings. Any other value of what is taken as a group id. A
   		// stored title of "groupName" means the title comes from the contacts group: what "5"
   		// shows the TITLE of group row 5. Any other stored title, such as "Work", is shown as it
   		// is.
   		if(what.equals("fav")) rv.setTextViewText(R.id.textViewName,
				forfav);
   		else if(what.equals("all")) rv.setTextViewText(R.id.textViewName,
				forall);
   		else {
   			if(groupname.equals("groupName")) groupname = ""+getGroupNameFor(what, context);
   			rv.setTextViewText(R.id.textViewName,
				groupname); }
   		
   		// Custom theme: colour 1 fills linlayout's background, and colour 2 is used for both the
   		// title text and the search text.
   		if(theme.equals("custom")) {
   			int colorBack = AppWidgetConfigure.loadCustomColor1(context, appWidgetId);
   			rv.setInt(R.id.linlayout,
   					"setBackgroundColor",colorBack);
   			int colorText = AppWidgetConfigure.loadCustomColor2(context, appWidgetId);
   			rv.setTextColor(R.id.textViewName, colorText);
   			rv.setTextColor(R.id.typeOfPhone, colorText);
   		}
   		// The dark theme with back set to "none" forces a black background.
   		if(theme.equals("dark") && back.equals("none"))
   			rv.setInt(R.id.linlayout,
       				"setBackgroundColor",Color.BLACK);

		
		// Here we setup the on click listener for the favorite contact phones
		// (ie. the list items)
		final Intent onClickIntent = new Intent(context,
				FavoritesWidgetProvider2x2_grid.class);
		onClickIntent.setAction(FavoritesWidgetProvider2x2_grid.CLICK_ACTION);
		onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		// The same data-URI step keeps each widget's click template distinct. Each grid item's
		// fill-in intent is merged into this template, and that is how the button, number and
		// lookup-key extras reach onReceive.
		onClickIntent.setData(Uri.parse(onClickIntent
				.toUri(Intent.URI_INTENT_SCHEME)));
		// Request code 0 with FLAG_UPDATE_CURRENT. Because PendingIntent identity compares action
		// and data, different widgets get separate PendingIntents instead of overwriting each
		// other's extras.
		final PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(
				context, 0, onClickIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setPendingIntentTemplate(R.id.gridView1,
				onClickPendingIntent);
		
		// When user taps the refresh button, refresh the widget
		Intent refreshIntent = new Intent(context,
				FavoritesWidgetProvider2x2_grid.class);
		refreshIntent
				.setAction(FavoritesWidgetProvider2x2_grid.REFRESH_ACTION);
		final Uri data = Uri
				.withAppendedPath(Uri.parse("FavWidget://widget/id/"),
						String.valueOf(appWidgetId));
		refreshIntent.setData(data);
		refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		final PendingIntent refreshPendingIntent = PendingIntent
				.getBroadcast(context, 0, refreshIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.refresh, refreshPendingIntent);

		// When user taps the search button, open the search screen
		Intent searchIntent = new Intent(context,
				FavoritesWidgetProvider2x2_grid.class);
		searchIntent.setData(data);
		searchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		searchIntent.setAction(FavoritesWidgetProvider2x2_grid.SEARCH_ACTION);
		rv.setOnClickPendingIntent(R.id.typeOfPhone, PendingIntent.getBroadcast(
				context, 0, searchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		// Replaces the widget's whole view hierarchy with rv.
		appWidgetManager.updateAppWidget(appWidgetId, rv);
	}

	
}
