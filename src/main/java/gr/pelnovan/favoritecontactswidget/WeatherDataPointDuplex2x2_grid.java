/*
 * Plain holder for two contacts at once: unsuffixed fields describe the first, fields ending in 2
 * the second, each with number, name, photo id, lookup key, phone type.
 */
package gr.pelnovan.favoritecontactswidget;

class WeatherDataPointDuplex2x2_grid {

	String number;
	String name;
	long photo;
	String lookUpKey;
	String phonetype;
	String number2;
	String name2;
	long photo2;
	String lookUpKey2;
	String phonetype2;

	WeatherDataPointDuplex2x2_grid(String c, String d, long p, String lk, String pt,
								  String c2, String d2,long p2, String lk2, String pt2) {
		number = c;
		name = d;
		photo = p;
		lookUpKey = lk;
		phonetype = pt;
		number2 = c2;
		name2 = d2;
		photo2 = p2;
		lookUpKey2 = lk2;
		phonetype2 = pt2;

	}
}
