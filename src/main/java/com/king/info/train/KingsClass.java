package com.king.info.train;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared helpers: the network check, plain dialogs and toasts, and today's date in the forms the
 * screens send to the server.
 */
public class KingsClass {

    /**
     * Today as dd-MM-yyyy, filled by GetCurrentDateTime. Read it only after that call.
     */
    public static String current_date = "";
    public static String current_date_for_find_trains = "";
    public static String current_date_for_live = "";

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();
        return network_info != null && network_info.isConnected();
    }

    /**
     * Fills the three date fields with today's date and returns the current date and time, as
     * shown for "last updated".
     */
    public static String GetCurrentDateTime() {
        Date now = new Date();
        String today = new SimpleDateFormat("dd-MM-yyyy").format(now);
        current_date = today;
        current_date_for_find_trains = today;
        current_date_for_live = today;
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(now);
    }

    public static void showInternetIssueDialog(Context context) {
        ShowInfoDialog(context, "No Internet Connection", "Please check your internet connection and try again.");
    }

    public static void ShowInfoDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showSuperToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
