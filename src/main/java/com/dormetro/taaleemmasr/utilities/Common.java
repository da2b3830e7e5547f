/*
 * Static helpers shared across the app: a progress dialog, connectivity checks, a locale switch,
 * date and time reformatting, mapping of HTTP results to coloured snackbars, a dial confirmation,
 * and routing a notification to its screen. Each date helper parses one fixed pattern with English
 * month names and formats the result into another pattern. Both startNotificationScreen overloads
 * map a type string to a private open helper that builds a Bundle for ArticleDetailsFragment. That
 * helper then starts the fragment through MainActivity, so the context passed in must be a
 * MainActivity.
 */
package com.dormetro.taaleemmasr.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.dormetro.taaleemmasr.R;
import com.dormetro.taaleemmasr.activites.MainActivity;
import com.dormetro.taaleemmasr.fragment.ArticleDetailsFragment;
import com.dormetro.taaleemmasr.fragment.LiveVideoArticleFragment;
import com.dormetro.taaleemmasr.model.NotifyTable;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Common {


    /**
     * Shows a non-cancelable dialog with a transparent window and the dailog layout as its whole
     * content.
     */
    public static ProgressDialog createProgressDialog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        try {
            // The dialog is shown before setContentView so the custom layout is installed after
            // the dialog builds its own view on first show. A BadTokenException, thrown when the
            // window token is no longer valid, is swallowed and the dialog is still returned.
            dialog.show();

        } catch (WindowManager.BadTokenException e) {

        }
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dailog);
        return dialog;
    }

    /**
     * Returns true for an active network that is connected or still connecting. Any exception from
     * the connectivity lookup is printed and counts as no access.
     */
    public static boolean hasNetworkAccess(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean chkNetworkAccess = false;
        try {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            chkNetworkAccess = netInfo != null && netInfo.isConnectedOrConnecting();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return chkNetworkAccess;
    }

    /**
     * Only checks the type of the active network, not whether it is connected yet. Wi-Fi or mobile
     * gives true, while no active network or any other type, such as Ethernet, gives false.
     */
    public static boolean checkConnection(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    /**
     * The value "0" keeps the current locale. Any other value becomes both the default locale and
     * the configuration of the activity's base context, and the context must be an Activity or the
     * cast throws.
     */
    public static void initLanguage(Context context, String language) {
        if (!"0".equals(language)) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            Activity activity = (Activity) context;
            activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());

        }
    }

    /**
     * Turns a day-month string into a day without a leading zero and a short month name in the
     * device locale. The value carries no year, so only day and month are kept.
     */
    public static String dateParsing(String serverDate) {
        Date date = null;
        if (serverDate != null) {
            final String inputFormat = "dd-MM";

            SimpleDateFormat in = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
            try {
                date = in.parse(serverDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        final String outputFormat = "d MMM"; // my custom format
        SimpleDateFormat out = new SimpleDateFormat(outputFormat);
        return out.format(date);
    }

    /**
     * Reads day/month/year with slashes and writes the same short day-and-month form as
     * dateParsing, dropping the year.
     */
    public static String dateParsing2(String serverDate) {
        Date date = null;
        if (serverDate != null) {
            final String inputFormat = "dd/MM/yyyy";

            SimpleDateFormat in = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
            try {
                date = in.parse(serverDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        final String outputFormat = "d MMM"; // my custom format
        SimpleDateFormat out = new SimpleDateFormat(outputFormat);
        return out.format(date);
    }

    /**
     * Reads a day, an English month abbreviation and a year joined by dashes, and writes the month
     * as two digits.
     */
    public static String dateParsing3(String serverDate) {
        Date date = null;
        if (serverDate != null) {
            final String inputFormat = "dd-MMM-yyyy";

            SimpleDateFormat in = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
            try {
                date = in.parse(serverDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        final String outputFormat = "dd-MM-yyyy"; // my custom format
        SimpleDateFormat out = new SimpleDateFormat(outputFormat);
        return out.format(date);
    }

    /**
     * Reads a full timestamp and keeps only day, month and year as two-digit day and month with a
     * four-digit year; the time part is dropped.
     */
    public static String dateParsing4(String serverDate) {
        Date date = null;
        if (serverDate != null) {
            final String inputFormat = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat in = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
            try {
                date = in.parse(serverDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        final String outputFormat = "dd-MM-yyyy"; // my custom format
        SimpleDateFormat out = new SimpleDateFormat(outputFormat, Locale.ENGLISH);
        return out.format(date);
    }

    /**
     * Same input as dateParsing4, but the month is written as a short name taken from the device
     * locale.
     */
    public static String dateParsing5(String serverDate) {
        Date date = null;
        if (serverDate != null) {
            final String inputFormat = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat in = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
            try {
                date = in.parse(serverDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        SimpleDateFormat out = new SimpleDateFormat("dd-MMM-yyyy");
        return out.format(date);
    }

    /**
     * Keeps only the time of a full timestamp in twelve-hour form with an English AM/PM marker; an
     * hour of 14 comes out as 02 with PM.
     */
    public static String timeParsing(String serverDate) {
        final String inputFormat = "yyyy-MM-dd HH:mm:ss";
        Date date = null;
        if (serverDate != null) {
            SimpleDateFormat in = new SimpleDateFormat(inputFormat, Locale.ENGLISH);

            try {
                date = in.parse(serverDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        final String outputFormat = "hh:mm a"; // my custom format
        SimpleDateFormat out = new SimpleDateFormat(outputFormat, Locale.ENGLISH);
        return out.format(date);
    }

    /**
     * Whole values drop the decimal part: 12.0 gives "12" where String.valueOf would give "12.0",
     * while 12.5 gives "12.5". The check compares the value with its truncation to int.
     */
    public static String priceParsing(double price) {
        if (price - (int) price == 0) {
            return String.valueOf(Math.round(price));
        }
        return String.valueOf(price);
    }

    /**
     * Only 200 counts as success. Every other code shows a red snackbar and returns false, 408
     * shares the 500 message, and unlisted codes such as 401 fall to the unknown-error text.
     */
    public static boolean checkResponse(int code, CoordinatorLayout container, Context context) {
        switch (code) {
            case 200:
                return true;
            case 400:
                showSnackBarError(context, container, context.getString(R.string.unknown_error));
                return false;
            case 404:
                showSnackBarError(context, container, context.getString(R.string.error_404));
                return false;
            case 408:
                showSnackBarError(context, container, context.getString(R.string.error_500));
                return false;
            case 500:
                showSnackBarError(context, container, context.getString(R.string.error_500));
                return false;
            case 530:
                showSnackBarError(context, container, context.getString(R.string.error_530));
                return false;
            default:
                showSnackBarError(context, container, context.getString(R.string.unknown_error));
                return false;

        }
    }

    /**
     * An IOException returns true without showing anything, so the caller decides how to report a
     * connection failure. An IllegalStateException or any other Throwable shows a red snackbar and
     * returns false.
     */
    public static boolean isConnectionError(Throwable t, CoordinatorLayout container, Context context) {
        if (t instanceof IOException) {
            return true;
        } else if (t instanceof IllegalStateException) {
            showSnackBarError(context, container, context.getString(R.string.illega_state_exception));
            return false;
        } else {
            showSnackBarError(context, container, context.getString(R.string.unknown_error));
            return false;
        }
    }

    /**
     * Styles the long snackbar green with white 16sp text; the text view is the Material library's
     * snackbar_text child.
     */
    public static void showSnackBarSuccess(Context context, CoordinatorLayout container, String message) {
        Snackbar snackBar = Snackbar.make(container, message, Snackbar.LENGTH_LONG);
        View view = snackBar.getView();
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreen));
        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        textView.setTextSize(16);
        snackBar.show();
    }

    /**
     * Same styling as showSnackBarSuccess but on a red background; checkResponse and
     * isConnectionError use it.
     */
    public static void showSnackBarError(Context context, CoordinatorLayout container, String message) {
        Snackbar snackBar = Snackbar.make(container, message, Snackbar.LENGTH_LONG);
        View sbView = snackBar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        textView.setTextSize(16);
        snackBar.show();
    }

    /**
     * Twelve-hour clock time in the device locale.
     */
    public static String getCurrentTime() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        return dateFormat.format(date);
    }

    public static String getCurrentDate() {
        Date todayDate = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        return formatter.format(todayDate);
    }

    /**
     * Today's month and day only, for comparisons that ignore the year.
     */
    public static String formatBirthDate() {
        Date todayDate = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        return formatter.format(todayDate);
    }


    /**
     * Asks for confirmation before opening the dialer with the number filled in. ACTION_DIAL only
     * fills in the dialer and places no call, and "No" just closes the dialog.
     */
    public static void startCall(final Context context, final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.attention);
        builder.setIcon(R.drawable.ic_mobile_phone);
        builder.setMessage(R.string.are_you_sure);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int indexId) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // Uri.encode escapes characters such as '#' that would otherwise end the tel:
                // number early.
                intent.setData(Uri.parse("tel:" + Uri.encode(phone)));
                context.startActivity(intent);

            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //nothing to do
            }
        });
        builder.show();
    }


    //to notification from my data base
    public static void startNotificationScreen(Context context, NotifyTable data) {

        // A switch on a String throws NullPointerException when the value is null, so every stored
        // row needs a type.
        String typeEvent = data.getNotificationType();
        switch (typeEvent) {
            case "1":
                // Type "1" opens the article named by the body with the "tag" marker, "2" uses the
                // "manager" marker, and "3" opens the live video screen. Any other type falls
                // through to openDefaultArtice.
                openArticeForId(context, data);
                break;

            case "2":
                openManagerArticle(context, data);
                break;

            case "3":
                openLiveVedioFrgmant(context);
                break;

            default:

                openDefaultArtice(context, data);
                break;
        }

    }
//to notification from database
    private static void openLiveVedioFrgmant(Context context) {
        // Ignores the notification's content and simply opens the live video screen in
        // MainActivity.
        LiveVideoArticleFragment  liveVideoArticleFragment = new LiveVideoArticleFragment();
        ((MainActivity) context).startFragment(liveVideoArticleFragment);
    }

    /**
     * The notification body is sent as the article id, next to the title and a fixed tag marker.
     */
    private static void openArticeForId(Context context, NotifyTable data) {
        ArticleDetailsFragment articleDetailsFragment = new ArticleDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("articleId", data.getBody());
        bundle.putString("articleTitle", data.getTitle());
        bundle.putString("articleTags", "tag");
        articleDetailsFragment.setArguments(bundle);
        ((MainActivity) context).startFragment(articleDetailsFragment);
    }

    private static void openManagerArticle(Context context, NotifyTable data) {
        ArticleDetailsFragment articleDetailsFragment = new ArticleDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("articleId", data.getBody());
        bundle.putString("articleTitle", data.getTitle());
        bundle.putString("articleTags", "manager");
        articleDetailsFragment.setArguments(bundle);
        ((MainActivity) context).startFragment(articleDetailsFragment);
    }

    /**
     * Builds the same bundle as openArticeForId, so unknown types open the body's article with the
     * "tag" marker.
     */
    private static void openDefaultArtice(Context context, NotifyTable data) {
        ArticleDetailsFragment articleDetailsFragment = new ArticleDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("articleId", data.getBody());
        bundle.putString("articleTitle", data.getTitle());
        bundle.putString("articleTags", "tag");
        articleDetailsFragment.setArguments(bundle);
        ((MainActivity) context).startFragment(articleDetailsFragment);

    }



    // ---------------from real time
    public static void startNotificationScreen(Context context,String articleId, String articleTitle, String typeEvent) {

        // Same routing as the stored-notification overload, but the id, title and type come in
        // directly instead of from a NotifyTable row.
        switch (typeEvent) {
            case "1":
                openArticeForId(context,articleId,articleTitle);
                break;

            case "2":
                openManagerArticle(context,articleId,articleTitle);
                break;

            case "3":
                openLiveVedioFrgmant(context);
                break;

            default:

                openDefaultArtice(context,articleId,articleTitle);
                break;
        }

    }

    /**
     * Builds a "tag" bundle from the given id and title, the same as the NotifyTable version.
     */
    private static void openArticeForId(Context context,String articleId,String articleTitle ) {
        ArticleDetailsFragment articleDetailsFragment = new ArticleDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("articleId", articleId);
        bundle.putString("articleTitle", articleTitle);
        bundle.putString("articleTags", "tag");
        articleDetailsFragment.setArguments(bundle);
        ((MainActivity) context).startFragment(articleDetailsFragment);
    }

    /**
     * Same as above but marks the article with "manager".
     */
    private static void openManagerArticle(Context context,String articleId,String articleTitle ) {
        ArticleDetailsFragment articleDetailsFragment = new ArticleDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("articleId", articleId);
        bundle.putString("articleTitle", articleTitle);
        bundle.putString("articleTags", "manager");
        articleDetailsFragment.setArguments(bundle);
        ((MainActivity) context).startFragment(articleDetailsFragment);
    }

    /**
     * Fallback for unlisted types; the bundle matches openArticeForId.
     */
    private static void openDefaultArtice(Context context,String articleId,String articleTitle ) {
        ArticleDetailsFragment articleDetailsFragment = new ArticleDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("articleId", articleId);
        bundle.putString("articleTitle", articleTitle);
        bundle.putString("articleTags", "tag");
        articleDetailsFragment.setArguments(bundle);
        ((MainActivity) context).startFragment(articleDetailsFragment);

    }
}
