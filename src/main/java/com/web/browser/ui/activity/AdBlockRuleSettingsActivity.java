/*
 * Shows the ad-block filter lists held by the BlackListStore as a grouped RecyclerView list, and
 * keeps each row in step with update broadcasts. onCreate takes its dependencies from the
 * application component and groups the store's filter lists by group name. Each group becomes a
 * title row followed by the rows that buildRuleItems makes. While the activity is started, a local
 * broadcast receiver matches update events to rows by id, rewrites their last-updated label and
 * their selected and enabled flags, and tells the adapter to redraw them. Both the store and the
 * adapter must be set in onCreate before the getters or the receiver use them.
 */
package com.web.browser.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.handlers.BlackListStore;
import app.di.AppComponentImpl;
import app.data.EngineProvider;
import app.data.FilterList;
import app.log.Logger2;
import app.ui.activity.AdBlockItemClickListener;
import app.ui.activity.AdBlockRuleUpdateListener;
import app.ui.activity.AdBlockToggleFunction;
import app.web.browser.ui.activity.AdBlockUpdateAllClickListener;
import app.ui.activity.BaseActivity;
import app.ui.adapter.AdBlockRuleAdapter;
import app.ui.adapter.BaseRecyclerAdapter;
import app.browser.util.BrowserUtils;
import app.util.CoroutineUtils;
import app.util.TimeUtils;

import com.web.browser.App;
import com.web.browser.ui.models.AdBlockRuleSettingsItem;

import kotlin.jvm.internal.Intrinsics;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public final class AdBlockRuleSettingsActivity extends BaseActivity {

    /**
     * Set once in onCreate, from the layout's list view.
     */
    public RecyclerView recyclerView;
    public Button updateAllButton;
    /**
     * Set in onCreate; the receiver reads it through getRulesAdapter, which throws while it is
     * still null.
     */
    public AdBlockRuleAdapter rulesAdapter;

    /**
     * Assigned from the app component in onCreate; getAdBlocker and buildRuleItems throw if it is
     * read before then.
     */
    @Inject
    public BlackListStore adBlocker;
    /**
     * Registered only between onStart and onStop, so events sent while the activity is stopped
     * never reach these rows.
     */
    public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            // Intents that carry item_id are handled as per-row events whatever their action; only
            // intents without it can reach the update-all branch.
            if (intent.hasExtra("item_id")) {
                final String instanceId = intent.getStringExtra("item_id");
                final BaseRecyclerAdapter<AdBlockRuleSettingsItem, RecyclerView.ViewHolder> adapter = AdBlockRuleSettingsActivity.getRulesAdapter(AdBlockRuleSettingsActivity.this);
                Intrinsics.checkNotNullExpressionValue(instanceId, "instanceId");
                Intrinsics.checkNotNullParameter(instanceId, "id");
                AdBlockRuleSettingsItem item = null;
                Iterator<AdBlockRuleSettingsItem> it = adapter.items.iterator();

                // Look up the list item whose id matches the broadcast instance id
                AdBlockRuleSettingsItem next;
                // Linear search that stops at the first item whose id matches; next stays null
                // when no row matches.
                while (true) {
                    if (!it.hasNext()) {
                        next = null;
                        break;
                    }

                    next = it.next();
                    AdBlockRuleSettingsItem it_ = next;
                    if (CoroutineUtils.textEquals(instanceId, it_.id, true)) {
                        break;
                    }
                }

                item = next;

                // An id with no matching row is ignored, and no redraw is requested.
                if (item != null) {
                    // The label is rebuilt from the store's current time map for every per-row
                    // action, including progress.
                    final Long lastUpdate = AdBlockRuleSettingsActivity.this.getAdBlocker().getUpdateTimes().get(instanceId);
                    String updateTimeLabel = AdBlockRuleSettingsActivity.this.getString(R.string.unknown);
                    // With no recorded time the label keeps the unknown text, which is then placed
                    // into the last-updated format.
                    if (lastUpdate != null) {
                        updateTimeLabel = TimeUtils.buildUpdatedTimeLabel(lastUpdate);
                    }
                    String format = AdBlockRuleSettingsActivity.this.getString(R.string.last_updated_formatted);
                    Intrinsics.checkNotNullExpressionValue(format, "getString(R.string.last_updated_formatted)");
                    String formattedTime = String.format(format, Arrays.copyOf(new Object[]{updateTimeLabel}, 1));
                    Intrinsics.checkNotNullExpressionValue(formattedTime, "java.lang.String.format(format, *args)");
                    item.updatedTime = formattedTime;
                    // The success and failure actions both clear selected. They change enabled
                    // only when the matching auto_activate or auto_deactivate extra is present,
                    // and that extra's value is not read.
                    if (CoroutineUtils.textEquals("update_instance_success", intent.getAction(), true)) {
                        Logger2.debug("Update rule item after SUCCESS update id:" + instanceId);
                        item.selected = false;
                        if (intent.hasExtra("auto_activate")) {
                            item.enabled = true;
                        }
                    } else if (CoroutineUtils.textEquals("update_instance_failed", intent.getAction(), true)) {
                        Logger2.debug("Update rule item after FAILED update id:" + instanceId);
                        item.selected = false;
                        if (intent.hasExtra("auto_deactivate")) {
                            item.enabled = false;
                        }
                    } else if (CoroutineUtils.textEquals("update_instance_progress", intent.getAction(), true)) {
                        Logger2.debug("Update rule item to PROGRESS id:" + instanceId);
                        // selected is set while an update is in progress and cleared by the
                        // success or failure event.
                        item.selected = true;
                    }
                    // Only the changed row is redrawn; its position comes from the same items list
                    // that was searched.
                    getRulesAdapter(AdBlockRuleSettingsActivity.this).notifyItemChanged(getRulesAdapter(
                            AdBlockRuleSettingsActivity.this).items.indexOf(item));
                }
            } else if (CoroutineUtils.textEquals("update_all_instances_progress", intent.getAction(), true)) {
                Iterator<AdBlockRuleSettingsItem> it = AdBlockRuleSettingsActivity.getRulesAdapter(AdBlockRuleSettingsActivity.this).items.iterator();

                while (it.hasNext()) {
                    AdBlockRuleSettingsItem next = it.next();
                    AdBlockRuleSettingsItem it_ = next;
                    if (it_.enabled) {
                        it_.selected = true;
                    }
                }

                AdBlockRuleSettingsActivity.getRulesAdapter(AdBlockRuleSettingsActivity.this).notifyDataSetChanged();
            }
        }
    };

    /**
     * Returns the injected store, or throws if onCreate has not yet assigned it; the throw null
     * after the call is never reached and only gives the method an ending.
     */
    public final BlackListStore getAdBlocker() {
        BlackListStore adBlocker = this.adBlocker;
        if (adBlocker != null) {
            return adBlocker;
        }

        Intrinsics.throwUninitializedPropertyAccessException("adBlocker");
        throw null;
    }

    /**
     * Builds one row per filter list, in the order of instances, with groupTitle stored on each
     * row. updateTimes is looked up by list id; for example, an id absent from the map gets a
     * label made from the unknown text instead of a time.
     */
    public final List<AdBlockRuleSettingsItem> buildRuleItems(String groupTitle, List<? extends FilterList> instances, Map<String, Long> updateTimes) {
        AdBlockRuleSettingsItem item;
        ArrayList<AdBlockRuleSettingsItem> buffer = new ArrayList<>();
        Iterator<? extends FilterList> it = instances.iterator();
        while (it.hasNext()) {
            FilterList instance = it.next();
            Long lastUpdate = updateTimes.get(instance.getId());
            String updateTimeLabel = getString(R.string.unknown);
            Intrinsics.checkNotNullExpressionValue(updateTimeLabel, "getString(R.string.unknown)");
            if (lastUpdate != null) {
                updateTimeLabel = TimeUtils.buildUpdatedTimeLabel(lastUpdate);
                Intrinsics.checkNotNullExpressionValue(updateTimeLabel, "TimeUtils.buildUpdatedTimeLabel(lastUpdate)");
            }
            String id2 = instance.getId();
            Intrinsics.checkNotNullExpressionValue(id2, "item.id");
            String title = instance.getName();
            Intrinsics.checkNotNullExpressionValue(title, "item.name");
            String description = instance.getDescription();
            Intrinsics.checkNotNullExpressionValue(description, "item.description");
            String subtitle = instance.getUrl();
            Intrinsics.checkNotNullExpressionValue(subtitle, "item.url");
            String format = getString(R.string.last_updated_formatted);
            Intrinsics.checkNotNullExpressionValue(format, "getString(R.string.last_updated_formatted)");
            String formattedTime = String.format(format, Arrays.copyOf(new Object[]{updateTimeLabel}, 1));
            Intrinsics.checkNotNullExpressionValue(formattedTime, "java.lang.String.format(format, *args)");
            // The store's active flag and its isBlocked answer for the same id are passed to the
            // row as two separate booleans.
            boolean p = instance.isActive();
            // Reads the field directly instead of calling getAdBlocker, so a null store throws on
            // the first list. An empty instances list returns an empty result without touching the
            // store.
            BlackListStore blackListStore = this.adBlocker;
            if (blackListStore != null) {
                boolean isRunning = blackListStore.isBlocked(instance.getId());
                item = new AdBlockRuleSettingsItem(id2, title, description, groupTitle, subtitle, formattedTime, p, isRunning, 2);
                buffer.add(item);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("adBlocker");
                throw null;
            }
        }
        return buffer;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ad_rules);
        // Dependencies are copied by hand from the application component; the store has to be set
        // here before any row is built below.
        App instance = App.instance;
        Intrinsics.checkNotNullExpressionValue(instance, "App.getInstance()");
        AppComponentImpl component = (AppComponentImpl) instance.component;
        dialogFactory = EngineProvider.provideEngine(component.storageModule);
        this.preferences = component.repository.get();
        this.eventTracker = component.dataSource.get();
        updateManager = component.tabManager.get();
        this.remoteConfig = component.database.get();
        this.settingsStore = component.sessionManager.get();
        this.logger = component.interceptor.get();
        this.adBlocker = component.downloadManager.get();
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if (toolbar != null) {
            getDelegate().setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        View findViewById = findViewById(R.id.base_recycler_list);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.base_recycler_list)");
        RecyclerView rv = (RecyclerView) findViewById;
        this.recyclerView = rv;
        Context context = rv.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // 1 is LinearLayoutManager's vertical orientation constant.
        layoutManager.setOrientation(1);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        View updateAllView = findViewById(R.id.updateAllBtn);
        Intrinsics.checkNotNullExpressionValue(updateAllView, "findViewById(R.id.updateAllBtn)");
        this.updateAllButton = (Button) updateAllView;
        // The update-all handler gets this activity.
        this.updateAllButton.setOnClickListener(new AdBlockUpdateAllClickListener(this));

        AdBlockRuleAdapter ruleAdapter = new AdBlockRuleAdapter();
        this.rulesAdapter = ruleAdapter;
        // The list starts with a row built from the too_many_lists text, so it sits above every
        // group.
        List<AdBlockRuleSettingsItem> buffer = new ArrayList<>();
        String string = getString(R.string.too_many_lists);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.too_many_lists)");
        buffer.add(new AdBlockRuleSettingsItem(string, 3));
        BlackListStore blackListStore = this.adBlocker;
        if (blackListStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adBlocker");
            throw null;
        }
        // One snapshot of the update times is used for every row built in this method; later
        // changes reach rows only through the receiver.
        Map<String, Long> timeUpdates = blackListStore.getUpdateTimes();
        Intrinsics.checkNotNullExpressionValue(timeUpdates, "adBlocker.timeUpdates");
        Map<String, List<FilterList>> groupedInstances = new HashMap<>();
        BlackListStore blackListStore2 = this.adBlocker;
        if (blackListStore2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adBlocker");
            throw null;
        }
        Iterator<FilterList> it = blackListStore2.getSites().iterator();
        while (it.hasNext()) {
            FilterList instance2 = it.next();
            Intrinsics.checkNotNullExpressionValue(instance2, "instance");
            // Lists with an empty or null group name fall under the common_list text. For example,
            // lists with group names "" and "Custom" give the map {common_list: [first], Custom:
            // [second]}.
            String instanceGroupName = TextUtils.isEmpty(instance2.getGroupName()) ? getString(R.string.common_list) : instance2.getGroupName();
            List<FilterList> mutableInstances = groupedInstances.get(instanceGroupName);
            // A new list is made on the first instance of a group; put below stores it again each
            // time, which replaces the same list with itself after the first.
            if (mutableInstances == null) {
                mutableInstances = new ArrayList<>();
            }
            mutableInstances.add(instance2);
            Intrinsics.checkNotNullExpressionValue(instanceGroupName, "groupName");
            groupedInstances.put(instanceGroupName, mutableInstances);
        }
        String string2 = getString(R.string.common_list);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.common_list)");
        // The common group is added first so that it always comes directly after the top row.
        List commonList = groupedInstances.get(string2);
        if (commonList != null) {
            if (!commonList.isEmpty()) {
                String string3 = getString(R.string.common_list);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.common_list)");
                buffer.add(new AdBlockRuleSettingsItem(string3, 1));
                buffer.addAll(buildRuleItems(string2, commonList, timeUpdates));
            }
        }
        // The other groups follow in HashMap key order, which is not specified, so their order on
        // screen is not fixed.
        Iterator<String> it2 = groupedInstances.keySet().iterator();
        while (it2.hasNext()) {
            String groupTitle = it2.next();
            // Skips the common group, which was already added above, so its rows are not listed
            // twice.
            if (!CoroutineUtils.textEquals(getString(R.string.common_list), groupTitle, true)) {
                List instances = groupedInstances.get(groupTitle);
                if (instances != null) {
                    if (!instances.isEmpty()) {
                        buffer.add(new AdBlockRuleSettingsItem(groupTitle, 1));
                        buffer.addAll(buildRuleItems(groupTitle, instances, timeUpdates));
                    }
                }
            }
        }
        // The items are assigned before the adapter is attached, so the first layout already has
        // the full list.
        ruleAdapter.items = buffer;
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.setAdapter(this.rulesAdapter);

        // The three click handlers are attached after the adapter is set on the view; each
        // receives this activity.
        this.rulesAdapter.onRuleClick = new AdBlockToggleFunction(this);
        this.rulesAdapter.clickListener = new AdBlockItemClickListener<>(this);
        this.rulesAdapter.menuClickListener = new AdBlockRuleUpdateListener<>(this);
    }

    /**
     * Static accessor the receiver uses to reach the adapter; it throws if onCreate has not yet
     * created one.
     */
    public static final AdBlockRuleAdapter getRulesAdapter(AdBlockRuleSettingsActivity activity) {
        AdBlockRuleAdapter adapter = activity.rulesAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rulesAdapter");
            throw null;
        }
        return adapter;
    }


    @Override
    public void handleErrorCode(int code) {
        // The database-updated message is not shown; every other resource id is shown as a toast.
        if (code != R.string.adblock_db_successfully_updated) {
            BrowserUtils.showToast(code);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The toolbar's up arrow acts as the back action instead of going up to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same four actions the receiver checks; the receiver is unregistered again in onStop.
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_instance_success");
        filter.addAction("update_instance_failed");
        filter.addAction("update_instance_progress");
        filter.addAction("update_all_instances_progress");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.updateReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.updateReceiver);
    }
}
