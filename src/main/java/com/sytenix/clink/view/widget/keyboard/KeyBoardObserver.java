package com.sytenix.clink.view.widget.keyboard;

/**
 * Told when the soft keyboard opens or closes over a MeasureLinearLayout.
 */
public interface KeyBoardObserver {
    /**
     * @param show           true when the keyboard opened
     * @param keyBoardHeight the height the layout lost to it, in pixels; 0 when it closed
     */
    void update(boolean show, int keyBoardHeight);
}
