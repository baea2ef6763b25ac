/*
 * Callback that receives the view acted on and its item; the recycler adapters use it for long
 * presses.
 */
package app.ui.adapter;

import android.view.View;

public interface ItemCallback<T> {
    void onItemAction(View view, T item);
}
