/*
 * Bottom sheet that shows a caller-supplied title, description, link text and two labelled
 * buttons. The constructor only stores the strings and the callbacks object in final fields.
 * onCreate inflates url_action_bottom_dialog, copies each string into its view, hands this sheet
 * to both button listeners and sizes the window to fill the screen in both directions.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.log.LogBuffer;
import app.log.Logger2;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import iron.web.jalepano.browser.R;

public class UrlActionSheet extends BottomSheetDialog {

    public final String title;
    public final String description;
    public final String positiveText;
    public final String naturalText;
    /**
     * Shown as plain text in the link view; onCreate sets no movement method on it.
     */
    public final String linkUrl;
    public final DialogCallbacks listener;

    /**
     * The buttons route through MenuItemAListener and MenuItemBListener, which hold this
     * sheet.
     */
    public UrlActionSheet(Context context, String title,  String description,  String positiveText,  String naturalText,  String linkUrl, DialogCallbacks listener) {

        super(context, R.style.Widget_BottomSheet_Full);

        this.title = title;
        this.description = description;
        this.positiveText = positiveText;
        this.naturalText = naturalText;
        this.linkUrl = linkUrl;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.url_action_bottom_dialog, null);

        TextView title = view.findViewById(R.id.dialog_title);
        title.setText(this.title);
        TextView description = view.findViewById(R.id.dialog_description);
        description.setText(this.description);

        Button positiveButton = view.findViewById(R.id.positive_button);
        positiveButton.setText(this.positiveText);
        positiveButton.setOnClickListener(new MenuItemAListener(this));

        Button naturalButton = view.findViewById(R.id.natural_button);
        naturalButton.setText(this.naturalText);
        naturalButton.setOnClickListener(new MenuItemBListener(this));

        TextView linkTextView = view.findViewById(R.id.link);
        linkTextView.setText(linkUrl);

        setContentView(view);
        // Unlike the history and fav site sheets, the width here fills regardless of screen size.
        Window window = getWindow();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);

        // Logs the title passed in; through string concatenation, a null title appears as the text
        // null.
        String message = "Show dialog: '" + this.title + "'";
        LogBuffer sink = Logger2.sink;
        String tag = "LIFECYCLE";
        Logger2.infoWithVerbosity(message, tag, Logger2.LogVerbosity.DEFAULT);
    }
}
