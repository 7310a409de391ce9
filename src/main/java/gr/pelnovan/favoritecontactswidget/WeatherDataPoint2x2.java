package gr.pelnovan.favoritecontactswidget;

/**
 * One contact entry for the 2x2 widget, holding the same five fields as WeatherDataPoint.
 */
class WeatherDataPoint2x2 {

	String city;
	String degrees;
	long photo;
	String lookUpKey;
	String phonetype;

	WeatherDataPoint2x2(String c, String d,long p, String lk, String pt) {
		city = c;
		degrees = d;
		photo = p;
		lookUpKey = lk;
		phonetype = pt;

	}
}
