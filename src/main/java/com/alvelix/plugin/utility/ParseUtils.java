package com.alvelix.plugin.utility;

public class ParseUtils {

    /**
     * True for null, "" and text of white space alone.
     */
    public static boolean isBlankString(String str) {
        return str == null || str.trim().isEmpty();
    }
}
