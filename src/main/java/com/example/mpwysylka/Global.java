/*
 * Holds process-wide static values: formats, login flags, log switches and a shared Handler.
 */
package com.example.mpwysylka;

import android.os.Handler;

public class Global {

    static public String urlToMini = "";
    static public String NmeToMini = "";
    static public String myDateFormat = "yyyy-MM-dd HH:mm:ss";

    static public int currentapiVersion;

    public static class TestHandler extends Handler {
    }

    public static final TestHandler mHandler = new TestHandler();

    // login
    public static boolean loginPwd = false;
    public static boolean loginPwd2 = false;

    public static int LOGLEVEL = 0;

    /**
     * These switches are computed once, when the class loads, from LOGLEVEL; at 0 all are false,
     * and changing LOGLEVEL later does not update them.
     */
    public static boolean ERROR   = LOGLEVEL > 0;
    public static boolean WARN    = LOGLEVEL > 1;
    public static boolean INFO    = LOGLEVEL > 2;
    public static boolean DEBUG   = LOGLEVEL > 3;
    public static boolean ASSERT  = LOGLEVEL > 4;
    public static boolean VERBOSE = LOGLEVEL > 5;

    public static int elementtofocus = -1;

}
