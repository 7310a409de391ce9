package gr.pelnovan.favoritecontactswidget;

/**
 * Two contacts in one grid entry; the fields ending in "2" describe the second contact, laid out
 * as in WeatherDataPointDuplex2x2.
 */
class WeatherDataPointDuplex2x2_grid {

	String city;
	String degrees;
	long photo;
	String lookUpKey;
	String phonetype;
	String city2;
	String degrees2;
	long photo2;
	String lookUpKey2;
	String phonetype2;

	WeatherDataPointDuplex2x2_grid(String c, String d, long p, String lk, String pt,
								  String c2, String d2,long p2, String lk2, String pt2) {
		city = c;
		degrees = d;
		photo = p;
		lookUpKey = lk;
		phonetype = pt;
		city2 = c2;
		degrees2 = d2;
		photo2 = p2;
		lookUpKey2 = lk2;
		phonetype2 = pt2;

	}
}
