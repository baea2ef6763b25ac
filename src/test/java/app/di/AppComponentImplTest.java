/*
 * Checks dependency injection across the app: App's fields must be the very objects its component
 * provides, and every activity, whether only built or also created, must end with each @Inject
 * field set. assertInjected walks a target's class chain by reflection. The last test also asks
 * every public Provider of the component for a value.
 */
package app.di;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import app.ui.activity.BaseActivity;

import com.web.browser.App;
import com.web.browser.ui.activity.AdBlockRuleSettingsActivity;
import com.web.browser.ui.activity.BookmarksActivity;
import com.web.browser.ui.activity.ClearPrivateDataActivity;
import com.web.browser.ui.activity.DownloadsActivity;
import com.web.browser.ui.activity.HistoryActivity;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.activity.ReportActivity;
import com.web.browser.ui.activity.ResetDefaultAppActivity;
import com.web.browser.ui.activity.SettingsActivity;
import com.web.browser.ui.activity.TabsActivity;

import java.lang.reflect.Field;

import javax.inject.Inject;
import javax.inject.Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The component that App builds at start hands App and every activity all that they inject. */
@RunWith(RobolectricTestRunner.class)
public class AppComponentImplTest {

    /** Every @Inject field of the target and its superclasses is set. */
    private static void assertInjected(Object target) throws IllegalAccessException {
        // getDeclaredFields lists only one class's own fields, so the loop climbs the superclasses
        // up to Object to reach fields that base classes declare.
        for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class)) {
                    // Needed to read private fields.
                    field.setAccessible(true);
                    // The message is ClassName.fieldName, so a failure points at the binding that
                    // stayed null.
                    assertNotNull(c.getSimpleName() + "." + field.getName(), field.get(target));
                }
            }
        }
    }

    @Test
    public void appFieldsComeFromItsComponent() throws IllegalAccessException {
        App app = App.instance;
        AppComponentImpl component = (AppComponentImpl) app.component;
        assertInjected(app);
        // assertSame, not equals: each provider must hand back the instance App holds, which pairs
        // every component binding with the App field it feeds.
        assertSame(component.repository.get(), app.preferenceManager);
        assertSame(component.sharedPrefs.get(), app.downloadManager);
        assertSame(component.lifecycleObserver.get(), app.lifecycleObserver);
        assertSame(component.database.get(), app.sessionManager);
    }

    @Test
    public void everyActivityGetsItsBindings() throws IllegalAccessException {
        // The default config (asset default_config.enc) is not in the tree, so the config server
        // url that Retrofit is built on comes as a remote config.
        App.instance.sessionManager.setRemoteConfigJson("{\"config\":{\"url\":\"https://config.example/\"}}");
        Class<?>[] injectedOnly = {HomeActivity.class, ReportActivity.class, ResetDefaultAppActivity.class,
                SettingsActivity.class, BookmarksActivity.class, ClearPrivateDataActivity.class, TabsActivity.class};
        for (Class<?> type : injectedOnly) {
            // Built only, with no lifecycle call, so injectDependencies is called by hand and the
            // check sees what injection alone sets.
            BaseActivity activity = (BaseActivity) Robolectric.buildActivity((Class) type).get();
            activity.injectDependencies();
            assertInjected(activity);
        }
        Class<?>[] created = {HistoryActivity.class, DownloadsActivity.class, AdBlockRuleSettingsActivity.class};
        for (Class<?> type : created) {
            // These three are created, so their injection runs inside onCreate.
            assertInjected(Robolectric.buildActivity((Class) type).create().get());
        }
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        // getFields sees only public fields, inherited ones included; every Provider must yield
        // non-null, which also covers bindings no activity here uses.
        for (Field field : AppComponentImpl.class.getFields()) {
            if (Provider.class.isAssignableFrom(field.getType())) {
                assertNotNull(field.getName(), ((Provider<?>) field.get(component)).get());
            }
        }
    }
}
