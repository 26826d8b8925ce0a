/*
 * Part of the stand-in backend (see StubBackend): the paths of the Customers tab (lists, search, detail, create and edit, stage, return visits, business records).
 */
package com.sytenix.stub;

class CustomerRoutes implements StubBackend.Routes {

    @Override
    public void register(StubBackend b) {
    }
}
