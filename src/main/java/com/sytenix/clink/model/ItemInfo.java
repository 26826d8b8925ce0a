package com.sytenix.clink.model;

/**
 * Wraps one entry of a wheel selection. The wheel shows toString, which is the wrapped item's own
 * text, e.g. a WorkOrderHandleType shows its label.
 */
public class ItemInfo<T> {
    private T item;

    public ItemInfo(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    @Override
    public String toString() {
        return item == null ? "" : item.toString();
    }
}
