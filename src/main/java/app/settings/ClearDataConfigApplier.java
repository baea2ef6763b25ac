/*
 * Applies a JSON clear-data configuration to the host fragment's nine checkboxes. The string is
 * parsed with the host's Gson into BrowsingDataSettings, and each flag sets one checkbox.
 * Malformed JSON is logged and leaves the checkboxes as they were.
 */
package app.settings;

import app.lanvilin.BrowsingDataSettings;
import app.log.Logger2;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ClearDataConfigApplier extends Lambda<Unit> implements Function1<String, Unit> {
    public ClearDataConfigApplier(ClearPrivateDataFragment host) {
        super(1);
        this.host = host;
    }

    @Override
    public Unit invoke(String config) {
        // A null config throws before any parsing.
        Intrinsics.checkParameterIsNotNull(config, "config");
        try {
            Gson gson = this.host.gson;
            if (gson == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gson");
                throw null;
            }
            // When Gson yields no object, the method returns without touching any checkbox.
            BrowsingDataSettings settings = gson.fromJson(config, BrowsingDataSettings.class);
            if (settings == null) {
                return Unit.INSTANCE;
            }
            // Parsing has finished by this point, so a syntax error never leaves the boxes half
            // updated.
            this.host.getHistoryCheck().setChecked(settings.getHistory());
            this.host.getPermissionsCheck().setChecked(settings.getPermission());
            this.host.getDownloadsCheck().setChecked(settings.getDownloads());
            this.host.getCookiesCheck().setChecked(settings.getCookies());
            this.host.getFormsCheck().setChecked(settings.getFormsData());
            this.host.getStorageCheck().setChecked(settings.getWebStorage());
            this.host.getPasswordCheck().setChecked(settings.getPassword());
            this.host.getCacheCheck().setChecked(settings.getCache());
            this.host.getTabsCheck().setChecked(settings.getAllTabsClose());
        } catch (JsonSyntaxException e) {
            // The raw config string is included in the warning.
            Logger2.warnWithDetails("Error parse clear config str:" + config, "PREFERENCES");
        }
        return Unit.INSTANCE;
    }

    public final ClearPrivateDataFragment host;
}
