/*
 * View callback that receives a loaded list of SearchResult items.
 */
package com.sytenix.clink2.list;

import com.sytenix.clink2.base.ViewHandle;
import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;

import java.util.List;

public interface DialogHandle extends ViewHandle {

    void onData(List<? extends SearchResult> list);
}
