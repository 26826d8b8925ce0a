package com.sytenix.clink2.ui.session.model;

import java.util.ArrayList;

/**
 * A queue a session can be transferred to, with the agents (clients) in it, as listed by
 * /api/queue/client.
 */
public class SessionQueue {
    private String qno;
    private String name;
    private ArrayList<SessionAgent> clients;

    public String getQno() {
        return qno;
    }

    public String getName() {
        return name;
    }

    public ArrayList<SessionAgent> getClients() {
        return clients;
    }
}
