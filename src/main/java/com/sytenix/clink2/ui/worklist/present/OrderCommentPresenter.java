/*
 * Receives a work order scan result and hands its comments to the view in the reverse of their
 * received order.
 */
package com.sytenix.clink2.ui.worklist.present;

import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.ui.worklist.view.WorkOrderCommentView;

import java.util.ArrayList;
import java.util.Collections;

public class OrderCommentPresenter extends SytenixPresenter<WorkOrderCommentView> {

    private WorkOrderScanResult result;

    public OrderCommentPresenter(WorkOrderCommentView view) {
        super(view);
    }

    public void updateWorkOrderScanResult(WorkOrderScanResult result) {
        this.result = result;
        // A null result is passed on as a null list, which the view has to handle.
        if (result == null) {
            mView.commentList(null);
        } else {
            // Copying first leaves the result's own list unreversed; [a, b, c] reaches the view as
            // [c, b, a], and a missing list becomes an empty one.
            ArrayList<WorkOrderScanResult.CommentsBean> list = new ArrayList<>();
            if (result.getComments() != null && result.getComments().size() > 0) {
                list.addAll(result.getComments());
            }
            Collections.reverse(list);

            mView.commentList(list);
        }
    }
}
