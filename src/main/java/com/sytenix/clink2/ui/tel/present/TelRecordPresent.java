/*
 * Fetches call-record lists, the agent's device status and a recording file through one shared
 * model, and reports each outcome to the view. Each public method fires one request, and its
 * observer maps success or failure to a view callback. No observer does anything in onCompleted.
 */
package com.sytenix.clink2.ui.tel.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.tel.bean.TelRecordItemBean;
import com.sytenix.clink2.ui.tel.model.TelRecordFragmentModel;
import com.sytenix.clink2.ui.tel.view.TelRecordHandle;
import com.sytenix.clink2.util.LogUtils;

import java.util.List;
import java.util.Map;

import rx.Observer;

public class TelRecordPresent extends BasePresenter<TelRecordHandle> {

    /**
     * Created in the constructor and shared by every request of this presenter.
     */
    private final TelRecordFragmentModel telRecordFragmentModel;

    public TelRecordPresent(TelRecordHandle view) {
        super(view);
        telRecordFragmentModel = new TelRecordFragmentModel();
    }

    /**
     * 获取 今日/历史 通话记录列表
     *
     * @param type         1-今日记录 2-历史记录
     * @param start        开始时间
     * @param end          结束时间
     * @param pageNumber   页号
     * @param pageSize     每页数量
     * @param filterByUser 是否按座席筛选
     */
    public void loadTelRecordData(int type,
                                  long start,
                                  long end,
                                  int pageNumber,
                                  int pageSize,
                                  String keyword,
                                  boolean filterByUser) {

        // Only types 1 and 2 send a request; any other type does nothing and fires no callback.
        // The today request sends only the time range and paging, so keyword and filterByUser take
        // effect only for history.
        if (type == 1) {
            telRecordFragmentModel.postTodayTelRecord(start,
                    end,
                    pageNumber,
                    pageSize,
                    new Observer<HttpCommonResult<HttpPageResult<List<TelRecordItemBean>>>>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.e("onError: " + e.toString());
                            mView.loadDataFail();

                        }

                        @Override
                        public void onNext(HttpCommonResult<HttpPageResult<List<TelRecordItemBean>>> httpCommonResult) {
                            // The page result is passed to the view as is, without a status check.
                            mView.loadTodayDataSuccess(httpCommonResult.getResult());
                        }
                    });
        } else if (type == 2) {
            // cnos stays null, meaning no agent filter, unless filtering is requested and a user
            // is present. In that case it holds only that user's cno.
            String[] cnos = null;
            if (filterByUser) {
                User user = User.get();
                if (user != null) {
                    cnos = new String[]{user.getCno()};
                }
            }
            telRecordFragmentModel.postHistoryTelRecord(start,
                    end,
                    pageNumber,
                    pageSize,
                    keyword,
                    cnos,
                    new Observer<HttpCommonResult<HttpPageResult<List<TelRecordItemBean>>>>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.e("onError: " + e.toString());
                            mView.loadDataFail();
                        }

                        @Override
                        public void onNext(HttpCommonResult<HttpPageResult<List<TelRecordItemBean>>> httpCommonResult) {
                            mView.loadHistoryDataSuccess(httpCommonResult.getResult());
                        }
                    });
        }
    }

    public void getClientAgentOnline() {
        telRecordFragmentModel.getClientAgentOnline(new Observer<HttpCommonResult<TelRecordItemBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged. The view gets no callback, so it keeps whatever device
                // status it had before.
                LogUtils.e("onError: " + e.toString());
            }

            @Override
            public void onNext(HttpCommonResult<TelRecordItemBean> result) {
                mView.getClientDeviceStatusSuccess(result);
            }
        });
    }

    /**
     * 获取通话录音文件
     */
    public void getTelAudioFile(String cno, long endTime) {
        telRecordFragmentModel.getTelAudioFile(cno,
                endTime,
                new Observer<HttpCommonResult<Map<String, String>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("onError: " + e.toString());
                        mView.loadTelAudioFileFail(e.toString());
                    }

                    @Override
                    public void onNext(HttpCommonResult<Map<String, String>> httpCommonResult) {
                        // Only a status of exactly 200 counts as success. Any other status sends
                        // the server message to the same failure callback that receives
                        // e.toString() for transport errors.
                        if (httpCommonResult.getStatus() == 200) {
                            mView.loadTelAudioFileSuccess(httpCommonResult);
                        } else {
                            mView.loadTelAudioFileFail(httpCommonResult.getMessage());
                        }
                    }
                });
    }
}
