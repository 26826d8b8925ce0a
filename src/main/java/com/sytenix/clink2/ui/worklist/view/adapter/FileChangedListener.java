/*
 * Callbacks from attachment rows and tiles. All four default to no-ops. isMedia separates media
 * tiles from file rows, and onOpen is overloaded for local files and for remote attachments.
 */
package com.sytenix.clink2.ui.worklist.view.adapter;

import com.sytenix.clink2.list.attach.AttachBean;

import java.io.File;

public interface FileChangedListener {

    default void onDelete(File file, boolean isMedia) {

    }

    default void onOpen(File file, boolean isMedia) {

    }

    default void onOpen(AttachBean.AttachInfo attachInfo, boolean isMedia) {

    }

    default void onAdd(boolean isMedia) {

    }
}
