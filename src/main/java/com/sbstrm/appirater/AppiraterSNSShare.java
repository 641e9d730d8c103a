/*
 * Decides when to invite the user to share the app, and shows that invitation. appLaunched and
 * significantEvent keep launch and event counters, a first-launch time, a reminder time and two
 * stop flags in a private SharedPreferences file named after the package plus ".appirater".
 * appLaunched compares these values with resource thresholds and opens the dialog when they are
 * met. The dialog's three buttons either open the share chooser and set the shared flag, store the
 * reminder time, or set the never-show flag, and each commits through the editor passed in. When
 * the test-mode boolean resource is true, the stop flags and counters are ignored and the dialog
 * opens on every launch.
 */
package com.sbstrm.appirater;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AppiraterSNSShare {

    /**
     * Every preference key ends in "_sns_share", and appLaunched, significantEvent and the dialog
     * handlers must all use these same constants so that they read and write one shared state.
     */
    private static final String PREF_LAUNCH_COUNT = "launch_count_sns_share";
    private static final String PREF_EVENT_COUNT = "event_count_sns_share";
    private static final String PREF_DATE_FIRST_LAUNCHED = "date_firstlaunch_sns_share";
    private static final String PREF_APP_VERSION_CODE = "versioncode_sns_share";
    /**
     * Once either of these two booleans is true, appLaunched and significantEvent return early
     * outside test mode, so the dialog never appears again and counting stops.
     */
    private static final String PREF_DONT_SHOW = "dontshow_sns_share";
    private static final String PREF_SHARE_CLICKED = "rateclicked_sns_share";
    /**
     * Time in milliseconds of the last "later" press; 0 means it was never pressed, and then the
     * reminder delay is skipped.
     */
    private static final String PREF_DATE_REMINDER_PRESSED = "date_reminder_pressed_sns_share";

    /**
     * Counts an app launch and shows the share dialog when the prompt conditions are met.
     */
    public static void appLaunched(Context mContext) {

        boolean testMode = mContext.getResources().getBoolean(R.bool.appirator_sns_test_mode);
        // The file name must match the one built in shareApp and significantEvent, so all three
        // see the same counters.
        SharedPreferences prefs = mContext.getSharedPreferences(mContext.getPackageName() + ".appirater", Context.MODE_PRIVATE);

        if(!testMode) {
            if (prefs.getBoolean(PREF_DONT_SHOW, false) ||
                    prefs.getBoolean(PREF_SHARE_CLICKED, false)) {
                return;
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        // Test mode returns before any counter is read or written and without committing this
        // editor; only a button press in the dialog commits it.
        if(testMode) {
            showShareDialog(mContext, editor);
            return;
        }

        long launch_count = prefs.getLong(PREF_LAUNCH_COUNT, 0);
        long event_count = prefs.getLong(PREF_EVENT_COUNT, 0);
        long date_firstLaunch = prefs.getLong(PREF_DATE_FIRST_LAUNCHED, 0);
        long date_reminder_pressed = prefs.getLong(PREF_DATE_REMINDER_PRESSED, 0);

        // Get the Version Code from the PackageManager so we can store it
        int versionCode = -1;
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pInfo.versionCode;

            // Check if we have upgraded to a new version
            int storedVersionCode = prefs.getInt(PREF_APP_VERSION_CODE, 0);

            // A missing stored code reads as 0, so the first run after install also takes this
            // branch. Launch and event counts reset, while the first-launch date and reminder time
            // are kept. If the package lookup throws, the empty catch leaves the counters as they
            // were.
            if (storedVersionCode != versionCode) {
                // Reset the values to default
                launch_count = 0;
                event_count = 0;
                // Update the shared preferences with the current version code
                editor.putInt(PREF_APP_VERSION_CODE, versionCode);
                editor.putLong(PREF_EVENT_COUNT, event_count);
            }
        } catch (Exception e) {
        }

        // Increment launch counter
        launch_count++;
        // The incremented count is written even when no prompt follows, so each call counts
        // exactly one launch.
        editor.putLong(PREF_LAUNCH_COUNT, launch_count);

        // Get date of first launch
        if (date_firstLaunch == 0) {
            // The first-launch time is set only once, and a version change does not reset it, so
            // the day threshold keeps counting from the very first launch.
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(PREF_DATE_FIRST_LAUNCHED, date_firstLaunch);
        }

        // Wait for at least the number of launches, then for the days or the events
        if (launch_count >= mContext.getResources().getInteger(R.integer.appirator_sns_launches_until_prompt)) {
            // Example: a day resource of 3 gives 3*24*60*60 = 259200 in int arithmetic, then
            // *1000L gives 259200000 ms as a long; only the final factor is long.
            long millisecondsToWait = (mContext.getResources().getInteger(R.integer.appirator_sns_days_until_prompt) * 24 * 60 * 60 * 1000L);
            if (System.currentTimeMillis() >= date_firstLaunch + millisecondsToWait ||
                    event_count >= mContext.getResources().getInteger(R.integer.appirator_sns_events_until_prompt)) {

                if (date_reminder_pressed == 0) {
                    // dialog.show returns at once, so the commit below runs first and saves the
                    // counters; the button handlers later commit through this same editor.
                    showShareDialog(mContext, editor);
                } else {
                    millisecondsToWait = (mContext.getResources().getInteger(R.integer.appirator_sns_days_before_reminding) * 24 * 60 * 60 * 1000L);
                    if (System.currentTimeMillis() >= date_reminder_pressed + millisecondsToWait) {
                        showShareDialog(mContext, editor);
                    }
                }
            }
        }

        // Commits the launch count, version code, event reset and first-launch date in one write.
        editor.commit();
    }

    /**
     * This path shares without the dialog but still sets the share flag, which stops later
     * prompts.
     */
    public static void shareApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".appirater", Context.MODE_PRIVATE);
        shareApp(context, prefs.edit());
    }

    /**
     * The flag is set after the chooser is launched, whether or not the user completes a share; a
     * null editor skips the write.
     */
    private static void shareApp(Context context, SharedPreferences.Editor editor) {
        showChooserDialog(context);

        if (editor != null) {
            editor.putBoolean(PREF_SHARE_CLICKED, true);
            editor.commit();
        }
    }

    /**
     * Opens the system chooser to share the app's store link.
     */
    private static void showChooserDialog(final Context context) {
        // The message is the formatted decoration string, a newline, then the store URL for this
        // package.
        String cleanUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        String message = String.format(context.getString(R.string.decoration_for_share_app_name), context.getString(R.string.appirator_sns_app_title)) + "\n" + cleanUrl;

        // From API 29, a single implicit ACTION_SEND goes to the system chooser, and a failed
        // start shows the toast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // for Android 10 (API level 29)

            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
            sharingIntent.setType("text/plain");

            try {
                context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.sns_share_chooser_title)));
            } catch(Exception e) {
                // no apps to share.
                Toast.makeText(context, R.string.no_apps_to_share_with_appirator, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Below API 29, the code lists matching activities itself so that each target can get
            // its own explicit intent.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(sharingIntent, 0);
            if (activities.isEmpty()) {
                // no apps to share.
                Toast.makeText(context, R.string.no_apps_to_share_with_appirator, Toast.LENGTH_SHORT).show();
                return;
            }

            List<Intent> intentList = new ArrayList<Intent>();
            for (ResolveInfo resInfo : activities) {
                Intent intent = (Intent) sharingIntent.clone();
                // One package name, matched in lower case, gets only the bare URL as its text;
                // every other target gets the full message.
                if (resInfo.activityInfo.packageName.toLowerCase().equals("com.facebook.katana")) {
                    // Facebook
                    intent.putExtra(Intent.EXTRA_TEXT, cleanUrl);
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                }
                intent.setClassName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
                intentList.add(intent);
            }

            // The first built intent becomes the chooser's main target and the rest go into
            // EXTRA_INITIAL_INTENTS; the empty check above keeps remove(0) from failing. This
            // startActivity call has no try, unlike the API 29 path.
            Intent chooserIntent = Intent.createChooser(intentList.remove(0), context.getString(R.string.sns_share_chooser_title));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));

            context.startActivity(chooserIntent);
        }
    }

    /**
     * Show the share dialog
     */
    @SuppressLint("NewApi")
    private static void showShareDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final String appTitle = mContext.getString(R.string.appirator_sns_app_title);

        // mContext must be able to host a dialog window, such as an Activity.
        final Dialog dialog = new Dialog(mContext);

        // Releases starting "1.", "2.0" or "2.1" get no title. Otherwise, densities other than low
        // and medium get a title, and low and medium densities get one only when the display is
        // not rotated 90 or 270 degrees. requestWindowFeature runs before setContentView, as the
        // platform requires.
        if(Build.VERSION.RELEASE.startsWith("1.") || Build.VERSION.RELEASE.startsWith("2.0") ||  Build.VERSION.RELEASE.startsWith("2.1")) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        else if(mContext.getResources().getDisplayMetrics().densityDpi != DisplayMetrics.DENSITY_LOW && mContext.getResources().getDisplayMetrics().densityDpi != DisplayMetrics.DENSITY_MEDIUM) {
            dialog.setTitle(String.format(mContext.getString(R.string.sns_share_title), appTitle));
        }
        else {
            WindowManager w = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display d = w.getDefaultDisplay();
            if(d.getRotation() != Surface.ROTATION_90 && d.getRotation() != Surface.ROTATION_270) {
                dialog.setTitle(String.format(mContext.getString(R.string.sns_share_title), appTitle));
            }
            else {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
        }

        // The layout root must be a LinearLayout holding the message, share, later and cancel
        // views looked up below, or the casts and setText calls fail.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.appirater_sns_share, null);

        TextView tv = (TextView) ll.findViewById(R.id.message_sns_share);
        tv.setText(String.format(mContext.getString(R.string.sns_share_message), appTitle));

        Button shareBtn = (Button) ll.findViewById(R.id.share);
        shareBtn.setText(String.format(mContext.getString(R.string.sns_share), appTitle));
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share commits the share flag through the same editor, which ends all future
                // prompts.
                shareApp(mContext, editor);
                dialog.dismiss();
            }
        });

        Button shareLaterBtn = (Button) ll.findViewById(R.id.shareLater);
        shareLaterBtn.setText(mContext.getString(R.string.sns_share_later));
        shareLaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    // Stores the current time as the reminder start; appLaunched then waits
                    // days_before_reminding from this time.
                    editor.putLong(PREF_DATE_REMINDER_PRESSED, System.currentTimeMillis());
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        Button cancelBtn = (Button) ll.findViewById(R.id.cancel_sns_share);
        cancelBtn.setText(mContext.getString(R.string.sns_share_cancel));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    // Cancel sets the never-show flag, so appLaunched returns early from then on
                    // outside test mode.
                    editor.putBoolean(PREF_DONT_SHOW, true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(ll);
        dialog.show();
    }

    /**
     * Counts a significant event toward showing the share dialog.
     */
    public static void significantEvent(Context context) {

        // Test mode still counts events; outside it, counting stops once either stop flag is set.
        boolean testMode = context.getResources().getBoolean(R.bool.appirator_sns_test_mode);
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".appirater", Context.MODE_PRIVATE);

        if(!testMode) {
            if (prefs.getBoolean(PREF_DONT_SHOW, false) ||
                    prefs.getBoolean(PREF_SHARE_CLICKED, false)) {
                return;
            }
        }

        long event_count = prefs.getLong(PREF_EVENT_COUNT, 0);
        // appLaunched resets this count when the version code changes, and the count only matters
        // there once the launch threshold is met.
        ++event_count;

        // apply writes asynchronously, unlike the commit calls elsewhere in this file.
        prefs.edit().putLong(PREF_EVENT_COUNT, event_count).apply();
    }
}
