/*
 * Animates a view's top margin inside a LinearLayout, blending from the margin read at
 * construction toward topMarginDelta and reapplying the layout params on every frame.
 */
package app.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class MarginAnimation extends Animation {
    public final int startTopMargin;
    public final int topMarginDelta;
    public final View view;

    public MarginAnimation(View view, int topMarginDelta) {
        this.view = view;
        // The starting margin is captured once, here; the view's params must be
        // LinearLayout.LayoutParams or this cast throws.
        this.startTopMargin = ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin;
        this.topMarginDelta = topMarginDelta;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.view.getLayoutParams();
        float delta = (float) this.topMarginDelta;
        // This is a linear blend, so topMarginDelta acts as the final margin, not an offset: a
        // start of 40, a value of 0 and t of 0.5 give 20, and the int cast truncates.
        layoutParams.topMargin = (int) ((((float) this.startTopMargin) * (1.0f - interpolatedTime)) + (delta * interpolatedTime));
        this.view.setLayoutParams(layoutParams);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
