/*
 * Supplies the rows of a widget's collection view for the single widget id taken from the
 * launching intent. onDataSetChanged reloads that widget's saved preferences, copies several of
 * them into static fields of FavoritesDataProvider, and queries that provider into mCursor,
 * closing the previous cursor first. getCount and getViewAt then read mCursor, and onDestroy
 * closes it. getViewAt picks one of two row layouts by the list-type preference, themes it from
 * the theme, background and icon preferences, and attaches fill-in intents that carry the number,
 * the lookup key and a button id of "tel", "sms" or "avatar". Avatars come from the contact's
 * photo stream, with a fallback icon chosen by the messaging flags loaded in onDataSetChanged.
 */
package gr.pelnovan.favoritecontactswidget;

import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("deprecation")
class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context mContext;
    /**
     * Read from the intent's EXTRA_APPWIDGET_ID extra; all preference loads in this class use it,
     * and it is INVALID_APPWIDGET_ID if the extra is absent.
     */
    private int mAppWidgetId;
    /**
     * Refreshed in each onDataSetChanged; used here only to pick the fallback avatar in
     * loadContactPhoto.
     */
    private String skype = "no";
    private String viber = "no";
    private String whatsapp = "no";
    /**
     * Cursor over FavoritesDataProvider rows; it is null until the first onDataSetChanged and is
     * replaced on each later refresh.
     */
    private Cursor mCursor;

    /**
     * No query runs here; mCursor stays null until onDataSetChanged.
     */
    public StackRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Builds the contact URI from the id and opens its photo stream. A null stream means no photo,
     * and then an app icon is returned, chosen with the same precedence (viber, whatsapp, skype,
     * launcher) that PopUpActivity uses for its queries. Otherwise the stream is decoded and
     * closed.
     */
    public Bitmap loadContactPhoto(ContentResolver cr, long id) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
        Bitmap defaultsticker;
        if (input == null) {
            if (viber.equals("yes")) {
                defaultsticker = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_viber);
            } else if (whatsapp.equals("yes")) {
                defaultsticker = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_whatsapp);
            } else if (skype.equals("yes")) {
                defaultsticker = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_skype);
            } else {
                defaultsticker = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            }
            return defaultsticker;

        }
        Bitmap photo = BitmapFactory.decodeStream(input);
        // The bitmap is already decoded at this point, so a failure to close the stream is
        // ignored.
        try {
            input.close();
        } catch (IOException e) {
        }
        return photo;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public int getCount() {
        // Any exception, such as a missing cursor, is logged and reported as a count of 0, so the
        // widget shows no rows.
        int num = 0;
        try {
            num = mCursor.getCount();
        } catch (Exception e) {
            Log.e("widexception", "getcount");
        }
        return num;

    }

    @Override
    public RemoteViews getViewAt(int position) {

        // "yes" selects the full-contact row (name, avatar, one button); any other value selects
        // the row with number, name, phone type, call and message buttons.
        String listtype = AppWidgetConfigure.loadTitlePrefListType(mContext, mAppWidgetId);

        // Placeholders plus the launcher icon are shown when position cannot be reached in the
        // cursor.
        String number = "No contacts";
        String name = "No phones";
        String type = "";
        String lookupkey = "";
        long photoid;
        Bitmap photo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        if (mCursor.moveToPosition(position)) {
            // Columns are looked up by name on every call: the number is read from "city", the
            // name from "temperature", the type from "phonetype" and the lookup key from
            // "lookupkey".
            int numberColIndex = mCursor.getColumnIndex("city");
            int nameColIndex = mCursor.getColumnIndex("temperature");
            int photoColIndex = mCursor.getColumnIndex("photo");
            int typeColIndex = mCursor.getColumnIndex("phonetype");
            type = mCursor.getString(typeColIndex);
            number = mCursor.getString(numberColIndex);
            name = mCursor.getString(nameColIndex);
            // The "photo" column value is handed to loadContactPhoto as a contact id, which is
            // appended to Contacts.CONTENT_URI.
            photoid = mCursor.getLong(photoColIndex);
            int lookupColIndex = mCursor.getColumnIndex("lookupkey");
            lookupkey = mCursor.getString(lookupColIndex);
            photo = loadContactPhoto(mContext.getContentResolver(), photoid);
        }
        if (listtype.equals("yes")) {

            String icons = AppWidgetConfigure.loadTitlePrefIcon(mContext, mAppWidgetId);
            String theme = AppWidgetConfigure.loadTitlePrefTheme(mContext, mAppWidgetId);
            String back = AppWidgetConfigure.loadTitlePrefBack(mContext, mAppWidgetId);
            // Default is the white row; "dark" or "custom" switch to the dark row; "light" with
            // background "none" switches to the non-transparent white row. Example: theme "light"
            // with back "none" gives listitemfullcontact_white_notrans, and any other back keeps
            // listitemfullcontact_white.
            int itemId = R.layout.listitemfullcontact_white;
            if (theme.equals("dark") || theme.equals("custom")) {
                itemId = R.layout.listitemfullcontact;
            }
            if (theme.equals("light")) {
                if (back.equals("none")) {
                    itemId = R.layout.listitemfullcontact_white_notrans;
                }
            }
            RemoteViews rv = new RemoteViews(mContext.getPackageName(), itemId);

            // Any icon style other than "classic" replaces the button image.
            if (!icons.equals("classic")) {
                rv.setImageViewResource(R.id.listbutton, R.drawable.forward2);
            }

            rv.setTextViewText(R.id.email, name);

            // In the custom theme the name gets custom color 3.
            if (theme.equals("custom")) {
                int colorLink = AppWidgetConfigure.loadCustomColor3(mContext, mAppWidgetId);
                rv.setTextColor(R.id.email, colorLink);

            }

            rv.setImageViewBitmap(R.id.avatar, photo);


            Intent fillInIntent = new Intent();
            Bundle extras = new Bundle();
            // All three fill-in intents carry the same number and lookup key and differ only in the
            // button id, which tells the provider which action was tapped.
            extras.putString(FavoritesWidgetProvider.EXTRA_NUMBER, number);
            extras.putString(FavoritesWidgetProvider.EXTRA_BUTTON_ID, "tel");
            extras.putString(FavoritesWidgetProvider.EXTRA_LOOKUP_KEY, lookupkey);
            fillInIntent.putExtras(extras);
            // Make it possible to distinguish the individual on-click
            // action of a given item
            rv.setOnClickFillInIntent(R.id.listbutton, fillInIntent);


            Intent fillInIntent2 = new Intent();
            Bundle extras2 = new Bundle();
            extras2.putString(FavoritesWidgetProvider.EXTRA_NUMBER, number);
            extras2.putString(FavoritesWidgetProvider.EXTRA_BUTTON_ID, "sms");
            extras2.putString(FavoritesWidgetProvider.EXTRA_LOOKUP_KEY, lookupkey);
            fillInIntent2.putExtras(extras2);
            // This row has no message button, so the "sms" intent goes on the name text instead.
            rv.setOnClickFillInIntent(R.id.email, fillInIntent2);

            Intent fillInIntent3 = new Intent();
            Bundle extras3 = new Bundle();
            extras3.putString(FavoritesWidgetProvider.EXTRA_NUMBER, number);
            extras3.putString(FavoritesWidgetProvider.EXTRA_BUTTON_ID, "avatar");
            extras3.putString(FavoritesWidgetProvider.EXTRA_LOOKUP_KEY, lookupkey);
            fillInIntent3.putExtras(extras3);
            rv.setOnClickFillInIntent(R.id.avatar, fillInIntent3);

            return rv;
        } else {

            String theme = AppWidgetConfigure.loadTitlePrefTheme(mContext, mAppWidgetId);
            String back = AppWidgetConfigure.loadTitlePrefBack(mContext, mAppWidgetId);
            // Same layout choice as the full-contact branch, applied to the listitem3 variants.
            int itemId = R.layout.listitem3_white;
            if ((theme.equals("dark")) || (theme.equals("custom"))) {
                itemId = R.layout.listitem3;
            }
            if (theme.equals("light")) {
                if (back.equals("none")) {
                    itemId = R.layout.listitem3_white_notrans;
                }
            }

            String icons = AppWidgetConfigure.loadTitlePrefIcon(mContext, mAppWidgetId);

            RemoteViews rv = new RemoteViews(mContext.getPackageName(), itemId);

            rv.setTextViewText(R.id.username, number);
            rv.setTextViewText(R.id.email, name);

            if (!icons.equals("classic")) {
                rv.setImageViewResource(R.id.listbutton, R.drawable.call2);
                rv.setImageViewResource(R.id.messagebutton, R.drawable.messages2);
            }
            // In the custom theme the number and the phone type get custom color 2, and the name
            // gets custom color 3.
            if (theme.equals("custom")) {
                int colorText = AppWidgetConfigure.loadCustomColor2(mContext, mAppWidgetId);
                rv.setTextColor(R.id.username, colorText);

                int colorLink = AppWidgetConfigure.loadCustomColor3(mContext, mAppWidgetId);
                rv.setTextColor(R.id.email, colorLink);
                rv.setTextColor(R.id.typeOfPhone, colorText);
            }

            rv.setImageViewBitmap(R.id.avatar, photo);
            rv.setTextViewText(R.id.typeOfPhone, type);

            Intent fillInIntent = new Intent();
            Bundle extras = new Bundle();
            extras.putString(FavoritesWidgetProvider.EXTRA_NUMBER, number);
            extras.putString(FavoritesWidgetProvider.EXTRA_BUTTON_ID, "tel");
            extras.putString(FavoritesWidgetProvider.EXTRA_LOOKUP_KEY, lookupkey);
            fillInIntent.putExtras(extras);
            // Make it possible to distinguish the individual on-click
            // action of a given item
            rv.setOnClickFillInIntent(R.id.listbutton, fillInIntent);


            Intent fillInIntent2 = new Intent();
            Bundle extras2 = new Bundle();
            extras2.putString(FavoritesWidgetProvider.EXTRA_NUMBER, number);
            extras2.putString(FavoritesWidgetProvider.EXTRA_BUTTON_ID, "sms");
            extras2.putString(FavoritesWidgetProvider.EXTRA_LOOKUP_KEY, lookupkey);
            fillInIntent2.putExtras(extras2);
            rv.setOnClickFillInIntent(R.id.messagebutton, fillInIntent2);

            Intent fillInIntent3 = new Intent();
            Bundle extras3 = new Bundle();
            extras3.putString(FavoritesWidgetProvider.EXTRA_NUMBER, number);
            extras3.putString(FavoritesWidgetProvider.EXTRA_BUTTON_ID, "avatar");
            extras3.putString(FavoritesWidgetProvider.EXTRA_LOOKUP_KEY, lookupkey);
            fillInIntent3.putExtras(extras3);
            rv.setOnClickFillInIntent(R.id.avatar, fillInIntent3);

            return rv;

        }
    }


    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so the ids are not stable when the cursor order changes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // False, because getItemId returns positions.
        return false;
    }

    @Override
    public void onDataSetChanged() {
        // The old cursor is closed before it is replaced, so only one cursor is held at a time.
        if (mCursor != null) {
            mCursor.close();
        }


        // Preferences are read again on every refresh, so configuration changes take effect at the
        // next data refresh.
        skype = AppWidgetConfigure.loadSkypePref(mContext, mAppWidgetId);
        viber = AppWidgetConfigure.loadViberPref(mContext, mAppWidgetId);
        whatsapp = AppWidgetConfigure.loadWhatsappPref(mContext, mAppWidgetId);
        String what = AppWidgetConfigure.loadTitlePref(mContext, mAppWidgetId);
        // These statics on FavoritesDataProvider are assigned before the query below runs.
        FavoritesDataProvider.what = what;
        String orderby = AppWidgetConfigure.loadTitlePrefOrderby(mContext, mAppWidgetId);
        FavoritesDataProvider.orderby = orderby;
        String back = AppWidgetConfigure.loadTitlePrefBack(mContext, mAppWidgetId);
        FavoritesDataProvider.back = back;
        String type = AppWidgetConfigure.loadTitlePrefType(mContext, mAppWidgetId);
        FavoritesDataProvider.type = type;
        String listtype = AppWidgetConfigure.loadTitlePrefListType(mContext, mAppWidgetId);
        FavoritesDataProvider.listtype = listtype;
        // Positional selection arguments: listtype first, then orderby; the saved "what"
        // preference is the selection and "type" is the sort order.
        String[] selectionargs = new String[]{listtype, orderby};
        String theme = AppWidgetConfigure.loadTitlePrefTheme(mContext, mAppWidgetId);
        FavoritesDataProvider.theme = theme;

        mCursor = mContext.getContentResolver().query(FavoritesDataProvider.CONTENT_URI, null,
                what, selectionargs, type);
    }

    /**
     * True on API 23 and above; same check as PopUpActivity.isMNC.
     */
    public static boolean isMNC() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
