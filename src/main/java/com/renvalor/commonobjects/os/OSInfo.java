package com.renvalor.commonobjects.os;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.renvalor.commonobjects.R;
import com.renvalor.commonobjects.math.MathUtilities;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device details: static Build values, a per-process device UUID, and display size values that
 * initialize fills in per instance. The display values stay 0 until initialize has run.
 */
public class OSInfo {
    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";

    protected int width;
    protected int height;
    protected int densityDpi;
    protected double screenInches;

    /**
     * Shared by all instances and set once per process under the class lock in initialize. It is
     * volatile so other threads see the value.
     */
    protected static volatile UUID uuid = null;

    public double getScreenInches() {
        return screenInches;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public static String getModel() {
        String model = android.os.Build.MODEL;
        return model;
    }

    public static String getBrand() {
        String brand = android.os.Build.BRAND;
        return brand;
    }

    public static String getManufacturer() {
        String manufacturer = android.os.Build.MANUFACTURER;
        return manufacturer;
    }

    public static String getVersion() {
        String androidVersion = android.os.Build.VERSION.RELEASE;
        return androidVersion;
    }

    /**
     * The UUID part runs only on the first call in a process. The display part runs on every call
     * and overwrites this instance's fields.
     */
    public void initialize(Context context) {
        synchronized (OSInfo.class) {
            if(uuid == null) {
                final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                final String id = prefs.getString(PREFS_DEVICE_ID, null );

                // A stored id is reused, so the UUID stays the same across runs even when
                // getUniqueID would have returned a random one.
                if (id != null) {
                    // Use the ids previously computed and stored in the prefs file
                    uuid = UUID.fromString(id);

                } else {
                    // The field is set before apply(), which writes asynchronously. Later calls in
                    // this process read the field, not the prefs.
                    uuid = getUniqueID(context);
                    // Write the value out to the prefs file
                    prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
                }

            }
        }

        // Information about physical characteristics of the display
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        Point size = new Point();
        display.getSize(size);
        this.width = size.x;
        this.height = size.y;
        // Prefer the real display size, looked up by reflection; on failure the size above is kept
        try {
            Point realSize = new Point();
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            this.width = realSize.x;
            this.height = realSize.y;
        } catch (Exception ignored) {
        }
        // Density bucket from the metrics. The diagonal below uses xdpi and ydpi, not this value.
        this.densityDpi = displayMetrics.densityDpi;
        // We compute display screenInches as a number in inches
        // using screen width / height
        double screenWidthSquare = Math.pow((double) this.width / (double) displayMetrics.xdpi, 2);
        double screenHeightSquare = Math.pow((double) this.height / (double) displayMetrics.ydpi, 2);
        // Diagonal from pixel size and physical dpi per axis. For example, 1080 x 1920 px at 400
        // dpi gives 2.7 and 4.8 in, and sqrt(7.29 + 23.04) ≈ 5.51 before rounding. It uses the
        // real size when the reflection call succeeded.
        this.screenInches = Math.sqrt(screenWidthSquare + screenHeightSquare);
        this.screenInches = MathUtilities.round(this.screenInches, 1);
    }

    /**
     * Reports e.g. the screen size of the device.
     * @param context
     * @return The hardware report
     */
    public String getReport(Context context) {
        // Each line is "label:value" followed by CR LF. Labels come from string resources; the
        // screen values are those stored by the last initialize, or 0 before it.
        StringBuilder report = new StringBuilder();
        report.append(context.getString(R.string.android_version)).append(":").append(getVersion())
                .append("\r").append("\n");
        report.append(context.getString(R.string.manufacturer)).append(":").append(getManufacturer())
                .append("\r").append("\n");
        report.append(context.getString(R.string.brand)).append(":").append(getBrand())
                .append("\r").append("\n");
        report.append(context.getString(R.string.model)).append(":").append(getModel())
                .append("\r").append("\n");
        report.append(context.getString(R.string.display_inches)).append(":")
                .append(Double.toString(this.getScreenInches()))
                .append("\r").append("\n");
        report.append(context.getString(R.string.screen_width)).append(":")
                .append(Integer.toString(this.getWidth()))
                .append("\r").append("\n");
        report.append(context.getString(R.string.screen_height)).append(":")
                .append(Integer.toString(this.getHeight()))
                .append("\r").append("\n");
        return report.toString();
    }

    /**
     * Deterministic for a given build: "35" plus seven digits, each a field length mod 10, so a
     * 7-character BOARD gives '7' and the result is a 9-character string. Casting each int
     * hashCode to long sign-extends it, so a negative hash fills the upper 32 bits with ones.
     */
    public static String getUniquePseudoID() {
        // The ID is based solely on Android device information,
        // so collisions can happen.
        // Try not to use DISPLAY, HOST or ID - these items could change.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10);

        // The serial is read by reflection
        String serial = null;
        // If the read fails, the fixed string "serial" is hashed instead, so every such device
        // with equal field lengths gets the same ID.
        try {
            // A null SERIAL makes toString throw, which ends in the catch just like a missing
            // field.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();

            return new UUID((long) m_szDevIDShort.hashCode(), (long) serial.hashCode() ).toString();
        }
        catch (Exception e) {
            // String needs to be initialized
            serial = "serial"; // some value
        }

        // Combine the values we have found by using the UUID class
        // to create a unique identifier
        return (new UUID(m_szDevIDShort.hashCode(), serial.hashCode())) + "";
    }


    /**
     * The same ANDROID_ID always gives the same name-based (type 3) UUID. The random fallback
     * differs on each call; only the prefs copy written by initialize keeps it stable.
     */
    public static UUID getUniqueID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final UUID uuid;
        // For this ANDROID_ID value, or a missing one, fall back to the telephony device id, or a random UUID
        if (id != null && !"9774d56d682e549c".equals(id)) {
            uuid = UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8));
        } else {
            final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            uuid = deviceId!=null ? UUID.nameUUIDFromBytes(deviceId.getBytes(StandardCharsets.UTF_8)) : UUID.randomUUID();
        }

        return uuid;
    }

    /**
     * SDK_INT above Q (29) means API 30 or later.
     */
    public static boolean isOsVersionAtLeastR() {
        return android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q;
    }

}
