// Stand-in for FlexibleAdapter 5 (support-library build, not served): helpers.AnimatorHelper.
package eu.davidea.flexibleadapter.helpers;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.List;

public class AnimatorHelper {
    /** Scales the view in from scaleFrom to full size. */
    public static void scaleAnimator(List<Animator> animators, View view, float scaleFrom) {
        view.setScaleX(scaleFrom);
        view.setScaleY(scaleFrom);
        animators.add(ObjectAnimator.ofFloat(view, "scaleX", scaleFrom, 1f));
        animators.add(ObjectAnimator.ofFloat(view, "scaleY", scaleFrom, 1f));
    }
}
