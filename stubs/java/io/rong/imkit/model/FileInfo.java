/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * FileInfo is one file picked for sending. */
package io.rong.imkit.model;

import java.io.Serializable;

public class FileInfo implements Serializable {
    private final String filePath;

    public FileInfo(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
