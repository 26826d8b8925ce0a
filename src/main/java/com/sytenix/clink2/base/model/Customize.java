package com.sytenix.clink2.base.model;

/**
 * @description 定制
 */
public class Customize {

}
