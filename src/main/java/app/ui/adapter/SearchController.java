/*
 * Supplies search suggestions for a drop-down list. Each row gets its text highlighted against the
 * current query and an arrow button that forwards the row's item. The filter runs on a worker
 * thread. It saves the query, starts a debounced remote suggestion request, and starts a history
 * lookup whose completion calls updateSuggestions. updateSuggestions takes up to 2 history items,
 * then URL history, then search suggestions, all collected in one shared list, and swaps that list
 * into items on the main thread. The three source lists therefore persist between calls and are
 * cleared only when the query is too short or a feature is switched off.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import app.browser.handlers.AppPrefs;
import app.browser.handlers.SearchSuggestController;
import app.browser.handlers.SuggestionRequest;
import app.browser.handlers.TabEventBinder;
import app.di.AppComponentImpl;
import app.log.Logger2;
import app.model.HistoryItem;
import app.model.QueryFeedItem;
import app.model.SuggestionItem;
import app.model.UrlSuggestion;
import app.util.LoggingSubscriber;
import app.util.UrlUtils;

import com.web.browser.App;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Adapter class used to populate the searched history suggestion and searched url suggestion items
 */
public class SearchController extends BaseListAdapter<SuggestionItem> implements SearchSuggestController.SearchSuggestListener {
  public static final int ZERO = 0;
  @Inject
  public TabEventBinder historyRepository;
  public List<HistoryItem> historySuggestions;
  public List<UrlSuggestion> urlHistorySuggestions;
  /**
   * Search suggestions from the remote fetcher; they fill the last slots of the merged list.
   */
  public List<QueryFeedItem> urlSuggestions;
  /**
   * Written by the filter and read by getView, so highlights follow the most recent query.
   */
  public String currentQuery;
  @Inject
  public SearchSuggestController suggestionFetcher;
  public ItemActionListener<SuggestionItem> onSuggestionClick;
  @Inject
  public AppPrefs settings;

  /**
   * Dependencies come from the application component instead of injection, and the fetcher reports
   * back to this adapter as its listener.
   */
  public SearchController(Context context, int layout) {
    super(context, layout, null);
    AppComponentImpl c = (AppComponentImpl) App.instance.component;
    suggestionFetcher = c.createTaskRunner();
    historyRepository = c.filterList.get();
    settings = c.repository.get();
    c.searchEngine.get();
    suggestionFetcher.listener = this;
    // Every list starts empty and non-null, so clear(), getView and the filter can use them
    // without null checks. The filter's worker thread and the history lookup change the
    // suggestion lists while the main thread may be reading them, so they are copy-on-write.
    items = new ArrayList<>();
    urlSuggestions = new CopyOnWriteArrayList<>();
    historySuggestions = new CopyOnWriteArrayList<>();
    urlHistorySuggestions = new CopyOnWriteArrayList<>();
  }

  public class SuggestionViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView iconView;
    public final ImageView arrowView;

    public SuggestionViewHolder(View view) {
      titleView = (TextView) view.findViewById(R.id.search_item_title);
      subtitleView = (TextView) view.findViewById(R.id.search_item_subtitle);
      iconView = (ImageView) view.findViewById(R.id.search_item_icon);
      arrowView = (ImageView) view.findViewById(R.id.arrow_item_icon);
    }
  }

  /**
   * highlight matched history or suggestion item
   */
  public CharSequence highlightMatch(String title, String query) {
    if (TextUtils.isEmpty(query) || TextUtils.isEmpty(title)) {
      return title;
    }
    SpannableString str = new SpannableString(title);
    int pos = title.toLowerCase().indexOf(query.toLowerCase());
    // When there is no match, the title is returned as an unstyled SpannableString.
    if (pos < 0)
      return str;
    str.setSpan(
        new BackgroundColorSpan(App.instance.getResources().getColor(R.color.selected_text_bg_color)),
        pos, pos + query.length(), 0);
    str.setSpan(new StyleSpan(Typeface.BOLD), pos, pos + query.length(), 0);
    str.setSpan(new ForegroundColorSpan(Color.BLACK), pos, pos + query.length(), 0);
    return str;
  }

  @Override
  public void clear() {
    // The source lists are emptied as well, or the next updateSuggestions would bring back results
    // from an old query.
    super.clear();
    historySuggestions.clear();
    urlHistorySuggestions.clear();
    urlSuggestions.clear();
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return getView(position, convertView, parent);
  }

  @Override
  public Filter getFilter() {
    // A new filter is returned on each call; all of its state lives in this adapter.
    return new SuggestionFilter();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    SuggestionViewHolder holder;
    // Recycled rows keep their holder in the view tag, so only new rows inflate the layout and
    // look up views.
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
      holder = new SuggestionViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (SuggestionViewHolder) convertView.getTag();
    }
    SuggestionItem item = items.get(position);
    holder.titleView.setText(highlightMatch(item.getTitle(), currentQuery));
    holder.subtitleView.setVisibility(item.getSubtitle() != null ? View.VISIBLE : View.GONE);
    if (item.getSubtitle() != null) {
      holder.subtitleView.setText(highlightMatch(item.getSubtitle(), currentQuery));
    }
    // Search-type items get a search icon, and all other suggestions get a globe icon.
    holder.iconView.setImageResource(item instanceof QueryFeedItem ? R.drawable.search : R.drawable.ic_earth);

    // A new listener is set on each bind, so a recycled row's arrow always sends the item it
    // currently shows.
    holder.arrowView.setOnClickListener(new SuggestionClickListener(this, item));
    return convertView;
  }

  /**
   * Builds the visible list through one Rx chain that shares the results list. The first stage
   * takes up to 2 history items, RemainingSlotsFunc turns that into 2 minus the count, and
   * HistorySuggestionFunc and the stages it chains append URL history and then search suggestions.
   * Because of observeOn, items are replaced later on the main thread, even when this is called
   * from the filter's worker thread.
   */
  public final void updateSuggestions() {
    // History items first, then url history and search suggestions fill the remaining slots
    final List results = new ArrayList<>();
   Observable.from(historySuggestions).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).take(2).doOnNext(new Action1() {
      @Override
      public void call(Object item) {
        results.add(item);
      }
    }).toList().doOnNext(new HistoryLogger(this, results)).map(RemainingSlotsFunc.INSTANCE).flatMap(new HistorySuggestionFunc(this, results)).subscribe(new LoggingSubscriber() {
              @Override
              public void onNext(Object o) {
                // The emitted list is not used; results, which every stage filled, becomes the new
                // contents.
                List list = (List) o;
                items.clear();
                items.addAll(results);
                notifyDataSetChanged();
                StringBuilder sb = new StringBuilder().append("Notify common suggestion list size: ");
                sb.append(items.size());
                Logger2.debugWithVerbosity(sb.toString(), "SEARCH", Logger2.LogVerbosity.DETAILS);
              }
            });
  }

  /**
   * Android runs performFiltering on a background thread and publishResults on the main thread.
   */
  public class SuggestionFilter extends Filter {
    public final SearchController adapter = SearchController.this;

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        FilterResults result = new FilterResults();
        if (constraint != null) {
          currentQuery = constraint.toString();
          // The query needs more than one character after trimming; for example, " a " trims to
          // "a" and takes the branch that clears all source lists.
          if (!TextUtils.isEmpty(currentQuery) && currentQuery.trim().length() > 1) {
              // Remote suggestions are requested only when the setting is on and the query has no
              // URL scheme; otherwise old remote suggestions are dropped.
              if (settings.getBoolean(App.instance.getString(R.string.key_search_suggestions), App.instance.getResources().getBoolean(R.bool.search_suggestions_default_value)) && TextUtils.isEmpty(UrlUtils.getScheme(currentQuery))) {
                SearchSuggestController fetcher = suggestionFetcher;
                String query = currentQuery;
                Runnable pending = fetcher.searchRunnable;
                if (pending != null) {
                  // A request that is still waiting is cancelled, so only the most recent query is
                  // sent.
                  fetcher.handler.removeCallbacks(pending);
                    Logger2.debugWithVerbosity("Remove pending search requests", "SEARCH", Logger2.LogVerbosity.DETAILS);
                }
                SuggestionRequest task = new SuggestionRequest(fetcher, query);
                fetcher.searchRunnable = task;
                // While an earlier call is still outstanding, the new request waits 600 ms, so
                // fast typing does not start a request per keystroke.
                if (fetcher.pendingCall != null) {
                  fetcher.handler.postDelayed(task, 600L);
                } else {
                  fetcher.handler.post(task);
                }
              } else {
                urlSuggestions.clear();
              }
            if (settings.getBoolean(App.instance.getString(R.string.key_search_history), App.instance.getResources().getBoolean(R.bool.search_history_default_value))) {
                // Up to 6 matches by history filter and 6 by URL are fetched together.
                // HistoryMerger stores them, and FilterResultHandler then rebuilds the list on the
                // main thread.
                Observable.zip(historyRepository.eventSource.getFilterItems(currentQuery, 6), historyRepository.eventSource.getHistoryByUrl(currentQuery, 6), new HistoryMerger(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new FilterResultHandler(this));
              } else {
                historySuggestions.clear();
                urlHistorySuggestions.clear();
                // With history off, the list is rebuilt at once from the remaining suggestion
                // sources.
                updateSuggestions();
              }
              result.count = items.size();
              // The current items are returned unchanged; the new list arrives through
              // updateSuggestions, not through publishResults.
              result.values = items;
            } else {
              historySuggestions.clear();
              urlHistorySuggestions.clear();
              urlSuggestions.clear();
            }
        } else {
            historySuggestions.clear();
            urlHistorySuggestions.clear();
            urlSuggestions.clear();
        }
        StringBuilder sb = new StringBuilder("Search list after filtering result: ");
        sb.append(items.size());
        Logger2.debugWithVerbosity(sb.toString(), "SEARCH", Logger2.LogVerbosity.DETAILS);
        return result;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
      // Values are null only when the query was null or too short, so only then is the visible
      // list emptied here.
      if (results != null && results.values == null) {
          items.clear();
          notifyDataSetChanged();
      }
    }
  }
}
