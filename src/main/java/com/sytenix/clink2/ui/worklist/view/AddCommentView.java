/*
 * View callbacks for adding a comment: commentSuccess, and attachLimit, which passes the file
 * list, the media list and a limit flag.
 */
package com.sytenix.clink2.ui.worklist.view;

import com.sytenix.clink2.base.BaseView;

import java.io.File;
import java.util.ArrayList;

public interface AddCommentView extends BaseView {
    void commentSuccess();

    void attachLimit(ArrayList<File> files, ArrayList<File> mediaFiles, boolean hasLimit);
}
