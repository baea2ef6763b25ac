package app.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.browser.handlers.EventTracker;
import app.settings.ToolbarFragment;

import com.google.android.material.snackbar.Snackbar;
import com.web.browser.network.models.DownloadEvent;

import iron.web.jalepano.browser.R;

public abstract class SingleFragmentActivity<T extends Fragment> extends BaseActivity
{
    public T fragment;

    public String getFragmentTag()
    {
        // The tag depends on the runtime subclass, so a FooActivity uses
        // "FooActivity_single_fragment_tag".
        return getClass().getSimpleName() + "_single_fragment_tag";
    }

    public abstract T createFragment();

    @Override
    public void showSnackbarMessage(final String message)
    {
        Snackbar.make(fragment
                                          .getView(), message, 0).show();
    }

    @Override
    public void showDownloadSnackbar(final boolean providedMode,
                                     final String name,
                                     final DownloadEvent downloadData,
                                     final EventTracker tracker)
    {
        // When the fragment is not attached, the download snackbar is skipped with no fallback.
        if (fragment.isAdded())
        {
            super.showDownloadSnackbar(providedMode, name, downloadData, tracker);
        }
    }

    @Override
    public void onBackPressed()
    {
        if (fragment instanceof ToolbarFragment)
        {
            super.onBackPressed();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // After a recreation the fragment manager may already hold the fragment under this tag;
        // reusing it avoids adding a second copy.
        fragment = (T)getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        if (fragment == null)
        {
            fragment = createFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment, getFragmentTag());
            transaction.commit();
        }
    }
}
