/*
 * Robolectric test for BigFilesPickActivity and the static results of BigFileScanner. Sparse files
 * of set sizes are made under the test storage root, the activity starts a scan, and the test
 * waits until the scanner's static state, the adapter, the count text and the attached rows all
 * agree. One ticked file is deleted, then a fresh scan is started while the scanner's log lines
 * are watched, to check that the scan counts as finished only after every worker has added its
 * files.
 */
package com.lorvono.storage;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorvono.storage.activity.BigFilesPickActivity;
import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import unnamed.BigFileScanner;
import unnamed.Logger;

import static com.lorvono.storage.StorageTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BigFilesTest {
    private static final long MB = 1024 * 1024;
    private File root;

    @Before
    public void setUp() throws Exception {
        root = StorageTestSupport.setUpStorage();
        // The scanner state is static, so it is reset here to the values each test starts from;
        // without this, a scan from an earlier test could look finished already.
        BigFileScanner.scanState = -2;
        BigFileScanner.scanning = false;
    }

    private File make(String path, long size) throws Exception {
        return FakeMediaStore.sparse(new File(root, path), size);
    }

    @Test
    public void filesOverTenMibAreFoundDeletedAndRescanned() throws Exception {
        // four folders: the scan splits them over three workers, and every worker's files count
        File a = make("a/one.bin", 12 * MB);
        make("b/two.bin", 11 * MB);
        make("c/d/three.bin", 20 * MB);
        make("e/small.bin", 10 * MB + MB / 2);
        make("root.bin", MB);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigFilesPickActivity.class).putExtra("formmain", true);
        BigFilesPickActivity activity = Robolectric.buildActivity(BigFilesPickActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_biefile_pick);
        TextView num = activity.findViewById(R.id.tv_num);
        // Waits until the scan is done and the adapter, the count text and the attached rows all
        // show three files.
        waitUntil(() -> !BigFileScanner.scanning && list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                && num.getText().toString().equals("3 个文件") && list.getChildCount() == 3);
        // The total shown is 12 + 11 + 20 = 43.
        assertEquals("43", ((TextView) activity.findViewById(R.id.tv_storage)).getText().toString());

        // Finds where file a sits in the scanner's static list, which the adapter position is
        // assumed to match, and ticks that row's checkbox.
        int index = BigFileScanner.bigFiles.indexOf(BigFileScanner.bigFiles.stream().filter(f -> f.getFile().equals(a)).findFirst().get());
        list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.cbx).performClick();
        tapShrink(activity.findViewById(R.id.deletebottom_delete));
        // Deleting must remove the file from disk and from the list, leaving 11 + 20 = 31.
        assertFalse(a.exists());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2 个文件", num.getText().toString());
        assertEquals("31", ((TextView) activity.findViewById(R.id.tv_storage)).getText().toString());

        // Adding 15 MiB makes the fresh scan find 11 + 20 + 15 = 46 MiB in three files.
        make("f/four.bin", 15 * MB);
        // the scan logs each share of folders as it hands it to a worker: it is not finished then
        boolean[] finishedEarly = {false};
        // With logging on, every line goes through this stream; a line holding "allall" while
        // scanning is already false means the scan was marked finished too early.
        Logger.logEnabled = true;
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                finishedEarly[0] |= line.contains("allall") && !BigFileScanner.scanning;
            }
        };
        activity.findViewById(R.id.cv_fresh).performClick();
        // the screen shows the list the scan had when it counted as finished: all of it
        waitUntil(() -> !BigFileScanner.scanning && num.getText().toString().equals(BigFileScanner.fileCount + " 个文件"));
        assertEquals("3 个文件", num.getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(BigFileScanner.totalBytes == 46 * MB);
        assertFalse(finishedEarly[0]);
    }
}
