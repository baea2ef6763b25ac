/*
 * Supplies popup gravity flags computed from the anchor view it receives.
 */
package app.home.submenu;

import android.view.View;

public interface PopupGravityProvider {
    int getGravity(View anchorView);
}
