/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * IHistoryDataResultCallback receives the history a conversation screen asked for. */
package io.rong.imkit.fragment;

public interface IHistoryDataResultCallback<T> {
    void onResult(T data);
}
