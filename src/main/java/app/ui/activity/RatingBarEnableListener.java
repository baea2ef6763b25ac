package app.ui.activity;

import android.widget.Button;
import android.widget.RatingBar;

/**
 * Enables the button once the user changes the rating.
 */
public final class RatingBarEnableListener implements RatingBar.OnRatingBarChangeListener
{
    public final Button button;

    public RatingBarEnableListener(final Button button)
    {
        this.button = button;
    }

    @Override
    public void onRatingChanged(final RatingBar ratingBar,
                                final float rating,
                                final boolean fromUser)
    {
        // Changes not made by the user leave the button as it is. Nothing here disables it.
        if (fromUser)
        {
            button.setEnabled(true);
        }
    }
}
