package app.ui.activity;

import rx.functions.Action0;

/**
 * Tears down the home intercept state.
 */
public final class InterceptResetAction implements Action0
{
    public final FindInPageSearch target;

    public InterceptResetAction(final FindInPageSearch target)
    {
        this.target = target;
    }

    @Override
    public void call()
    {
        // The listener is cleared before the address bar changes. updateState runs after
        // exitSearchMode so it sees the mode change.
        target.homeActivity.homePageFrame.setInterceptListener(null);
        target.homeActivity.addressBarContainer.exitEditMode();
        target.homeActivity.updateRefreshButton();
    }
}
