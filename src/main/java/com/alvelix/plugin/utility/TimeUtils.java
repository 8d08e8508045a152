package com.alvelix.plugin.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the ad SDK's UTC time text ("yyyy-MM-dd HH:mm:ss") into epoch seconds.
 */
public class TimeUtils {

    private static TimeUtils instance;

    public static TimeUtils getInstance() {
        if (instance == null) {
            instance = new TimeUtils();
        }
        return instance;
    }

    private long utcMillis(String utc) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(utc).getTime();
    }

    /**
     * Epoch seconds of the UTC text; "#DEFAULT#" when it can't be read.
     */
    public String getUTCTimestamp(String utc) {
        try {
            return String.valueOf(utcMillis(utc) / 1000);
        } catch (Exception e) {
            return "#DEFAULT#";
        }
    }

    /**
     * The same seconds plus the device time zone's offset at that instant.
     */
    public String getLocalTimestamp(String utc) {
        try {
            long millis = utcMillis(utc);
            return String.valueOf((millis + TimeZone.getDefault().getOffset(millis)) / 1000);
        } catch (Exception e) {
            return "#DEFAULT#";
        }
    }
}
