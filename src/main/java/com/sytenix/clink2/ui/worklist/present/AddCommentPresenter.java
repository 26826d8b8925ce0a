/*
 * Collects one work order's comment text and attachments, then submits them as a multipart form.
 * updateComment and the public addAttach and removeAttach fill the presenter's state. Each
 * attachment change recomputes currentAddFileCount and sends both lists to the view, with a flag
 * that is true while fewer than LIMIT files are attached. commitComment then reads that state, so
 * the text must be set before it is called.
 */
package com.sytenix.clink2.ui.worklist.present;

import android.text.TextUtils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.worklist.model.WorkOrderDetailApiServer;
import com.sytenix.clink2.ui.worklist.view.AddCommentView;
import com.sytenix.clink2.util.FileUtils;
import com.sytenix.clink2.util.MIMEUtils;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AddCommentPresenter extends SytenixPresenter<AddCommentView> {

    public static final String MP4 = ".mp4";

    /**
     * addAttach rejects files whose FileUtils.getFileSize result exceeds this value, showing a
     * toast instead.
     */
    private static final Long FILE_MAX_SIZE_LIMIT = 20971520L;

    private WorkOrderDetailApiServer service;

    public static final int LIMIT = 5;
    private ArrayList<File> mediaAttach = new ArrayList<>();

    private ArrayList<File> fileAttach = new ArrayList<>();

    /**
     * Sum of media and file attachments, recomputed after each add, remove or notifyAttach.
     */
    public int currentAddFileCount = 0;

    private int orderId;

    private String comment;


    public AddCommentPresenter(AddCommentView view, int orderId) {
        super(view);
        this.orderId = orderId;
        service = HttpRequest.getInstance().createAction(WorkOrderDetailApiServer.class);
    }

    public void updateComment(String content) {
        this.comment = content;
    }

    /**
     * Re-sends the current lists and limit flag without changing them; with 4 attachments the flag
     * is true, and with 5 it becomes false.
     */
    public void notifyAttach() {
        currentAddFileCount = mediaAttach.size() + fileAttach.size();
        mView.attachLimit(mediaAttach, fileAttach, currentAddFileCount < LIMIT);
    }

    /**
     * The limit flag is only reported to the view, not checked here, so a sixth file is still
     * accepted; a file over the size limit leaves both lists and the view untouched.
     */
    public void addAttach(File file, boolean isMedia) {
        if (FileUtils.getFileSize(file) > FILE_MAX_SIZE_LIMIT) {
            mView.toast(R.string.upload_file_limit, true);
            return;
        }
        if (isMedia) {
            mediaAttach.add(file);
        } else {
            fileAttach.add(file);
        }
        currentAddFileCount = mediaAttach.size() + fileAttach.size();
        mView.attachLimit(mediaAttach, fileAttach, currentAddFileCount < LIMIT);
    }

    public void removeAttach(File file, boolean isMedia) {
        if (isMedia) {
            // Removes the first entry equal to file; if none matches, the lists stay the same but
            // the view is still refreshed.
            mediaAttach.remove(file);
        } else {
            fileAttach.remove(file);
        }
        currentAddFileCount = mediaAttach.size() + fileAttach.size();
        mView.attachLimit(mediaAttach, fileAttach, currentAddFileCount < LIMIT);
    }

    /**
     * When an entry with the same path is already present, it is removed and the file is appended,
     * so it moves to the end instead of being stored twice.
     */
    private void addAttach(ArrayList<File> attaches, File file) {
        if (indexOfFile(attaches, file) > -1) {
            attaches.remove(file);
        }
        attaches.add(file);
    }

    /**
     * Linear search by path string; returns the first matching index, or -1 for a null or empty
     * list or when nothing matches.
     */
    private int indexOfFile(ArrayList<File> attaches, File file) {
        int index = -1;
        if (attaches != null && attaches.size() > 0) {
            for (int i = 0; i < attaches.size(); i++) {
                if (attaches.get(i).getPath().equals(file.getPath())) {
                    return i;
                }
            }
        }
        return index;
    }

    /**
     * A null or empty comment only shows a toast, so attachments are never sent without text.
     */
    public void commitComment() {
        if (!TextUtils.isEmpty(comment)) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("content", comment);
            // Without a signed-in user, the operator part is sent as an empty string.
            builder.addFormDataPart("operator", User.get() != null ? User.get().getCno() : "");

            // Media parts go before plain file parts, all under the same "files" field name; each
            // part's content type comes from MIMEUtils, based on the file name.
            if (mediaAttach != null && mediaAttach.size() > 0) {
                for (File attach : mediaAttach) {
                    builder.addFormDataPart("files",
                            attach.getName(),
                            RequestBody.create(MediaType.parse(MIMEUtils.getMIMEType(attach.getName())), attach)
                    );
                }
            }

            if (fileAttach != null && fileAttach.size() > 0) {
                for (File attach : fileAttach) {
                    builder.addFormDataPart("files",
                            attach.getName(),
                            RequestBody.create(MediaType.parse(MIMEUtils.getMIMEType(attach.getName())), attach)
                    );
                }
            }

            // Both the success and the error callbacks dismiss this indicator, so every outcome of
            // the request ends it.
            mView.showLoading(R.string.empty_str);
            //submit
            this.request(service.submitComment(orderId, builder.build()), new BaseObserver<HttpCommonResult>() {
                @Override
                public void success(HttpCommonResult result) {
                    mView.dismissLoading();
                    // A response whose success flag is false dismisses loading but reports nothing
                    // further; the text and attachments are kept after success as well.
                    if (result.isSusccess()) {
                        mView.commentSuccess();
                    }
                }

                @Override
                public void error(Throwable e) {
                    mView.dismissLoading();
                }
            });
        } else {
            mView.toast(R.string.add_comment_is_empty, true);
        }
    }
}
