/*
 * Layout transition for the tab list: added views slide in from 80 px to the right while fading
 * in, removed views slide 80 px right while fading out, and no change type waits before starting.
 */
package app.ui.tabs;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class TabLayoutTransition extends LayoutTransition {

    public TabLayoutTransition() {
        //Setup animation when views appears
        Animator appearing = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 80f, 0f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
        );
        // The animators name this transition as target only as a placeholder; LayoutTransition
        // sets the child view being added or removed as the real target when it runs them.
        setAnimator(LayoutTransition.APPEARING, appearing);

        //Setup animation when view are disappearing
        Animator disappearing = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, 80f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
        );
        setAnimator(LayoutTransition.DISAPPEARING, disappearing);

        setStartDelay(LayoutTransition.APPEARING, 0);
        setStartDelay(LayoutTransition.DISAPPEARING, 0);
        setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);

        //Animation duration in milliseconds
        setDuration(150);
        // The 150 ms default covers all four types; disappearing is set to the same 150 ms, and
        // appearing alone is lengthened to 225 ms.
        setDuration(LayoutTransition.DISAPPEARING, 150);
        setDuration(LayoutTransition.APPEARING, 225);
    }
}
