/*
 * Wraps a server reply whose result holds a queue count and a list of chat queues. Two shortcut
 * getters read through the inherited result so callers skip the extra layer. Both tolerate a
 * missing result instead of throwing.
 */
package com.sytenix.clink2.ui.session.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.session.model.ChatQueue;

import java.util.ArrayList;

public class ChatQueueListResponse extends HttpCommonResult<ChatQueueListResponse.Data> {

    /**
     * Returns 0 when no result was parsed, so an empty reply and a missing one look the same.
     */
    public int getTotal () {
        int total = 0;
        if(getResult() !=null){
            total = getResult().getTotal();
        }
        return total;
    }

    /**
     * Unlike getTotal, this returns null rather than an empty list when the result is absent. It
     * also returns null when the result carried no queues.
     */
    public ArrayList<ChatQueue> getList() {
        ArrayList<ChatQueue> list = null;
        if(getResult() !=null){
            list = getResult().getQueues();
        }
        return list;
    }

    public class Data{
        private int total;

        private ArrayList<ChatQueue> queues;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public ArrayList<ChatQueue> getQueues() {
            return queues;
        }

        public void setQueues(ArrayList<ChatQueue> queues) {
            this.queues = queues;
        }
    }
}
