/*
 * Checks two things in AppProcessAdapter. A click acts on whichever item the holder is bound to
 * now, and setItems replaces the rows that are shown. The first test binds a single holder to an
 * app row and then to a footer item, clicking after each bind. The second test gives a laid-out
 * RecyclerView one-item lists in turn. Each list is measured and laid out before the first row's
 * title is read.
 */
package unnamed;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvono.utils.memory.AppProcessInfo;
import com.xingqi.qlxzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppProcessAdapterTest {
    @Test
    public void blankFooterRowTogglesNoApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppProcessInfo info = new AppProcessInfo();
        info.processKey = "com.test.a";
        info.appName = "A";
        AppProcessInfo footer = new AppProcessInfo();
        // An item with selected set and no key or name is the footer row in these tests.
        footer.selected = true;
        AppProcessAdapter adapter = new AppProcessAdapter(app, Arrays.asList(info, footer));
        // The FrameLayout only serves as the parent for inflation, and view type 0 is the normal
        // row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.item_container).performClick();
        assertFalse(info.shown);

        // The same holder, recycled for the footer, no longer reaches the app row.
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.item_container).performClick();
        assertFalse(info.shown);
        assertTrue(footer.shown);
    }

    @Test
    public void reloadingTheListShowsTheNewRows() {
        Application app = RuntimeEnvironment.getApplication();
        AppProcessInfo footer = new AppProcessInfo();
        footer.selected = true;
        AppProcessInfo info = new AppProcessInfo();
        info.processKey = "com.test.a";
        info.appName = "A";
        // A null list at construction must not fail; rows arrive later through setItems.
        AppProcessAdapter adapter = new AppProcessAdapter(app, null);
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        // Exact 800 px in both directions lets measure and layout actually bind rows without a
        // window.
        int spec = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        for (AppProcessInfo row : Arrays.asList(footer, info)) {
            // Each pass swaps in a one-item list and lays it out, first the footer and then the
            // app row, so position 0 ends up holding "A".
            adapter.setItems(Arrays.asList(row));
            list.measure(spec, spec);
            list.layout(0, 0, 800, 800);
        }
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.app_title);
        assertEquals("A", title.getText().toString());
    }
}
