/*
 * Pairs a File with a selection flag, which can be changed through setSelected or through the
 * public field itself.
 */
package unnamed;

import java.io.File;

public class SelectableFile {
    private File file;

    public boolean selected;

    public SelectableFile(File file) {
        this.file = file;
    }

    public void setSelected(boolean b) {
        this.selected = b;
    }

    public boolean isSelected() {
        return selected;
    }

    public File getFile() {
        return file;
    }
}
