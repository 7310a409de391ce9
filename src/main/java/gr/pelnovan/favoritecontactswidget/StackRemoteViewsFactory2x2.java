/*
 * Supplies the rows of a widget collection that shows two contacts per row, for one widget
 * instance. onDataSetChanged reads that widget's preferences through AppWidgetConfigure, copies
 * them into static fields of FavoritesDataProvider2x2, queries that provider and keeps the cursor
 * in mCursor; getCount and getViewAt then read from that cursor. Each slot of a row gets a name, a
 * photo or fallback icon, and tap intents carrying the slot's number and lookup key. The messenger
 * flags loaded on refresh decide which icon stands in for a missing photo.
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
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.io.IOException;
import java.io.InputStream;

class StackRemoteViewsFactory2x2 implements RemoteViewsService.RemoteViewsFactory
{
    /**
     * Result of the latest provider query. Each onDataSetChanged closes the previous cursor and
     * replaces it, and onDestroy closes it.
     */
    private Cursor mCursor;
    private Context mContext;
    /**
     * Widget instance id taken from the creating intent; every preference lookup in this class is
     * keyed by it.
     */
    private int mAppWidgetId;
    /**
     * Messenger flags hold this widget's preference strings, and only the exact value "yes" counts
     * as selected; all start as "no" until onDataSetChanged loads them.
     */
    private String skype="no";
    private String viber="no";
    private String whatsapp="no";

    /**
     * Returns a bitmap for the contact with the given id: its stored photo from the Contacts
     * provider when there is one, otherwise a bundled icon chosen from the messenger flags.
     */
    public Bitmap loadContactPhoto(ContentResolver cr, long id) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
        Bitmap result;
        // openContactPhotoInputStream gives null when the contact has no photo. The flags are
        // tested in the order viber, whatsapp, skype, so with whatsapp and skype both "yes" and
        // viber "no" the WhatsApp icon is used; with none set, the launcher icon is used.
        if (input == null) {
            // No contact photo: show the icon of the selected messenger instead
            if(viber.equals("yes"))
            {
                result = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.ic_viber);
            }
            else if(whatsapp.equals("yes"))
            {
                result = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.ic_whatsapp);
            }
            else if(skype.equals("yes"))
            {result = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.ic_skype);

            }
            else {
                result = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.ic_launcher);
            }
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
    public StackRemoteViewsFactory2x2(Context context, Intent intent)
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
        // Any exception, including a null cursor before the first query or after a query that
        // returned null, is logged and reported as zero rows.
        int count = 0;

        try
        {
            count = mCursor.getCount();
        }catch(Exception e){
            Log.e("widexception", "getcount");
        }
        return count;
    }

    /**
     * Builds the row at position: two contact slots from one cursor row, a layout picked from the
     * theme and background preferences, and one fill-in intent per clickable view.
     */
    @Override
    public RemoteViews getViewAt(int position)
    {


        // These placeholders stay only when moveToPosition fails, such as for a position at or
        // past the cursor's count; the slots then show "No phones" with the launcher icon, and a
        // tap sends "No contacts" as the number.
        String number = "No contacts";
        String name = "No phones";

        String number2 = "No contacts";
        String name2 = "No phones";

         String lookupkey= "";
         String lookupkey2= "";
        long photoid=0;
        long photoid2=0;
        Bitmap photo;
        Bitmap photo2;

        photo = BitmapFactory.decodeResource(mContext.getResources(),
                R.mipmap.ic_launcher);
        photo2 = BitmapFactory.decodeResource(mContext.getResources(),
                R.mipmap.ic_launcher);

        if (mCursor.moveToPosition(position))
        {
            // The first slot reads the columns city (number), temperature (name), photo (contact
            // id) and lookupkey; the second slot reads the same columns with a 2 suffix.
            int numberCol = mCursor.getColumnIndex("city");
            int nameCol = mCursor.getColumnIndex("temperature");
            int photoCol = mCursor.getColumnIndex("photo");

            number = mCursor.getString(numberCol);
            name = mCursor.getString(nameCol);
            photoid = mCursor.getLong(photoCol);
            int lookCol = mCursor.getColumnIndex("lookupkey");
            lookupkey = mCursor.getString(lookCol);

            final ContentResolver resolver = mContext.getContentResolver();
            // Replaces the launcher default set above with the contact's photo or a messenger
            // icon.
            photo = loadContactPhoto(resolver, photoid);

//////////////////////// NUMBER 2
            int numberCol2 = mCursor.getColumnIndex("city2");
            int nameCol2 = mCursor.getColumnIndex("temperature2");
            int photoCol2 = mCursor.getColumnIndex("photo2");
            photoid2=0;
            number2 = mCursor.getString(numberCol2);
            name2 = mCursor.getString(nameCol2);
            // Only the second photo id is guarded: if getLong throws, photoid2 stays 0 and that id
            // is still passed to loadContactPhoto.
            try {
                photoid2 = mCursor.getLong(photoCol2);
            } catch (Exception e) {
            }

            int lookCol2 = mCursor.getColumnIndex("lookupkey2");
            lookupkey2 = mCursor.getString(lookCol2);

            final ContentResolver resolver2 = mContext.getContentResolver();
            photo2 = loadContactPhoto(resolver2, photoid2);


        }
        int resource = 0;

        // Theme and background are read again for every row, so a changed preference applies to
        // rows built after the change.
        final String theme = AppWidgetConfigure
                .loadTitlePrefTheme(mContext, mAppWidgetId);
        final String back = AppWidgetConfigure
                .loadTitlePrefBack(mContext, mAppWidgetId);

        // Dark or custom selects the dark layout, anything else the white one, and light with
        // background "none" then overrides it. For example, theme "light" with back "none" gives
        // listitem2perline_white_notrans, while "light" with any other back stays on
        // listitem2perline_white.
        if (theme.equals("dark") || theme.equals("custom")) {

            resource = R.layout.listitem2perline;

        } else {

            resource = R.layout.listitem2perline_white;

        }

        if (theme.equals("light")&& back.equals("none")) {

            resource = R.layout.listitem2perline_white_notrans;

        }

        RemoteViews rv = new RemoteViews(mContext.getPackageName(), resource);
        rv.setTextViewText(R.id.email1, name);
        rv.setTextViewText(R.id.email2, name2);

        // Only the custom theme recolours text, and both names use the third custom colour.
        if (theme.equals("custom") ) {
            int textColor = AppWidgetConfigure.loadCustomColor3(mContext,
                    mAppWidgetId);
            rv.setTextColor(R.id.email1, textColor);
            rv.setTextColor(R.id.email2, textColor);

        }
        rv.setImageViewBitmap(R.id.avatar1, photo);
        rv.setImageViewBitmap(R.id.avatar2, photo2);

        // Text and avatar of a slot each get their own fill-in intent carrying the same extras, so
        // a tap on either sends "sms" with that slot's number and lookup key.
        Intent fillInIntent = new Intent();
        Bundle extras = new Bundle();
        // Every fill-in intent in this layout carries the button id "sms"; only the number and
        // lookup key differ between the two slots.
        extras.putString(FavoritesWidgetProvider2x2.EXTRA_NUMBER, number);
        extras.putString(FavoritesWidgetProvider2x2.EXTRA_BUTTON_ID,"sms");


        extras.putString(FavoritesWidgetProvider2x2.EXTRA_LOOKUP_KEY, lookupkey);
        fillInIntent.putExtras(extras);
        rv.setOnClickFillInIntent(R.id.email1, fillInIntent);

        Intent fillIntent3 = new Intent();
        Bundle extra3 = new Bundle();
        extra3.putString(FavoritesWidgetProvider2x2.EXTRA_NUMBER, number);
        extra3.putString(FavoritesWidgetProvider2x2.EXTRA_BUTTON_ID,"sms");
        extra3.putString(FavoritesWidgetProvider2x2.EXTRA_LOOKUP_KEY, lookupkey);
        fillIntent3.putExtras(extra3);
        rv.setOnClickFillInIntent(R.id.avatar1, fillIntent3);

        Intent fillInIntent2 = new Intent();
        Bundle extras2 = new Bundle();
        extras2.putString(FavoritesWidgetProvider2x2.EXTRA_NUMBER, number2);
        extras2.putString(FavoritesWidgetProvider2x2.EXTRA_BUTTON_ID,"sms");
        extras2.putString(FavoritesWidgetProvider2x2.EXTRA_LOOKUP_KEY, lookupkey2);
        fillInIntent2.putExtras(extras2);
        rv.setOnClickFillInIntent(R.id.email2, fillInIntent2);

        Intent fillIntent5 = new Intent();
        Bundle extra5 = new Bundle();
        extra5.putString(FavoritesWidgetProvider2x2.EXTRA_NUMBER, number2);
        extra5.putString(FavoritesWidgetProvider2x2.EXTRA_BUTTON_ID,"sms");
        extra5.putString(FavoritesWidgetProvider2x2.EXTRA_LOOKUP_KEY, lookupkey2);
        fillIntent5.putExtras(extra5);
        rv.setOnClickFillInIntent(R.id.avatar2, fillIntent5);

        // Hide the second slot when the row has no second contact
        if("".equals(name2)) {
            // Only an exact empty name hides the slot; "".equals on a null name is false, so a
            // null name leaves the slot visible.
            rv.setViewVisibility(R.id.avatar2, View.GONE);
            rv.setViewVisibility(R.id.email2, View.GONE);
        }
        else {
            // Visibility is set in both branches, so the outcome depends only on name2 and not on
            // the layout's default.
            rv.setViewVisibility(R.id.avatar2, View.VISIBLE);
            rv.setViewVisibility(R.id.email2, View.VISIBLE);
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
        // Ids are the row positions and can change across refreshes, which is why hasStableIds
        // returns false.
        return position;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    /**
     * Runs on every refresh. It closes the old cursor, reloads the messenger flags and list
     * settings for this widget, and replaces mCursor with a new query.
     */
    @Override
    public void onDataSetChanged() {
        if (mCursor != null) {
            mCursor.close();

        }
        skype = AppWidgetConfigure.loadSkypePref(mContext, mAppWidgetId);
        viber = AppWidgetConfigure.loadViberPref(mContext, mAppWidgetId);
        whatsapp = AppWidgetConfigure.loadWhatsappPref(mContext, mAppWidgetId);



        String what = AppWidgetConfigure.loadTitlePref(mContext, mAppWidgetId);
        // Each setting is also written to a static field of FavoritesDataProvider2x2 before the
        // query. These fields belong to the class, not to one widget, so they hold the values of
        // whichever widget refreshed last.
        FavoritesDataProvider2x2.what = what;
        String orderby = AppWidgetConfigure
                .loadTitlePrefOrderby(mContext, mAppWidgetId);
        FavoritesDataProvider2x2.orderby = orderby;
        String back = AppWidgetConfigure.loadTitlePrefBack(mContext,
                mAppWidgetId);
        FavoritesDataProvider2x2.back = back;
        String type = AppWidgetConfigure
                .loadTitlePrefType(mContext, mAppWidgetId);
        FavoritesDataProvider2x2.type = type;
        String listtype = AppWidgetConfigure
                .loadTitlePrefListType(mContext, mAppWidgetId);
        FavoritesDataProvider2x2.listtype = listtype;
        // Passed as the selection arguments, with what as the selection and type as the sort
        // order; the projection is null, so all columns are requested.
        String[] selectionArgs = new String[]{listtype, orderby};
        String theme = AppWidgetConfigure
                .loadTitlePrefTheme(mContext, mAppWidgetId);
        FavoritesDataProvider2x2.theme = theme;

        final ContentResolver resolver = mContext.getContentResolver();

        // If this returns null, getCount reports zero through its catch.
        mCursor = resolver.query(FavoritesDataProvider2x2.CONTENT_URI, null,
                what, selectionArgs, type);

    }

}
