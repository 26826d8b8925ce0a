/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * IClickActions is an action of a conversation's multi-select bar. The app only passes the list
 * on (it adds none), so the stand-in has no multi-select bar and the type has no members. */
package io.rong.imkit.actions;

public interface IClickActions {
}
