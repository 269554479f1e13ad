/*
 * Boost result screen built on the junk-clean result activity; the constructor only sets the
 * source tag and ad placement that the parent reads. start kills each reported process by its key,
 * then opens this screen in a new task with the freed memory as an extra.
 */
package com.lorvono.boost.activity;

import android.content.Context;
import android.content.Intent;

import com.lorvono.junkclean.activity.JunkCleanResultActivity_Revolution;
import com.lorvono.utils.memory.AppProcessInfo;
import com.lorvono.utils.memory.MemoryUtils;

import java.util.List;

/**
 * Boost result: the same screen as the junk result, for the memory the boost freed.
 */
public class BoostResultActivity_Revolution extends JunkCleanResultActivity_Revolution {

    public BoostResultActivity_Revolution() {
        resultFrom = "from_boost";
        adPlacement = "ad_boost_result";
    }

    /**
     * Stops the boosted apps, then shows how much memory that freed.
     */
    public static void start(Context context, long memory, List<AppProcessInfo> killed) {
        if (killed != null) {
            for (AppProcessInfo info : killed) {
                if (info != null) {
                    MemoryUtils.killBackgroundApp(info.processKey, context);
                }
            }
        }
        Intent intent = new Intent(context, BoostResultActivity_Revolution.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A value of zero is not put into the intent, so the screen sees no "memory" extra at all
        // rather than 0.
        if (memory != 0) {
            intent.putExtra("memory", memory);
        }
        // A failed launch is swallowed silently; by then the processes have already been killed.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
