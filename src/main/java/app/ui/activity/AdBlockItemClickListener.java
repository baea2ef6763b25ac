package app.ui.activity;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;

import com.web.browser.ui.activity.AdBlockRuleSettingsActivity;
import com.web.browser.ui.models.AdBlockRuleSettingsItem;

import app.ui.adapter.ItemActionListener;
import app.util.CoroutineUtils;

/**
 * Opens rule details for the tapped ad-block item in a coroutine tied to the activity lifecycle.
 */
public final class AdBlockItemClickListener<T> implements ItemActionListener
{
    public final AdBlockRuleSettingsActivity activity;

    public AdBlockItemClickListener(final AdBlockRuleSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final View view, final Object o)
    {
        final AdBlockRuleSettingsItem dataItem = (AdBlockRuleSettingsItem) o;
        final ComponentActivity owner = activity;
        final g.n.e lifecycle = owner.a();
        // Reuses the lifecycle's coroutine scope, creating and registering it on first use.
        LifecycleCoroutineScopeImpl scope;
        while (true)
        {
            // Another thread can install a scope between this read and the compareAndSet below.
            scope = (LifecycleCoroutineScopeImpl) lifecycle.a_3.get();
            if (scope != null)
            {
                break;
            }
            f.a.b1 job = new f.a.k1(null);
            f.a.v defaultDispatcher = f.a.i0.a;
            f.a.e1 mainDispatcher = f.a.a.m_2.b;
            i.l.f_2 context = job.plus(mainDispatcher.z());
            scope = new LifecycleCoroutineScopeImpl(lifecycle, context);
            // Only the instance that wins the compareAndSet is kept and gets its startup
            // coroutine. A losing instance is dropped, and the loop uses the scope already stored.
            if (lifecycle.a_3.compareAndSet(null, scope))
            {
                CoroutineUtils.launch(scope, mainDispatcher.z(), null,
                                      new g.n.g_2(scope, null), 2, null);
                break;
            }
        }
        CoroutineUtils.launch(scope, null, null,
                              new AdBlockRuleDetailsCoroutine(this, dataItem, null), 3, null);
    }
}
