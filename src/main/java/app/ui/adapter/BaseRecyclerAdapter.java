/*
 * Shared base for the recycler adapters. It holds the displayed list, three optional item
 * callbacks that the holders' listeners fire, and the current filter text. It also renders a text
 * with the first case-insensitive match of that filter text highlighted.
 */
package app.ui.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.web.browser.App;

import iron.web.jalepano.browser.R;

import java.util.List;

public abstract class BaseRecyclerAdapter<D, T extends RecyclerView.ViewHolder>
extends RecyclerView.Adapter<T>
{
    public List<D> items;
    public ItemActionListener<D> clickListener;
    public ItemActionListener<D> menuClickListener;
    public ItemCallback<D> longClickListener;
    /**
     * Set by the filters; an empty value means no highlighting.
     */
    public String queryText = "";

    @Override
    public int getItemCount() {
        int count = this.items == null ? 0 : this.items.size();
        return count;
    }

    /**
     * Only the first match is marked, found by comparing lowercase copies. Example: for text
     * "Example Site" and query "site", indexOf gives 8, so characters 8 to 12 get the highlight
     * background, opaque black text and bold. If there is no match, the text is set without spans.
     */
    public void highlightMatch(TextView textView, String text, String query) {
        if (TextUtils.isEmpty((CharSequence)query) || TextUtils.isEmpty((CharSequence)text)) {
            textView.setText((CharSequence)text);
            return;
        }
        SpannableString spannableString = new SpannableString((CharSequence)text);
        int start = text.toLowerCase().indexOf(query.toLowerCase());
        if (start >= 0) {
            spannableString.setSpan(new BackgroundColorSpan(App.instance.getResources().getColor(R.color.selected_text_bg_color)), start, query.length() + start, 0);
            spannableString.setSpan(new ForegroundColorSpan(-16777216), start, query.length() + start, 0);
            spannableString.setSpan(new StyleSpan(1), start, query.length() + start, 0);
        }
        textView.setText((CharSequence)spannableString);
    }
}
