/*
 * Keeps per-site allow and deny decisions for browser permission requests in two in-memory caches
 * keyed by a CRC32 of the host, and mirrors changes to AppDataStore. The constructor fills both
 * caches from stored site permissions. allowPermissions, denyPermissions and revokePermissions
 * update a cache first and then start a repository write through Helpers.attachDefaultSubscriber.
 * askPermissionsWithDialog consults the allowed cache before the denied cache; when neither covers
 * the request it shows a ConfirmationDialog, whose allow path can continue into the Android
 * runtime permission request in requestSystemPermissions. hasPermission reads only the allowed
 * cache.
 */
package app.browser.handlers;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;
import androidx.collection.LongSparseArray;

import app.storage.db.AppDataStore;
import app.storage.db.PermissionType;
import app.support.Helpers;
import app.log.Logger2;
import app.ui.activity.BaseActivity;
import app.ui.dialog.ConfirmationDialog;
import app.ui.dialog.DialogActionHandler;
import app.util.StartupHooks;
import app.util.UrlUtils;
import app.util2.AppUtils;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PermissionManager {

    public AppDataStore repository;
    public DialogFactory dialogFactory;
    /**
     * Maps a host hash from getPermissionHash to the permission types allowed for that host.
     * addPermission and removePermissionsFrom change the stored sets in place.
     */
    public LongSparseArray<EnumSet<PermissionType>> allowedPermissions = new LongSparseArray<>();
    /**
     * Uses the same keys as allowedPermissions but holds denied types; no method in this class
     * removes entries from it.
     */
    public LongSparseArray<EnumSet<PermissionType>> deniedPermissions = new LongSparseArray<>();

    public PermissionManager(final AppDataStore repository, final DialogFactory dialogFactory) {
        this.repository = repository;
        this.dialogFactory = dialogFactory;
        // Fills the caches from stored data through ListProcessor and PermissionKeySaveFunc.
        repository.getSitePermissions()
                .flatMap(new ListProcessor(this))
                .flatMap(new PermissionKeySaveFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PermissionCacheLogger.INSTANCE);
    }

    /**
     * Adds one permission id to the set stored under permissionHash in the given cache. An id that
     * getPermissionById maps to null is ignored, and a missing entry gets a new single-element
     * EnumSet. An existing set is extended in place, so adding the same type twice keeps it once.
     */
    public final void addPermission(LongSparseArray<EnumSet<PermissionType>> savedPermissions, long permissionHash, int value) {
        EnumSet<PermissionType> permissions = savedPermissions.get(permissionHash, null);
        PermissionType permissionType = PermissionType.getPermissionById(value);
        if (permissionType != null) {
            if (permissions == null) {
                savedPermissions.put(permissionHash, EnumSet.of(permissionType));
            } else {
                permissions.add(permissionType);
                savedPermissions.put(permissionHash, permissions);
            }
        }
    }

    /**
     * Records a grant for the host: each id goes into allowedPermissions, and then the whole array
     * is saved with the value 1 (denyPermissions passes 2). When getHost2 gives a null or empty
     * host, nothing changes.
     */
    public void allowPermissions(String url, int[] permissions) {
        String host = UrlUtils.getHost2(url);
        if (!TextUtils.isEmpty(host)) {
            host = host.replace("www.", "");
            long permissionHash = this.getPermissionHash(host);
            for (int permission : permissions) {
                this.addPermission(this.allowedPermissions, permissionHash, permission);
            }
            // The cache already holds the grant before the repository write is subscribed.
            Helpers.attachDefaultSubscriber(this.repository.saveSitePermissions(host, permissionHash, permissions, 1));
        }
    }

    public void revokePermissions(String url, int[] permissions) {
        String host = UrlUtils.getHost2(url);
        if (!TextUtils.isEmpty(host)) {
            this.removePermissionsFrom(host, permissions, this.allowedPermissions);
            Helpers.attachDefaultSubscriber(this.repository.deleteAllowedPermissions(host, permissions));
        }
    }

    /**
     * Mirrors allowPermissions with deniedPermissions and the value 2. It leaves
     * allowedPermissions untouched, and askPermissionsWithDialog checks the allowed cache first.
     */
    public void denyPermissions(String url, int[] permissions) {
        String host = UrlUtils.getHost2(url);
        if (!TextUtils.isEmpty(host)) {
            host = host.replace("www.", "");
            long permissionHash = this.getPermissionHash(host);
            for (int permission : permissions) {
                this.addPermission(this.deniedPermissions, this.getPermissionHash(host), permission);
            }
            Helpers.attachDefaultSubscriber(this.repository.saveSitePermissions(host, permissionHash, permissions, 2));
        }
    }

    // Cache key: CRC32 of the host without "www."
    public final long getPermissionHash(String host) {
        CRC32 crc32 = new CRC32();
        crc32.update(host.replace("www.", "").getBytes());
        return crc32.getValue();
    }

    /**
     * Checks only the in-memory allowed cache, so a stored grant counts only once the
     * constructor's load has put it there. A null host gives false.
     */
    public boolean hasPermission(String url, PermissionType permissionType) {
        String host = UrlUtils.getHost2(url);
        if (host != null) {
            long permissionHash = this.getPermissionHash(host);
            EnumSet<PermissionType> permissionsForUrlHash = this.allowedPermissions.get(permissionHash);
            return permissionsForUrlHash != null && permissionsForUrlHash.contains(permissionType);
        } else {
            return false;
        }
    }

    /**
     * Removes each type whose id appears in values from the set stored under the domain's key. It
     * uses iterator.remove so the EnumSet is changed only through the iterator during the loop.
     * For example, {CAMERA, LOCATION} with CAMERA's id becomes {LOCATION}. A set emptied this way
     * stays in the map, and a domain with no entry is left alone.
     */
    public final void removePermissionsFrom(String domain, int[] values, LongSparseArray<EnumSet<PermissionType>> map) {
        EnumSet<PermissionType> permissions = map.get(this.getPermissionHash(domain));
        if (permissions != null) {
            Iterator<PermissionType> iterator = permissions.iterator();

            while (iterator.hasNext()) {
                PermissionType permissionType = iterator.next();

                for (int value : values) {
                    if (value == permissionType.getId()) {
                        iterator.remove();
                    }
                }
            }
        }
    }


    /**
     * Passes the Android permission strings to the activity's rationale request, so context must
     * be a BaseActivity. The callbacks route init, which gets the blocked permissions, to onDeny
     * and fail, which gets the granted ones, to onAllow. Both pass on the checked value given
     * here.
     */
    public final void requestSystemPermissions(final Context context, final List<String> remaining, final List<PermissionType> permissions, final Action1<Boolean> onAllow, final Action1<Boolean> onDeny, final boolean checked) {
        final String[] list = remaining.toArray(new String[remaining.size()]);
        ((BaseActivity) context).requestPermissionsWithRationale(new StartupHooks() {
            @Override
            public void init(String[] blocked) {
                onDeny.call(checked);
                Logger2.debugWithVerbosity("User forbid system permission request for: " + TextUtils.join(", ", blocked), "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
            }

            @Override
            public void fail(String[] granted) {
                onAllow.call(checked);
                Logger2.debugWithVerbosity("User allow system permission request for: " + TextUtils.join(", ", granted), "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
            }

        }, list, AppUtils.getPermissionMessage(context, permissions));
    }

    /**
     * Calls the full method with no cancel callback and checked set to false. Cached decisions
     * therefore apply, and a cancelled dialog reports through onDeny.
     */
    public void askPermissions(final Context context, String url, final List<PermissionType> permissions, final CharSequence message, final Action1<Boolean> onAllow, final Action1<Boolean> onDeny) {
        this.askPermissionsWithDialog(context, url, permissions, message, onAllow, onDeny, null, false);
    }

    /**
     * Settles a request in this order. An empty host only logs a warning and calls no callback.
     * When every requested type is already allowed, it makes a system request or calls
     * onAllow(false). When every type is denied, it calls onDeny(false). Otherwise it shows a
     * dialog. With checked set to true, both cache shortcuts are skipped.
     */
    public void askPermissionsWithDialog(final Context context, final String url, final List<PermissionType> permissions, final CharSequence message, final Action1<Boolean> onAllow, final Action1<Boolean> onDeny, final Action1<Boolean> onCancel, final boolean checked) {
        String host = UrlUtils.getHost2(url);
        if (TextUtils.isEmpty(host)) {
            Logger2.warnWithDetails(Helpers.newBuilder("Fail to get permissions invalid url:")
                    .append(String.valueOf(url)).toString(), "WEBVIEW");
        } else {
            long permissionHash = this.getPermissionHash(host);
            final ArrayList<String> androidPermissions = new ArrayList<>(permissions.size());
            // remaining refers to the same list as androidPermissions. The dialog's allow path
            // uses it to choose between a system request and a direct onAllow.
            final List<String> remaining = androidPermissions;

            PermissionType permissionType;
            // Only LOCATION, CAMERA and MICROPHONE map to system permissions. Other types, such as
            // BAD_CERTIFICATE_EXCEPTION, add nothing here.
            for (Iterator<PermissionType> iterator = permissions.iterator(); iterator.hasNext(); ) {
                permissionType = iterator.next();
                switch (permissionType) {
                    case LOCATION:
                        androidPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                        break;
                    case CAMERA:
                        androidPermissions.add(Manifest.permission.CAMERA);
                        break;
                    case MICROPHONE:
                        androidPermissions.add(Manifest.permission.RECORD_AUDIO);
                }
            }

            // containsAll means a partial grant doesn't count. For example, allowed {CAMERA} with
            // a request for [CAMERA, MICROPHONE] fails this check, then the deny check, and ends
            // in the dialog.
            final EnumSet<PermissionType> allowedAppPermissions = this.allowedPermissions.get(permissionHash);
            EnumSet<PermissionType> blockedAppPermissions = this.deniedPermissions.get(permissionHash);
            final BaseActivity activity;
            if (!checked && allowedAppPermissions != null && allowedAppPermissions.containsAll(permissions)) {
                if (!androidPermissions.isEmpty()) {
                    // A cached allow still goes through the system request when a mapped Android
                    // permission is needed. For example, [CAMERA] adds the CAMERA string and calls
                    // requestSystemPermissions with checked false.
                    this.requestSystemPermissions(context, androidPermissions, permissions, onAllow, onDeny, false);
                } else {
                    // Example: an allowed [BAD_CERTIFICATE_EXCEPTION] maps to no Android
                    // permission, so onAllow(false) is called directly.
                    onAllow.call(Boolean.FALSE);
                }
            } else if (!checked && blockedAppPermissions != null && blockedAppPermissions.containsAll(permissions)) {
                onDeny.call(Boolean.FALSE);
            } else {
                activity = (BaseActivity) context;
                // unsupportedAction is the allow path, dismissAppCompatDialog the deny path and
                // dismissDialog the cancel path. Each receives the dialog's "don't ask again"
                // checkbox state as dontAsk.
                DialogActionHandler dialogAction = new DialogActionHandler() {
                    @Override
                    public void unsupportedAction(DialogInterface dialog, boolean dontAsk) {
                        dialog.dismiss();
                        if (!remaining.isEmpty()) {
                            // dontAsk becomes the checked value, so the system request callbacks
                            // report the checkbox state.
                            PermissionManager.this.requestSystemPermissions(context, androidPermissions, permissions, onAllow, onDeny, dontAsk);
                        } else {
                            onAllow.call(dontAsk);
                        }

                        String logMessage = Helpers.newBuilder("User allow permission request for: ")
                                .append(TextUtils.join(", ", AppUtils.getPermissionNames(permissions)))
                                .append(", \"don\u2019t ask again\" checkbox state:")
                                .append(dontAsk).toString();

                        Logger2.debugWithVerbosity(logMessage, "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
                    }

                    // Casts the dialog to AppCompatDialog before dismissing it, so this handler
                    // expects that dialog type.
                    @Override
                    public void dismissAppCompatDialog(DialogInterface dialog, boolean dontAsk) {
                        ((AppCompatDialog) dialog).dismiss();
                        onDeny.call(dontAsk);
                        String logMessage = "User forbid permission request for: "
                                + TextUtils.join(", ", AppUtils.getPermissionNames(permissions))
                                + ", \"don\u2019t ask again\" checkbox state:" + dontAsk;

                        Logger2.debugWithVerbosity(logMessage, "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
                    }

                    @Override
                    public void dismissDialog(DialogInterface dialog, boolean dontAsk) {
                        // Without onCancel, as when called from askPermissions, a cancel is
                        // reported as a deny and is not logged as a cancel.
                        if (onCancel != null) {
                            onCancel.call(dontAsk);
                            String logMessage = "User cancel permission request for: "
                                    + TextUtils.join(", ", AppUtils.getPermissionNames(permissions))
                                    + ", \"don\u2019t ask again\" checkbox state:" + dontAsk;

                            Logger2.debugWithVerbosity(logMessage, "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
                        } else {
                            onDeny.call(dontAsk);
                        }
                    }
                };
                String ok = context.getString(android.R.string.ok);
                String cancel = context.getString(android.R.string.cancel);
                String fullMessage = AppUtils.getPermissionMessage(context, permissions);
                final String checkBoxText = context.getString(R.string.allow);
                String blockText = context.getString(R.string.block);
                int icon = R.drawable.ic_earth;
                // A specific icon is chosen only for a single requested type; a request for two or
                // more types keeps ic_earth.
                if (permissions.size() == 1) {
                    switch (permissions.get(0)) {
                        case CAMERA:
                            icon = R.drawable.ic_camera_24dp;
                            break;
                        case MICROPHONE:
                            icon = R.drawable.ic_mic_24dp;
                            break;
                        case LOCATION:
                            icon = R.drawable.ic_location_24dp;
                            break;
                        case BAD_CERTIFICATE_EXCEPTION:
                            icon = R.drawable.ic_warning_24dp;
                            break;
                        default:
                            icon = R.drawable.ic_earth;
                    }
                }

                final String unblockText = context.getString(R.string.don_t_ask_again_for_this_website);
                Logger2.infoWithVerbosity(Helpers.concatThree("Show dialog: '",
                        fullMessage, "'"), "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);

                ConfirmationDialog dialog = new ConfirmationDialog(context, R.style.Widget_BottomSheet_Full, fullMessage, message, checkBoxText, blockText, null, unblockText, false, false, icon, dialogAction, -1, null);
                activity.showSingleDialog(dialog);
                Logger2.debugWithVerbosity("Show dialog for permission request:" + TextUtils.join(", ", AppUtils.getPermissionNames(permissions)), "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
            }
        }
    }
}
