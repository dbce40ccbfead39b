package com.example.mpwysylka;

import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens the connection to the ERP's MS SQL Server database. The address and the login come from
 * the settings screen; MainActivity hands them over in onResume.
 */
public class ConnectionClass {
    private static final String TAG = "ConnectionClass";

    /**
     * Static, so every instance uses the last values set; while the url is still empty no driver
     * accepts it, and CONN returns null.
     */
    public static String url = "";
    public static String user = "";
    public static String password = "";

    /**
     * Returns an open connection, or null (the error is logged) when none can be had.
     */
    public Connection CONN() {
        Connection conn = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            conn = DriverManager.getConnection(url, user, password);
        } catch (Exception e) {
            Log.e(TAG, "CONN", e);
        }
        return conn;
    }
}
