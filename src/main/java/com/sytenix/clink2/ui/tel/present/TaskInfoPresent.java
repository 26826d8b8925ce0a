/*
 * Loads, shows and submits the form of an outbound-call task. getTaskInfo stores the task and then
 * calls editTaskInfo to fetch its form fields, so the view receives the fields and the task
 * together. commit turns the edited beans into JSON and posts them. The handle-status methods list
 * the statuses and apply one, then reload the task. commit and updateOutCallHandleStatus rely on
 * taskInfo, which is set only after getTaskInfo succeeds.
 */
package com.sytenix.clink2.ui.tel.present;

import android.text.TextUtils;

import com.sytenix.clink.model.OutCallHandleStatus;
import com.sytenix.clink.model.response.OutCallHandleStatusListResponse;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.multi.MultiBean;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;
import com.sytenix.clink2.ui.session.model.SessionFragmentApiServer;
import com.sytenix.clink2.ui.tel.bean.TaskInfo;
import com.sytenix.clink2.ui.tel.bean.response.EditTaskInfoResponse;
import com.sytenix.clink2.ui.tel.bean.response.TaskInfoResponse;
import com.sytenix.clink2.ui.tel.view.impl.ITaskInfoView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

public class TaskInfoPresent extends SytenixPresenter<ITaskInfoView> {
    /**
     * This flag is only stored and returned here; nothing in this class reads it.
     */
    private boolean isEdit = false;
    private TaskInfo taskInfo;
    /**
     * Holds the fields from the last successful form load, exposed through getFields.
     */
    private ArrayList<FormFieldResult> fields;
    private SessionFragmentApiServer action;

    public ArrayList<FormFieldResult> getFields() {
        return fields;
    }

    public TaskInfoPresent(ITaskInfoView mView) {
        super(mView);
        action = HttpRequest.getInstance().createAction(SessionFragmentApiServer.class);
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void getTaskInfo(int id) {
        request(action.getTaskInfo(id), new BaseObserver<TaskInfoResponse>() {
            @Override
            public void success(TaskInfoResponse result) {
                if (result.isSusccess()) {
                    taskInfo = result.getResult();
                    // A formDefault of 1 requests form type 3; any other value requests type 4.
                    editTaskInfo(taskInfo.getFormDefault() == 1, taskInfo.getFormId());
                } else {
                    // A failed result is sent into error(), so the view gets the message and a
                    // null task.
                    error(new RuntimeException(result.getMessage()));
                }
            }

            @Override
            public void error(Throwable e) {
                mView.toast(e.getMessage(), true);
                // Only a failed task fetch sends (null, null). A failed form fetch in editTaskInfo
                // only shows a toast.
                mView.taskInfo(null, null);
            }
        });
    }

    public void editTaskInfo(boolean isDefault, Integer formId) {
        Observable<EditTaskInfoResponse> observable;
        // HttpConstants.openNewArchitecture decides which endpoint serves the form. Both receive
        // the same type code.
        if (HttpConstants.openNewArchitecture()) {
            observable = action.editTaskInfo(formId, !isDefault ? 4 : 3);
        } else {
            observable = action.editAwsTaskInfo(formId, !isDefault ? 4 : 3);
        }
        request(observable, new BaseObserver<EditTaskInfoResponse>() {
            @Override
            public void success(EditTaskInfoResponse result) {
                if (result.isSusccess()) {
                    // The cast requires the result to be an ArrayList; any other list type throws
                    // ClassCastException.
                    fields = (ArrayList<FormFieldResult>) result.getResult();
                    mView.taskInfo(fields, taskInfo);
                } else {
                    error(new RuntimeException(result.getMessage()));
                }
            }

            @Override
            public void error(Throwable e) {
                mView.toast(e.getMessage(), true);
            }
        });
    }

    public void commit(List<BaseBean> list) {
        try {
            JSONObject obj = new JSONObject();
            // taskInfo must already be loaded. If it is null, an exception is thrown here and the
            // outer catch shows it as a toast.
            obj.put("id", taskInfo.getId());
            if (list != null && list.size() > 0) {
                JSONArray customize = new JSONArray();
                for (BaseBean item : list) {
                    // A MultiBean is sent as its toString() text, other beans as their content.
                    String value = (item instanceof MultiBean) ? item.toString() : item.content;
                    String netKey = item.netKey;
                    // The first editable, required and empty field stops the commit with a toast
                    // naming that field, and no request is sent.
                    if (item.isEdit && item.required && TextUtils.isEmpty(value)) {
                        mView.toast(R.string.tag_is_empty, true, item.tag);
                        return;
                    }
                    // A null netKey makes this switch throw, and the outer catch turns that into a
                    // toast.
                    switch (netKey) {
                        case "customerName":
                            // customerName goes at the top level, and only if it is editable.
                            if (item.isEdit) {
                                obj.put(netKey, value);
                            }
                            break;
                        default:
                            // Every other field becomes an entry in customize. For example, field
                            // id 7 gives {"id":7,"value":...,"name":tag,"type":code}.
                            JSONObject tmp = new JSONObject();
                            tmp.put("id", item.netFieldId);
                            tmp.put("value", value);
                            tmp.put("name", item.tag);
                            tmp.put("type", item.netViewTypeCode);
                            customize.put(tmp);
                            break;
                    }
                }
                // The customize key is written only when the list has items. An empty list posts
                // just the id.
                obj.put("customize", customize);
            }
            request(action.commitTaskInfo(taskInfo.getId(), RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString())), new BaseObserver<HttpCommonResult>() {
                @Override
                public void success(HttpCommonResult result) {
                    if (result.isSusccess()) {
                        mView.toast(R.string.task_out_process_success, true);
                        mView.commitTaskSuccess();
                    } else {
                        error(new RuntimeException(result.getMessage()));
                    }
                }

                @Override
                public void error(Throwable e) {
                    mView.toast(e.getMessage(), true);
                }
            });
        } catch (Exception e) {
            // Any exception while building the body, such as a JSONException, is shown as a toast
            // instead of being thrown.
            mView.toast(e.getMessage(), true);
        }
    }

    public void outCallHandleStatusList() {
        request(service.taskOutCallHandleStatusList(), new BaseObserver<OutCallHandleStatusListResponse>() {
            @Override
            public void success(OutCallHandleStatusListResponse result) {
                // Both lists go straight to the view. Errors are ignored.
                mView.outCallHandleStatusList(result.getHandledList(), result.getNotHandledList());
            }

            @Override
            public void error(Throwable e) {
            }
        });
    }

    public void updateOutCallHandleStatus(OutCallHandleStatus handleStatus) {
        // Nothing is sent without a status or a loaded task.
        if (handleStatus != null && taskInfo != null) {
            request(service.updateWorkStatus(taskInfo.getId(), handleStatus.getType(), handleStatus.getName()), new BaseObserver<HttpCommonResult>() {
                @Override
                public void success(HttpCommonResult result) {
                    if (result.isSusccess()) {
                        // The task is fetched again after a successful update, which also reloads
                        // the form, so the view shows the new status.
                        getTaskInfo(taskInfo.getId());
                        mView.toast(R.string.out_call_update_follow_status_success, true);
                    }
                }

                @Override
                public void error(Throwable e) {

                }
            });
        }
    }
}
