package unnamed;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.lorvono.utils.memory.AppProcessInfo;
import com.xingqi.qlxzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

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
        footer.selected = true;
        AppProcessAdapter adapter = new AppProcessAdapter(app, Arrays.asList(info, footer));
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
}
