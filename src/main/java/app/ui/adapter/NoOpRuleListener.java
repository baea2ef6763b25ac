/*
 * Default rule click callback. It takes an ad block rule item, ignores it and returns Unit, so
 * callers need no null check.
 */
package app.ui.adapter;

import com.web.browser.ui.models.AdBlockRuleSettingsItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Default rule click callback that does nothing
 */
public final class NoOpRuleListener extends Lambda<Unit> implements Function1<AdBlockRuleSettingsItem, Unit> {
    public static final NoOpRuleListener INSTANCE = new NoOpRuleListener();
    /**
     * The argument is the Kotlin Lambda arity, one parameter.
     */
    public NoOpRuleListener(){ super(1);
    }

    @Override
    public Unit invoke(AdBlockRuleSettingsItem item) {{
        return Unit.INSTANCE;
    }}
}
