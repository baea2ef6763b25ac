/*
 * Dialog callbacks for a language change that needs a restart. onShown only dismisses the dialog.
 * onFailed saves the chosen language under the "language" key, uses AlarmManager to open the home
 * activity about 100 ms later, and ends the process so the app starts again.
 */
package app.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.ui.dialog.DialogCallbacks;

import com.web.browser.ui.activity.HomeActivity;

public class LanguageRestartDialog extends DialogCallbacks {
    public final SettingsFragment settings;
    public final Object language;

    public LanguageRestartDialog(
        final SettingsFragment settingsFragment,
        final Object selectedLanguage) {
        settings = settingsFragment;
        language = selectedLanguage;
    }

    /** {@inheritDoc} */
    @Override
    public void onShown(final DialogInterface dialog) {
        dialog.dismiss();
    }

    /** {@inheritDoc} */
    @Override
    public void onFailed(final DialogInterface dialog) {
        dialog.dismiss();
        // The language is saved before the exit so that the restarted process reads it. toString
        // is used because the selection arrives as a plain Object.
        settings.preferenceReader.putString("language", language.toString());

        final Context context = settings.getActivity();
        // Schedule a relaunch of the home screen, then exit the process.
        final PendingIntent intent = PendingIntent.getActivity(
            context,
            777, // request code
            new Intent(context, HomeActivity.class),
            PendingIntent.FLAG_CANCEL_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // If no AlarmManager is returned, nothing is scheduled and the process keeps running.
        if (alarmManager != null) {
            alarmManager.set(1, System.currentTimeMillis() + 100L, intent);
            System.exit(0);
        }
    }
}
