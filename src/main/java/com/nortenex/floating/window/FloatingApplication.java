/*
 * Keeps process-wide settings in static fields that any class can read or overwrite without an
 * Application instance; latitude and longitude start at 0.0 as plain double defaults.
 */
package com.nortenex.floating.window;

import android.app.Application;

public class FloatingApplication extends Application {
    public static String userName = "";
    public static String userEmail = "";
    public static String userPhone = "";
    public static double latitude;
    public static double longitude;
    public static String fontFileName = "Roboto-Regular.ttf";
    public static String developerPageUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";
    public static String shareUrl = "";
    public static String storeUrlPrefix = "https://play.google.com/store/apps/details?id=";
    public static String defaultFontFileName = "Roboto-Regular.ttf";
}
