/*
 * Base for fragments that show a single vertical RecyclerView list. onCreateView inflates the
 * shared list layout, onViewCreated looks up the RecyclerView, and onActivityCreated then attaches
 * a vertical LinearLayoutManager and a default item animator. Subclasses reach the list through
 * the public recyclerView and layoutManager fields, which stay null until those callbacks have
 * run.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import iron.web.jalepano.browser.R;

/**
 * A base class for list-based fragments.
 */
public abstract class BaseListFragment extends ToolbarFragment {
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated dereferences recyclerView, so it must run after onViewCreated has assigned it.
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(
        final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout params are applied and the view is
        // not attached here.
        return inflater.inflate(R.layout.fragment_base_list, null);
    }

    /** {@inheritDoc} */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.base_recycler_list);
    }
}
