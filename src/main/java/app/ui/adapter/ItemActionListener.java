/*
 * Callback that gets the view that was touched and the adapter item it shows.
 */
package app.ui.adapter;

import android.view.View;

public interface ItemActionListener<T> {


    public abstract void onItemAction(View p1, T p2);
}
