/*
 * Abstract fragment base that ties a BasePresenter type to BaseFragment and adds nothing.
 */
package com.sytenix.clink2.base;

public abstract class SytenixFragment<T extends BasePresenter> extends BaseFragment<T> {



}
