/*
 * View callback that receives a work order's comments as a list of CommentsBean entries.
 */
package com.sytenix.clink2.ui.worklist.view;

import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;

import java.util.ArrayList;

public interface WorkOrderCommentView extends BaseView {
    void commentList(ArrayList<WorkOrderScanResult.CommentsBean> list);
}
