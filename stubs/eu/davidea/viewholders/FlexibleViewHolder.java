// Stand-in for FlexibleAdapter 5 (support-library build, not served): viewholders.FlexibleViewHolder.
package eu.davidea.viewholders;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FlexibleViewHolder extends RecyclerView.ViewHolder {
    protected final FlexibleAdapter adapter;

    /**
     * Sets no click listeners, unlike the library's holder.
     */
    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view);
        this.adapter = adapter;
    }

    public float getActivationElevation() {
        return 0f;
    }

    public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
    }
}
