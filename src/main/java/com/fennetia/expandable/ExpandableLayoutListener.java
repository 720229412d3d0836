package com.fennetia.expandable;

/**
 * Callbacks of an expandable layout as it opens and closes.
 */
public interface ExpandableLayoutListener {

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();

    void onAnimationStart();

    void onAnimationEnd();
}
