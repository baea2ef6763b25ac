package app.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

import app.log.Logger2;

import com.web.browser.ui.activity.HomeActivity;

/**
 * Mic button of the address bar: starts speech recognition. HomeActivity puts the first result
 * into the address bar when the recognizer returns (request code 228).
 */
public final class MicClickListener implements View.OnClickListener {

    public final HomeActivity activity;

    public MicClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        try {
            activity.startActivityForResult(intent, 228);
        } catch (ActivityNotFoundException e) {
            Logger2.warnException(e, "No activity for speech recognition", "USER_ACTION");
        }
    }
}
