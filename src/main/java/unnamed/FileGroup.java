/*
 * Pairs a group name with a list of JunkFile entries; the constructor keeps the passed list
 * itself, replacing the empty default.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件分组
 */

public class FileGroup {
    private String groupName;
    private List<JunkFile> files = new ArrayList<>();

    public FileGroup(String groupName, List<JunkFile> files){
        this.groupName = groupName;
        this.files = files;
    }

    public List<JunkFile> getFiles(){
        return files;
    }

}
