/*
 * Loads the transfer targets (a list of queues, each holding its agents), filters them by a
 * keyword, hands them to the view as groups, and then sends a transfer request for a chosen agent
 * or queue. transferSessionList fetches the queues. setSessionQueues stamps each agent with its
 * queue number and stores the list. filterSession rebuilds the groups from that stored list and
 * the current keyWords, so updateKeyWords re-filters without a new fetch. Every transfer call
 * carries mMainUniqueId, and the network callbacks leave the view alone once recycle has set mView
 * to null.
 */
package com.sytenix.clink2.ui.session.view.presenter;

import android.text.TextUtils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.ui.session.model.SessionAgent;
import com.sytenix.clink2.ui.session.model.SessionFragmentApiServer;
import com.sytenix.clink2.ui.session.model.SessionQueue;
import com.sytenix.clink2.ui.session.model.response.QueueListResponse;
import com.sytenix.clink2.ui.session.model.response.TransferSessionResponse;
import com.sytenix.clink2.ui.session.view.TransferView;
import com.sytenix.clink2.ui.tel.bean.request.TransferSessionRequest;

import java.util.ArrayList;

/**
 * 转接
 */
public class TransferPresenter extends SytenixPresenter<TransferView> {

    /**
     * Search text used by filterSession; the empty default, or any empty value, lets every queue
     * and agent through.
     */
    private String keyWords = "";

    /**
     * Last fetched queue list, or null after a failed fetch, which filterSession turns into an
     * empty group list.
     */
    private ArrayList<SessionQueue> sessionQueues;

    /**
     * Copies each queue's qno into all of its agents before storing, so an agent picked from any
     * group still carries its queue number.
     */
    private void setSessionQueues(ArrayList<SessionQueue> sessionQueues) {
        if(sessionQueues != null && sessionQueues.size() > 0){
            for(SessionQueue sessionQueue: sessionQueues){
                if(sessionQueue.getClients() != null && sessionQueue.getClients().size() > 0){
                    for(SessionAgent sessionAgent: sessionQueue.getClients()){
                        sessionAgent.setQno(sessionQueue.getQno());
                    }
                }
            }
        }
        this.sessionQueues = sessionQueues;
        filterSession();
    }

    private void filterSession(){
        // Matching is a case-sensitive String.contains. A queue whose name or qno matches keeps
        // all its agents and stays collapsed; otherwise only agents whose name or cno match are
        // kept and the group is expanded. For example, keyword "12" with queue "Sales", qno "3"
        // and agents with cno "1201" and "99" yields one expanded group holding only the first
        // agent.
        ArrayList<GroupBean<SessionQueue, SessionAgent>> groupBeans = new ArrayList<>();
        if(sessionQueues != null && sessionQueues.size() > 0){

            for(SessionQueue sessionQueue: sessionQueues){
                GroupBean<SessionQueue, SessionAgent> groupBean = new GroupBean<>(sessionQueue, new ArrayList<SessionAgent>());
                groupBean.setExpand(false);
                boolean filterQueue = false;
                if(!TextUtils.isEmpty(keyWords)){
                    String queueName = sessionQueue.getName();
                    String queueNo = sessionQueue.getQno();

                    if(!TextUtils.isEmpty(queueName) && queueName.contains(keyWords)){
                        filterQueue = true;
                    }

                    if(!filterQueue && !TextUtils.isEmpty(queueNo) && queueNo.contains(keyWords)){
                        filterQueue = true;
                    }
                }else{
                    filterQueue = true;
                }

                if(!filterQueue &&
                        sessionQueue.getClients() != null &&
                        sessionQueue.getClients().size() > 0){
                    for(SessionAgent sessionAgent: sessionQueue.getClients()){
                        String agentName = sessionAgent.getName();
                        String agentNo = sessionAgent.getCno();

                        boolean filterAgent = false;
                        if(!TextUtils.isEmpty(agentName) && agentName.contains(keyWords)){
                            filterAgent = true;
                        }

                        if(!filterAgent && !TextUtils.isEmpty(agentNo) && agentNo.contains(keyWords)){
                            filterAgent = true;
                        }

                        if(filterAgent){
                            groupBean.setExpand(true);
                            groupBean.getChild().add(sessionAgent);
                        }
                    }
                }else if(sessionQueue.getClients() != null &&
                        sessionQueue.getClients().size() > 0){
                    groupBean.getChild().addAll(sessionQueue.getClients());
                }

                // A matching queue is listed even with no agents; an unmatched queue is listed
                // only when at least one agent matched.
                if(filterQueue || (groupBean.getChild()!= null  && groupBean.getChild().size() > 0)){
                    groupBeans.add(groupBean);
                }

            }
        }
        // The view receives a list even when the stored list is null or empty, in which case the
        // list is empty.
        mView.sessionQueue(groupBeans);
    }

    public void updateKeyWords(String keyWords){
        this.keyWords = keyWords;
        filterSession();
    }

    /**
     * API proxy created once per presenter from the shared HttpRequest instance and reused by
     * every request.
     */
    private SessionFragmentApiServer action = HttpRequest.getInstance().createAction(SessionFragmentApiServer.class);

    public TransferPresenter(TransferView view) {
        super(view);
    }

    public void transferSessionList() {
        // The loading indicator is dismissed in both success and error, but only while a view is
        // attached.
        mView.showLoading("");
        request(action.sessionQueue(), new BaseObserver<QueueListResponse>() {
            @Override
            public void success(QueueListResponse response) {
                if (mView != null) {
                    mView.dismissLoading();
                    setSessionQueues((ArrayList<SessionQueue>) response.getResult());
                }
            }

            @Override
            public void error(Throwable e) {
                if (mView != null) {
                    mView.dismissLoading();
                    // A failed fetch clears the stored list and shows an empty result rather than
                    // keeping earlier groups.
                    setSessionQueues(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Base error handling runs only while a view is attached.
                if (mView != null) {
                    super.onError(e);
                }
            }
        });
    }


	//会话Id
    public String mMainUniqueId;


    /**
     * The public transferSession overloads pass the given remark with flag true; the transferApply
     * overloads pass an empty remark with flag false.
     */
    public void transferSession(SessionAgent sessionAgent, String remark){
        transferSession(TransferSessionRequest.transferToAgent(sessionAgent, remark, mMainUniqueId), true);
    }

    public void transferApply(SessionAgent sessionAgent){
        transferSession(TransferSessionRequest.transferToAgent(sessionAgent, "", mMainUniqueId), false);
    }

    public void transferSession(SessionQueue sessionQueue, String remark){
        transferSession(TransferSessionRequest.transferToQueue(sessionQueue, remark, mMainUniqueId), true);
    }

    public void transferApply(SessionQueue sessionQueue){
        transferSession(TransferSessionRequest.transferToQueue(sessionQueue, "", mMainUniqueId), false);
    }

    private void transferSession(TransferSessionRequest params, boolean flag){
        // Flag true sends the body to action.transferApply and false to action.transferSession;
        // both replies are handled by the same observer.
        request(flag ? action.transferApply(params.getRequestBody()):
                        action.transferSession(params.getRequestBody()),
                new BaseObserver<TransferSessionResponse>() {
                    @Override
                    public void success(TransferSessionResponse response) {
                        if(mView == null){
                            return;
                        }
                        // A reply that is not successful is routed through error(), so its message
                        // shows as the same toast as a network failure; a successful reply without
                        // a result shows the transfer-failure string instead.
                        if(response.isSusccess()){
                            if(response.getResult() == null){
                                mView.toast(R.string.session_transfer_failure, true);
                            }else{
                                mView.transferSession(response.getResult());
                            }
                        }else{
                            error(new RuntimeException(response.getMessage()));
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        if (mView != null) {
                            mView.toast(e.getMessage(), true);
                        }
                    }
                });
    }

    /**
     * Detaches the view; the queue-list and transfer callbacks check mView for null after this.
     */
    public void recycle(){
        mView = null;
    }

}
