/*
 * Part of the stand-in backend (see StubBackend): the paths of the Mine tab (settings, bound phone, notices, password, personal info, log-out).
 */
package com.sytenix.stub;

class MineRoutes implements StubBackend.Routes {

    @Override
    public void register(StubBackend b) {
    }
}
