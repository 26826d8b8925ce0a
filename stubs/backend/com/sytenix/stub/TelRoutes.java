/*
 * Part of the stand-in backend (see StubBackend): the paths of telephony (call status, call records, dialling, in-call controls, call tasks).
 */
package com.sytenix.stub;

class TelRoutes implements StubBackend.Routes {

    @Override
    public void register(StubBackend b) {
    }
}
