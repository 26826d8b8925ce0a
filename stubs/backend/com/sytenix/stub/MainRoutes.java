/*
 * Part of the stand-in backend (see StubBackend): the paths of the main shell after log-in (queues, gray release, permissions, offline check, notices badge).
 */
package com.sytenix.stub;

class MainRoutes implements StubBackend.Routes {

    @Override
    public void register(StubBackend b) {
    }
}
