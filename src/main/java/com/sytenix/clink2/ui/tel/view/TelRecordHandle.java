/*
 * View callbacks for call records: paged history and today lists, an audio file result as a string
 * map, a single record's device status, and separate failure signals for audio, list loading and
 * customer checks.
 */
package com.sytenix.clink2.ui.tel.view;

import com.sytenix.clink2.base.ViewHandle;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.ui.tel.bean.TelRecordItemBean;

import java.util.List;
import java.util.Map;

public interface TelRecordHandle extends ViewHandle {

    void loadTelAudioFileSuccess(HttpCommonResult<Map<String, String>> record);

    void loadHistoryDataSuccess(HttpPageResult<List<TelRecordItemBean>> records);

    void loadTodayDataSuccess(HttpPageResult<List<TelRecordItemBean>> records);

    void loadTelAudioFileFail(String errorMessage);

    void loadDataFail();

    void onCustomerExistsError();

    void getClientDeviceStatusSuccess(HttpCommonResult<TelRecordItemBean> bean);
}
