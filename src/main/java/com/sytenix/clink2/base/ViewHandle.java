/*
 * Empty marker interface with no methods, for view-side types.
 */
package com.sytenix.clink2.base;

public interface ViewHandle {


}
