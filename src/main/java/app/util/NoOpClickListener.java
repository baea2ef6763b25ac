/*
 * Shared click listener whose onClick does nothing, available as one INSTANCE.
 */
package app.util;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {

    }

}
