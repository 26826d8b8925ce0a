/*
 * Extends the customer-permission callbacks with call-record detail delivery: the record with its
 * items, an error, agent history and IVR entries.
 */
package com.sytenix.clink2.ui.tel.view;

import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.ui.tel.bean.TelRecordDetailBean;

import java.util.List;

public interface TelRecordDetailHandle extends CustomerPermissionHandle {
    void onSucess(TelRecordDetailBean record, List<BaseBean> items);

    void onError();

    void onAgent(List<BaseBean> history);

    void onIvr(List<BaseBean> ivrs);
}
