/*
 * Shows the details of one ad-block rule in a dialog fragment whose width is 90% of the screen.
 * onViewCreated binds the five views from dialog_ad_rule_details into public fields.
 * onActivityCreated, which the fragment lifecycle runs after it, fills those views from the "item"
 * and "date" arguments and attaches the button listeners. The cancel button dismisses the dialog,
 * while the update button only invokes the onUpdate callback, which a caller assigns through the
 * public field.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.web.browser.ui.models.AdBlockRuleSettingsItem;

import iron.web.jalepano.browser.R;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.util2.AppUtils;

public final class AdBlockRuleDetailsDialog extends DialogFragment {

    /**
     * These view fields are bound in onViewCreated and are null until then, so they must not be
     * used from the constructor or onCreate.
     */
    public TextView titleView;
    public TextView descriptionView;
    public TextView contentView;
    public View cancelButton;
    public View updateButton;
    /**
     * Starts as the shared no-op EmptyCallback, so a click on update before a caller assigns this
     * field does nothing instead of failing.
     */
    public Function0<Unit> onUpdate = EmptyCallback.INSTANCE;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both arguments are required: a missing bundle, "item" parcelable or "date" string throws
        // NullPointerException from requireNonNull.
        AdBlockRuleSettingsItem aibBlockRule =
                Objects.requireNonNull(Objects.requireNonNull(getArguments()).getParcelable("item"));
        String date =
                Objects.requireNonNull(Objects.requireNonNull(getArguments()).getString("date"));

        titleView.setText(aibBlockRule.title);
        // Falls back to the generic adBlock_rule string when the rule has no description.
        descriptionView.setText(aibBlockRule.description != null ? aibBlockRule.description :
                getString(R.string.adBlock_rule));

        // Set before the text so that link spans in the built content respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Builds three lines, each indented by two spaces: the formatted group name, a bullet
        // followed by updatedTime, and the formatted last-modified line using the date argument.
        SpannableStringBuilder builder = new SpannableStringBuilder().append("  ")
                .append(String.format(getString(R.string.group_bull_formatted), aibBlockRule.groupName))
                .append("\n")
                .append("  ")
                .append("\u25CF").append(" " + aibBlockRule.updatedTime)
                .append("\n")
                .append("  ")
                .append(String.format(getString(R.string.last_modified_bull_formatted), date));
        // Runs after the three lines are built and before setText, so whatever LinkSpanFunction
        // adds to builder from the rule's url is part of the shown text.
        AppUtils.applyIfNotNull(aibBlockRule.url, new LinkSpanFunction(builder, this, aibBlockRule, date));
        contentView.setText(builder);

        // Index 0 selects dismiss and index 1 selects the onUpdate callback inside
        // RuleDetailsClickListener.
        cancelButton.setOnClickListener(new RuleDetailsClickListener(0, this));
        updateButton.setOnClickListener(new RuleDetailsClickListener(1, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ad_rule_details, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Resources resources = getResources();
        // Width is 90% of the screen width in pixels, truncated by the int cast; for example, 1081
        // px gives 972.9 and then 972.
        double width = (double) resources.getDisplayMetrics().widthPixels * 0.90;
        int widthPx = (int) width;
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        // Without a window the dialog keeps its default size.
        if (window != null) {
            window.setLayout(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View ruleDetailsTitle = view.findViewById(R.id.ruleDetailsTitle);
        this.titleView = (TextView) ruleDetailsTitle;
        View ruleDetailsDescription = view.findViewById(R.id.ruleDetailsDescription);
        this.descriptionView = (TextView) ruleDetailsDescription;
        View ruleDetailsContent = view.findViewById(R.id.ruleDetailsContent);
        this.contentView = (TextView) ruleDetailsContent;
        View ruleDetailsCancelBtn = view.findViewById(R.id.ruleDetailsCancelBtn);
        this.cancelButton = ruleDetailsCancelBtn;
        View ruleDetailsUpdateBtn = view.findViewById(R.id.ruleDetailsUpdateBtn);
        this.updateButton = ruleDetailsUpdateBtn;
    }

    /**
     * No-op Function0 that returns Unit; the arity 0 passed to Lambda matches Function0.
     */
    public static final class EmptyCallback extends Lambda<Unit> implements Function0<Unit> {

        public static final EmptyCallback INSTANCE = new EmptyCallback();

        public EmptyCallback() {
            super(0);
        }

        @Override
        public Unit invoke() {
            return Unit.INSTANCE;
        }
    }

    /**
     * Dispatches a button click on the held dialog by index. 0 dismisses it, and 1 invokes its
     * onUpdate callback while leaving it open. Any other value reaches throw null, which raises
     * NullPointerException.
     */
    public static final class RuleDetailsClickListener implements View.OnClickListener {

        public final int index;
        /**
         * Typed as Object and cast on each click, so it must be an AdBlockRuleDetailsDialog or
         * onClick throws ClassCastException.
         */
        public final Object dialog;

        @Override
        public final void onClick(View view) {
            int i = this.index;

            if (i != 0) {

                if (i != 1) {
                    throw null;

                }

                ((AdBlockRuleDetailsDialog)this.dialog).onUpdate.invoke();

            } else {

                ((AdBlockRuleDetailsDialog)this.dialog).dismiss();
            }
        }


        public RuleDetailsClickListener(int index, Object dialog) {
            this.index = index;
            this.dialog = dialog;
        }
    }
}
