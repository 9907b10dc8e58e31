/*
 * Holds a latitude/longitude pair in decimal degrees and tracks, for each coordinate, whether it
 * lies in range. Getters, formatters, JSON and parcel output all consult those flags, so an
 * out-of-range or never-set coordinate reads as 0 or is written as the 999 marker, which the
 * setters reject again when it is read back. Points are built from raw numbers, an Android
 * Location, a JSON object, a parcel or an ISO 6709-style string of two signed numbers separated by
 * a space. Text output comes in that ISO form or in human-readable degrees, minutes and seconds
 * with compass letters. Distances come from a haversine calculation or from
 * Location.distanceBetween, and kilometre offsets build a GeoSquare around the point.
 */
package com.renvalor.commonobjects.geopoint;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONException;
import org.json.JSONObject;

/*
* posizione geografica espressa in:
* - latitudine
* - longitudine (in gradi decimali, formato texo base (esempio: 42.96645)
*/
public class GeoPoint implements IGeoPoint {

    /**
     * Marker written to JSON and parcels for an invalid coordinate; it is outside both ranges, so
     * the setters flag it invalid again when it is read back.
     */
    private static final double LATITUDE_INVALID = 999.0;
    private static final double LONGITUDE_INVALID = 999.0;

    private static final char COORD_SIGN_POS_HR_LATITUDE = 'N';
    private static final char COORD_SIGN_NEG_HR_LATITUDE = 'S';
    private static final char COORD_SIGN_POS_HR_LONGITUDE = 'E';
    private static final char COORD_SIGN_NEG_HR_LONGITUDE = 'W';

    private static final char COORD_SIGN_POS_ISO6709 = '+';
    private static final char COORD_SIGN_NEG_ISO6709 = '-';

    private static final char COORD_DECIMAL_SEPARATOR = '.';
    private static final char COORD_SYMBOL_DEG_HR = '\u00B0';
    private static final char COORD_SYMBOL_MIN_HR = '\'';
    private static final char COORD_SYMBOL_SEC_HR = '"';

    /**
     * Minimum integer digits: latitude degrees pad to two and longitude degrees to three; the
     * *_DEC values cap the fractional digits, and at least one fractional digit is always shown.
     */
    private static final int COORD_DEG_INT_LATITUDE = 2;
    private static final int COORD_DEG_INT_LONGITUDE = 3;
    private static final int COORD_DEG_DEC = 6;
    private static final int COORD_MIN_INT = 2;
    private static final int COORD_MIN_DEC = 4;
    private static final int COORD_SEC_INT = 2;
    private static final int COORD_SEC_DEC = 3;

    private static final String COORDINATES_SEPARATOR_ISO6709 = " ";
    private static final String COORDINATES_SEPARATOR_HR = ", ";

    private static final String JSON_LATITUDE = "latitude";
    private static final String JSON_LONGITUDE = "longitude";

    /**
     * Every setter recomputes these flags; a default-built point has both false and stays
     * inconsistent until both setters accept a value.
     */
    private boolean ok_latitude = false;
    private boolean ok_longitude = false;

    /**
     * Radius used by the haversine and kilometre-offset code: 6372.8 km, or 3960 for the mile
     * variant.
     */
    public static final double EarthRadiusKM = 63728D/10D;
    public static final double EarthRadiusMiles = 39600/10D;
    private double Latitude;
    private double Longitude;

    public GeoPoint() {

    }

    public GeoPoint(double lat, double lng) {
        this();
        setLatitude(lat);
        setLongitude(lng);
    }

    public GeoPoint(Location loc) {
        this();

        // A null Location leaves the point blank; a location from a mock provider is logged and
        // also left blank, so isConsistent reports false in both cases.
        if ( loc != null ) {

            boolean isMocked = false;
            if (loc.isFromMockProvider()) {
                Logger.LogWarning(
                        "LOG_TAG_UI",
                        "attempt to build a GeoPoint from mocked Location" + " (" +
                                GeoPoint.getLatitudeISO6709(loc.getLatitude()) + " " + GeoPoint.getLongitudeISO6709(loc.getLongitude()) + ")"
                );
                isMocked = true;
            }

            if ( !isMocked ) {
                setLatitude(loc.getLatitude());
                setLongitude(loc.getLongitude());
            }
        }

    }

    public static IGeoPoint GeoPointZero() { return new GeoPoint(0, 0); }


    //region IGeoPoint
    @Override
    public boolean isConsistent() {
        return ( ok_latitude && ok_longitude );
    }

    @Override
    public double getLatitude() {
        // Returns 0 for an invalid latitude, so the distance methods measure from 0 whenever a
        // coordinate is invalid.
        return ( ok_latitude ? Latitude : 0 );
    }
    // la posizione latitude deve essere tra -90 e 90
    private void setLatitude(double latitude) {
        Latitude = latitude;
        // Bounds are inclusive; NaN fails both comparisons and is flagged invalid.
        ok_latitude = latitude >= -90 && latitude <= 90;
    }

    @Override
    public double getLongitude() {
        return ( ok_longitude ? Longitude: 0 );
    }
    // la posizione longitude deve essere tra -180 e 180
    private void setLongitude(double longitude) {
        Longitude = longitude;
        ok_longitude = longitude >= -180 && longitude <= 180;
    }

    // restituisce la distanza fra questo oggetto e quello passato per parametro, in km o in miglia
    // Haversine formula
    @Override
    public double getHaversineDistance(IGeoPoint p, boolean UseKM) {
        // Central angle c = 2·asin(√a), where a is built from the half-angle sines of the latitude
        // and longitude differences. For example, two points one degree of latitude apart on one
        // meridian give c ≈ 0.017453 rad, and 0.017453 × 6372.8 ≈ 111.2 km. The result is in
        // kilometres or miles according to UseKM.
        double LatA = getLatitude();
        double LatB = p.getLatitude();

        double LongA = getLongitude();
        double LongB = p.getLongitude();

        double distLat = Math.toRadians(LatB-LatA);
        double distLon = Math.toRadians(LongB-LongA);

        LatA = Math.toRadians(LatA);
        LatB = Math.toRadians(LatB);

        double a = Math.pow( Math.sin(distLat/2), 2)  +
                Math.pow( Math.sin(distLon/2), 2) * Math.cos(LatA) * Math.cos(LatB);
        double c = 2 * Math.asin(Math.sqrt(a));
        return ( c * ( UseKM ? EarthRadiusKM : EarthRadiusMiles ) );
    }

    @Override
    public boolean isGeoPointWithinDistance(IGeoPoint target, double radiusKM) {
        float[] results = new float[1];
        Location.distanceBetween(getLatitude(), getLongitude(), target.getLatitude(), target.getLongitude(), results);
        // Location.distanceBetween stores metres in results[0], so the radius is scaled by 1000:
        // radiusKM 1.5 accepts targets up to 1500 m, with the boundary included.
        return (results[0] <= radiusKM * 1000 );
    }

    // distanza in metri fra questo oggetto e quello passato per parametro
    @Override
    public float getGeoPointDistance(IGeoPoint target) {
        float[] results = new float[1];
        Location.distanceBetween(getLatitude(), getLongitude(), target.getLatitude(), target.getLongitude(), results);
        // Comes from Location.distanceBetween rather than the fixed spherical radius, so it can
        // differ slightly from getHaversineDistance for the same pair.
        return results[0];
    }

    //region ToString
    //region ISO 6709:2008
    private static char formatSign(double v, char pos, char non_pos) {
        // Zero counts as positive, so 0.0 gets '+', 'N' or 'E'.
        return ( v < 0 ? non_pos : pos );
    }
    @Override
    public String toISO6709() {
        // Empty string unless both coordinates are valid; otherwise 42.96645, -12.5 gives
        // "+42.96645 -012.5".
        return (ok_latitude && ok_longitude ? GeoPoint.getLatitudeISO6709(Latitude) + COORDINATES_SEPARATOR_ISO6709 + GeoPoint.getLongitudeISO6709(Longitude) : "");
    }
    //endregion

    //region Formatto Human Readable
    private static DecimalFormat buildFormatter(int intDigits, int decDigits) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(COORD_DECIMAL_SEPARATOR);
        // The pattern is intDigits zeros, then ".0" and decDigits-1 '#': (2,4) gives "00.0###", so
        // 30 prints as "30.0" and 7.25 as "07.25". decDigits 0 gives an integer pattern such as
        // "00". The separator is forced to '.', so output does not follow the device locale.
        String format = StringUtilities.repeat("0", intDigits) + (decDigits > 0 ? "." + "0" + StringUtilities.repeat("#", decDigits-1) : "");
        return new DecimalFormat(format, symbols);
    }

    private static String formatValue(double v, int intDigits, int decDigits) {
        // Formats the magnitude only; the caller adds the sign as a letter or as +/-.
        return buildFormatter(intDigits, decDigits).format(Math.abs(v));
    }

    private static String formatHR(double v, int decimals, int degreeIntDigits, char signPos, char signNeg) {
        StringBuilder result = new StringBuilder();

        // decimals selects the style: 0 gives decimal degrees, 1 gives degrees and decimal
        // minutes, 2 gives degrees, minutes and decimal seconds. Any other value leaves the
        // builder empty, and the callers then fall back to ISO 6709.
        switch (decimals)
        {
            case 0:
                // gradi decimali
                result.append(GeoPoint.formatValue((Math.abs(v)), degreeIntDigits, COORD_DEG_DEC)).append(COORD_SYMBOL_DEG_HR);
                break;

            case 1:
                // minuti decimali. separa la parte intera (deg) da quella decimale (min)
                double fracDeg1 = Math.floor(Math.abs(v));
                result.append(GeoPoint.formatValue(fracDeg1, degreeIntDigits, 0)).append(COORD_SYMBOL_DEG_HR);

                // minuti decimali
                result.append(GeoPoint.formatValue(((Math.abs(v) - fracDeg1) * 60), COORD_MIN_INT, COORD_MIN_DEC)).append(COORD_SYMBOL_MIN_HR);
                break;

            case 2:
                // separa la parte intera (deg) da quella decimale (min)
                double fracDeg2 = Math.floor(Math.abs(v));
                result.append(GeoPoint.formatValue(fracDeg2, degreeIntDigits, 0)).append(COORD_SYMBOL_DEG_HR);

                // separa la parte intera (min) da quella decimale (sec)
                double min2 = (Math.abs(v) - fracDeg2) * 60;
                double fracMin2 = Math.floor(min2);
                result.append(GeoPoint.formatValue((fracMin2), COORD_MIN_INT, 0)).append(COORD_SYMBOL_MIN_HR);

                result.append(GeoPoint.formatValue(((min2 - fracMin2) * 60), COORD_SEC_INT, COORD_SEC_DEC)).append(COORD_SYMBOL_SEC_HR);
                break;
        }
        // Only a non-empty result gets the compass letter, so an unsupported decimals value stays
        // empty and callers can detect it.
        if ( result.length() > 0 )
            result.append(formatSign(v, signPos, signNeg));
        return result.toString();
    }

    private static String getLatitudeISO6709(double v) {
        // Sign first, then the padded magnitude: 42.96645 becomes "+42.96645" and -5.1 becomes
        // "-05.1".
        return formatSign(v, COORD_SIGN_POS_ISO6709, COORD_SIGN_NEG_ISO6709) + GeoPoint.formatValue(v, COORD_DEG_INT_LATITUDE, COORD_DEG_DEC);
    }

    private static String getLongitudeISO6709(double v) {
        return formatSign(v, COORD_SIGN_POS_ISO6709, COORD_SIGN_NEG_ISO6709) + GeoPoint.formatValue(v, COORD_DEG_INT_LONGITUDE, COORD_DEG_DEC);
    }

    @Override
    public String getLatitudeString(int decimals) {
        String result = "";

        // An invalid latitude yields "" whatever decimals is.
        if ( ok_latitude ) {
            result = formatHR(Latitude, decimals, COORD_DEG_INT_LATITUDE, COORD_SIGN_POS_HR_LATITUDE, COORD_SIGN_NEG_HR_LATITUDE);

            if ( result.isEmpty() ) {
                result = getLatitudeISO6709(Latitude);
            }
        }
        return result;
    }

    @Override
    public String getLongitudeString(int decimals) {
        String result = "";

        // An invalid longitude yields "" whatever decimals is; an unsupported decimals value falls
        // back to the ISO form.
        if ( ok_longitude) {
            result = formatHR(Longitude, decimals, COORD_DEG_INT_LONGITUDE, COORD_SIGN_POS_HR_LONGITUDE, COORD_SIGN_NEG_HR_LONGITUDE);

            if ( result.isEmpty() ) {
                result = getLongitudeISO6709(Longitude);
            }
        }
        return result;
    }

    //endregion

    @Override
    public String toDbField() {
        // The stored form is the ISO string, which buildFromDbField reads back; an inconsistent
        // point is stored as "" and reads back blank.
        return toISO6709();
    }

    @Override
    public String toString(int decimals) {
        // Both parts or nothing: decimals 0 for 42.96645, 12.5 gives "42.96645°N, 012.5°E".
        return (ok_latitude && ok_longitude ? getLatitudeString(decimals) + COORDINATES_SEPARATOR_HR + getLongitudeString(decimals) : "");
    }

    @Override
    public String toString() {
        return toISO6709();
    }
    //endregion

    //region Aggiunge a latitude/longitude un valore espresso in km
    public double addKilometersToLatitude(double km) {
        // gradi = km / raggio terrestre (in km), convertito da radianti a gradi
        Latitude += km / (EarthRadiusKM) * ( 180/Math.PI);
        // Returns the shifted raw value. The field is changed directly, so ok_latitude keeps the
        // value it had before the shift. For example, 1 km adds 1 / 6372.8 × 57.2958 ≈ 0.00899
        // degrees.
        return Latitude;
    }

    public double addKilometersToLongitude(double km) {
        // Uses the same conversion divided by cos(latitude), since a degree of longitude covers
        // less ground away from the equator: at 60° a kilometre is about 0.01798 degrees, twice
        // the equatorial value. It reads the raw Latitude field, so that must already be set.
        Longitude += km / (EarthRadiusKM) * ( 180/Math.PI) / Math.cos(Latitude * Math.PI / 180);
        return Longitude;
    }
    //endregion

    //region Restituisce il quadrato delimitato da due punti spostati dal punto di partenza
    public GeoSquare InflateKilometers(double km) {
        // Each corner starts as a raw copy of this point and is then shifted by km / 0.5, which is
        // twice km on each axis: km 1 puts the bottom-left corner 2 km south and west and the
        // top-right corner 2 km north and east.
        GeoSquare result = new GeoSquare();
        copyTo(result.getBottomLeft());
        copyTo(result.getTopRight());

        // Longitude moves before latitude so that its cosine factor uses this point's own
        // latitude; swapping the order would change the east-west extent.
        result.getBottomLeft().addKilometersToLongitude(-1 * km / 0.5);
        result.getBottomLeft().addKilometersToLatitude(-1 * km / 0.5);

        result.getTopRight().addKilometersToLongitude(km / 0.5);
        result.getTopRight().addKilometersToLatitude(km / 0.5);
        return result;
    }
    //endregion

    //region ToJSON / FromJSON
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject result = new JSONObject();
        // Invalid coordinates are written as 999, so fromJSON, whose setters reject 999, restores
        // the same inconsistent state.
        result.put(JSON_LATITUDE, (ok_latitude ? Latitude : LATITUDE_INVALID));
        result.put(JSON_LONGITUDE, (ok_longitude ? Longitude : LONGITUDE_INVALID));
        return result;
    }

    @Override
    public boolean fromJSON(JSONObject jsonObject) throws JSONException {
        // getDouble throws JSONException for a missing or non-numeric key; if only the longitude
        // fails, the latitude has already been set. On success the method returns true, so
        // validity must be checked through isConsistent.
        setLatitude(jsonObject.getDouble(JSON_LATITUDE));
        setLongitude(jsonObject.getDouble(JSON_LONGITUDE));
        return true;
    }
    //endregion

    //region Clone
    @Override
    public IGeoPoint clone() {
        // Only the valid coordinates are copied, so an inconsistent (or blank) point clones as inconsistent.
        GeoPoint clone = new GeoPoint();
        if (ok_latitude) clone.setLatitude(Latitude);
        if (ok_longitude) clone.setLongitude(Longitude);
        return clone;
    }

    void copyTo(GeoPoint target) {
        // Copies raw values, invalid ones included, and the setters recompute the target's flags;
        // unlike clone, nothing is skipped.
        target.setLatitude(Latitude);
        target.setLongitude(Longitude);
    }
    //endregion

    protected GeoPoint(Parcel parcel) {
        this();
        // Reads in the order writeToParcel writes: latitude, then longitude.
        setLatitude(parcel.readDouble());
        setLongitude(parcel.readDouble());
    }

    public static final Parcelable.Creator<GeoPoint> CREATOR = new Parcelable.Creator<GeoPoint>() {

        @Override
        public GeoPoint createFromParcel(Parcel p) {
            return new GeoPoint(p);
        }

        @Override
        public GeoPoint[] newArray(int length) {
            return new GeoPoint[length];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The 999 marker keeps an invalid coordinate invalid after unparcelling.
        parcel.writeDouble(ok_latitude ? Latitude : LATITUDE_INVALID);
        parcel.writeDouble(ok_longitude ? Longitude : LONGITUDE_INVALID);
    }


    public static GeoPoint buildFromDbField(String strISO6709) {
        return parseISO6709(strISO6709);
    }

    public static GeoPoint parseISO6709(String strISO6709) {
        GeoPoint result = new GeoPoint();

        // An empty string returns a blank, inconsistent point.
        if ( !strISO6709.isEmpty() ) {

            try {
                // Expects two numbers separated by one space, as toISO6709 writes them;
                // Double.parseDouble accepts the leading '+' and the zero padding. Any parse error
                // or missing second part is swallowed, which leaves whichever coordinate was
                // already set, so check isConsistent.
                String[] coordinates = strISO6709.split(COORDINATES_SEPARATOR_ISO6709);
                result.setLatitude(Double.parseDouble(coordinates[0]));
                result.setLongitude(Double.parseDouble(coordinates[1]));
            }
            catch (Exception ignored) {

            }
        }

        return result;
    }

    public static GeoPoint fromLocation(Location loc) {
        return new GeoPoint(loc);
    }

}
