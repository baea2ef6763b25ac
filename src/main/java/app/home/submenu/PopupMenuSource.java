/*
 * Describes a popup menu's width, gravity, item listener, and how it builds its content view.
 */
package app.home.submenu;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

public interface PopupMenuSource<T, L> extends PopupGravityProvider {
    int getWidth();
    AdapterView.OnItemClickListener getItemClickListener();
    View createView(Context context, T items, L listener);
}
