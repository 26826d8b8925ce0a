/*
 * Address field that inherits all cascade selection, hint and JSON behavior unchanged.
 */
package com.sytenix.form.model;

public class AddressBean extends CascadeBean {
}
