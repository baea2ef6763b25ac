package com.web.browser.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.ui.activity.AddressSearchListener;
import app.ui.tabs.AddressEditorActionListener;
import app.ui.tabs.AddressEnterKeyListener;
import app.ui.tabs.AddressSuggestionClickListener;

/**
 * The AddressSearchView is the main text view in the Home Address Bar text-input.
 */
public class AddressSearchView extends AppCompatAutoCompleteTextView {

    /**
     * This must be an AddressSearchListener when set, because onKeyPreIme casts it to that type.
     */
    public OnKeyCustomListener keyListener;
    public boolean suppressFilter;

    public AddressSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public AddressSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure();
    }

    public final void configure() {
        // The layout editor preview skips the listeners and the dropdown setup.
        if (!isInEditMode()) {
            // Suggestions are filtered as soon as one character is typed.
            setThreshold(1);
            setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setSelectAllOnFocus(true);

            setOnKeyListener(new AddressEnterKeyListener(this));
            setOnEditorActionListener(new AddressEditorActionListener(this));
            setOnItemClickListener(new AddressSuggestionClickListener(this));
        }
    }

    /**
     * Override the filter to disable temporary the filter option
     * when the text is setup.
     */
    @Override
    public boolean enoughToFilter() {
        // While suppressFilter is true, the suggestion dropdown is not opened for text set from
        // code.
        return super.enoughToFilter() && !suppressFilter;
    }

    /**
     * Using the onKeyCustomListener avoid using the interface methods and interfere in their logic.
     *
     * @param keyCode  The directional keycode capturing the action.
     * @param event    The actual key event.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // This runs before the IME consumes back. Back is handled on key-up only, so the down
        // event still reaches the default handling.
        if (this.keyListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            AddressSearchListener listener = (AddressSearchListener) this.keyListener;
            // Focus moves to the content first, then the saved text is put back, then edit mode is
            // left.
            listener.homeActivity.homePageFrame.requestFocus();
            listener.homeActivity.addressBarContainer.restoreText();
            listener.homeActivity.addressBarContainer.exitEditMode();
            return true;
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyCustomListener(OnKeyCustomListener listener) {
        this.keyListener = listener;
    }

    public void setTextWithoutFilter(String text) {
        // The filter check runs inside setText, so resetting the flag right after the call still
        // keeps this text from opening suggestions.
        suppressFilter = true;
        setText(text);
        suppressFilter = false;
    }

    /**
     * Handler for the back key pressed while the address bar has the keyboard.
     */
    public interface OnKeyCustomListener {
    }
}
