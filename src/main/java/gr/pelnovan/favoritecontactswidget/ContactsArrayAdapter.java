/*
 * Binds a list of contact entries to rows that show name, number, phone type and photo, and makes
 * each row's avatar and two buttons launch another app. The constructors fix four string settings:
 * a layout choice and three "yes"/"no" messenger flags. getView's click handlers and
 * loadContactPhoto read these flags in the same order: Viber, then WhatsApp, then Skype, falling
 * back to the system dialer or messaging. Every launch sets FLAG_ACTIVITY_NEW_TASK and then tries
 * to finish the hosting Activity. callToViberContact is a separate path: it resolves a number to a
 * contact id, then to a Viber data row, and either opens that row or shows a toast.
 */
package gr.pelnovan.favoritecontactswidget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Each row reads the item's name, number, phonetype, photo and lookUpKey fields. The same list
 * goes to the superclass and into values, so getView indexes the items the adapter counts.
 */
public class ContactsArrayAdapter extends ArrayAdapter<WeatherDataPoint> {
	private final Context context;
	private final ArrayList<WeatherDataPoint> values;
	/**
	 * icons picks the row layout: exactly "classic" gives listitem3_main, and any other value
	 * gives listitem3_main_newicons. skype, viber and whatsapp count as on only when equal to
	 * "yes"; any other string is off.
	 */
	private final String icons;
	private final String skype;
	private final String viber;
	private final String whatsapp;
	 /**
	  * The shorter constructors default icons to "classic" and every messenger flag left out to
	  * "no". With these defaults the buttons dial and text through the system apps.
	  */
	 public ContactsArrayAdapter(Context context, ArrayList<WeatherDataPoint> sdata) {
			super(context, R.layout.listitem3_main, sdata);
			this.context = context;
			this.values = sdata;
			icons = "classic";
			skype = "no";
			viber = "no";
			whatsapp = "no";
	 }
	 public ContactsArrayAdapter(Context context, ArrayList<WeatherDataPoint> sdata, String icons) {
			super(context, R.layout.listitem3_main, sdata);
			this.context = context;
			this.values = sdata;
			this.icons = icons;
			skype = "no";
			viber = "no";
			whatsapp = "no";
	 }
	 public ContactsArrayAdapter(Context context, ArrayList<WeatherDataPoint> sdata, String icons , String skype) {
			super(context, R.layout.listitem3_main, sdata);
			this.context = context;
			this.values = sdata;
			this.icons = icons;
			this.skype = skype;
			viber = "no";
			whatsapp = "no";
	 }
	 public ContactsArrayAdapter(Context context, ArrayList<WeatherDataPoint> sdata, String icons , String skype, String viber, String whatsapp) {
			super(context, R.layout.listitem3_main, sdata);
			this.context = context;
			this.values = sdata;
			this.icons = icons;
			this.skype = skype;
			this.viber = viber;
			this.whatsapp = whatsapp;
	 }
	 
	 @Override
	     public View getView(final int position, View convertView, ViewGroup parent) {
	        LayoutInflater inflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        	// The layout passed to super is not what the rows use; each call picks the layout
	        	// here from icons.
	        	int whichlayout = R.layout.listitem3_main;
	        	if (!icons.equals("classic"))
	        		whichlayout = R.layout.listitem3_main_newicons;
	        	
	        	View rowView = inflater.inflate(whichlayout, parent, false);
	            
	            // The view with id email shows the contact name and username shows the number, so
	            // the texts follow the item's fields rather than the view IDs.
	            final TextView email = (TextView) rowView.findViewById(R.id.email);
	            
	            final TextView username = (TextView) rowView.findViewById(R.id.username);
	            final ImageView avatar = (ImageView) rowView.findViewById(R.id.avatar);
	            final TextView typeOfPhone = (TextView) rowView.findViewById(R.id.typeOfPhone);
	            // position indexes values directly, so it must be below the list size, which
	            // ArrayAdapter reports from the same list.
	            final WeatherDataPoint row = values.get(position);
	    		email.setText(row.name);
	            // phonenumber and lookupkey are copied into final locals so the anonymous
	            // listeners can still read them after getView returns.
	            final String phonenumber = row.number;
	            
	            username.setText(row.number);
	            typeOfPhone.setText(row.phonetype);
	            
	            
	            
	            final ContentResolver contentResolver = context.getContentResolver(); 
	            // row.photo is treated as a contact _ID; loadContactPhoto supplies a fallback
	            // image when that contact has no photo.
	            Bitmap photo = loadContactPhoto(contentResolver, row.photo);
	            avatar.setImageBitmap(photo);
	            
	            final String lookupkey = row.lookUpKey;
	            avatar.setOnClickListener(new OnClickListener() {
	            	public void onClick(View v) {
	            		// Builds a lookup URI from the contact's lookup key and opens the system
	            		// contact screen for it.
	            		Uri look = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupkey);	            		
			    		Intent i = new Intent(Intent.ACTION_VIEW);
			    		i.setData(look);
			    		// FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context. In
			    		// that case the cast in the try throws ClassCastException, which is
			    		// printed and ignored, so the launched screen still opens.
			    		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    		context.startActivity(i);
			    		try {
			    			((Activity) context).finish();
			    			 } catch (Exception e) {
			    			      e.printStackTrace();
			    			     }
			    		
	            	}
	            });
	            ImageView tel = (ImageView) rowView.findViewById(R.id.listbutton);
	            tel.setOnClickListener(new OnClickListener() {
	            	public void onClick(View v) {
	            		// The flags are checked in a fixed order, so when more than one is "yes"
	            		// only the first one acts: Viber, then WhatsApp, then Skype, otherwise a
	            		// direct call.
	            		if (viber.equals("yes")) {
	            			// Viber gets the number URI-encoded, so "+30 123" becomes
	            			// "tel:%2B30%20123", and the intent goes to Viber's WelcomeActivity by
	            			// class name.
	            			Uri uri = Uri.parse("tel:"+Uri.encode(phonenumber));
	            			Intent viberintent = new Intent(Intent.ACTION_VIEW);
	            			viberintent.setClassName("com.viber.voip","com.viber.voip.WelcomeActivity");
	            			viberintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            			viberintent.setData(uri);
							context.startActivity(viberintent);
							try {
				    			((Activity) context).finish();
				    			 } catch (Exception e) {
				    			      e.printStackTrace();
				    			     }
	            		}
	    				else if (whatsapp.equals("yes")) {
	    					// WhatsApp is reached by limiting an ACTION_SENDTO smsto: intent to
	    					// its package; the number is appended without encoding.
	    					Uri uri = Uri.parse("smsto:"+phonenumber);   
	    					Intent i = new Intent(Intent.ACTION_SENDTO, uri);
	    					i.setPackage("com.whatsapp");
	    					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    					context.startActivity(i);
	    					try {
				    			((Activity) context).finish();
				    			 } catch (Exception e) {
				    			      e.printStackTrace();
				    			     }
	    				}
	    				else if (skype.equals("yes")) {
	    					// For number 123 this builds "skype:123?call", sent to Skype's main
	    					// activity as an explicit component.
	    					Uri skypeUri = Uri.parse("skype:" + phonenumber + "?call");
	    					Intent myIntent = new Intent(Intent.ACTION_VIEW, skypeUri);
	    					myIntent.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));    
	    					myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    					context.startActivity(myIntent);
	    					try {
				    			((Activity) context).finish();
				    			 } catch (Exception e) {
				    			      e.printStackTrace();
				    			     }
	    				}
	    				else {
	    					// ACTION_CALL dials at once with no confirmation screen and needs the
	    					// CALL_PHONE permission.
	    					Intent callIntent = new Intent(Intent.ACTION_CALL);
	    					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    					callIntent.setData(Uri.parse("tel:"+phonenumber));
	    					context.startActivity(callIntent);
	    					try {
				    			((Activity) context).finish();
				    			 } catch (Exception e) {
				    			      e.printStackTrace();
				    			     }
	    				}
	            	}
	            });
	            
	            ImageView sms = (ImageView) rowView.findViewById(R.id.messagebutton);
	            sms.setOnClickListener(new OnClickListener() {
	            	public void onClick(View v) {
	            		// The message button uses the same flag order. Its Viber and WhatsApp
	            		// branches match the call button's; the Skype branch uses "?chat" instead
	            		// of "?call", and the fallback opens an sms: URI with ACTION_VIEW.
	            		if (viber.equals("yes")) {
	            			Uri uri = Uri.parse("tel:"+Uri.encode(phonenumber));
	            			Intent viberintent = new Intent(Intent.ACTION_VIEW);
	            			viberintent.setClassName("com.viber.voip","com.viber.voip.WelcomeActivity");
	            			viberintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            			viberintent.setData(uri);
							context.startActivity(viberintent);
							try {
				    			((Activity) context).finish();
				    			 } catch (Exception e) {
				    			      e.printStackTrace();
				    			     }
	            		}
	    				else if (whatsapp.equals("yes")) {
	    					Uri uri = Uri.parse("smsto:"+phonenumber);   
	    					Intent i = new Intent(Intent.ACTION_SENDTO, uri);
	    					i.setPackage("com.whatsapp");
	    					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    					context.startActivity(i);
	    					try {
				    			((Activity) context).finish();
				    			 } catch (Exception e) {
				    			      e.printStackTrace();
				    			     }
	    				}
	    				else if (skype.equals("yes")) {
	    					Uri skypeUri = Uri.parse("skype:" + phonenumber + "?chat");
	    					Intent myIntent = new Intent(Intent.ACTION_VIEW, skypeUri);
	    					myIntent.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
	    					myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    					context.startActivity(myIntent);
	    					try {
				    			((Activity) context).finish();
				    			 } catch (Exception e) {
				    			      e.printStackTrace();
				    			     }
	    				}
	    				else {
	    					Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phonenumber));
	    					sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    					context.startActivity(sendIntent);
	    					try {
				    			((Activity) context).finish();
				    			 } catch (Exception e) {
				    			      e.printStackTrace();
				    			     }
	    				}
	            	}
	            });
	            
	            return rowView;
	        }
	    /**
	     * Opens the photo stream for the contact with this _ID. When the contact has no photo the
	     * stream is null, and a drawable is returned instead, chosen with the same Viber,
	     * WhatsApp, Skype order as the click handlers, or the launcher icon when no flag is "yes".
	     */
	    public Bitmap loadContactPhoto(ContentResolver cr, long id) {
	    	Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
	        InputStream input = Contacts.openContactPhotoInputStream(cr, uri);
	        if (input == null) {
	            if (viber.equals("yes"))
	            	return BitmapFactory.decodeResource(context.getResources(),
	            		R.drawable.ic_viber);
	            if (whatsapp.equals("yes"))
	            	return BitmapFactory.decodeResource(context.getResources(),
	    	            		R.drawable.ic_whatsapp);
	            if (skype.equals("yes"))
	        	    return BitmapFactory.decodeResource(context.getResources(),
	                		R.drawable.ic_skype);
	        	else
	            	return BitmapFactory.decodeResource(context.getResources(),
	            		R.mipmap.ic_launcher);
	        }
	        // The stream is closed only after decoding, and an IOException from close is dropped
	        // because the bitmap already exists. decodeStream returns null if the bytes cannot be
	        // decoded, and that null is passed on to the caller.
	        Bitmap photo = BitmapFactory.decodeStream(input);
	        try {
	        	input.close();
	        } catch (IOException e) {
	        }
	        return photo;
	    }
		/**
		 * This method targets a specific Viber data row found through the contacts provider, not a
		 * tel: URI as the click handlers do. If no such row exists, nothing is launched and a long
		 * toast is shown.
		 */
		public void callToViberContact(String phoneNumber, Context cntx) {
		    Uri uri = getUriFromPhoneNumber(phoneNumber, cntx);

		    if(uri != null) {
		        Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setClassName("com.viber.voip", "com.viber.voip.SystemDialogActivityPublic");
		        intent.setData(uri);
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        cntx.startActivity(intent);
		    } else {
		        Toast.makeText(cntx, "Number is not in Viber Contacts List", Toast.LENGTH_LONG).show();
		    }
		}

		/**
		 * Returns null when the number matches no contact, or when that contact has no Data row
		 * whose DATA2 column equals "Viber". Otherwise the first row with a non-empty _ID gives
		 * Data.CONTENT_URI followed by "/42" for an id of 42.
		 */
		private Uri getUriFromPhoneNumber(String phoneNumber, Context context) {
		    Uri uri = null;
		    String contactId = getContactIdByPhoneNumber(phoneNumber, context);

		    if(!TextUtils.isEmpty(contactId)) {
		        ContentResolver cr = context.getContentResolver();
		        Cursor cursor =
		                cr.query(Data.CONTENT_URI, new String[] { Data._ID }, Data.DATA2 + "=? AND " + Data.CONTACT_ID + " = ?",
		                        new String[] {"Viber", contactId}, null);

		        if(cursor != null) {
		            // The loop stops at the first non-empty id, and the cursor is closed after the
		            // loop.
		            while(cursor.moveToNext()) {
		                String id = cursor.getString(cursor.getColumnIndexOrThrow(Data._ID));
		                if(!TextUtils.isEmpty(id)) {
		                    uri = Uri.parse(Data.CONTENT_URI + "/" + id);
		                    break;
		                }
		            }
		            cursor.close();
		        }
		    }

		    return uri;
		}

		/**
		 * Queries PhoneLookup's filter URI with the encoded number and reads _ID from each match.
		 * The loop overwrites contactId each time, so the last match is returned, or null if
		 * nothing matches or the query gives no cursor.
		 */
		private String getContactIdByPhoneNumber(String phoneNumber, Context context) {
		    String contactId = null;
		    ContentResolver contentResolver = context.getContentResolver();
		    Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		    String[] projection = new String[] { PhoneLookup._ID };
		    Cursor cursor = contentResolver.query(uri, projection, null, null, null);

		    if(cursor != null) {
		        while(cursor.moveToNext())
		            contactId = cursor.getString(cursor.getColumnIndexOrThrow(PhoneLookup._ID));
		        cursor.close();
		    }

		    return contactId;
		}

	 }
