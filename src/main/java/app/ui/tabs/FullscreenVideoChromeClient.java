/*
 * Shows HTML5 video full screen for the WebView and restores the normal layout afterwards.
 * onShowCustomView moves the video's FrameLayout into the activity's full-screen container and
 * hides the main content. It also changes the system UI and orientation, keeping the view and
 * callback in fields. onHideCustomView undoes each of these steps, using fullscreen as its guard.
 * When the player finishes or fails with a focused VideoView, onHideCustomView is also called.
 */
package app.ui.tabs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import app.log.Logger2;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.HomeActivity;

import iron.web.jalepano.browser.R;

public class FullscreenVideoChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Each use casts this to HomeActivity, so any other TabListener makes those calls throw
     * ClassCastException.
     */
    public TabListener activity;
    /**
     * Set only while full screen. It holds the view given to onShowCustomView so onHideCustomView
     * can remove it.
     */
    public FrameLayout customViewContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public boolean fullscreen = false;
    public VideoView videoView;

    public FullscreenVideoChromeClient(TabListener activity) {
        this.activity = activity;
    }

    @Override
    public View getVideoLoadingProgressView() {
        View view = super.getVideoLoadingProgressView();
        // WebChromeClient returns null here by default, so the video_progress layout is inflated
        // instead.
        if (view == null) {
            Logger2.debugWithVerbosity("Show video loading view", "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
            view = LayoutInflater.from((HomeActivity) this.activity).inflate(R.layout.video_progress, null);
        }
        return view;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // The default poster is decoded from the platform spinner_background drawable.
        return BitmapFactory.decodeResource(((HomeActivity) this.activity).getResources(), android.R.drawable.spinner_background);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        if (view instanceof FrameLayout) {
            View focusedChild;
            Logger2.debugWithVerbosity("Go to full screen mode show custom view", "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
            HomeActivity homeActivity = (HomeActivity) this.activity;
            homeActivity.mainCoordinator.setBackgroundColor(ContextCompat.getColor(homeActivity, android.R.color.black));
            homeActivity.eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.VIDEO_FULL_SCREEN);
            int sdkInt = Build.VERSION.SDK_INT;
            // Below API 16 only FLAG_FULLSCREEN is set. The black root and keep-screen-on flag are
            // set only from API 16 up.
            if (sdkInt < 16) {
                homeActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                View decorView = homeActivity.getWindow().getDecorView();
                decorView.getRootView().setBackgroundColor(Color.BLACK);
                int flags = 1798;
                // On API 19 and above a different set of system UI visibility flags replaces the
                // API 16 set.
                if (sdkInt >= 19) {
                    flags = 5894;
                }
                decorView.setSystemUiVisibility(flags);
                homeActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // The old orientation is saved in pendingResultCode so that onHideCustomView can
            // restore it.
            homeActivity.pendingResultCode = homeActivity.getRequestedOrientation();
            homeActivity.setRequestedOrientation(requestedOrientation);
            FrameLayout customView = (FrameLayout) view;
            // The focused child is read before the view is moved into the container.
            focusedChild = customView.getFocusedChild();
            // The state set here must stay in place until onHideCustomView, which reads all three
            // fields.
            this.fullscreen = true;
            this.customViewContainer = customView;
            this.customViewCallback = callback;
            homeActivity.mainContent.setVisibility(View.INVISIBLE);
            homeActivity.fullScreenVideoContainer.addView(this.customViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            homeActivity.fullScreenVideoContainer.setVisibility(View.VISIBLE);
            // The player listeners are attached only when a VideoView has focus, so only then do
            // completion and errors end full screen.
            if (focusedChild instanceof VideoView) {
                this.videoView = (VideoView) focusedChild;
                this.videoView.setOnPreparedListener(this);
                this.videoView.setOnCompletionListener(this);
                this.videoView.setOnErrorListener(this);
                return;
            }
            return;
        }
        // A view that is not a FrameLayout is logged and not shown. fullscreen stays false, so a
        // later hide call does nothing.
        Logger2.warnWithDetails("Failed go to full screen mode customView class:" + view.getClass().getSimpleName(), "WEBVIEW");
    }

    @Override
    public void onShowCustomView(View arg1, WebChromeClient.CustomViewCallback arg2) {
        // The two-argument form passes 0, which ActivityInfo defines as
        // SCREEN_ORIENTATION_LANDSCAPE.
        this.onShowCustomView(arg1, 0, arg2);
    }

    @Override
    public void onHideCustomView() {
        // This does nothing unless a show succeeded. Repeated calls, such as completion followed
        // by the WebView's own hide, run the teardown once.
        if (this.fullscreen) {
            Logger2.debugWithVerbosity("Go to default mode hide custom view", "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
            HomeActivity homeActivity = (HomeActivity) this.activity;
            homeActivity.mainCoordinator.setBackgroundColor(ContextCompat.getColor(homeActivity, R.color.colorForeground));
            if (Build.VERSION.SDK_INT < 16) {
                homeActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // A system UI visibility of 0 clears every flag that onShowCustomView set.
                homeActivity.getWindow().getDecorView().setSystemUiVisibility(0);
            }
            homeActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            homeActivity.setRequestedOrientation(homeActivity.pendingResultCode);
            // The view is hidden and removed before the main content comes back.
            this.customViewContainer.setVisibility(View.GONE);
            homeActivity.fullScreenVideoContainer.setVisibility(View.INVISIBLE);
            homeActivity.fullScreenVideoContainer.removeView(this.customViewContainer);
            homeActivity.mainContent.setVisibility(View.VISIBLE);
            // Chromium's own callback is not notified here
            if (this.customViewCallback != null && !this.customViewCallback.getClass().getName().contains(".chromium.")) {
                try {
                    // An IllegalStateException from the callback is swallowed so the state reset
                    // below still runs.
                    this.customViewCallback.onCustomViewHidden();
                } catch (IllegalStateException ignored) {
                }
            }
            // Resetting the fields lets the next onShowCustomView start fresh and makes further
            // hide calls do nothing.
            this.fullscreen = false;
            this.customViewContainer = null;
            this.customViewCallback = null;
            if (this.videoView != null) {
                Logger2.debugWithVerbosity("Stop Playback with VideoView", "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
                this.videoView.stopPlayback();
                this.videoView.setOnErrorListener(null);
                this.videoView.setOnCompletionListener(null);
                this.videoView = null;
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger2.debugWithVerbosity("MediaPlayer is prepared to play", "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer go on to call onCompletion, so a playback error also
        // leaves full screen.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The end of playback leaves full screen through the same teardown as a hide request.
        onHideCustomView();
        Logger2.debugWithVerbosity("MediaPlayer is completion to play", "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
    }
}
