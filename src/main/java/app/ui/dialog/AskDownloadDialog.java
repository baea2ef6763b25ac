/*
 * Bottom sheet that confirms a download and shows an editable file name and the file size. The
 * constructor stores the defaults and two actions. onCreate fills the views and wires the positive
 * button, the negative button and cancellation to listeners that read this dialog's public fields.
 * The negative button and a cancel of the sheet both end in onCancel.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import iron.web.jalepano.browser.R;

import rx.functions.Action0;
import rx.functions.Action1;

public class AskDownloadDialog extends BottomSheetDialog {
    /**
     * Defaults given to the constructor. They are copied into the views in onCreate.
     */
    public String defaultFileName;
    public String defaultFileSize;
    /**
     * View references stay null until onCreate has inflated the layout.
     */
    public EditText fileNameField;
    public TextView fileSizeView;
    /**
     * Run by the cancel listeners after they dismiss the sheet. It must not be null.
     */
    public Action0 onCancel;
    /**
     * Confirm action taking a string. It is handed to DownloadConfirmListener through this dialog.
     */
    public Action1<String> onConfirm;
    public View positiveButton;
    public View negativeButton;

    public AskDownloadDialog(Context context, String fileName, String fileSize, Action1<String> onConfirm, Action0 onCancel) {
        super(context, R.style.Widget_BottomSheet_Full);
        this.defaultFileName = fileName;
        this.defaultFileSize = fileSize;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ask_download, null);
        this.fileNameField = (EditText) inflate.findViewById(R.id.ask_download_dialog_filename);
        this.fileSizeView = (TextView) inflate.findViewById(R.id.ask_download_dialog_size);
        this.positiveButton = inflate.findViewById(R.id.ask_download_dialog_positive_btn);
        this.negativeButton = inflate.findViewById(R.id.ask_download_dialog_negative_btn);
        // The name field is editable, so the user's text can differ from defaultFileName.
        this.fileNameField.setText(this.defaultFileName);
        this.fileSizeView.setText(this.defaultFileSize);
        this.positiveButton.setOnClickListener(new DownloadConfirmListener(this));
        this.negativeButton.setOnClickListener(new AskDownloadCancelListener(this));
        // Back presses and touches outside the sheet cancel it, and this routes them to the same
        // onCancel path as the negative button.
        setOnCancelListener(new AskDownloadOutsideTouchListener(this));
        setContentView(inflate);
        getWindow().setLayout(-1, -1);
    }
}
