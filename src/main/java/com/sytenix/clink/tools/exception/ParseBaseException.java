/*
 * Base unchecked exception for parse errors, so callers need not declare it.
 */
package com.sytenix.clink.tools.exception;

public class ParseBaseException extends RuntimeException {
}
