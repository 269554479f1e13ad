package unnamed;

import com.lorvono.CustomApplication;
import com.xingqi.qlxzs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds the fixed junk categories. junkFiles and junkGroups share the same header objects, so a
 * change made through one shows in the other.
 */
public class JunkDataManager {
    private ArrayList<ExpandableHeaderItem> junkFiles = new ArrayList<>();
    private LinkedHashMap<Integer, ExpandableHeaderItem> junkGroups = new LinkedHashMap<>();

    public JunkDataManager(){
        initJunkGroups();
    }

    /**
     * Returns null rather than an empty list when there are no groups, for example after
     * clearData(). Callers must null-check.
     */
    public ArrayList<ExpandableHeaderItem> getJunkFiles() {
        Logger.log("getJunkFiles", junkFiles.size() + "null");
        if (junkFiles == null || junkFiles.size() <= 0) {
            return null;
        }
        return junkFiles;
    }

    /**
     * Removes the groups entirely, whereas resetJunkGroups only empties them. getJunkFiles returns
     * null until initJunkGroups runs again.
     */
    public void clearData(){
        Logger.log("cleanData", "cleanData");
        junkGroups.clear();
        junkFiles.clear();
    }

    /**
     * Calling this twice without clearData() appends the headers to junkFiles again. The map
     * overwrites its keys, but the list keeps adding.
     */
    public void initJunkGroups() {
        ExpandableHeaderItem tj1 = new ExpandableHeaderItem(0);
        tj1.headerName = CustomApplication.getInstance().getString(R.string.cache_clean);
        Logger.log("JunkDataManager", "initJunkGroup: " + tj1.headerName);
        tj1.subItems = new ArrayList<>();
        junkGroups.put(0, tj1);

        ExpandableHeaderItem tj2 = new ExpandableHeaderItem(1);
        tj2.headerName = CustomApplication.getInstance().getString(R.string.apk_clean);
        tj2.subItems = new ArrayList<>();
        junkGroups.put(1, tj2);

        ExpandableHeaderItem tj3 = new ExpandableHeaderItem(2);
        tj3.headerName = CustomApplication.getInstance().getString(R.string.tmp_clean);
        tj3.subItems = new ArrayList<>();
        junkGroups.put(2, tj3);

        ExpandableHeaderItem tj4 = new ExpandableHeaderItem(3);
        tj4.headerName = CustomApplication.getInstance().getString(R.string.log_clean);
        tj4.subItems = new ArrayList<>();
        junkGroups.put(3, tj4);

        ExpandableHeaderItem tj5 = new ExpandableHeaderItem(4);
        tj5.headerName = CustomApplication.getInstance().getString(R.string.memory_junk_clean);
        tj5.subItems = new ArrayList<>();
        junkGroups.put(4, tj5);

        // Key 100000 reuses the memory junk label. LinkedHashMap keeps insertion order, so this
        // group comes last.
        ExpandableHeaderItem tj6 = new ExpandableHeaderItem(100000);
        tj6.headerName = CustomApplication.getInstance().getString(R.string.memory_junk_clean);
        tj6.subItems = new ArrayList<>();
        junkGroups.put(100000, tj6);

        // junkFiles follows the map's insertion order: keys 0 to 4, then 100000.
        junkFiles.addAll(junkGroups.values());
        Logger.log("mJunkList", "" + junkFiles.size());
    }

    /**
     * Keeps every group and its key, and only zeroes sizes, empties sub-items and resets the
     * select mode.
     */
    public void resetJunkGroups(){
        for(ExpandableHeaderItem tj : junkFiles){
            tj.totalSize = 0L;
            tj.subItems.clear();
            tj.selectMode = 0;
        }
    }

    public LinkedHashMap<Integer, ExpandableHeaderItem> getJunkGroups(){
        return junkGroups;
    }

    /**
     * Copies each header. A header whose copy throws is skipped, so the result can be shorter than
     * junkFiles.
     */
    public ArrayList<ExpandableHeaderItem> cloneJunkFiles(){
        ArrayList<ExpandableHeaderItem> tmpJunkFiles = new ArrayList<>();
        for(ExpandableHeaderItem tj : junkFiles){
            try {
                tmpJunkFiles.add(tj.copy());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return tmpJunkFiles;
    }
}
