/*
 * Top-level expandable group row in a FlexibleAdapter list that owns a list of SubItem children.
 * It inflates item_junk_scan_revolution and binds a name, a formatted size, a category icon and a
 * check box into HeaderViewHolder. The constructor builds the id from the category, so two headers
 * with the same category are equal. A click on the check box flips both the view and the public
 * checked flag. It then reports the bound position and the new value to the adapter when the
 * adapter implements JunkSelectListener. Clones are shallow, so a copy shares subItems with its
 * original.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.ui.view.CustomFontTextView;
import com.xingqi.qlxzs.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ExpandableHeaderItem extends BaseItem
        implements IExpandable, IHeader, Cloneable {
    /**
     * Picks the icon in bindViewHolder: 0 to 4 each have an icon, and 100000 means a row with
     * every view hidden.
     */
    public int category = 6;
    /**
     * While 0, the check box renders unselected whatever checked holds; any other value makes it
     * show checked.
     */
    public int selectMode = 0;
    private boolean expanded = false;
    /**
     * Not created here; it stays null until a caller assigns it, and getSubItems returns this same
     * list, not a copy.
     */
    public ArrayList<SubItem> subItems;
    public long totalSize;
    public String headerName;
    public boolean checked = true;

    public ExpandableHeaderItem(int category) {
        selectMode = 0;
        // For category 3 the id becomes "header_3", which BaseItem uses for equals and hashCode.
        id = "header" + "_" + category;
        title = "Expand H:" + category;
        this.category = category;
        setDraggable(false);
        setHidden(false);
        setExpanded(false);
        setSelectable(false);
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expand) {
        this.expanded = expand;
    }

    @Override
    public List<SubItem> getSubItems() {
        return subItems;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_junk_scan_revolution;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // Goes through newViewHolder so the holder is a HeaderViewHolder, which the typed
        // bindViewHolder below casts to.
        return newViewHolder(view, adapter);
    }

    public HeaderViewHolder newViewHolder(View view, FlexibleAdapter adapter) {
        return new HeaderViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        // The holder must have come from createViewHolder; any other holder type fails this cast.
        bindViewHolder(adapter, (HeaderViewHolder) holder, position, payloads);
    }

    public void bindViewHolder(final FlexibleAdapter adapter, final HeaderViewHolder holder, final int position, List payloads) {
        Logger.log("junkgroupbind", totalSize + ";;;" + category);
        // 该类别的行不显示任何内容
        if (100000 == category) {
            // These views stay hidden until a later bind with another category makes them visible
            // again in the else branch, which matters because holders are recycled.
            holder.iconText.setVisibility(View.GONE);
            holder.packageNameText.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.GONE);
            holder.checkImage.setVisibility(View.GONE);
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.iconText.setVisibility(View.VISIBLE);
            holder.packageNameText.setVisibility(View.VISIBLE);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.dividerLine.setVisibility(View.VISIBLE);
            Context context = holder.packageNameText.getContext();
            holder.packageNameText.setText(headerName);
            holder.sizeText.setText(Formatter.formatShortFileSize(context, totalSize));
            // The holder keeps its own copy of size and category as they were at this bind.
            holder.totalSize = totalSize;
            holder.category = category;
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.sizeText.setVisibility(View.VISIBLE);
            // Only categories 0 to 4 set icon text and background here.
            switch (category) {
                case 0:
                    holder.iconText.setText(context.getString(R.string.font_icon02));
                    holder.iconText.setBackground(context.getResources().getDrawable(R.drawable.bg_device_info_battery));
                    break;
                case 1:
                    holder.iconText.setText(context.getString(R.string.font_icon03));
                    holder.iconText.setBackground(context.getResources().getDrawable(R.drawable.bg_device_info_sdcard));
                    break;
                case 2:
                    holder.iconText.setText(context.getString(R.string.font_icon05));
                    holder.iconText.setBackground(context.getResources().getDrawable(R.drawable.bg_device_info_network));
                    break;
                case 3:
                    holder.iconText.setText(context.getString(R.string.font_icon10));
                    holder.iconText.setBackground(context.getResources().getDrawable(R.drawable.bg_device_info_ram));
                    break;
                case 4:
                    holder.iconText.setText(context.getString(R.string.font_icon21));
                    holder.iconText.setBackground(context.getResources().getDrawable(R.drawable.bg_device_info_tem));
                    break;
            }
            // Example: selectMode 0 with checked true still shows unselected; selectMode 1 with
            // checked false shows unselected; selectMode 1 with checked true shows selected.
            holder.checkImage.setSelected(selectMode == 0 ? false : checked);
            // The listener captures this bind's position, so the index it reports is the one the
            // row had when it was bound.
            holder.checkImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the view's selection first and then copies it into checked, so the
                    // item and the view agree after every click.
                    holder.checkImage.setSelected(holder.checkImage.isSelected() ? false : true);
                    checked = holder.checkImage.isSelected() ? true : false;
                    // Adapters that don't implement JunkSelectListener get no callback, but the
                    // view and checked are still toggled.
                    if (adapter instanceof JunkSelectListener) {
                        ((JunkSelectListener) adapter).getCheckCallback().onGroupCheckChanged(position, checked);
                    }
                }
            });
        }

    }


    @Override
    public Object clone() {
        // Delegates to copy, which returns null if cloning throws.
        return copy();
    }


    public ExpandableHeaderItem copy() {

        try {
            // Object.clone copies fields shallowly, so the clone shares subItems and keeps the
            // same id, which makes it equal to the original.
            ExpandableHeaderItem jsi = (ExpandableHeaderItem) super.clone();
            return jsi;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "//SubItems" + subItems + "]";
    }

    /**
     * Holds the header row's views, looked up once per inflated view, and lets a tap on the row
     * expand or collapse the group.
     */
    public static class HeaderViewHolder extends ExpandableViewHolder {
        public long totalSize;
        public int category;
        public TextView packageNameText;
        public TextView sizeText;
        public CustomFontTextView iconText;
        public ImageView checkImage;
        public View dividerLine;

        HeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            packageNameText = (TextView) view.findViewById(R.id.package_name);
            sizeText = (TextView) view.findViewById(R.id.package_size);
            iconText = (CustomFontTextView) view.findViewById(R.id.junk_header_icon);
            checkImage = (ImageView) view.findViewById(R.id.iv_check);
            dividerLine = view.findViewById(R.id.v_line);
        }

        @Override
        protected boolean isViewExpandableOnClick() {
            return true;
        }

        @Override
        protected void expandView(int position) {
            super.expandView(position);

        }

        @Override
        protected void collapseView(int position) {
            super.collapseView(position);

        }

        @Override
        protected boolean isViewCollapsibleOnClick() {

            return true;
        }

        @Override
        protected boolean shouldNotifyParentOnClick() {
            return true;
        }

        @Override
        protected void toggleExpansion() {
            super.toggleExpansion();

        }
    }
}
