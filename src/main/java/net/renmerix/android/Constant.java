/*
 * Shared constants: one second in milliseconds, track URL and quality strings, and the preferences
 * file name and key that Functions uses for the premium flag.
 */
package net.renmerix.android;

public class Constant {
    public static final long ONE_SECOND = 1000;
    public static final String STREAM_TRACK_URL_TYPE = "stream";
    public static final String QUALITY_320 = "320";
    public static final String QUALITY_160 = "160";
    public static final String QUALITY_96 = "96";
    public static final String IS_USER_PREMIUM = "isUserPremium";
    public static final String USER = "USER";
}
