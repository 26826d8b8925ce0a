/*
 * Declares no fields or methods, so it holds no paging state.
 */
package com.sytenix.clink2.base.model.request;

public class PageRequest {

}
