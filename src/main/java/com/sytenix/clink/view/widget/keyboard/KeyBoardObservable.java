package com.sytenix.clink.view.widget.keyboard;

import java.util.ArrayList;

/**
 * Keeps the observers of one layout and tells each of them when the keyboard shows or hides.
 */
public class KeyBoardObservable {
    private final ArrayList<KeyBoardObserver> observers = new ArrayList<>();

    /**
     * Registering the same observer twice has no further effect.
     */
    public void register(KeyBoardObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unRegister(KeyBoardObserver observer) {
        observers.remove(observer);
    }

    void notifyKeyBoardChanged(boolean show, int keyBoardHeight) {
        for (KeyBoardObserver observer : new ArrayList<>(observers)) {
            observer.update(show, keyBoardHeight);
        }
    }
}
