/*
 * Callback for AttachUploadViewHolder. uploadAttach handles a tap on the add slot, deleteAttach
 * the delete icon, and viewAttach a tap on an existing attachment.
 */
package com.sytenix.clink2.base.adapter.listener;

import com.sytenix.clink2.list.attach.AttachBean;

public interface AttachUploadListener {

    void uploadAttach(AttachBean baseBean);

    void deleteAttach(AttachBean baseBean, int index);

    void viewAttach(AttachBean baseBean, int index);
}
