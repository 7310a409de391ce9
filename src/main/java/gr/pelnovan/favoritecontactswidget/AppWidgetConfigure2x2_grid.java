/*
 * Configuration screen for a contacts home-screen widget. The user picks which contacts to list
 * ("fav", "all", or one contact group that has members), a dark, light or custom theme, a
 * background transparency, list density, name order and whether phone types show. The click and
 * colour listeners repaint a live preview in place as these change. onCreate reads the widget id,
 * wires the listeners, restores remembered custom colours, may load a banner ad and adds one radio
 * button per non-empty group. On OK, each choice is committed to one SharedPreferences file under
 * a key made of a prefix plus the widget id, the widget is redrawn, and RESULT_OK is returned.
 */
package gr.pelnovan.favoritecontactswidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.ColorPickerDialog.OnColorChangedListener;

/**
 * Everything hangs off the single layout R.layout.appwidgetconfigure. Every findViewById call
 * below, in onCreate and in the listeners, assumes onCreate has already set that layout.
 */
public class AppWidgetConfigure2x2_grid extends Activity{

    /**
     * The one preferences file that every save and load helper below opens. It is package-visible,
     * as are the static helpers. Each per-widget value lives under a key made of one prefix from
     * the list that follows plus the decimal widget id.
     */
    static final String PREFS_NAME
        = "gr.pelnovan.favoritecontactswidget.FavoritesWidgetProvider";
    /**
     * Each prefix holds one setting. With widget id 42, the value saved by saveTitlePref is stored
     * under "prefix_42". The three colour prefixes are also used bare, without any id, for the
     * colours remembered between configurations.
     */
    private static final String PREF_PREFIX_KEY = "prefix_";
    private static final String PREF_PREFIX_BACK_KEY = "prefixback_";
    private static final String PREF_PREFIX_TITLE_KEY = "prefixtitle_";
    private static final String PREF_PREFIX_TYPE_KEY = "prefixtype_";
    private static final String PREF_PREFIX_LISTTYPE_KEY = "prefixlisttype_";
    private static final String PREF_PREFIX_THEME_KEY = "prefixtheme_";
    private static final String PREF_PREFIX_ORDER_KEY = "prefixorderby_";
    private static final String PREF_PREFIX_COLOR1_KEY = "prefixcolor1_";
    private static final String PREF_PREFIX_COLOR2_KEY = "prefixcolor2_";
    private static final String PREF_PREFIX_COLOR3_KEY = "prefixcolor3_";
    Button configOkButton;
    /**
     * These are the working custom colours: background, text, and a third colour used for the
     * email preview lines. They start at the same values that the per-widget colour loaders return
     * by default. onCreate may replace them with remembered colours, the colour pickers change
     * them, and the OK handler saves them.
     */
    int color1 = Color.BLACK;
    int color2 = Color.WHITE;
    int color3 = Color.parseColor("#0099CC");
    /**
     * Holds INVALID_APPWIDGET_ID until onCreate reads the launching intent. Every preference key
     * written on OK is suffixed with this id, and the same id is sent back in the result intent.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Maps a group's display name, with any text up to and including "Group:" removed and trimmed,
     * to its contacts group _ID. onCreate fills it while it adds the group radio buttons.
     */
    private Map<String, Integer> groupIds = new HashMap<String, Integer>();
	/**
	 * Created only when a network is connected, so it can stay null for the whole life of the
	 * activity. The lifecycle overrides at the end check it before use.
	 */
	private AdView adView;
    
    /**
     * Runs when OK is pressed. It turns the state of each control into the string values below,
     * saves them for mAppWidgetId, then redraws the widget and closes with RESULT_OK. All saves
     * come before the redraw, so the stored values are complete when the provider is called.
     */
    private View.OnClickListener configOkButtonOnClickListener =
            new View.OnClickListener() {

				public void onClick(View v) {
					Context context = AppWidgetConfigure2x2_grid.this;
	                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	                    String widgetText = 
	                                   getString(R.string.creating);
	                    Toast.makeText(context, widgetText, Toast.LENGTH_LONG).show();
	                    // Stays empty unless a group is chosen. As a result, the title saved
	                    // further down is "" for the fixed "fav" and "all" choices.
	                    String cGroup = "";
	                    RadioButton button0 = (RadioButton) findViewById(R.id.radio0);
	                    RadioButton button1 = (RadioButton) findViewById(R.id.radio1);
	                    // radio0 and radio1 are the two fixed choices in radioGroup1. Any other
	                    // checked button there is one of the group buttons that onCreate appended.
	                    if (button0.isChecked()) {
	                    	saveTitlePref(context, mAppWidgetId, "fav");
	                    } else if (button1.isChecked()) {
	                    	saveTitlePref(context, mAppWidgetId, "all");
	                    } else {
	                    	RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);
	                        
	                        // onCreate gave each group button its group _ID as its view id, so the
	                        // checked id is the group id itself. A group with _ID 7 is saved as
	                        // the string "7". This branch passes the checked id straight to
	                        // findViewById, so it relies on a group button being checked.
	                        int checked = rg.getCheckedRadioButtonId();
	                        RadioButton clicked = (RadioButton) findViewById(checked);
	                        // The button text is the raw title from the groups cursor. cGroup
	                        // therefore holds that untrimmed title, not the trimmed name that
	                        // groupIds uses as its key.
	                        cGroup = "" + clicked.getText();
	                        try {
	                        	groupIds.get(cGroup);
	                        } catch(Exception e) {
	                        	Log.e("checked rb", "exception ==" + e.getMessage());
	                        }
	                        saveTitlePref(context, mAppWidgetId, checked + "");
	                    }
	                    // At most one transparency value is written. If none of these four buttons
	                    // is checked, nothing is saved and loadTitlePrefBack later falls back to
	                    // its resource default.
	                    RadioButton buttontrans0 = (RadioButton) findViewById(R.id.radiotrans0);
	                    RadioButton buttontrans1 = (RadioButton) findViewById(R.id.radiotrans1);
	                    RadioButton buttontransfull = (RadioButton) findViewById(R.id.radiotransFull);
	                    RadioButton buttontransnone = (RadioButton) findViewById(R.id.radiotransNone);
	                    if (buttontrans0.isChecked()) {
	                    	// radiotrans0 is saved as "high" and radiotrans1 as "low". These four
	                    	// strings are exactly what loadTitlePrefBack hands back to its
	                    	// callers.
	                    	saveTitlePrefBack(context, mAppWidgetId, "high");
	                    } else if (buttontrans1.isChecked()) {
	                    	saveTitlePrefBack(context, mAppWidgetId, "low");
	                    } else if (buttontransfull.isChecked()) {
	                    	saveTitlePrefBack(context, mAppWidgetId, "full");
	                    } else if (buttontransnone.isChecked()) {
	                    	saveTitlePrefBack(context, mAppWidgetId, "none");
	                    }
	                    
	                    // Saves the raw group title, or "" for the two fixed choices, under the
	                    // title key for this widget.
	                    saveTitlePrefTitle(context, mAppWidgetId, cGroup);
	                    
	                    // Stored as the text "yes" or "no" rather than a boolean. Every setting in
	                    // this class is a string, except the colours.
	                    CheckBox buttonType = (CheckBox) findViewById(R.id.checkBoxType);
	                    String showTypes = "no";
	                    if (buttonType.isChecked()) {
	                    	showTypes = "yes";
	                    }
	                    saveTitlePrefType(context, mAppWidgetId, showTypes);	//yes - no
	                    
	                    // radioList1 is the button that shows the compact preview (see
	                    // radio_listener_list_type) and is saved as "yes". If neither button is
	                    // checked, no list type is written.
	                    RadioButton buttonlist0 = (RadioButton) findViewById(R.id.radioList0);
	                    RadioButton buttonlist1 = (RadioButton) findViewById(R.id.radioList1);
	                    if (buttonlist0.isChecked()) {
	                    	saveTitlePrefListType(context, mAppWidgetId, "no");
	                    } else if (buttonlist1.isChecked()) {
	                    	saveTitlePrefListType(context, mAppWidgetId, "yes");
	                    }
	                    
	                    // onCreate checks radiotheme0 at start-up, so a theme is normally checked
	                    // here. If none is checked, nothing is saved and the loader returns its
	                    // resource default.
	                    RadioButton buttontheme0 = (RadioButton) findViewById(R.id.radiotheme0);
	                    RadioButton buttontheme1 = (RadioButton) findViewById(R.id.radiotheme1);
	                    RadioButton buttontheme2 = (RadioButton) findViewById(R.id.radiotheme2);
	                    if (buttontheme0.isChecked()) {
	                    	saveTitlePrefTheme(context, mAppWidgetId, "dark");
	                    } else if (buttontheme1.isChecked()) {
	                    	saveTitlePrefTheme(context, mAppWidgetId, "light");
	                    } else if (buttontheme2.isChecked()) {
	                    	// Only the custom theme stores colours. First the three working
	                    	// colours go under keys for this widget. Then checkBox1 decides
	                    	// whether the same colours go under the bare prefixes, or -1 goes into
	                    	// all three, which onCreate reads as "no remembered colours".
	                    	saveTitlePrefTheme(context, mAppWidgetId, "custom");
	                    	saveCustomColors(context, mAppWidgetId, color1, color2, color3);
	                    	CheckBox ch1 = (CheckBox) findViewById(R.id.checkBox1);
	                    	if (ch1.isChecked()) {
	                    		// The colours are remembered only while checkBox1 is ticked.
	                    		// onCreate ticks the same box on the next run whenever a
	                    		// remembered background colour exists.
	                    		saveCustomColors(context, color1, color2, color3);
	                    	} else {
	                    		saveCustomColors(context, -1, -1, -1);
	                    	}
	                    }
	                    
	                    // Every state other than radioFirstname being checked, including no button
	                    // checked, is saved as "surname".
	                    RadioButton buttonfirstname = (RadioButton) findViewById(R.id.radioFirstname);
	                    if (buttonfirstname.isChecked()) {
	                    	saveTitlePrefOrderby(context, mAppWidgetId, "first");
	                    } else {
	                    	saveTitlePrefOrderby(context, mAppWidgetId, "surname");
	                    }

	                    // It is the responsibility of the configuration activity to update the app widget
	                    updateWidget(context, appWidgetManager);

	                    // Make sure we pass back the original appWidgetId
	                    Intent resultValue = new Intent();
	                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	                    // Replaces the RESULT_CANCELED set in onCreate, so the widget host gets a
	                    // success result carrying the same widget id.
	                    setResult(RESULT_OK, resultValue);
	                    finish();
				}
    };
    
    /**
     * Draws the widget once its settings are saved. A subclass that configures other widgets
     * saves its own choices here and draws through its own provider.
     */
    void updateWidget(Context context, AppWidgetManager appWidgetManager) {
        // Hands the drawing to the 2x2 grid provider's static updateAppWidget for this one widget
        // id.
        FavoritesWidgetProvider2x2_grid.updateAppWidget(context, appWidgetManager, mAppWidgetId);
    }

    /**
     * Returns true only when an active network exists and is connected or connecting.
     * getActiveNetworkInfo returns null when there is no active network, and that case yields
     * false. It is called once, from onCreate, to decide whether to build the ad.
     */
    private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
		try {
			// Empties any mappings left on this instance before the group loop below rebuilds the
			// map.
			groupIds.clear();
		} catch (Exception e) {
			//never mind
		}

		// The layout must be set before any findViewById call, so all of the view wiring comes
		// after this line.
		setContentView(R.layout.appwidgetconfigure);
		// The list-type buttons get their listener, but no click is simulated for them. The first
		// visible preview row therefore comes from the layout file.
		RadioButton buttonlist0 = (RadioButton) findViewById(R.id.radioList0);
		buttonlist0.setOnClickListener(radio_listener_list_type);
		RadioButton buttonlist01 = (RadioButton) findViewById(R.id.radioList1);
		buttonlist01.setOnClickListener(radio_listener_list_type);
		// checkBoxType shows or hides the phone-type line in the preview as it is clicked. The OK
		// handler reads its state separately.
		CheckBox ch = (CheckBox) findViewById(R.id.checkBoxType);
		ch.setOnClickListener(checkBoxClickListener);
		// Reads the three bare-key colours. Each is -1 when it was never saved, or when the last
		// custom save was made with checkBox1 cleared.
		int colorBack = loadCustomColor1(this);
		int colorText = loadCustomColor2(this);
		int colorTextLinks = loadCustomColor3(this);
		CheckBox ch1 = (CheckBox) findViewById(R.id.checkBox1);
		// checkBox1 is ticked from the first colour alone. color2 and color3 are replaced
		// independently, so any colour still at -1 keeps its initial field value.
		if (colorBack != -1) {
			ch1.setChecked(true);
			color1 = colorBack;
		} else {
			ch1.setChecked(false);
		}
		if (colorText != -1) {
			color2 = colorText;
		}
		if (colorTextLinks != -1) {
			color3 = colorTextLinks;
		}

		// The dark theme is checked and then clicked. performClick runs radio_listener, which
		// paints the preview for dark plus whichever transparency button the layout starts with
		// checked. The listener must be attached before performClick, and a RadioButton that is
		// already checked stays checked when clicked.
		RadioButton button1 = (RadioButton) findViewById(R.id.radiotheme0);
		button1.setOnClickListener(radio_listener);
		button1.setChecked(true);
		button1.performClick();
		// The other two theme buttons share the same listener. It does nothing for a button that
		// is not checked.
		button1 = (RadioButton) findViewById(R.id.radiotheme1);
		button1.setOnClickListener(radio_listener);
		button1 = (RadioButton) findViewById(R.id.radiotheme2);
		button1.setOnClickListener(radio_listener);

		// The four transparency buttons share radio_listener_back. That listener repaints the
		// preview for the current dark or light theme.
		button1 = (RadioButton) findViewById(R.id.radiotransFull);
		button1.setOnClickListener(radio_listener_back);
		button1 = (RadioButton) findViewById(R.id.radiotransNone);
		button1.setOnClickListener(radio_listener_back);
		button1 = (RadioButton) findViewById(R.id.radiotrans0);
		button1.setOnClickListener(radio_listener_back);
		button1 = (RadioButton) findViewById(R.id.radiotrans1);
		button1.setOnClickListener(radio_listener_back);

		// Each custom colour has two clickable views, _1 and _2, and either one opens the picker.
		// The _2 view is the one whose background shows the current colour.
		TextView textView1 = (TextView) findViewById(R.id.textViewCustom1_1);
		textView1.setOnClickListener(customTextViewsOnClickListener);
		textView1 = (TextView) findViewById(R.id.textViewCustom1_2);
		textView1.setOnClickListener(customTextViewsOnClickListener);

		textView1 = (TextView) findViewById(R.id.textViewCustom2_1);
		textView1.setOnClickListener(customTextViewsOnClickListener);
		textView1 = (TextView) findViewById(R.id.textViewCustom2_2);
		textView1.setOnClickListener(customTextViewsOnClickListener);

		textView1 = (TextView) findViewById(R.id.textViewCustom3_1);
		textView1.setOnClickListener(customTextViewsOnClickListener);
		textView1 = (TextView) findViewById(R.id.textViewCustom3_2);
		textView1.setOnClickListener(customTextViewsOnClickListener);

		configOkButton = (Button) findViewById(R.id.okconfig);
		configOkButton.setOnClickListener(configOkButtonOnClickListener);

		// Find the widget id from the intent. 
		Intent intent = getIntent();
		// Without extras, mAppWidgetId keeps INVALID_APPWIDGET_ID and the check below closes the
		// screen.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID, 
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id, just bail.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			// finish() only asks for the activity to close. This method keeps running, so the
			// result, the ad and the group list are still set up afterwards.
			finish();
		}

		// Set the result to CANCELED.  This will cause the widget host to cancel
		// out of the widget placement if they press the back button.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_CANCELED, resultValue);
		// The ad is built only when a network is available. Otherwise adView stays null and the
		// rest of the screen is unchanged.
		if (isNetworkConnected()) {
			// Create the adView
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(this.getResources().getString(R.string.ad_unit_id));

			// The banner is added hidden (set to GONE below) and only made visible once an ad has
			// loaded. A load that never completes therefore leaves no empty banner space.
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
				}
			});

			LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
			// Appended as the last child of mainLayout, after all the views that come from the
			// layout file.
			layout.addView(adView);
			adView.setVisibility(View.GONE);
			AdRequest adRequest = new AdRequest.Builder().
					addTestDevice("YOUR_TEST_DEVICE_ID").
					build();

			// Loading runs asynchronously. The listener above reveals the view on success.
			adView.loadAd(adRequest);
		}

		// This is the RadioGroup that already holds radio0 and radio1. The group buttons built
		// below are appended after them.
		RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1); 

		ContentResolver cr       = getContentResolver();
        final String[] GROUP_PROJECTION = new String[] {
                ContactsContract.Groups._ID,
                ContactsContract.Groups.TITLE};
		// All contact groups, ascending by title. The group radio buttons appear in this order.
		Cursor cur1 = cr.query(ContactsContract.Groups.CONTENT_URI, GROUP_PROJECTION, null, null, ContactsContract.Groups.TITLE+" ASC");
		while(cur1.moveToNext()) {
			// Concatenating with "" turns a null column value into the text "null" instead of a
			// null reference. The same applies to the id on the next line.
			String groupName = "" + cur1.getString(cur1.getColumnIndex(ContactsContract.Groups.TITLE));
			String groupId = "" + cur1.getString(cur1.getColumnIndex(ContactsContract.Groups._ID));
			
		    Uri uri = ContactsContract.Data.CONTENT_URI;
		    // Tests membership without reading it: any Data row whose MIME type is group
		    // membership and whose DATA1 equals this group's id means the group has at least one
		    // member. The id is bound as a query argument, while the MIME type constant is written
		    // into the selection text.
		    Cursor cursor = cr.query(
		            uri, null,
		            ContactsContract.Data.DATA1 + "= ? AND " + ContactsContract.Data.MIMETYPE + "='" +
		                    ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'",
		            new String[]{groupId}, null);
		    // Only non-empty groups, skipping the starred and favorites ones
		    if (cursor != null && cursor.moveToFirst()
		    		&& !groupName.startsWith("Starred in An") && !groupName.contains("Favorite_")) {
		    	// Text up to and including "Group:" is dropped for the map key. For example,
		    	// "System Group: Friends" becomes " Friends" after the substring at indexOf + 6,
		    	// then "Friends" after trim().
		    	if (groupName.contains("Group:")) {
		    		groupName = groupName.substring(groupName.indexOf("Group:") + 6).trim();
		    	}
		    	
		    	// The button shows the untrimmed title read again from the cursor. Only the map
		    	// key uses the trimmed name.
		    	RadioButton rb = new RadioButton(this); 
		        rb.setText("" + cur1.getString(cur1.getColumnIndex(ContactsContract.Groups.TITLE)));  
		        // The view id is the group _ID parsed from its text. The OK handler saves that id
		        // as the group choice, so this relies on _ID being numeric.
		        rb.setId(Integer.valueOf(groupId));
		        // Group buttons get black text set in code. The fixed buttons take their look from
		        // the layout.
		        rb.setTextColor(Color.BLACK);
		        rg.addView(rb);
		    	try {
		    		// A trimmed name that repeats overwrites the earlier entry, so the last group
		    		// in title order with that name wins.
		    		groupIds.put(groupName, Integer.valueOf(groupId));
		    	} catch(Exception e) {
		    		Log.e("checked group", "exception ==" + e.getMessage());
		    	}
		    }
		    // Each per-group cursor is closed whether or not its group was listed. The outer
		    // cursor is closed once, after the loop.
		    if (cursor != null) {
		    	cursor.close();
		    }
		}
		cur1.close();
    }

    // Write the prefix to the SharedPreferences object for this widget
    static void saveTitlePref(Context context, int appWidgetId, String text) {
        // This pattern is shared by every save helper. It opens the preferences file, puts one key
        // made of the prefix and the widget id, and calls commit(), which writes synchronously
        // before returning.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, text);
        prefs.commit();
    }
    /**
     * This pattern is shared by every string loader. It returns the stored value, or a
     * string-resource default when the key was never written for this widget id. A stored empty
     * string, such as the title for "fav" or "all", is returned as is and is not replaced by the
     * default.
     */
    static String loadTitlePref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String prefix = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
        if (prefix != null) {
            return prefix;
        } else {
            return context.getString(R.string.appwidget_prefix_default);
        }
    }
    /**
     * Background transparency. The OK handler writes "high", "low", "full" or "none", or nothing
     * when no button is checked.
     */
    static void saveTitlePrefBack(Context context, int appWidgetId, String text) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_BACK_KEY + appWidgetId, text);
        prefs.commit();
    }
    static String loadTitlePrefBack(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String prefix = prefs.getString(PREF_PREFIX_BACK_KEY + appWidgetId, null);
        if (prefix != null) {
            return prefix;
        } else {
            return context.getString(R.string.appwidget_prefix_back_default);
        }
    }
    /**
     * Title: the raw group title for a group choice, otherwise "".
     */
    static void saveTitlePrefTitle(Context context, int appWidgetId, String text) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_TITLE_KEY + appWidgetId, text);
        prefs.commit();
    }
    static String loadTitlePrefTitle(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String prefix = prefs.getString(PREF_PREFIX_TITLE_KEY + appWidgetId, null);
        if (prefix != null) {
            return prefix;
        } else {
            return context.getString(R.string.appwidget_prefix_title_default);
        }
    }
    
    
    /**
     * Phone-type flag: "yes" or "no", taken from checkBoxType.
     */
    static void saveTitlePrefType(Context context, int appWidgetId, String text) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_TYPE_KEY + appWidgetId, text);
        prefs.commit();
    }
    static String loadTitlePrefType(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String prefix = prefs.getString(PREF_PREFIX_TYPE_KEY + appWidgetId, null);
        if (prefix != null) {
            return prefix;
        } else {
            return context.getString(R.string.appwidget_prefix_type_default);
        }
    }	//Show phone type
    
    /**
     * List density: "no" for radioList0 and "yes" for radioList1.
     */
    static void saveTitlePrefListType(Context context, int appWidgetId, String text) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_LISTTYPE_KEY + appWidgetId, text);
        prefs.commit();
    }
    static String loadTitlePrefListType(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String prefix = prefs.getString(PREF_PREFIX_LISTTYPE_KEY + appWidgetId, null);
        if (prefix != null) {
            return prefix;
        } else {
            return context.getString(R.string.appwidget_prefix_listcompact_default);
        }
    }	//Compact or regular list
    
    /**
     * Theme: "dark", "light" or "custom".
     */
    static void saveTitlePrefTheme(Context context, int appWidgetId, String text) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_THEME_KEY + appWidgetId, text);
        prefs.commit();
    }
    static String loadTitlePrefTheme(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String prefix = prefs.getString(PREF_PREFIX_THEME_KEY + appWidgetId, null);
        if (prefix != null) {
            return prefix;
        } else {
            return context.getString(R.string.appwidget_prefix_theme_default);
        }
    }	//Theme light or dark or custom
    
    /**
     * Name order: "first" or "surname".
     */
    static void saveTitlePrefOrderby(Context context, int appWidgetId, String text) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_ORDER_KEY + appWidgetId, text);
        prefs.commit();
    }
    static String loadTitlePrefOrderby(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String prefix = prefs.getString(PREF_PREFIX_ORDER_KEY + appWidgetId, null);
        if (prefix != null) {
            return prefix;
        } else {
            return context.getString(R.string.appwidget_prefix_orderby_default);
        }
    }	//Order by firstname or by surname
    
    /**
     * Per-widget custom colours, under keys like "prefixcolor1_42". They are written only when the
     * custom theme is saved. Widgets saved with other themes therefore get the defaults from the
     * per-widget loaders below.
     */
    static void saveCustomColors(Context context, int appWidgetId, int color1, int color2, int color3) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putInt(PREF_PREFIX_COLOR1_KEY + appWidgetId, color1);
        prefs.putInt(PREF_PREFIX_COLOR2_KEY + appWidgetId, color2);
        prefs.putInt(PREF_PREFIX_COLOR3_KEY + appWidgetId, color3);
        prefs.commit();
    }
    /**
     * This overload takes no id and writes the bare prefixes ("prefixcolor1_" and so on). Those
     * values act as colours remembered across configurations, and the one-argument loaders read
     * them back in onCreate. Passing -1 for all three marks them as absent.
     */
    static void saveCustomColors(Context context, int color1, int color2, int color3) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putInt(PREF_PREFIX_COLOR1_KEY, color1);
        prefs.putInt(PREF_PREFIX_COLOR2_KEY, color2);
        prefs.putInt(PREF_PREFIX_COLOR3_KEY, color3);
        prefs.commit();
    }
    /**
     * A missing key gives the default colour.
     */
    static int loadCustomColor1(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Black, white and #0099CC in these three loaders match the initial values of the color1,
        // color2 and color3 fields.
        return prefs.getInt(PREF_PREFIX_COLOR1_KEY + appWidgetId, Color.BLACK);
    }
    static int loadCustomColor2(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(PREF_PREFIX_COLOR2_KEY + appWidgetId, Color.WHITE);
    }
    static int loadCustomColor3(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(PREF_PREFIX_COLOR3_KEY + appWidgetId, Color.parseColor("#0099CC"));
    }
    
    /**
     * The bare-key loaders return -1 when nothing is stored, and onCreate treats -1 as "no
     * remembered colour".
     */
    static int loadCustomColor1(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int prefix = prefs.getInt(PREF_PREFIX_COLOR1_KEY, -1);
        return prefix;
    }
    static int loadCustomColor2(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int prefix = prefs.getInt(PREF_PREFIX_COLOR2_KEY, -1);
        return prefix;
    }
    static int loadCustomColor3(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int prefix = prefs.getInt(PREF_PREFIX_COLOR3_KEY, -1);
        return prefix;
    }
    
	/**
	 * Opens a colour picker seeded with the current working colour for whichever custom slot was
	 * tapped. The alpha slider is shown, so a chosen colour can carry transparency. Each slot has
	 * its own change listener, which updates that slot's field and its part of the preview. The
	 * three ifs are independent, and a view id matches at most one of them.
	 */
	private OnClickListener customTextViewsOnClickListener = new OnClickListener() {
		public void onClick(View v) {
            if (v.getId() == R.id.textViewCustom1_1 || v.getId() == R.id.textViewCustom1_2) {
            	ColorPickerDialog cpd = new ColorPickerDialog(AppWidgetConfigure2x2_grid.this, color1);
            	cpd.setAlphaSliderVisible(true);
            	cpd.setOnColorChangedListener(onColorChangedListener);
            	cpd.show();
            	
            }
            if (v.getId() == R.id.textViewCustom2_1 || v.getId() == R.id.textViewCustom2_2) {
            	ColorPickerDialog cpd = new ColorPickerDialog(AppWidgetConfigure2x2_grid.this, color2);
            	cpd.setAlphaSliderVisible(true);
            	cpd.setOnColorChangedListener(onColorChangedListener2);
            	cpd.show();
            	
            }
            if (v.getId() == R.id.textViewCustom3_1 || v.getId() == R.id.textViewCustom3_2) {
            	ColorPickerDialog cpd = new ColorPickerDialog(AppWidgetConfigure2x2_grid.this, color3);
            	cpd.setAlphaSliderVisible(true);
            	cpd.setOnColorChangedListener(onColorChangedListener3);
            	cpd.show();
            	
            }
		}
	};
	/**
	 * Theme radio listener; it acts only for a button that is now checked. Custom shows the colour
	 * rows and the preselect row, hides the phone-type label and the transparency group, and
	 * paints the preview from color1 to color3. Dark and light hide those rows, show the
	 * transparency group and repaint for whichever transparency button is checked. With no
	 * transparency button checked, they leave the preview colours unchanged.
	 */
	private OnClickListener radio_listener = new OnClickListener(){
        @Override
        public void onClick(View v) {
            // Perform action on clicks
            RadioButton rd = (RadioButton) v;
            if (rd.getId() == R.id.radiotheme2) {
            	if (rd.isChecked()) {
            		// The custom branch paints from the working colour fields, so colours restored
            		// in onCreate or picked earlier show at once.
            		TableRow tb = (TableRow) findViewById(R.id.tableRow1);
            		tb.setVisibility(View.VISIBLE);
            		TextView textView1 = (TextView) findViewById(R.id.textViewCustom1_2);
            		textView1.setBackgroundColor(color1);

            		tb = (TableRow) findViewById(R.id.tableRow2);
            		tb.setVisibility(View.VISIBLE);
            		textView1 = (TextView) findViewById(R.id.textViewCustom2_2);
            		textView1.setBackgroundColor(color2);
            		
            		tb = (TableRow) findViewById(R.id.tableRow3);
            		tb.setVisibility(View.VISIBLE);
            		textView1 = (TextView) findViewById(R.id.textViewCustom3_2);
            		textView1.setBackgroundColor(color3);
            		
            		tb = (TableRow) findViewById(R.id.tableRowPreselect);
            		tb.setVisibility(View.VISIBLE);
            		textView1 = (TextView) findViewById(R.id.typeOfPhone);
            		textView1.setVisibility(View.GONE);
            		// The transparency group is hidden while custom is chosen. Its checked button
            		// keeps its state and is still saved by the OK handler.
            		RadioGroup rb1 = (RadioGroup) findViewById(R.id.radioGroupTrans);
            		rb1.setVisibility(View.GONE);
            		
            		LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
            		linLayout.setBackgroundColor(color1);
            		linLayout = (LinearLayout)  findViewById(R.id.innerPreviewView);
            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
            		
					linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
					linLayout.setBackgroundColor(color1);
					linLayout = (LinearLayout)  findViewById(R.id.innerPreviewViewCompact);
					linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
            		
            		// color2 goes to every non-email text line in both the regular and compact
            		// previews, and color3 goes to both email lines.
            		textView1 = (TextView) findViewById(R.id.textViewPr1);
            		textView1.setTextColor(color2);
					textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
					textView1.setTextColor(color2);
            		textView1 = (TextView) findViewById(R.id.textViewName);
            		textView1.setTextColor(color2);
					textView1 = (TextView) findViewById(R.id.textViewNameCompact);
					textView1.setTextColor(color2);
            		textView1 = (TextView) findViewById(R.id.username);
            		textView1.setTextColor(color2);
            		// username, typeOfPhonePreview and both email lines also get a shadow of
            		// radius 6 offset by 3,3, as in most of the dark and light palettes.
            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
            		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
            		textView1.setTextColor(color2);
            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
            		textView1 = (TextView) findViewById(R.id.email);
            		textView1.setTextColor(color3);
            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
            		textView1 = (TextView) findViewById(R.id.emailCompact);
            		textView1.setTextColor(color3);
            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
            		
            	}
            } else if (rd.getId() == R.id.radiotheme1) {
            	if (rd.isChecked()) {
            		// Light and dark share this first step: hide the custom colour and preselect
            		// rows, and show the phone-type label and transparency group again.
            		TableRow tb = (TableRow) findViewById(R.id.tableRow1);
            		tb.setVisibility(View.GONE);
            		tb = (TableRow) findViewById(R.id.tableRow2);
            		tb.setVisibility(View.GONE);
            		tb = (TableRow) findViewById(R.id.tableRow3);
            		tb.setVisibility(View.GONE);
            		tb = (TableRow) findViewById(R.id.tableRowPreselect);
            		tb.setVisibility(View.GONE);
            		TextView textView1 = (TextView) findViewById(R.id.typeOfPhone);
            		textView1.setVisibility(View.VISIBLE);
            		RadioGroup rb1 = (RadioGroup) findViewById(R.id.radioGroupTrans);
            		rb1.setVisibility(View.VISIBLE);
            		// The four transparency checks are separate ifs. Radio buttons in one group
            		// have at most one checked, so at most one palette applies. These light
            		// palettes repeat the light branches of radio_listener_back, so an edit to one
            		// must be copied to the other.
            		RadioButton button1 = (RadioButton) findViewById(R.id.radiotransFull);
            		if (button1.isChecked()) {
	            		LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00FFFFFF"));
	            		linLayout = (LinearLayout)  findViewById(R.id.innerPreviewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#0533B5E5"));
	            		
						linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00FFFFFF"));
						linLayout = (LinearLayout)  findViewById(R.id.innerPreviewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#0533B5E5"));
	            		
	            		textView1 = (TextView) findViewById(R.id.textViewPr1);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
						textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.textViewName);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewNameCompact);
						textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.username);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.email);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
						textView1 = (TextView) findViewById(R.id.emailCompact);
						textView1.setTextColor(Color.parseColor("#0099CC"));
						// In the light palettes the compact email line gets a white shadow, while
						// the regular email line keeps a black one.
						textView1.setShadowLayer(6, 3, 3, Color.WHITE);
            		}
            		button1 = (RadioButton) findViewById(R.id.radiotrans0);
            		if (button1.isChecked()) {
	            		LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#19FFFFFF"));
	            		linLayout = (LinearLayout)  findViewById(R.id.innerPreviewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#3033B5E5"));
	            		
						linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#19FFFFFF"));
						linLayout = (LinearLayout)  findViewById(R.id.innerPreviewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#3033B5E5"));
	            		
	            		textView1 = (TextView) findViewById(R.id.textViewPr1);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.textViewName);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
						textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewNameCompact);
						textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.username);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.email);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
						textView1 = (TextView) findViewById(R.id.emailCompact);
						textView1.setTextColor(Color.parseColor("#0099CC"));
						textView1.setShadowLayer(6, 3, 3, Color.WHITE);
            		}
            		button1 = (RadioButton) findViewById(R.id.radiotrans1);
            		if (button1.isChecked()) {
	            		LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#80FFFFFF"));
	            		linLayout = (LinearLayout)  findViewById(R.id.innerPreviewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#8033B5E5"));
	            		
						linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#80FFFFFF"));
						linLayout = (LinearLayout)  findViewById(R.id.innerPreviewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#8033B5E5"));
	            		
	            		textView1 = (TextView) findViewById(R.id.textViewPr1);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.textViewName);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
						textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewNameCompact);
						textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.username);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.email);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
						textView1 = (TextView) findViewById(R.id.emailCompact);
						textView1.setTextColor(Color.parseColor("#0099CC"));
						textView1.setShadowLayer(6, 3, 3, Color.WHITE);
            		}
            		button1 = (RadioButton) findViewById(R.id.radiotransNone);
             		// Transparency "none" is where the light palette differs most. username turns
             		// grey and the phone-type line takes #0099CC, both with radius-0 shadows,
             		// which draw no shadow. Both email lines get white shadows.
             		if (button1.isChecked()) {
	            		LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#FFFFFF"));
	            		linLayout = (LinearLayout)  findViewById(R.id.innerPreviewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#33B5E5"));
	            		
						linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#FFFFFF"));
						linLayout = (LinearLayout)  findViewById(R.id.innerPreviewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#33B5E5"));
	            		
	            		textView1 = (TextView) findViewById(R.id.textViewPr1);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.textViewName);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
						textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewNameCompact);
						textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.username);
	            		
	            		textView1.setTextColor(Color.parseColor("#a8a8a8"));
	            		textView1.setShadowLayer(0, 0, 0, Color.BLACK);
	            		
	            		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(0, 0, 0, Color.BLACK);
	            		
	            		textView1 = (TextView) findViewById(R.id.email);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(6, 3, 3, android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.emailCompact);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(6, 3, 3, android.graphics.Color.WHITE);
	            		
	            		
            		}
            		
            		
            	}
            } else if (rd.getId() == R.id.radiotheme0) {
            	if (rd.isChecked()) {
            		TableRow tb = (TableRow) findViewById(R.id.tableRow1);
            		tb.setVisibility(View.GONE);
            		tb = (TableRow) findViewById(R.id.tableRow2);
            		tb.setVisibility(View.GONE);
            		tb = (TableRow) findViewById(R.id.tableRow3);
            		tb.setVisibility(View.GONE);
            		tb = (TableRow) findViewById(R.id.tableRowPreselect);
            		tb.setVisibility(View.GONE);
            		TextView textView1 = (TextView) findViewById(R.id.typeOfPhone);
            		textView1.setVisibility(View.VISIBLE);
            		RadioGroup rb1 = (RadioGroup) findViewById(R.id.radioGroupTrans);
            		rb1.setVisibility(View.VISIBLE);
            		// Dark palettes keep white body text and black shadows in every case, and only
            		// the outer and inner background colours change. They repeat the dark branches
            		// of radio_listener_back.
            		RadioButton button1 = (RadioButton) findViewById(R.id.radiotransFull);
            		if (button1.isChecked()) {
	            		LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
	            		linLayout = (LinearLayout)  findViewById(R.id.innerPreviewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
	            		
						linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
						linLayout = (LinearLayout)  findViewById(R.id.innerPreviewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
	            		
	            		textView1 = (TextView) findViewById(R.id.textViewPr1);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.textViewName);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
						textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewNameCompact);
						textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.username);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.email);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
						textView1 = (TextView) findViewById(R.id.emailCompact);
						textView1.setTextColor(Color.parseColor("#0099CC"));
						textView1.setShadowLayer(6, 3, 3, Color.BLACK);
            		}
            		button1 = (RadioButton) findViewById(R.id.radiotrans0);
            		if (button1.isChecked()) {
	            		LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#19000000"));
	            		linLayout = (LinearLayout)  findViewById(R.id.innerPreviewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
	            		
						linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#19000000"));
						linLayout = (LinearLayout)  findViewById(R.id.innerPreviewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
	            		
	            		textView1 = (TextView) findViewById(R.id.textViewPr1);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.textViewName);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
						textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewNameCompact);
						textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.username);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.email);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
						textView1 = (TextView) findViewById(R.id.emailCompact);
						textView1.setTextColor(Color.parseColor("#0099CC"));
						textView1.setShadowLayer(6, 3, 3, Color.BLACK);
            		}
            		button1 = (RadioButton) findViewById(R.id.radiotrans1);
            		if (button1.isChecked()) {
	            		LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#80000000"));
	            		linLayout = (LinearLayout)  findViewById(R.id.innerPreviewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
	            		
						linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#80000000"));
						linLayout = (LinearLayout)  findViewById(R.id.innerPreviewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
	            		
	            		textView1 = (TextView) findViewById(R.id.textViewPr1);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.textViewName);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
						textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewNameCompact);
						textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.username);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.email);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
						textView1 = (TextView) findViewById(R.id.emailCompact);
						textView1.setTextColor(Color.parseColor("#0099CC"));
						textView1.setShadowLayer(6, 3, 3, Color.BLACK);
            		}
            		button1 = (RadioButton) findViewById(R.id.radiotransNone);
             		if (button1.isChecked()) {
	            		LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#000000"));
	            		linLayout = (LinearLayout)  findViewById(R.id.innerPreviewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#000000"));
	            		
						linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#000000"));
						linLayout = (LinearLayout)  findViewById(R.id.innerPreviewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#000000"));
	            		
	            		textView1 = (TextView) findViewById(R.id.textViewPr1);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.textViewName);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
						textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewNameCompact);
						textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.username);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.email);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
						textView1 = (TextView) findViewById(R.id.emailCompact);
						textView1.setTextColor(Color.parseColor("#0099CC"));
						textView1.setShadowLayer(6, 3, 3, Color.BLACK);
            		}
            		
            		
            	}
            }
        }
    };
    
	/**
	 * Handles the background picker's result. It stores the colour in color1 and paints the swatch
	 * and both outer preview panels. The inner panels keep whatever the theme listener last set.
	 */
	private OnColorChangedListener onColorChangedListener = new OnColorChangedListener() {
		
		@Override
		public void onColorChanged(int color) {
			TextView textView1 = (TextView) findViewById(R.id.textViewCustom1_2);
			textView1.setBackgroundColor(color);
			color1 = color;
			
			LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
			linLayout.setBackgroundColor(color);
			linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
			linLayout.setBackgroundColor(color);
		}
	};
	
	/**
	 * Handles the text-colour picker's result. It stores the colour in color2 and recolours the
	 * six non-email text lines of both previews, the same set that the custom theme branch paints
	 * with color2. The email lines belong to color3.
	 */
	private OnColorChangedListener onColorChangedListener2 = new OnColorChangedListener() {
		
		@Override
		public void onColorChanged(int color) {
			TextView textView1 = (TextView) findViewById(R.id.textViewCustom2_2);
			textView1.setBackgroundColor(color);
			color2 = color;
			textView1 = (TextView) findViewById(R.id.textViewPr1);
			textView1.setTextColor(color);
    		textView1 = (TextView) findViewById(R.id.textViewName);
    		textView1.setTextColor(color);
    		textView1 = (TextView) findViewById(R.id.username);
    		textView1.setTextColor(color);
    		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
    		textView1.setTextColor(color);
			textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
			textView1.setTextColor(color);
    		textView1 = (TextView) findViewById(R.id.textViewNameCompact);
    		textView1.setTextColor(color);
		}
	};
	
	/**
	 * Handles the third colour. It stores color3 and recolours the regular and compact email
	 * lines.
	 */
	private OnColorChangedListener onColorChangedListener3 = new OnColorChangedListener() {
		
		@Override
		public void onColorChanged(int color) {
			TextView textView1 = (TextView) findViewById(R.id.textViewCustom3_2);
			textView1.setBackgroundColor(color);
			color3 = color;
			textView1 = (TextView) findViewById(R.id.email);
			textView1.setTextColor(color);
			textView1 = (TextView) findViewById(R.id.emailCompact);
			textView1.setTextColor(color);
		}
	};
	
	/**
	 * Transparency listener: repaints the preview for the clicked transparency button under the
	 * current theme. button1 is the dark theme and button2 the light one. When neither is checked,
	 * as with the custom theme, nothing changes.
	 */
	private OnClickListener radio_listener_back = new OnClickListener(){
        @Override
        public void onClick(View v) {
            // Perform action on clicks
            RadioButton button1 = (RadioButton) findViewById(R.id.radiotheme0);
            RadioButton button2 = (RadioButton) findViewById(R.id.radiotheme1);
            
            RadioButton button3 = (RadioButton) v;
            // There are four independent ifs keyed on the clicked id. Each runs the dark palette
            // if button1 is checked, then the light palette if button2 is checked, and acts only
            // when the clicked button is itself checked.
            if (button3.getId() == R.id.radiotransFull) {
            	if (button3.isChecked()) {
            		if(button1.isChecked()) {
	            		LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
	            		linLayout = (LinearLayout)  findViewById(R.id.innerPreviewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
	            		
						linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
						linLayout = (LinearLayout)  findViewById(R.id.innerPreviewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
	            		
	            		TextView textView1 = (TextView) findViewById(R.id.textViewPr1);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.textViewName);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
						textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewNameCompact);
						textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.username);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.email);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
						textView1 = (TextView) findViewById(R.id.emailCompact);
						textView1.setTextColor(Color.parseColor("#0099CC"));
						textView1.setShadowLayer(6, 3, 3, Color.BLACK);
                	}
                	if(button2.isChecked()) {
	            		LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00FFFFFF"));
	            		linLayout = (LinearLayout)  findViewById(R.id.innerPreviewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#0533B5E5"));
	            		
						linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00FFFFFF"));
						linLayout = (LinearLayout)  findViewById(R.id.innerPreviewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#0533B5E5"));
	            		
	            		TextView textView1 = (TextView) findViewById(R.id.textViewPr1);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.textViewName);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
						textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewNameCompact);
						textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.username);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.email);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
						textView1 = (TextView) findViewById(R.id.emailCompact);
						textView1.setTextColor(Color.parseColor("#0099CC"));
						textView1.setShadowLayer(6, 3, 3, Color.WHITE);
                	}
            	}
            }
            if (button3.getId() == R.id.radiotrans0) {
            	if (button3.isChecked()) {
            		if(button1.isChecked()) {
            			LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#19000000"));
	            		linLayout = (LinearLayout)  findViewById(R.id.innerPreviewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
	            		
						linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#19000000"));
						linLayout = (LinearLayout)  findViewById(R.id.innerPreviewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
	            		
						TextView textView1 = (TextView) findViewById(R.id.textViewPr1);
						textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewName);
						textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
						textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewNameCompact);
						textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.username);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.email);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
						textView1 = (TextView) findViewById(R.id.emailCompact);
						textView1.setTextColor(Color.parseColor("#0099CC"));
						textView1.setShadowLayer(6, 3, 3, Color.BLACK);
                	}
                	// This light palette matches the radiotrans0 branch of radio_listener; keep
                	// the two in step.
                	if (button2.isChecked()) {
	            		LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#19FFFFFF"));
	            		linLayout = (LinearLayout)  findViewById(R.id.innerPreviewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#3033B5E5"));
	            		
						linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#19FFFFFF"));
						linLayout = (LinearLayout)  findViewById(R.id.innerPreviewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#3033B5E5"));
	            		
	            		TextView textView1 = (TextView) findViewById(R.id.textViewPr1);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.textViewName);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
						textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewNameCompact);
						textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.username);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.email);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
						textView1 = (TextView) findViewById(R.id.emailCompact);
						textView1.setTextColor(Color.parseColor("#0099CC"));
						textView1.setShadowLayer(6, 3, 3, Color.WHITE);
                	}
            	}
            }
            // radiotrans1 is the choice saved as "low". Its dark and light palettes match the
            // radiotrans1 branches of radio_listener.
            if (button3.getId() == R.id.radiotrans1) {
            	if (button3.isChecked()) {
            		if(button1.isChecked()) {
            			LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#80000000"));
	            		linLayout = (LinearLayout)  findViewById(R.id.innerPreviewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
	            		
						linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#80000000"));
						linLayout = (LinearLayout)  findViewById(R.id.innerPreviewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#00000000"));
	            		
	            		TextView textView1 = (TextView) findViewById(R.id.textViewPr1);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.textViewName);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
						textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewNameCompact);
						textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.username);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.email);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
						textView1 = (TextView) findViewById(R.id.emailCompact);
						textView1.setTextColor(Color.parseColor("#0099CC"));
						textView1.setShadowLayer(6, 3, 3, Color.BLACK);
                	}
                	if (button2.isChecked()) {
	            		LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#80FFFFFF"));
	            		linLayout = (LinearLayout)  findViewById(R.id.innerPreviewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#8033B5E5"));
	            		
						linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#80FFFFFF"));
						linLayout = (LinearLayout)  findViewById(R.id.innerPreviewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#8033B5E5"));
	            		
	            		TextView textView1 = (TextView) findViewById(R.id.textViewPr1);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.textViewName);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
						textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewNameCompact);
						textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.username);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.email);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
						textView1 = (TextView) findViewById(R.id.emailCompact);
						textView1.setTextColor(Color.parseColor("#0099CC"));
						textView1.setShadowLayer(6, 3, 3, Color.WHITE);
                	}
            	}
            }
            
            // "none" is saved as the transparency value. With the light theme this is the only
            // case where username turns grey and loses its shadow, as in the matching branch of
            // radio_listener.
            if (button3.getId() == R.id.radiotransNone) {
            	if (button3.isChecked()) {
            		if(button1.isChecked()) {
            			LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#000000"));
	            		linLayout = (LinearLayout)  findViewById(R.id.innerPreviewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#000000"));
	            		
						linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#000000"));
						linLayout = (LinearLayout)  findViewById(R.id.innerPreviewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#000000"));
	            		
	            		TextView textView1 = (TextView) findViewById(R.id.textViewPr1);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.textViewName);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
						textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewNameCompact);
						textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.username);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
	            		textView1 = (TextView) findViewById(R.id.email);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(6, 3, 3, Color.BLACK);
						textView1 = (TextView) findViewById(R.id.emailCompact);
						textView1.setTextColor(Color.parseColor("#0099CC"));
						textView1.setShadowLayer(6, 3, 3, Color.BLACK);
                	}
                	if (button2.isChecked()) {
	            		LinearLayout linLayout = (LinearLayout)  findViewById(R.id.previewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#FFFFFF"));
	            		linLayout = (LinearLayout)  findViewById(R.id.innerPreviewView);
	            		linLayout.setBackgroundColor(android.graphics.Color.parseColor("#33B5E5"));
	            		
						linLayout = (LinearLayout)  findViewById(R.id.previewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#FFFFFF"));
						linLayout = (LinearLayout)  findViewById(R.id.innerPreviewViewCompact);
						linLayout.setBackgroundColor(android.graphics.Color.parseColor("#33B5E5"));
	            		
	            		TextView textView1 = (TextView) findViewById(R.id.textViewPr1);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.textViewName);
	            		textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewPr1Compact);
						textView1.setTextColor(android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.textViewNameCompact);
						textView1.setTextColor(android.graphics.Color.WHITE);
	            		textView1 = (TextView) findViewById(R.id.username);
	            		textView1.setTextColor(Color.parseColor("#a8a8a8"));
	            		textView1.setShadowLayer(0, 0, 0, Color.BLACK);
	            		
	            		textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(0, 0, 0, Color.BLACK);
	            		
	            		textView1 = (TextView) findViewById(R.id.email);
	            		textView1.setTextColor(Color.parseColor("#0099CC"));
	            		textView1.setShadowLayer(6, 3, 3, android.graphics.Color.WHITE);
						textView1 = (TextView) findViewById(R.id.emailCompact);
						textView1.setTextColor(Color.parseColor("#0099CC"));
						textView1.setShadowLayer(6, 3, 3, android.graphics.Color.WHITE);
                	}
            	}
            }
        }
    };
    
	/**
	 * Switches which preview row is visible: radioList0 shows the regular preview and hides the
	 * compact one, and radioList1 does the reverse. Rows are switched on every click, even when
	 * the clicked button was already checked.
	 */
	private OnClickListener radio_listener_list_type = new OnClickListener(){
        @Override
        public void onClick(View v) {
            // Perform action on clicks
            RadioButton rd = (RadioButton) v;
            if (rd.getId() == R.id.radioList0) {
            	TableRow tb = (TableRow) findViewById(R.id.tableRowPreview);
        		tb.setVisibility(View.VISIBLE);
        		TableRow tb2 = (TableRow) findViewById(R.id.tableRowPreviewCompact);
        		tb2.setVisibility(View.GONE);
            }
            if (rd.getId() == R.id.radioList1) {
            	TableRow tb = (TableRow) findViewById(R.id.tableRowPreview);
        		tb.setVisibility(View.GONE);
        		TableRow tb2 = (TableRow) findViewById(R.id.tableRowPreviewCompact);
        		tb2.setVisibility(View.VISIBLE);
            }
        }
    };
	
	/**
	 * Shows or hides the phone-type line in the regular preview. INVISIBLE, rather than GONE,
	 * keeps the space the line takes, so the preview layout does not shift when it is toggled.
	 */
	private OnClickListener checkBoxClickListener = new OnClickListener(){
        @Override
        public void onClick(View v) {
        	CheckBox ch = (CheckBox)v;
        	TextView textView1 = (TextView) findViewById(R.id.typeOfPhonePreview);
        	if (ch.isChecked()) {
        		textView1.setVisibility(View.VISIBLE);
        	} else {
        		textView1.setVisibility(View.INVISIBLE);
        	}
        }
    };
    
    @Override
	public void onResume() {
		super.onResume();
		// Resumes the banner only if one was created. adView is null when onCreate found no
		// network.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		// The ad is paused before the superclass pause runs, mirroring the order in onResume.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			// Releases the banner before the activity itself is torn down. The null check covers
			// the case with no network.
			adView.destroy();
		}
		super.onDestroy();
	}
}
