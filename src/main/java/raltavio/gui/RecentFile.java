package raltavio.gui;

import java.io.File;

/**
 * A recently used competition file and the name it is listed under.
 */
public class RecentFile {

    public final File file;

    public final String name;

    /**
     * @param name name shown in the menu; the file name if null
     */
    public RecentFile(File file, String name) {
        this.file = file;
        // With a null name the file's own name is used, so file must not be null.
        this.name = name != null ? name : file.getName();
    }

    @Override
    public boolean equals(Object o) {
        // Equality goes by file alone, so one file listed under two names counts as one entry.
        return o instanceof RecentFile && ((RecentFile) o).file.equals(file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }
}
