/*
 * Record for one scanned file. Path, name, type, size and modification time are fixed at
 * construction, while scan time, the cleanable flag and the selection flag are set afterwards.
 * JunkScanManager sorts files by modification time and sets the selection flag to mark which
 * copies it will delete.
 */
package unnamed;

/**
 * 扫描出的某一文件信息。
 */

public class JunkFile extends SortableItem {
    /**
     * 该文件的存放路径
     */
    private String path;

    /**
     * 文件名
     */
    private String name;

    /**
     * 文件类型
     */
    private String type;

    /**
     * 文件大小
     */
    private long size;
    /**
     * 文件扫描出的时间
     */
    private long scanTime;
    /**
     * 文件最后一次修改时间
     */
    private long modifiedTime;


    /**
     * 标志是否可以被清理
     */
    private boolean cleanable;

    /**
     * 标志是否被选择，true代表被选择。
     */
    private boolean selected = false;

    /**
     * 构造
     * @param path 文件路径
     * @param name 文件名
     * @param type 文件类型
     * @param size 文件大小
     * @param modifiedTime 文件最后一次修改时间
     */
    public JunkFile(String path, String name, String type, long size, long modifiedTime){
        // scanTime and cleanable stay at 0 and false until their setters are called.
        this.path = path;
        this.name = name;
        this.type = type;
        this.size = size;
        this.modifiedTime = modifiedTime;

    }

    public String getPath(){
        return path;
    }

    public void setScanTime(long scanTime){
        this.scanTime = scanTime;
    }

    /**
     * Selected files are the ones JunkScanManager.removeSelected deletes and drops from their
     * group.
     */
    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public String getName(){
        return name;
    }

    public void setCleanable(boolean cleanable){
        this.cleanable = cleanable;
    }

    public String getType(){
        return type;
    }

    public long getSize(){
        return size;
    }

    public long getScanTime(){
        return scanTime;
    }

    public long getModifiedTime(){
        return modifiedTime;
    }

    public boolean isSelected(){
        return selected;
    }

    public boolean isCleanable(){
        return cleanable;
    }

}
