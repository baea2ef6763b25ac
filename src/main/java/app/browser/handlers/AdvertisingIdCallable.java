/*
 * Looks up the device's advertising ID through Google Play services and stores it on the shared
 * TabSessionManager as gaId. It returns that same field, which is set to an empty string when the
 * lookup throws.
 */
package app.browser.handlers;

import app.log.Logger2;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.web.browser.App;

import java.util.concurrent.Callable;

public final class AdvertisingIdCallable implements Callable<String> {

    public final TabSessionManager session;

    public AdvertisingIdCallable(final TabSessionManager session) {
        this.session = session;
    }

    @Override
    public String call() {
        try {
            final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.instance);
            // A null Info leaves gaId at the value it already had.
            if (adInfo != null) {
                session.gaId = adInfo.getId();
            }
        } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException ex) {
            Logger2.warnWithDetails("Error of getting gaId we have problem with GooglePlayServices", "SESSION");
            session.gaId = "";
        } catch (Exception ex) {
            Logger2.warnWithDetails("Error of getting gaId", "SESSION");
            session.gaId = "";
        }
        return session.gaId;
    }
}
