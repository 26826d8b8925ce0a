/*
 * Reply whose result is a list of session queues. It regroups those queues into GroupBean pairs of
 * a queue and its agents.
 */
package com.sytenix.clink2.ui.session.model.response;

import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.session.model.SessionAgent;
import com.sytenix.clink2.ui.session.model.SessionQueue;

import java.util.ArrayList;

public class QueueListResponse extends HttpCommonResult<ArrayList<SessionQueue>> {

    /**
     * Builds a fresh list on each call and never returns null; a missing or empty result gives an
     * empty list. Each queue becomes one group whose children come from getClients(), so two
     * queues yield two groups.
     */
    public ArrayList<GroupBean<SessionQueue, SessionAgent>> getQueues () {
        ArrayList<GroupBean<SessionQueue, SessionAgent>> queues = new ArrayList<>();
        if(getResult() != null && getResult().size() > 0){
            for (SessionQueue sessionQueue: getResult()) {
                queues.add(new GroupBean<SessionQueue, SessionAgent>(sessionQueue, sessionQueue.getClients()));
            }
        }
        return queues;
    }

}
