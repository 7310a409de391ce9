/*
 * Supplies the items of a widget collection that shows one contact per item, for one widget
 * instance. The list-type preference chooses between a compact grid form and a full list form.
 * onDataSetChanged reads the widget's preferences through AppWidgetConfigure, copies them into
 * static fields of FavoritesDataProvider2x2_grid and queries that provider into mCursor; getCount
 * and getViewAt read from that cursor. getViewAt reads the list type, theme and background again
 * for every item and builds the matching RemoteViews with its tap intents.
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

class StackRemoteViewsFactory2x2_grid implements RemoteViewsService.RemoteViewsFactory
{
    /**
     * Result of the latest provider query. Each onDataSetChanged closes the previous cursor and
     * replaces it, and onDestroy closes it.
     */
    private Cursor mCursor;
    private Context mContext;
    /**
     * Widget instance id from the creating intent; it keys every preference lookup.
     */
    private int mAppWidgetId;



    /**
     * Returns the contact's stored photo for the given contact id, or the launcher icon when the
     * contact has no photo.
     */
    public Bitmap loadContactPhoto(ContentResolver cr, long id) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
        Bitmap result;
        if (input == null) {
            result = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.ic_launcher);
        } else {
            // decodeStream yields null if the data can't be decoded; an IOException while closing
            // is ignored and the decoded bitmap is still returned.
            result = BitmapFactory.decodeStream(input);
            try {
                input.close();
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * Falls back to INVALID_APPWIDGET_ID when the intent has no widget id extra.
     */
    public StackRemoteViewsFactory2x2_grid(Context context, Intent intent)
    {
        mContext = context;
        mAppWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate()
    {

    }

    @Override
    public void onDestroy()
    {
        // mCursor is null until the first onDataSetChanged, hence the check.
        if (mCursor != null)
        {
            mCursor.close();
        }
    }

    @Override
    public int getCount()
    {
        // Any exception, including a null cursor before the first query or after a null query
        // result, is logged and reported as zero items.
        int count = 0;

        try
        {
            count = mCursor.getCount();
        }catch(Exception e){
            Log.d("widexception", "getcount");
        }
        return count;
    }

    /**
     * Builds the item at position from one cursor row, in grid or list form.
     */
    @Override
    public RemoteViews getViewAt(int position)
    {
        // Read for every item, so the grid or list choice follows the stored preference for items
        // built after it changes.
        final String listtype = AppWidgetConfigure.loadTitlePrefListType(mContext, mAppWidgetId);


        // These placeholders stay only when moveToPosition fails, such as for a position at or
        // past the cursor's count; the item then shows them with the launcher icon and an empty
        // phone type.
        String number = "No contacts";
        String name = "No phones";
        String typeOfPhone = "";
        String lookupkey="";
        long photoid=0;
        Bitmap photo;

        photo = BitmapFactory.decodeResource(mContext.getResources(),
                R.mipmap.ic_launcher);
        if (mCursor.moveToPosition(position))
        {
            // Columns: city holds the number, temperature the name, photo the contact id,
            // phonetype the phone type, and lookupkey the lookup key.
            int numberCol = mCursor.getColumnIndex("city");
            int nameCol = mCursor.getColumnIndex("temperature");
            int photoCol = mCursor.getColumnIndex("photo");
            int typeOfPhoneCol = mCursor.getColumnIndex("phonetype");


            typeOfPhone = mCursor.getString(typeOfPhoneCol);
            number = mCursor.getString(numberCol);
            name = mCursor.getString(nameCol);
            photoid = mCursor.getLong(photoCol);
            int lookCol = mCursor.getColumnIndex("lookupkey");
            lookupkey = mCursor.getString(lookCol);

            final ContentResolver resolver = mContext.getContentResolver();
            // Replaces the launcher default set above with the contact's photo when it has one.
            photo = loadContactPhoto(resolver, photoid);


        }
        int resource = 0;

        final String theme = AppWidgetConfigure
                .loadTitlePrefTheme(mContext, mAppWidgetId);
        final String back = AppWidgetConfigure
                .loadTitlePrefBack(mContext, mAppWidgetId);

        RemoteViews rv=null;


        // "yes" shows the compact grid item, otherwise the full list item
        if (listtype.equals("yes")) {

            if (theme.equals("dark") || theme.equals("custom")) {

                resource = R.layout.listitem_grid;

            } else {

                resource = R.layout.listitem_grid;

            }

            if (theme.equals("light")&& back.equals("none")) {

                resource = R.layout.listitem_grid;

            }

            rv = new RemoteViews(mContext.getPackageName(), resource);
            // The grid form shows only the name and the photo; the number reaches the receiver
            // only through the tap intents.
            rv.setTextViewText(R.id.email1, name);

            // In the grid form, the custom theme colours the name with the third custom colour.
            if (theme.equals("custom") ) {
                int textColor = AppWidgetConfigure.loadCustomColor3(mContext,
                        mAppWidgetId);
                rv.setTextColor(R.id.email1, textColor);
            }
            rv.setImageViewBitmap(R.id.avatar1, photo);


            // The text and the avatar of a grid item both send "sms" with the same number and lookup
            // key.
            Intent fillInIntent = new Intent();
            Bundle extras = new Bundle();
            extras.putString(FavoritesWidgetProvider2x2_grid.EXTRA_NUMBER, number);
            extras.putString(FavoritesWidgetProvider2x2_grid.EXTRA_BUTTON_ID,"sms");


            extras.putString(FavoritesWidgetProvider2x2_grid.EXTRA_LOOKUP_KEY, lookupkey);
            fillInIntent.putExtras(extras);
            rv.setOnClickFillInIntent(R.id.email1, fillInIntent);

            Intent fillIntent3 = new Intent();
            Bundle extra3 = new Bundle();
            extra3.putString(FavoritesWidgetProvider2x2_grid.EXTRA_NUMBER, number);
            extra3.putString(FavoritesWidgetProvider2x2_grid.EXTRA_BUTTON_ID,"sms");
            extra3.putString(FavoritesWidgetProvider2x2_grid.EXTRA_LOOKUP_KEY, lookupkey);
            fillIntent3.putExtras(extra3);
            rv.setOnClickFillInIntent(R.id.avatar1, fillIntent3);
        }
        else {



            // Dark or custom selects listitem3, anything else listitem3_white, and light with
            // background "none" then overrides it. For example, theme "light" with back "none"
            // gives listitem3_white_notrans, while "light" with any other back stays on
            // listitem3_white.
            if (theme.equals("dark") || theme.equals("custom")) {

                resource = R.layout.listitem3;

            } else {

                resource = R.layout.listitem3_white;

            }

            if (theme.equals("light")&& back.equals("none")) {

                resource = R.layout.listitem3_white_notrans;

            }

            rv = new RemoteViews(mContext.getPackageName(), resource);

            // The list form puts the number in the username view, the name in the email view and
            // the phone type in its own view.
            rv.setTextViewText(R.id.username, number);
            rv.setTextViewText(R.id.email, name);

            // The number and the phone type use the second custom colour, and the name uses the
            // third.
            if (theme.equals("custom") ) {
                int textColor = AppWidgetConfigure.loadCustomColor2(mContext,
                        mAppWidgetId);
                rv.setTextColor(R.id.username, textColor);
                int textColor2 = AppWidgetConfigure.loadCustomColor3(mContext,
                        mAppWidgetId);
                rv.setTextColor(R.id.email, textColor2);
                rv.setTextColor(R.id.typeOfPhone, textColor);
            }
            rv.setImageViewBitmap(R.id.avatar, photo);
            rv.setTextViewText(R.id.typeOfPhone, typeOfPhone);



            // The list item has three targets: the list button sends "tel", the message button
            // "sms" and the avatar "avatar", all with the same number and lookup key.
            Intent fillInIntent = new Intent();
            Bundle extras = new Bundle();
            extras.putString(FavoritesWidgetProvider2x2_grid.EXTRA_NUMBER, number);
            extras.putString(FavoritesWidgetProvider2x2_grid.EXTRA_BUTTON_ID,"tel");
            extras.putString(FavoritesWidgetProvider2x2_grid.EXTRA_LOOKUP_KEY, lookupkey);
            fillInIntent.putExtras(extras);
            rv.setOnClickFillInIntent(R.id.listbutton, fillInIntent);

            Intent fillInIntent2 = new Intent();
            Bundle extras2 = new Bundle();
            extras2.putString(FavoritesWidgetProvider2x2_grid.EXTRA_NUMBER, number);
            extras2.putString(FavoritesWidgetProvider2x2_grid.EXTRA_BUTTON_ID,"sms");
            extras2.putString(FavoritesWidgetProvider2x2_grid.EXTRA_LOOKUP_KEY, lookupkey);
            fillInIntent2.putExtras(extras2);
            rv.setOnClickFillInIntent(R.id.messagebutton, fillInIntent2);

            Intent fillInIntent3 = new Intent();
            Bundle extras3 = new Bundle();
            extras3.putString(FavoritesWidgetProvider2x2_grid.EXTRA_NUMBER, number);
            extras3.putString(FavoritesWidgetProvider2x2_grid.EXTRA_BUTTON_ID,"avatar");
            extras3.putString(FavoritesWidgetProvider2x2_grid.EXTRA_LOOKUP_KEY, lookupkey);
            fillInIntent3.putExtras(extras3);
            rv.setOnClickFillInIntent(R.id.avatar, fillInIntent3);

        }

        return rv;
    }

    @Override
    public RemoteViews getLoadingView()
    {
        // Returning null lets the widget host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are the item positions and can change across refreshes, which is why hasStableIds
        // returns false.
        return position;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }
    /**
     * True when running on API level 23 (Android M) or newer.
     */
    public static boolean isMNC() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }



    /**
     * Runs on every refresh. It closes the old cursor, reloads this widget's list settings and
     * replaces mCursor with a new query.
     */
    @Override
    public void onDataSetChanged() {
        if (mCursor != null) {
            mCursor.close();

        }

        String what = AppWidgetConfigure.loadTitlePref(mContext, mAppWidgetId);
        // Each setting is also written to a static field of FavoritesDataProvider2x2_grid before
        // the query. These fields belong to the class, not to one widget, so they hold the values
        // of whichever widget refreshed last.
        FavoritesDataProvider2x2_grid.what = what;
        String orderby = AppWidgetConfigure
                .loadTitlePrefOrderby(mContext, mAppWidgetId);
        FavoritesDataProvider2x2_grid.orderby = orderby;
        String back = AppWidgetConfigure.loadTitlePrefBack(mContext,
                mAppWidgetId);
        FavoritesDataProvider2x2_grid.back = back;
        String type = AppWidgetConfigure
                .loadTitlePrefType(mContext, mAppWidgetId);
        FavoritesDataProvider2x2_grid.type = type;
        String listtype = AppWidgetConfigure
                .loadTitlePrefListType(mContext, mAppWidgetId);
        FavoritesDataProvider2x2_grid.listtype = listtype;
        // Passed as the selection arguments, with what as the selection and type as the sort
        // order; the projection is null, so all columns are requested.
        String[] selectionArgs = new String[]{listtype, orderby};
        String theme = AppWidgetConfigure
                .loadTitlePrefTheme(mContext, mAppWidgetId);
        FavoritesDataProvider2x2_grid.theme = theme;

        final ContentResolver resolver = mContext.getContentResolver();

        // If this returns null, getCount reports zero through its catch.
        mCursor = resolver.query(FavoritesDataProvider2x2_grid.CONTENT_URI, null,
                what, selectionArgs, type);

    }

}
