/*
 * Full-screen bottom sheet that asks the user to confirm exiting, with two checkboxes and confirm
 * and cancel buttons. The first checkbox starts from the constructor's checked value. onCreate
 * looks up the views and stores them in public fields, so those fields stay null until the dialog
 * is created. The buttons and the cancel listener are wired there as well, and the confirm
 * button's listener receives this dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import iron.web.jalepano.browser.R;

public class ExitDialog extends BottomSheetDialog {

    /** Read by the shared cancel listener; it carries no state. */
    public static final int INITIAL_FLAG = 0;
    public Button positiveButton;
    public AppCompatCheckBox checkboxFirst;
    public AppCompatCheckBox checkboxSecond;
    public Button negativeButton;
    public ExitListener listener;
    /**
     * This sets the starting state of the first checkbox only. The second keeps the default from
     * its layout.
     */
    public boolean checked;

    public ExitDialog(Context context, boolean checked, ExitListener listener) {
        super(context, R.style.Widget_BottomSheet_Full);
        this.listener = listener;
        this.checked = checked;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.dialog_exit_bottom, null);

        checkboxFirst = dialogView.findViewById(R.id.exit_checkbox);
        checkboxSecond = dialogView.findViewById(R.id.exit_checkbox_second);
        positiveButton = dialogView.findViewById(R.id.exit_positive_button);
        negativeButton = dialogView.findViewById(R.id.exit_negative_button);

        checkboxFirst.setChecked(checked);
        // Both button listeners receive this dialog, which gives them access to its public view
        // fields.
        positiveButton.setOnClickListener(new CheckboxConfirmClickListener(this));
        negativeButton.setOnClickListener(new DismissClickListener(this));

        setContentView(dialogView);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Cancel is handled by a shared listener instance, not one bound to this dialog.
        setOnCancelListener(ExitCancelListener.instance);
    }

    public interface ExitListener {
        /**
         * Receives the state of both checkboxes, the first checkbox then the second.
         */
        void onExitConfirmed(boolean firstChecked, boolean secondChecked);
    }
}
