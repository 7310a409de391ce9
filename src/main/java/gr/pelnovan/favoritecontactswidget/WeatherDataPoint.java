package gr.pelnovan.favoritecontactswidget;

/**
 * One contact entry: display name, phone number, photo id, lookup key and phone type.
 */
class WeatherDataPoint {

    String city;
    String degrees;
    long photo;
    String lookUpKey;
    String phonetype;

    WeatherDataPoint(String c, String d,long p, String lk, String pt) {
        city = c;
        degrees = d;
        photo = p;
        lookUpKey = lk;
        phonetype = pt;

    }
}
