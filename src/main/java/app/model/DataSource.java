/*
 * A contract for a source of LabeledItem lists: load builds a PopupMenuPresenter from a
 * HomeActivity, setListener takes a callback for lists, and cancel takes no arguments.
 */
package app.model;

import app.home.submenu.PopupMenuPresenter;

import com.web.browser.ui.activity.HomeActivity;

import java.util.List;

import rx.functions.Action1;

public interface DataSource<T extends LabeledItem> {
    void cancel();

    PopupMenuPresenter<List<T>> load(HomeActivity homeActivity);

    void setListener(Action1<List<T>> listener);
}
