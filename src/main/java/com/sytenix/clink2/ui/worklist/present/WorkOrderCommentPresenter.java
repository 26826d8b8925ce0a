/*
 * Converts a work order's comments into CommentBean items sorted by time, and submits new comments
 * through WorkOrderModel. getComments maps each comment to a bean and parses its attachment JSON.
 * It then sorts the beans by creation time in the requested direction, marks the first and last
 * items and delivers the list on the main thread. submitComment sends the text with the signed-in
 * user's cno and reports the outcome through the handle's callbacks.
 */
package com.sytenix.clink2.ui.worklist.present;

import android.text.TextUtils;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.list.comment.CommentBean;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.worklist.model.WorkOrderModel;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.ui.worklist.view.WorkOrderCommentHandle;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.clink2.util.GsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WorkOrderCommentPresenter extends BasePresenter<WorkOrderCommentHandle> {

    private WorkOrderModel model = new WorkOrderModel();

    public WorkOrderCommentPresenter(WorkOrderCommentHandle handle) {
        super(handle);
    }

    /**
     * result must be non-null because it is dereferenced at once. A null comment list is answered
     * right away with an empty list; otherwise the view receives its data later, on the main
     * thread.
     */
    public void getComments(WorkOrderScanResult result, boolean asc) {
        final List<WorkOrderScanResult.CommentsBean> comments = result.getComments();
        if (comments == null) {
            mView.onData(new ArrayList<CommentBean>());
            return;
        }
        // The stream only changes threads: toList emits the same comments as one list on Android's
        // main thread, where onNext does the mapping and sorting.
        Observable.from(comments)
                .subscribeOn(Schedulers.io())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WorkOrderScanResult.CommentsBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are dropped, so the view gets no onData call if the stream fails.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<WorkOrderScanResult.CommentsBean> value) {
                        // Reads the captured comments rather than value; both hold the same
                        // elements.
                        int length = comments.size();
                        List<CommentBean> commentList = new ArrayList<>(length);
                        if (length > 0) {
                            for (int i = 0; i < length; i++) {
                                WorkOrderScanResult.CommentsBean comment = comments.get(i);
                                CommentBean commentBean = new CommentBean();
                                commentBean.tag = comment.getOperatorName();
                                commentBean.content = comment.getContent();
                                commentBean.icon = comment.getAvatar();
                                if (!TextUtils.isEmpty(comment.getFileValue())) {
                                    try {
                                        // Malformed attachment JSON is ignored and leaves
                                        // attachInfos unset; an empty fileValue skips parsing
                                        // entirely.
                                        commentBean.attachInfos = GsonUtils.stringToList(comment.getFileValue(), AttachBean.AttachInfo.class);
                                    } catch (Exception e) {

                                    }
                                }
                                // The sort below compares this long value.
                                commentBean.time = DateFormat.fromFormat(comment.getCreateTime());
                                // First and end flags follow input order here and are reassigned
                                // after the sort below.
                                if (i == 0) {
                                    commentBean.isFirst = true;
                                }
                                if (i == length - 1) {
                                    commentBean.isEnd = true;
                                }
                                commentList.add(commentBean);
                            }
                        }

                        Collections.sort(commentList, new Comparator<CommentBean>() {
                            @Override
                            public int compare(CommentBean o1, CommentBean o2) {
                                // When asc is true, Long.compare is multiplied by 1 (oldest
                                // first); otherwise by -1. Times 100 and 200 give [100, 200] when
                                // asc and [200, 100] when not. Collections.sort is stable, so
                                // equal times keep their input order.
                                return o1 == null ? (asc ? 1 : -1) : (asc ? 1 : -1) * Long.compare(o1.time, o2.time);
                            }
                        });
                        // After sorting, only the first bean has isFirst and only the last has
                        // isEnd; a single comment gets both.
                        for (int i = 0; i < commentList.size(); i++) {
                            CommentBean bean = commentList.get(i);
                            bean.isFirst = i == 0;
                            bean.isEnd = i == commentList.size() - 1;
                        }

                        mView.onData(commentList);
                    }
                });
    }

    public void submitComment(int orderId, String content) {
        // Does nothing without a signed-in user; onNext and onError notify the view.
        User user = StateManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // onError forwards e.getMessage(), which can be null; onNext signals a submitted comment
        // without checking the result's success flag.
        model.submitComment(orderId, content, user.getCno(), new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.error(e.getMessage());
            }

            @Override
            public void onNext(HttpCommonResult result) {
                //commit success
                mView.onCommentSubmit();
            }
        });
    }
}
