package gr.pelnovan.favoritecontactswidget;

/**
 * One contact entry: phone number, display name, photo id, lookup key and phone type.
 */
class WeatherDataPoint {

    String number;
    String name;
    long photo;
    String lookUpKey;
    String phonetype;

    WeatherDataPoint(String c, String d,long p, String lk, String pt) {
        number = c;
        name = d;
        photo = p;
        lookUpKey = lk;
        phonetype = pt;

    }
}
