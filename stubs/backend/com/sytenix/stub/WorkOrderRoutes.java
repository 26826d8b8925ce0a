/*
 * Part of the stand-in backend (see StubBackend): the paths of work orders (the native work-order lists and screens, user detail, claim).
 */
package com.sytenix.stub;

class WorkOrderRoutes implements StubBackend.Routes {

    @Override
    public void register(StubBackend b) {
    }
}
