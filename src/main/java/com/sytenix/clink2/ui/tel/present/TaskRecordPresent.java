/*
 * Presenter for a paged list of task records that the user filters by keyword, a chosen call task,
 * a listen type and a set of task forms. Each filter setter stores its value and at once reloads
 * page one through taskList. taskList turns the current filters into query arguments and hands the
 * outcome to the view as a DataTemplate. getAllTask and getTaskForm load the option lists that the
 * filters choose from, and isTaskExisted checks a record's task before the view uses it. The
 * filter fields and currentPage are shared by every taskList call, so a setter's change also
 * applies to later load-more pages.
 */
package com.sytenix.clink2.ui.tel.present;

import android.view.View;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.DataTemplate;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.ui.session.model.SessionFragmentApiServer;
import com.sytenix.clink2.ui.tel.bean.CallTaskBean;
import com.sytenix.clink2.ui.tel.bean.TaskForm;
import com.sytenix.clink2.ui.tel.bean.TaskListenerDefine;
import com.sytenix.clink2.ui.tel.bean.TaskRecordBean;
import com.sytenix.clink2.ui.tel.bean.response.CallAllTaskBeanResponse;
import com.sytenix.clink2.ui.tel.bean.response.TaskFormResponse;
import com.sytenix.clink2.ui.tel.bean.response.TaskInfoResponse;
import com.sytenix.clink2.ui.tel.bean.response.TaskRecordResponse;
import com.sytenix.clink2.ui.tel.view.impl.ITaskRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TaskRecordPresent extends SytenixPresenter<ITaskRecordView> {

    /**
     * Options for the task filter, filled by getAllTask. The list is null until that request
     * returns and then always starts with an "all" entry.
     */
    private ArrayList<CallTaskBean> callTasks;
    /**
     * Options for the task form filter, filled by getTaskForm; it stays null if that request
     * fails.
     */
    private ArrayList<TaskForm> taskForms;

    private String keyWord = "";
    private CallTaskBean task = null;
    private TaskListenerDefine listen = TaskListenerDefine.ALL;
    private ArrayList<TaskForm> selectedTaskForm = null;
    /**
     * One-based number of the last page requested; each page asks for 10 records.
     */
    private int currentPage = 1;
    private SessionFragmentApiServer action;

    public TaskRecordPresent(ITaskRecordView mView) {
        super(mView);
        action = HttpRequest.getInstance().createAction(SessionFragmentApiServer.class);
    }

    public ArrayList<TaskForm> getTaskForms() {
        return taskForms;
    }

    public ArrayList<CallTaskBean> getCallTasks() {
        return callTasks;
    }

    /**
     * True only when the list exists and doesn't hold exactly one entry; after getAllTask a single
     * entry is the added "all" entry by itself.
     */
    public boolean isCallTaskInit() {
        return callTasks != null && callTasks.size() != 1;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
        taskList(true);
    }

    public CallTaskBean getTask() {
        return task;
    }

    public void setTask(CallTaskBean task) {
        this.task = task;
        taskList(true);
    }

    public TaskListenerDefine getListen() {
        return listen;
    }

    public void setListen(TaskListenerDefine listen) {
        this.listen = listen;
        taskList(true);
    }

    public ArrayList<TaskForm> getTaskModel() {
        return selectedTaskForm;
    }

    public void setTaskModel(ArrayList<TaskForm> selectedTaskForm) {
        this.selectedTaskForm = selectedTaskForm;
        taskList(true);
    }

    /**
     * isRefresh true restarts at page one, while false asks for the page after currentPage.
     */
    public void taskList(final boolean isRefresh) {
        if (isRefresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }
        // Turns the page into a record offset: page 3 gives (3 - 1) * 10 = 20.
        int start = (currentPage - 1) * 10;
        Map<String, Integer> params = new HashMap<>();
        // Each selected form becomes an indexed key, so forms with ids 7 and 9 give formIds[0]=7
        // and formIds[1]=9; with nothing selected the map stays empty.
        if (selectedTaskForm != null && selectedTaskForm.size() > 0) {
            for (int i = 0; i < selectedTaskForm.size(); i++) {
                TaskForm model = selectedTaskForm.get(i);
                params.put(String.format("formIds[%d]", i), model.getId());
            }
        }
        // The ALL listen choice and an "all" task entry both send null, which leaves that filter
        // out of the query.
        Integer type = listen == TaskListenerDefine.ALL ? null : listen.getCode();
        Integer taskId = task == null ? null : (task.isAll() ? null :  task.getId());
        request(action.getTaskRecords(params, keyWord, type, taskId, 10, start), new BaseObserver<TaskRecordResponse>() {
            @Override
            public void success(TaskRecordResponse response) {
                if (response.isSusccess()) {
                    mView.onResult(new DataTemplate<>(isRefresh, response.getTaskRecords(), response.hasMore()));
                } else {
                    // A response that reports failure goes down the same path as a network error.
                    error(new RuntimeException(response.getMessage()));
                }
            }

            @Override
            public void error(Throwable e) {
                // Undoes the increment so a later load-more asks for the same page again; after a
                // failed refresh the page is 0, and the next load-more raises it back to 1.
                currentPage--;
                if (isRefresh) {
                    mView.showEmpty(e.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            taskList(true);
                        }
                    });
                }
                // The view gets null after either kind of failure, refresh or load-more.
                mView.onResult(null);
            }
        });
    }

    public void getAllTask(final boolean callback) {
        request(action.getAllTasks("1,2"), new BaseObserver<CallAllTaskBeanResponse>() {
            @Override
            public void success(CallAllTaskBeanResponse response) {
                callTasks = (ArrayList<CallTaskBean>) response.getResult();
                allAll();
                if (callback) {
                    mView.allTasks();
                }
            }

            @Override
            public void error(Throwable e) {
                // The list still gets its "all" entry on failure, so the view can offer that
                // choice without server data.
                allAll();
                if (callback) {
                    mView.allTasks();
                }
            }

            // Makes sure the list starts with the "all tasks" entry
            private void allAll() {
                if (callTasks == null) {
                    callTasks = new ArrayList<>();
                }
                // An entry is added only when the list is empty or its first item isn't an "all"
                // entry. A list that already starts with one, such as an earlier list kept after a
                // failed reload, doesn't get a second one.
                boolean isAll = true;
                if (callTasks.size() > 0) {
                    isAll = !callTasks.get(0).isAll();
                }

                if (isAll) {
                    CallTaskBean task = new CallTaskBean();
                    task.setAll(true);
                    callTasks.add(0, task);
                }
            }
        });
    }

    public void getTaskForm(final boolean callback) {
        request(action.getAllTaskForm(), new BaseObserver<TaskFormResponse>() {
            @Override
            public void success(TaskFormResponse response) {
                taskForms = (ArrayList<TaskForm>) response.getResult();
                if (callback) {
                    mView.allTaskForms();
                }
            }

            @Override
            public void error(Throwable e) {

            }
        });
    }

    public void isTaskExisted(final TaskRecordBean bean) {
        request(action.getTaskInfo(bean.getId()), new BaseObserver<TaskInfoResponse>() {
            @Override
            public void success(TaskInfoResponse response) {
                if (response.isSusccess()) {
                    if (response.getResult() != null) {
                        mView.taskExisted(bean, response.getResult());
                    } else {
                        // The record's task no longer exists, so the list is reloaded from page
                        // one before the message is shown.
                        taskList(true);
                        mView.toast(R.string.out_task_is_not_existed, true);
                    }
                } else {
                    // A response that reports failure shows its message as a toast through error.
                    error(new RuntimeException(response.getMessage()));
                }
            }

            @Override
            public void error(Throwable e) {
                mView.toast(e.getMessage(), true);
            }
        });
    }
}
