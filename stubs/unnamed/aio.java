// Stand-in for FlexibleAdapter 5 (support-library build, not served): viewholders.FlexibleViewHolder (obfuscated name).
package unnamed;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public class aio extends RecyclerView.ViewHolder {
    protected final ahw adapter;

    public aio(View view, ahw adapter) {
        super(view);
        this.adapter = adapter;
    }

    /** getActivationElevation */
    public float t() {
        return 0f;
    }

    /** scrollAnimators */
    public void a(List<Animator> animators, int position, boolean isForward) {
    }
}
