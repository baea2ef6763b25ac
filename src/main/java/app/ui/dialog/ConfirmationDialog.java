/*
 * Configurable confirmation bottom sheet. The constructor only stores texts, flags and handlers,
 * and onCreate builds the view from them. The positive, negative, neutral and close buttons each
 * get a listener holding this dialog, and that listener reads callback, the texts and checkBox
 * when clicked. Optional parts (checkbox, neutral button, image, close button) keep the layout's
 * state unless their text, resource or flag asks otherwise.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import iron.web.jalepano.browser.R;

public class ConfirmationDialog extends BottomSheetDialog {
	/**
	 * Receives negative, close and positive presses. When it is null, those buttons and the
	 * neutral one do nothing on click.
	 */
	public DialogActionHandler callback;
	public boolean showCloseButton; // when true, the close (x) button is shown and an empty negative button is hidden

	// State
	public String title;
	public CharSequence message;
	public String negativeText;
	public String positiveText;
	public String neutralText;
	public String checkBoxText;
	public boolean checkedByDefault;
	/**
	 * Set in onCreate and read by every button listener, so it is null until the dialog is
	 * created.
	 */
	public CheckBox checkBox;
	/**
	 * A drawable resource id; only -1 leaves the image hidden.
	 */
	public int imageResId;
	/**
	 * -1 leaves the message unlimited; any other value caps its lines and ends the text with an
	 * ellipsis.
	 */
	public int maxLines;
	/**
	 * Told of a cancel (back or outside tap) with the checkbox state. May be null.
	 */
	public ConfirmationListener listener;

	public ConfirmationDialog(
		Context context, final int theme,
		final String title,
		final CharSequence message,
		String positiveText, String negativeText, String neutralText, String checkBoxText,
		boolean checkedByDefault,
		boolean showCloseButton,
		int imageResId,
		DialogActionHandler callback,
		int maxLines,
		ConfirmationListener listener) {

		super(context, theme);
		this.title = title;
		this.message = message;
		this.callback = callback;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		this.neutralText = neutralText;
		this.checkBoxText = checkBoxText;
		this.checkedByDefault = checkedByDefault;
		this.imageResId = imageResId;
		this.maxLines = maxLines;
		this.showCloseButton = showCloseButton;
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		final View view;
		TextView title;
		TextView message;
		CheckBox checkBox;
		Button negativeBtn;
		Button positiveBtn;
		Button neutralBtn;
		ImageView imgView;

		view = inflater.inflate(R.layout.dialog_confirmation_bottom_with_image, null);
		title = view.findViewById(R.id.confirmation_bottom_dialog_title);
		message = view.findViewById(R.id.confirmation_bottom_dialog_description);
		negativeBtn = view.findViewById(R.id.confirmNegative);
		positiveBtn = view.findViewById(R.id.confirmPositiveButton);
		neutralBtn = view.findViewById(R.id.naturalButton);
		imgView = view.findViewById(R.id.confirmation_bottom_dialog_image);
		checkBox = view.findViewById(R.id.confirmation_bottom_dialog_checkbox);

		this.checkBox = checkBox;
		title.setText(this.title);

		// Makes link spans in the message clickable; a plain String message shows as before.
		message.setMovementMethod(LinkMovementMethod.getInstance());
		message.setText(this.message);
		if (maxLines != -1) {
			// Limit the lines of the message
			message.setMaxLines(maxLines);
			message.setEllipsize(TextUtils.TruncateAt.END);
		}

		// The box is set even while hidden, so listeners report checkedByDefault when no checkbox
		// text was given.
		checkBox.setChecked(checkedByDefault);
		// Negative button
		negativeBtn.setOnClickListener(new CancelClickListener(this));
		// An empty or null text keeps the layout's default label.
		if (!TextUtils.isEmpty(negativeText)) {
			// Set custom text for the button
			negativeBtn.setText(negativeText);
		}
		ImageView xButton = view.findViewById(R.id.confirmation_x_btn);
		xButton.setOnClickListener(new CloseClickListener(this));
		// Without showCloseButton neither visibility is touched, so both keep the layout's
		// defaults. Example: showCloseButton true with an empty negativeText shows the x button
		// and hides the negative button.
		if (showCloseButton) {
			negativeBtn.setVisibility(TextUtils.isEmpty(negativeText) ? View.GONE : View.VISIBLE);
			xButton.setVisibility(View.VISIBLE);
		}
		// Positive button
		positiveBtn.setOnClickListener(new ConfirmPositiveClickListener(this));
		if (!TextUtils.isEmpty(positiveText)) {
			// Set custom text for the button
			positiveBtn.setText(positiveText);
		}
		// CheckBox button
		if (!TextUtils.isEmpty(checkBoxText)) {
			checkBox.setVisibility(View.VISIBLE); // Show the checkbox only when there's a text for it
			checkBox.setText(this.checkBoxText);
		}
		// Neutral button
		neutralBtn.setOnClickListener(new NeutralClickListener2(this));
		// Only a non-empty text makes the neutral button visible. Its click logs and dismisses
		// without calling callback.
		if (!TextUtils.isEmpty(neutralText)) {
			// Set custom text for the button
			neutralBtn.setText(neutralText);
			neutralBtn.setVisibility(View.VISIBLE);
		}

		// If an image is available
		if (imageResId != -1) {
			imgView.setImageResource(imageResId);
			imgView.setVisibility(View.VISIBLE);
		}

		setContentView(view);
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Dialog keeps a single cancel listener, so this replaces any listener set before the
		// first show with DismissLoggingCancelListener for this dialog.
		this.setOnCancelListener(new DismissLoggingCancelListener(this));
	}
}
