/* Stand-in for the gzuliyujiang FilePicker (com.github.gzuliyujiang.filepicker, not served by any
 * registry): the pick callback this app passes. */
package com.github.gzuliyujiang.filepicker.contract;

import java.io.File;

public interface OnFilePickedListener {
    void onFilePicked(File file);
}
