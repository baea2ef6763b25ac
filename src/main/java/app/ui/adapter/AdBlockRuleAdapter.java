/*
 * Shows ad block rule settings as a RecyclerView list with three row kinds, chosen by each item's
 * count field: 1 inflates a selector header, 2 a rule row, and any other value a text header. Rule
 * rows take their title, update time, description, checkbox state and update/progress visibility
 * from the item. They send taps to three callbacks: row taps to clickListener, checkbox taps to
 * onRuleClick, and update button taps to menuClickListener. Nothing here writes the checkbox state
 * back to the item, so a rebind shows item.enabled again.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.web.browser.ui.models.AdBlockRuleSettingsItem;

import iron.web.jalepano.browser.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * RecyclerView list adapter providing ad block rules data list
 */
public final class AdBlockRuleAdapter extends BaseRecyclerAdapter<AdBlockRuleSettingsItem, RecyclerView.ViewHolder> {
  /**
   * Starts as a shared no-op, so checkbox taps can call it without a null check until a real
   * callback is assigned.
   */
  public Function1<? super AdBlockRuleSettingsItem, Unit> onRuleClick = NoOpRuleListener.INSTANCE;
  @Override
  public int getItemViewType(int position) {
    // The count field doubles as the view type; onCreateViewHolder maps 1 and 2 to specific
    // layouts and treats every other value as a text header.
    final AdBlockRuleSettingsItem info = items.get(position);
    return info.count;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // RuleViewHolder and HeaderViewHolder both extend TitleViewHolder, so they must be tested
    // before the final branch, which casts any remaining holder to the base type.
    if (holder instanceof RuleViewHolder) {
      final AdBlockRuleSettingsItem ruleItem = items.get(position);
      ((RuleViewHolder) holder).title.setText(ruleItem.title);
      ((RuleViewHolder) holder).updateTime.setText(ruleItem.updatedTime);
      ((RuleViewHolder) holder).checkBox.setOnCheckedChangeListener(null);
      ((RuleViewHolder) holder).checkBox.setChecked(ruleItem.enabled);
      ((RuleViewHolder) holder).updateButton.setVisibility(ruleItem.enabled && !ruleItem.selected ? View.VISIBLE : View.INVISIBLE);
      ((RuleViewHolder) holder).description.setText(!TextUtils.isEmpty(ruleItem.description) ? ruleItem.description : "");
      ((RuleViewHolder) holder).progressBar.setVisibility(ruleItem.selected ? View.VISIBLE : View.GONE);
    } else if (holder instanceof HeaderViewHolder) {
      final AdBlockRuleSettingsItem headerItem = items.get(position);
      ((HeaderViewHolder) holder).title.setText(headerItem.title);
    } else {
      // Reached for view type 1, whose holder is a plain TitleViewHolder.
      final AdBlockRuleSettingsItem headerItem = items.get(position);
      ((TitleViewHolder) holder).title.setText(headerItem.title);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Declared as the base type because all three holder kinds extend TitleViewHolder.
    TitleViewHolder viewHolder;
    switch (viewType) {
      case 1:
        View v1 = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_header_selector, parent, false);
        viewHolder = new TitleViewHolder(v1);
        break;
      case 2:
        View v2 = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_ad_rule, parent, false);
        viewHolder = new RuleViewHolder(v2);
        break;
      default:
        View v3 = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_txt_header, parent, false);
        viewHolder = new HeaderViewHolder(v3);
    }
    return viewHolder;
  }

  /**
   * ViewHolder class showing a title label
   */
  public class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TitleViewHolder(View view) {
      super(view);
        // Every holder kind runs this lookup, so each row's title is written through this one
        // view.
        View titleView = view.findViewById(R.id.titleLabel);
        title = (TextView) titleView;
    }
  }

  /**
   * ViewHolder class for showing a text header
   */
  public final class HeaderViewHolder extends TitleViewHolder {
    public HeaderViewHolder(View view) {
      super(view);
    }
  }

  /**
   * ViewHolder class for showing a single ad block rule
   */
  public final class RuleViewHolder extends TitleViewHolder {
    public CheckBox checkBox;
    public TextView updateTime;
    public TextView description;
    public View updateButton;
    public ProgressBar progressBar;

    public RuleViewHolder(View view) {
      super(view);
      View checkBoxView = view.findViewById(R.id.item_rule_checkbox);
        checkBox = (CheckBox) checkBoxView;
      View updateTimeView = itemView.findViewById(R.id.item_rule_update_time);
        updateTime = (TextView) updateTimeView;
      View descriptionView = itemView.findViewById(R.id.item_rule_description);
        description = (TextView) descriptionView;
      View updateView = itemView.findViewById(R.id.item_rule_update);
        updateButton = updateView;
      View progressView = itemView.findViewById(R.id.item_rule_progress);
        progressBar = (ProgressBar) progressView;

      // add item click listener
      itemView.setOnClickListener(v -> {
          // The position is NO_POSITION while the row is being removed or the list is being
          // refreshed, so the guard avoids reading index -1.
          int position = getAdapterPosition();
          if (clickListener != null && position != RecyclerView.NO_POSITION) {
            clickListener.onItemAction(v, items.get(position));
          }
      });
      // add checkBox onclick listener
      checkBox.setOnClickListener(v -> {
          int position = getAdapterPosition();
          if (position == RecyclerView.NO_POSITION) {
            return;
          }
          // Only the item is handed on; the callback decides what changes, and the checkbox is
          // reset from item.enabled on the next bind.
          AdBlockRuleSettingsItem ruleItem = items.get(position);
          onRuleClick.invoke(ruleItem);
      });
      // add updateButton onclick listener
      updateButton.setOnClickListener(v -> {
          int position = getAdapterPosition();
          // Update button taps go to the menu listener rather than the row listener, so the
          // receiver can tell the two actions apart.
          if (menuClickListener != null && position != RecyclerView.NO_POSITION) {
            menuClickListener.onItemAction(v, items.get(position));
          }
      });
    }
  }

}
