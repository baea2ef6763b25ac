package app.browser.handlers;

public final class TabStateAssigner implements m.r.b {
    public final g.e.e firstSource;

    public final g.e.e secondSource;

    public final PermissionManager tabHandler;

    @Override
    public void call(Object tabItems) {
        // Replaces both permission stores wholesale with the captured sources. The emitted tab
        // items are not consulted.
        this.tabHandler.allowedPermissions = this.firstSource;
        this.tabHandler.deniedPermissions = this.secondSource;
    }

    public TabStateAssigner(PermissionManager permissionManager, g.e.e firstSource, g.e.e secondSource) {
        this.tabHandler = permissionManager;
        this.firstSource = firstSource;
        this.secondSource = secondSource;
    }
}
