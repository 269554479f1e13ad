/*
 * Keeps six category headers for junk results. Each header sits both in an insertion-ordered map
 * keyed by category id and in a list of the same objects, so changes made through one are seen
 * through the other. The constructor fills both through initJunkGroups; resetJunkGroups empties
 * the headers in place, cloneJunkFiles hands out copies, and clearData drops the headers entirely.
 */
package unnamed;

import com.lorvono.CustomApplication;
import com.xingqi.qlxzs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class JunkDataManager {
    private ArrayList<ExpandableHeaderItem> junkFiles = new ArrayList<>();
    private LinkedHashMap<Integer, ExpandableHeaderItem> junkGroups = new LinkedHashMap<>();

    public JunkDataManager(){
        initJunkGroups();
    }

    /**
     * Returns null, never an empty list, when there are no headers, such as after clearData, so
     * callers must check for null.
     */
    public ArrayList<ExpandableHeaderItem> getJunkFiles() {
        Logger.log("getJunkFiles", junkFiles.size() + "null");
        if (junkFiles == null || junkFiles.size() <= 0) {
            return null;
        }
        return junkFiles;
    }

    /**
     * After this call, getJunkFiles returns null and getJunkGroups is empty until initJunkGroups
     * runs again.
     */
    public void clearData(){
        Logger.log("cleanData", "cleanData");
        junkGroups.clear();
        junkFiles.clear();
    }

    /**
     * Calling this again without clearData first replaces the six map entries but appends six more
     * objects to the list, leaving twelve list entries of which only the new six are in the map.
     */
    public void initJunkGroups() {
        ExpandableHeaderItem cacheGroup = new ExpandableHeaderItem(0);
        cacheGroup.headerName = CustomApplication.getInstance().getString(R.string.cache_clean);
        Logger.log("JunkDataManager", "initJunkGroup: " + cacheGroup.headerName);
        cacheGroup.subItems = new ArrayList<>();
        junkGroups.put(0, cacheGroup);

        ExpandableHeaderItem apkGroup = new ExpandableHeaderItem(1);
        apkGroup.headerName = CustomApplication.getInstance().getString(R.string.apk_clean);
        apkGroup.subItems = new ArrayList<>();
        junkGroups.put(1, apkGroup);

        ExpandableHeaderItem tmpGroup = new ExpandableHeaderItem(2);
        tmpGroup.headerName = CustomApplication.getInstance().getString(R.string.tmp_clean);
        tmpGroup.subItems = new ArrayList<>();
        junkGroups.put(2, tmpGroup);

        ExpandableHeaderItem logGroup = new ExpandableHeaderItem(3);
        logGroup.headerName = CustomApplication.getInstance().getString(R.string.log_clean);
        logGroup.subItems = new ArrayList<>();
        junkGroups.put(3, logGroup);

        ExpandableHeaderItem memoryGroup = new ExpandableHeaderItem(4);
        memoryGroup.headerName = CustomApplication.getInstance().getString(R.string.memory_junk_clean);
        memoryGroup.subItems = new ArrayList<>();
        junkGroups.put(4, memoryGroup);

        // Id 100000 sits apart from 0 to 4 and reuses the memory-junk title; as the last key
        // inserted, it stays last in both the map and the list.
        ExpandableHeaderItem hiddenGroup = new ExpandableHeaderItem(100000);
        hiddenGroup.headerName = CustomApplication.getInstance().getString(R.string.memory_junk_clean);
        hiddenGroup.subItems = new ArrayList<>();
        junkGroups.put(100000, hiddenGroup);

        junkFiles.addAll(junkGroups.values());
        Logger.log("mJunkList", "" + junkFiles.size());
    }

    public void resetJunkGroups(){
        // Headers are reset rather than replaced, so references already handed out by
        // getJunkGroups or getJunkFiles see the emptied state.
        for(ExpandableHeaderItem group : junkFiles){
            group.totalSize = 0L;
            group.subItems.clear();
            group.selectMode = 0;
        }
    }

    public LinkedHashMap<Integer, ExpandableHeaderItem> getJunkGroups(){
        return junkGroups;
    }

    public ArrayList<ExpandableHeaderItem> cloneJunkFiles(){
        ArrayList<ExpandableHeaderItem> tmpJunkFiles = new ArrayList<>();
        // A header whose copy throws is logged and skipped, so the returned list can be shorter
        // than six and then no longer lines up with the category ids.
        for(ExpandableHeaderItem group : junkFiles){
            try {
                tmpJunkFiles.add(group.copy());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return tmpJunkFiles;
    }
}
