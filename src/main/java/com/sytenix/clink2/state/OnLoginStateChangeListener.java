/*
 * Callback given the new logged-in flag each time StateManager logs in or exits.
 */
package com.sytenix.clink2.state;

public interface OnLoginStateChangeListener {
    void onChange(boolean isLogged);
}
