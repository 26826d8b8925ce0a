/*
 * Part of the stand-in backend (see StubBackend): the paths of chat sessions and video (token, lists, queue, messages, tags, transfer, rtc).
 */
package com.sytenix.stub;

class SessionRoutes implements StubBackend.Routes {

    @Override
    public void register(StubBackend b) {
    }
}
