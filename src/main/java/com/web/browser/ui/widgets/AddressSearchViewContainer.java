/*
 * Drives the browser's address bar as a small state machine over three modes: normal browsing,
 * editing the address, and find-in-page. setMode is the only place that moves between modes,
 * showing and hiding child views and telling the home page web view when editing starts or ends.
 * Child views are looked up in onFinishInflate, so most methods need inflation to have finished
 * first. Text set from outside is buffered in pendingText while the user is editing. restoreText
 * puts it back, and AddressSearchView calls restoreText before exitEditMode when back is pressed.
 */
package com.web.browser.ui.widgets;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ParagraphStyle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.browser.handlers.ImageLoader;
import app.browser.util.KeyboardShower;
import app.common.CommonUtils;
import app.log.Logger2;
import app.ui.activity.FindInPageSearch;
import app.ui.activity.InterceptResetAction;
import app.ui.tabs.AddressBarLongClickListener;
import app.ui.tabs.ClearSearchClickListener;
import app.ui.tabs.FindClearClickListener;
import app.ui.tabs.FindNextClickListener;
import app.ui.tabs.FindPrevClickListener;
import app.ui.tabs.SingleLineFilter;
import app.ui.tabs.TabLayoutTransition;

import com.web.browser.App;
import com.web.browser.ui.activity.HomeActivity;


import iron.web.jalepano.browser.R;

import java.io.File;
import app.util.TextWatcherAdapter;
import app.util2.AppUtils;

/**
 * The AddressSearchViewContainer is the view container for the Custom Address Bar view.
 * It contains a reference to the search bar edit text and other views (icons, buttons ...).
 */
public class AddressSearchViewContainer extends RelativeLayout {

    public static final int NONE;

    static {
        NONE = 0;
    }

    /**
     * NORMAL_MODE shows tabs, menu, favicon and load state. EDIT_MODE swaps these for the clear or
     * mic button and a fading-in go button. FIND_TEXT only reveals the find container on top of
     * the current layout.
     */
    public enum SearchMode {
        NORMAL_MODE, EDIT_MODE, FIND_TEXT
    }

    public View removeAllTextButton;
    public ImageView favicon;
    public View progressBar;
    public AddressSearchView addressSearchView;
    public View goButton;

    public View menuButton;
    public View micButton;

    public TextView tabsCountView;
    public ImageView tabsIcon;
    public ImageView loadStateButton;
    public ImageView gradientView;

    public View findContainer;
    public CustomEditText findTextField;
    public View findCleanButton;
    public View findDownButton;
    public View findUpButton;

    public TextView findCounter;

    /**
     * setMode, closeFindText and the find text watcher cast this to FindInPageSearch, so it must
     * be that type and be set before those run, or a ClassCastException or NullPointerException
     * follows.
     */
    public SearchActionListener actionListener;

    public FadeInAnimator fadeRunnable;

    // current state for the view
    public SearchMode mode = SearchMode.NORMAL_MODE;
    /**
     * Last text pushed through setTextWithoutFilter, kept even in edit mode so restoreText can put
     * it back over what the user typed.
     */
    public String pendingText;
    /**
     * Set when the window loses focus, and true only if the bar was in edit mode at that moment.
     */
    public boolean resumeEditMode = false;
    public boolean speechAvailable = false;

    /**
     * Controls if the loading status button is rendered or not.
     */
    public boolean showLoadState = true;

    /**
     * Inflates the bar's layout into this view; child changes are then animated by
     * TabLayoutTransition.
     */
    public AddressSearchViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        RelativeLayout.inflate(context, R.layout.address_search_view_container, this);
        setLayoutTransition(new TabLayoutTransition());
    }

    public AddressSearchViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        RelativeLayout.inflate(context, R.layout.address_search_view_container, this);
        setLayoutTransition(new TabLayoutTransition());
    }

    public final void setMode(SearchMode mode) {

        // Returning early on the same mode means the host notifications and listener changes below
        // happen only on a real transition.
        if (this.mode == mode)
            return;

        this.mode = mode;

        if (mode == SearchMode.EDIT_MODE) {
            findContainer.setVisibility(GONE);

            tabsCountView.setVisibility(GONE);
            tabsIcon.setVisibility(GONE);
            // INVISIBLE rather than GONE keeps the menu button's space, so the text field does not
            // widen while editing.
            menuButton.setVisibility(INVISIBLE);

            // The mic shows only when speech recognition exists and the field is empty. For
            // example, an empty field with speech available shows the mic, and typing one
            // character swaps it for the clear button through the text watcher.
            if (speechAvailable && TextUtils.isEmpty(addressSearchView.getText().toString())) {
                micButton.setVisibility(VISIBLE);
                removeAllTextButton.setVisibility(GONE);
            }
            else {
                removeAllTextButton.setVisibility(VISIBLE);
                micButton.setVisibility(GONE);
            }
            favicon.setVisibility(GONE);
            loadStateButton.setVisibility(GONE);

            // The go button fades in through FadeInAnimator after 150 ms; leaving edit mode
            // cancels this.
            postDelayed(fadeRunnable, 150);

            FindInPageSearch listener = (FindInPageSearch) actionListener;
            // While editing, touches on the home page frame go to InterceptResetAction; normal
            // mode removes this listener again.
            listener.homeActivity.homePageFrame.setInterceptListener(new InterceptResetAction(listener));
            HomeActivity homeActivity = listener.homeActivity;
            // hasFocusedAddressBar is one-shot: it suppresses a single onEnterSearch call and is
            // then cleared.
            if (homeActivity.hasFocusedAddressBar) {
                homeActivity.hasFocusedAddressBar = false;
            } else if (homeActivity.homePageWebView.pageLoaded) {
                AppUtils.notifyHost(listener.homeActivity.homePageWebView, "onEnterSearch", "");
            }
        }
        else if (mode == SearchMode.NORMAL_MODE) {
            findContainer.setVisibility(GONE);

            tabsCountView.setVisibility(VISIBLE);
            tabsIcon.setVisibility(VISIBLE);
            menuButton.setVisibility(VISIBLE);
            micButton.setVisibility(GONE);

            favicon.setVisibility(VISIBLE);
            removeAllTextButton.setVisibility(GONE);
            if (showLoadState) {
                loadStateButton.setVisibility(VISIBLE);
            }

            // The flag keeps an ending animation from re-showing the button, clearAnimation stops
            // a running fade, and removeCallbacks drops one still waiting in the queue.
            fadeRunnable.cancelled = true;
            fadeRunnable.view.clearAnimation();
            removeCallbacks(fadeRunnable);

            goButton.setVisibility(GONE);

            // Focus moves to the home page frame so the address field no longer holds the
            // keyboard.
            AppUtils.hideKeyboardForView(this);
            FindInPageSearch listener = (FindInPageSearch) actionListener;
            listener.homeActivity.homePageFrame.setInterceptListener(null);
            listener.homeActivity.homePageFrame.requestFocus();
            if (listener.homeActivity.homePageWebView.pageLoaded) {
                AppUtils.notifyHost(listener.homeActivity.homePageWebView, "onExitSearch", "");
            }
        }
        else if (mode == SearchMode.FIND_TEXT) {
            findContainer.setVisibility(VISIBLE);

            findTextField.requestFocus();
            // Re-entering find mode with text already present runs the search again and selects
            // the whole query, so new typing replaces it.
            if (findTextField.getText().length() > 0) {
                ((FindInPageSearch) actionListener).findAllText(findTextField.getText().toString());
                findTextField.setSelection(findTextField.getText().length());
                findTextField.selectAll();
            }

            // The keyboard is shown 400 ms later, once focus has settled on the find field.
            new Handler().postDelayed(new KeyboardShower(findTextField), 400);
        }
    }

    /**
     * Logs only when the mode actually changes, then hands off to setMode.
     */
    public void enterEditMode() {
        if (this.mode != SearchMode.EDIT_MODE) {
            Logger2.infoWithVerbosity("User entered the Address bar edit mode", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
        }
        setMode(SearchMode.EDIT_MODE);
    }

    public void exitEditMode() {
        if (this.mode != SearchMode.NORMAL_MODE) {
            Logger2.infoWithVerbosity("User left the Address bar edit mode", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
        }
        setMode(SearchMode.NORMAL_MODE);
    }

    /**
     * The layout transition is detached around the visibility change so the bar hides at once
     * without animation, then put back.
     */
    public void hideProgressBar() {
        LayoutTransition layoutTransition = getLayoutTransition();
        setLayoutTransition(null);
        progressBar.setVisibility(View.INVISIBLE);
        setLayoutTransition(layoutTransition);
    }

    /**
     * Returns true when it closed find mode, clearing highlights on the current web view if there
     * is one. Returns false and does nothing in the other modes.
     */
    public boolean closeFindText() {
        if (this.mode == SearchMode.FIND_TEXT) {
            WebView webView = ((FindInPageSearch)actionListener).homeActivity.tabManager.currentWebView;
            if (webView != null) {
                webView.clearMatches();
            }
            setMode(SearchMode.NORMAL_MODE);
            Logger2.debugWithVerbosity("User quit the Find-in-Page mode", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);

            return true;
        }

        return false;
    }

    /**
     * Does nothing outside edit mode or when no text was buffered; the text is set without
     * triggering suggestions.
     */
    public void restoreText() {
        if (!TextUtils.isEmpty(this.pendingText) && this.mode == SearchMode.EDIT_MODE) {
            addressSearchView.setTextWithoutFilter(this.pendingText);
        }
    }

    /**
     * A cached favicon file is loaded with the earth icon as placeholder; a missing file falls
     * back to the default icon.
     */
    public void setFavIcon(File imageFile, ImageLoader imageLoader) {
        if (imageFile.exists()) {
            imageLoader.loadWithPlaceholder(imageFile.getAbsolutePath(), this.favicon, R.drawable.ic_earth);
        } else {
            setDefaultFavIcon(imageLoader);
        }
    }

    public void setSearchFavIcon(ImageLoader imageLoader) {
        imageLoader.loadResource(R.drawable.search, this.favicon);
    }

    public void setDefaultFavIcon(ImageLoader imageLoader) {
        imageLoader.loadResource(R.drawable.ic_earth, this.favicon);
    }

    public AddressSearchView getAddressSearchView() {
        return this.addressSearchView;
    }

    public View getGoBtn() {
        return goButton;
    }

    public View getMenuBtn() {
        return menuButton;
    }

    public View getMicBtn() {
        return micButton;
    }

    public TextView getTabsCountBtn() {
        return tabsCountView;
    }

    public ImageView getTabsIcon() {
        return tabsIcon;
    }

    public ImageView getLoadStateButton() {
        return loadStateButton;
    }

    public View getGradientView() {
        return gradientView;
    }

    /**
     * Width is a share of the parent's width in whole pixels. For example, a 1080 px parent at
     * progress 37 gives 1080 * 37 / 100 = 399 px. The transition is detached while showing the
     * bar, as in hideProgressBar.
     */
    public void setProgressBar(int progress) {
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        View parent = (View) progressBar.getParent();
        params.width = parent.getWidth() * progress / 100;
        progressBar.setLayoutParams(params);
        LayoutTransition layoutTransition = getLayoutTransition();
        setLayoutTransition(null);
        progressBar.setVisibility(View.VISIBLE);
        setLayoutTransition(layoutTransition);
    }

    public void setText(String text) {
        addressSearchView.setText(text);
    }

    /**
     * Outside edit mode the field is updated at once. While editing, the text is only buffered so
     * the user's input is not overwritten.
     */
    public void setTextWithoutFilter(String text) {
        this.pendingText = text;
        if (this.mode != SearchMode.EDIT_MODE) {
            addressSearchView.setTextWithoutFilter(text);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops any pending or running fade so it never acts on a detached view.
        fadeRunnable.cancelled = true;
        fadeRunnable.view.clearAnimation();
        removeCallbacks(fadeRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        removeAllTextButton = findViewById(R.id.remove_all_text);
        favicon = (ImageView) findViewById(R.id.iv_tsb_selector_favicon);
        progressBar = findViewById(R.id.progress_bar);
        addressSearchView = (AddressSearchView) findViewById(R.id.home_address_search);
        menuButton = findViewById(R.id.home_menu_button);
        micButton = findViewById(R.id.home_address_search_mic);
        tabsCountView = (TextView) findViewById(R.id.toolbar_tabs_count);
        tabsIcon = (ImageView) findViewById(R.id.toolbar_tabs_icon);
        loadStateButton = (ImageView) findViewById(R.id.loading_status_button);

        gradientView = (ImageView) findViewById(R.id.home_address_search_gradient);
        goButton = findViewById(R.id.go_image_button);

        findContainer = findViewById(R.id.address_bar_find_container);
        findTextField = (CustomEditText) findViewById(R.id.address_bar_find_text);

        findCleanButton = findViewById(R.id.address_bar_find_clean);

        findDownButton = findViewById(R.id.address_bar_find_down);
        findUpButton = findViewById(R.id.address_bar_find_up);

        findCounter = (TextView) findViewById(R.id.address_bar_find_counter);
        // The fade animator is bound to the go button here, so it exists only after inflation.
        fadeRunnable = new FadeInAnimator(goButton);

        removeAllTextButton.setOnClickListener(new ClearSearchClickListener(this));
        addressSearchView.setOnLongClickListener(new AddressBarLongClickListener(this));

        addressSearchView.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable e) {

                // Pasted text can carry styling spans; removing character and paragraph spans
                // keeps the field plain.
                CharacterStyle[] styleSpans = e.getSpans(0, e.length(), CharacterStyle.class);
                for (CharacterStyle span : styleSpans) {
                    e.removeSpan(span);
                }

                ParagraphStyle[] paragraphSpans = e.getSpans(0, e.length(), ParagraphStyle.class);
                for (ParagraphStyle span : paragraphSpans) {
                    e.removeSpan(span);
                }

                LayoutParams lp = (LayoutParams) gradientView.getLayoutParams();

                // Passing 0 removes each alignment rule, so only the one added next stays in
                // effect.
                lp.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    lp.addRule(RelativeLayout.START_OF, 0);
                }
                lp.addRule(RelativeLayout.LEFT_OF, 0);

                // The fade gradient sits at the end the text runs toward: left for right-to-left
                // text, right otherwise, with the matching drawable.
                lp.addRule(CommonUtils.isRtlText(e.toString()) ? RelativeLayout.ALIGN_LEFT : RelativeLayout.ALIGN_RIGHT, R.id.home_address_search);
                gradientView.setLayoutParams(lp);
                gradientView.setImageResource(CommonUtils.isRtlText(e.toString()) ? R.drawable.gradient_trans_to_white_rtl : R.drawable.gradient_trans_to_white);
                // Outside edit mode the clear and mic buttons stay as setMode left them.
                if (mode == SearchMode.EDIT_MODE) {
                    if (TextUtils.isEmpty(e.toString()) && speechAvailable) {
                        micButton.setVisibility(VISIBLE);
                        removeAllTextButton.setVisibility(GONE);
                    } else {
                        removeAllTextButton.setVisibility(VISIBLE);
                        micButton.setVisibility(GONE);
                    }
                }
            }
        });
        // Input is capped at 2048 characters and passed through SingleLineFilter.
        addressSearchView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2048), SingleLineFilter.INSTANCE});

        findCleanButton.setOnClickListener(new FindClearClickListener(this));
        findTextField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable e) {
                // Each change re-runs the search on the whole query; clearing the field only
                // blanks the match counter.
                if (e.length() > 0) {
                    Logger2.debugWithVerbosity("User in Find-in-Page mode searched for: " + e.toString(), "USER_ACTION", Logger2.LogVerbosity.DEFAULT);

                    ((FindInPageSearch) actionListener).findAllText(e.toString());
                }
                else {
                    findCounter.setText("");
                }
            }
        });
        findDownButton.setOnClickListener(new FindNextClickListener(this));
        findUpButton.setOnClickListener(new FindPrevClickListener(this));

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Speech input counts as available only if at least one activity handles the recognition
        // intent; with none, the mic is never shown.
        speechAvailable = App.instance.getPackageManager().queryIntentActivities(intent, 0).size() != 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            // Coming back to a window that was left in edit mode but is now in normal mode, the
            // bar enters edit mode briefly so restoreText can apply the buffered text, then leaves
            // again.
            if (this.mode == SearchMode.NORMAL_MODE && this.resumeEditMode) {
                enterEditMode();
                restoreText();
                exitEditMode();
            }
        } else {
            this.resumeEditMode = this.mode == SearchMode.EDIT_MODE;
        }
    }

    public void setActionListener(SearchActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Inner class so it can be queued with this view's postDelayed and removeCallbacks; cancelled
     * is set only from the outer view.
     */
    public class FadeInAnimator implements Runnable {

        public View view;
        public boolean cancelled = false;

        public FadeInAnimator(View view) {
            this.view = view;
        }

        @Override
        public void run() {

            // Fades from fully transparent to opaque over 225 ms, played once.
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(225);
            anim.setRepeatCount(0);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A fade cut short after cancellation leaves visibility to setMode, which
                    // hides the button in normal mode.
                    if (!cancelled)
                        view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(anim);
        }
    }

    public interface SearchActionListener {
        /** Finds and highlights every match of text in the current page. */
        void findAllText(String text);
    }
}
