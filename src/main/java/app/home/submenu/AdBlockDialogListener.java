/*
 * Routes the ad-block sheet's two outcomes back to the presenter: a dismissal removes the stored
 * host's entry from the block list, and a failure flips ad blocking for every site.
 */
package app.home.submenu;

import android.content.DialogInterface;

import app.ui.dialog.DialogCallbacks;

public final class AdBlockDialogListener extends DialogCallbacks {

    public final MainMenuPresenter presenter;
    /**
     * The host string that the presenter built from the tab's original URL; it reaches
     * whitelistSite unchanged.
     */
    public final String url;

    public AdBlockDialogListener(MainMenuPresenter presenter, String url) {
        this.presenter = presenter;
        this.url = url;
    }

    @Override
    public void onDismissed(DialogInterface dialog) {
        presenter.whitelistSite(this.url);
    }

    @Override
    public void onFailed(DialogInterface dialog) {
        presenter.toggleAdBlock();
    }
}
