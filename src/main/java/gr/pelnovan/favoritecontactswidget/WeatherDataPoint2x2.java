/*
 * Plain holder for one contact's number, display name, photo id, lookup key and phone type.
 */
package gr.pelnovan.favoritecontactswidget;

class WeatherDataPoint2x2 {

	String number;
	String name;
	long photo;
	String lookUpKey;
	String phonetype;

	WeatherDataPoint2x2(String c, String d,long p, String lk, String pt) {
		number = c;
		name = d;
		photo = p;
		lookUpKey = lk;
		phonetype = pt;

	}
}
