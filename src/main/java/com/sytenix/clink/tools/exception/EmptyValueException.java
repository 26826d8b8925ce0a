/*
 * Unchecked parse error that marks an empty value and adds nothing to its parent.
 */
package com.sytenix.clink.tools.exception;

public class EmptyValueException extends ParseBaseException {
}
