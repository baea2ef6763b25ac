/*
 * Bottom sheet with a single ad-block row whose switch icon shows whether the block list is
 * loaded. In onCreate it takes its services from the app component, inflates the layout and sets
 * the icon's activated state and image from isLoaded. A click on the row goes to a toggle listener
 * that is given both this sheet and the icon view. The sheet fills the whole window.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.browser.handlers.AppPrefs;
import app.browser.handlers.BlackListStore;
import app.browser.handlers.EventTracker;
import app.browser.handlers.TabManager;
import app.di.AppComponentImpl;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.web.browser.App;

import iron.web.jalepano.browser.R;

import javax.inject.Inject;

public class AdBlockOffSheet extends BottomSheetDialog {


    @Inject
    public AppPrefs settingsManager;

    @Inject
    public BlackListStore adBlockRules;

    @Inject
    public TabManager tabManager;

    @Inject
    public EventTracker historyManager;

    public AdBlockOffSheet(final Context context) {
        super(context, R.style.Widget_BottomSheet_Full);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final AppComponentImpl appComponent = (AppComponentImpl) App.instance.component;
        // These fields are marked @Inject but are filled here from the component's providers. They
        // stay null until onCreate runs.
        settingsManager = appComponent.appPrefsProvider.get();
        adBlockRules = appComponent.blackListStoreProvider.get();
        tabManager = appComponent.tabManagerProvider.get();
        historyManager = appComponent.eventTrackerProvider.get();

        final View view = LayoutInflater.from(this.getContext()).inflate(R.layout.home_bottom_sheet_adblock_off, null);

        final ImageView adBlockIcon = (ImageView) view.findViewById(R.id.home_bottom_sheet_adblock_off_icon);

        // The activated state and the image both follow isLoaded, so a loaded list shows the "on"
        // switch and an unloaded one shows "off".
        adBlockIcon.setActivated(adBlockRules.isLoaded());

        adBlockIcon.setImageResource(adBlockRules.isLoaded() ?
                R.drawable.ic_switcher_on_24dp :
                R.drawable.ic_switcher_off_24dp
        );

        final View adBlockBtn = view.findViewById(R.id.home_bottom_sheet_adblock_off_item);

        // The listener receives the icon as well as the sheet, so it can reach the same view that
        // was set up above.
        adBlockBtn.setOnClickListener(new AdblockToggleListener(this, adBlockIcon));

        this.setContentView(view);
        this.getWindow().setLayout(-1, -1);
    }
}
