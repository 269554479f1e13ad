/*
 * Child row in the list headed by ExpandableHeaderItem, linked to its header through setHeader. It
 * inflates item_junk_scan_child_revolution and binds a name, a formatted size, the check state and
 * a type-based icon into ChildViewHolder. A tap flips the check box and checked together and
 * reports the type, bound position and new value to an adapter that implements JunkSelectListener.
 * Items sort by size ascending with the system-cache entry always last, and filter matches against
 * the title.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.CustomApplication;
import com.xingqi.qlxzs.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SubItem extends BaseItem
        implements IFilterable, ISectionable, Comparable {
    /**
     * Chooses the icon: 0, 1 and 4 use the app icon of packageName, 5 uses a big-file icon, and
     * anything else uses a generic junk icon.
     */
    public int type = 6;
    public String packageName;
    public boolean checked = true;
    /**
     * Null until setHeader is called.
     */
    IHeader parent;
    public long size;


    public ArrayList<SubItem> children = new ArrayList<>();

    public String junkName;
    public String extraInfo;
    public boolean expandedState = false;
    public boolean enabled = true;

    /**
     * The two constructors that take no package leave id null, so equals and hashCode from
     * BaseItem fail until updateId runs.
     */
    public SubItem() {

    }

    public SubItem(int type) {
        this.type = type;
    }


    public SubItem(int type, String packageName) {
        this.type = type;
        this.packageName = packageName;
        // Example: type 2 with package "a" gives "type_2_pkg_a", so items of one type and package
        // are equal however their names differ.
        id = "type" + "_" + this.type + "_pkg" + "_" + this.packageName;
    }

    /**
     * Call this after junkName is set: type 2, package "a" and name "b" give
     * "type_2_pkg_a_name_b", and with junkName null the id ends in "_name_null".
     */
    public void updateId() {
        id = "type" + "_" + this.type + "_pkg" + "_" + this.packageName + "_name" + "_" + this.junkName;
    }


    @Override
    public void setHeader(IHeader parent) {
        this.parent = parent;
    }

    @Override
    public IHeader getHeader() {
        return this.parent;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_junk_scan_child_revolution;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return newViewHolder(view, adapter);
    }

    public ChildViewHolder newViewHolder(View view, FlexibleAdapter adapter) {
        return new ChildViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(adapter, (ChildViewHolder) holder, position, payloads);
    }

    /**
     * Every holder view used here is rewritten on each bind, so a recycled holder keeps nothing
     * from its previous item.
     */
    public void bindViewHolder(final FlexibleAdapter adapter, final ChildViewHolder holder, final int position, List payloads) {
        Context context = holder.packageNameText.getContext();
        holder.packageNameText.setText(junkName);
        holder.sizeText.setText(Formatter.formatShortFileSize(context, size));
        holder.checkImage.setSelected(checked);
        holder.position = position;
        switch (this.type) {
            case 0:
            case 1:
            case 4:
                holder.iconImage.setImageDrawable(AppInfoUtils.getAppIcon(packageName));
                break;
            case 5:
                holder.iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_big_file));
                break;
            default:
                holder.iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.junk_log_child_ic));
                break;
        }

        // Each bind sets a new listener that captures this item and this bind's position.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.checkImage.setSelected(holder.checkImage.isSelected() ? false : true);
                checked = holder.checkImage.isSelected() ? true : false;
                if (adapter instanceof JunkSelectListener) {
                    Logger.log("JunkInfo", "onClick: " );
                    ((JunkSelectListener) adapter).getCheckCallback().onItemCheckChanged(type, position, checked);
                }
            }
        });
        Logger.log("mChildren", children.size() + "onClick: " + type);
    }

    @Override
    public boolean filter(String s) {
        // Only the title is lowercased and trimmed, so s must already be lowercase to match:
        // "Clean Me" matches "clean" but not "Clean". A null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(s);
    }

    @Override
    public int compareTo(Object o) {
        return compareBySize((SubItem) o);
    }



    /**
     * 系统缓存项总是排在最后，其余按大小比较
     */
    public int compareBySize(SubItem item) {
        // Example: sizes 10 and 20 sort 10 before 20, while a system-cache item of size 5 still
        // sorts after both; two system-cache items compare as 0.
        String systemCacheString = CustomApplication.getInstance().getString(R.string.system_cache);
        if (this.junkName != null && this.junkName.equals(systemCacheString)) {
            return systemCacheString.equals(item.junkName) ? 0 : 1;
        } else if (item.junkName != null && item.junkName.equals(systemCacheString)) {
            return -1;
        }

        if (this.size > item.size) {
            return 1;
        } else if (this.size < item.size) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "SubItem[" + super.toString() + "]";
    }

    /**
     * Holds the child row's views, found once per inflated view; rootLayout receives the tap that
     * toggles the check box.
     */
    public final static class ChildViewHolder extends FlexibleViewHolder {
        public TextView packageNameText;
        public TextView sizeText;
        public ImageView iconImage;
        public ImageView checkImage;
        public int position;
        public LinearLayout rootLayout;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            packageNameText = (TextView) view.findViewById(R.id.package_name);
            rootLayout = (LinearLayout) view.findViewById(R.id.ll_all);
            sizeText = (TextView) view.findViewById(R.id.size);
            checkImage = (ImageView) view.findViewById(R.id.iv_check);
            iconImage = (ImageView) view.findViewById(R.id.junk_child_icon);
        }

        @Override
        public float getActivationElevation() {

            // The elevation is 4 dp converted to pixels for this view's screen density.
            return DensityUtils.dpToPx(itemView.getContext(), 4.0F);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Adds a scale animation for the row that starts from scale 0.
            AnimatorHelper.scaleAnimator(animators, itemView, 0.0F);
        }
    }


}
