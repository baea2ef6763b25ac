/*
 * When run, marks the given popup controller CLOSED; PopupDismissListener posts it with a delay.
 */
package app.home.submenu;

public final class CloseMenuRunnable implements Runnable {
    public final PopupMenuController menu;

    public CloseMenuRunnable(PopupMenuController menu) {
        this.menu = menu;
    }

    @Override
    public final void run() {
        this.menu.state = PopupMenuController.State.CLOSED;
    }
}
