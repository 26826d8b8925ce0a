/*
 * Callbacks for a work-order task screen. historyNode is the only method declared here without a
 * body. Every other callback defaults to an empty body, so an implementer overrides just the
 * events it handles. These cover add-node results and config, submit, save and close outcomes,
 * attachment downloads and cache status. onSubmit carries an isClose flag, and
 * workOrderCacheResult pairs a cache flag with an error message.
 */
package com.sytenix.clink2.ui.worklist.view;

import com.sytenix.clink2.base.ViewHandle;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAddNodeConfigResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAddNodeResult;

import java.util.ArrayList;
import java.util.List;

public interface WorkOrderTaskHandle extends ViewHandle {
    void historyNode(ArrayList<BaseBean> beans);

    default void onAddNodeResult(WorkOrderAddNodeResult result) {

    }

    default void onData(List<BaseBean> list) {

    }

    default void onGive() {

    }

    default void onClose() {

    }

    default void onSave() {

    }

    default void onFinishOrder() {

    }

    default void onSubmit(boolean isClose) {
    }

    default void onSubmitError() {

    }

    default void onDownloadSuccess(AttachBean.AttachInfo info) {

    }

    default void onConcat() {

    }

    default void onGetAddNodeConfig(WorkOrderAddNodeConfigResult result) {

    }

    default void onGetAddNodeConfigError() {

    }

    default void error(String errorMessage) {

    }

    default void workOrderCacheResult(boolean isCache, String error) {

    }
}
