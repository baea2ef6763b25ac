package app.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.browser.handlers.EventTracker;
import app.settings.ToolbarFragment;

import com.google.android.material.snackbar.Snackbar;
import com.web.browser.network.models.DownloadEvent;

import iron.web.jalepano.browser.R;

/**
 * Activity that hosts one fragment, found or added under a per-class tag.
 */
public abstract class SingleFragmentActivity<T extends Fragment> extends BaseActivity
{
    public T fragment;

    /**
     * The tag is built from the runtime class, so each subclass gets its own. For example,
     * FooActivity gives "FooActivity_single_fragment_tag".
     */
    public String getFragmentTag()
    {
        return getClass().getSimpleName() + "_single_fragment_tag";
    }

    /**
     * Called only when no fragment with the tag exists yet.
     */
    public abstract T createFragment();

    @Override
    public void showSnackbarMessage(final String message)
    {
        Snackbar.k(fragment
                                          .I, message, 0).n();
    }

    @Override
    public void showDownloadSnackbar(final boolean providedMode,
                                     final String name,
                                     final DownloadEvent downloadData,
                                     final EventTracker tracker)
    {
        if (fragment.B())
        {
            super.showDownloadSnackbar(providedMode, name, downloadData, tracker);
        }
    }

    @Override
    public void onBackPressed()
    {
        if (fragment instanceof ToolbarFragment)
        {
            j.a();
        }
        else
        {
            j.a();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // A fragment already registered under the tag is reused, so recreating the activity does
        // not add a second one.
        fragment = (T)v().H(getFragmentTag());
        if (fragment == null)
        {
            fragment = createFragment();
            g.l.d.p fragmentManager = v();
            g.l.d.a transaction = new g.l.d.a(fragmentManager);
            transaction.f(R.id.fragment_container, fragment, getFragmentTag(), 1);
            transaction.c();
        }
    }
}
