/*
 * Bottom sheet that asks whether to change ad blocking for the page open in the current tab. In
 * onCreate it takes its four services from the app component, inflates the sheet layout, and picks
 * the question from whether that page's original URL is listed in the block-list store. It then
 * hands this sheet to three click listeners, one for each button. The callbacks given to the
 * constructor are only stored; the sheet itself never calls them.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.browser.handlers.BlackListStore;
import app.browser.handlers.EventTracker;
import app.browser.handlers.AppPrefs;
import app.browser.handlers.TabManager;
import app.di.AppComponentImpl;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.web.browser.App;

import iron.web.jalepano.browser.R;

import javax.inject.Inject;

public class AdBlockConfigSheet extends BottomSheetDialog {

    /**
     * Callbacks passed in by the creator; kept public and never read inside this class.
     */
    public DialogCallbacks item;
    @Inject
    public BlackListStore adBlockRules;
    @Inject
    public TabManager tabManager;
    @Inject
    public AppPrefs settingsManager;
    @Inject
    public EventTracker historyManager;


    public AdBlockConfigSheet(final Context context, final DialogCallbacks item) {
        super(context, R.style.Widget_BottomSheet_Full);
        this.item = item;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The @Inject fields are filled here by hand from the component's providers, so they stay
        // null until onCreate runs.
        AppComponentImpl appComponent = (AppComponentImpl) App.instance.component;

        adBlockRules = appComponent.blackListStoreProvider.get();
        tabManager = appComponent.tabManagerProvider.get();
        settingsManager = appComponent.appPrefsProvider.get();
        historyManager = appComponent.eventTrackerProvider.get();

        final View view = LayoutInflater.from(this.getContext()).inflate(R.layout.adblock_config_bottom_sheet, null);

        TextView adBlockConfigMessage = view.findViewById(R.id.adblock_config_message);

        // The original URL of the current tab's web view decides the text: a listed URL gets the
        // disable question, any other the enable one. The current web view must be set by now.
        int messageResId = adBlockRules.isListed(tabManager.currentWebView.getOriginalUrl()) ?
                R.string.would_like_to_disable_adblock :
                R.string.would_like_to_enable_adblock;

        Resources resources = view.getResources();

        adBlockConfigMessage.setText(resources.getString(messageResId));

        View adBlockConfigCancel = view.findViewById(R.id.adblock_config_cancel);

        // Each button's listener receives this sheet rather than a callback, so it can reach the
        // sheet's fields.
        adBlockConfigCancel.setOnClickListener(new NeutralClickListener(this));
        View adBlockConfigThis = view.findViewById(R.id.adblock_config_this);

        adBlockConfigThis.setOnClickListener(new PositiveClickListener(this));

        View adBlockConfigGeneral = view.findViewById(R.id.adblock_config_general);

        adBlockConfigGeneral.setOnClickListener(new NegativeClickListener(this));

        this.setContentView(view);
        // -1 is MATCH_PARENT, so the window fills the screen in both width and height.
        this.getWindow().setLayout(-1, -1);
    }
}
