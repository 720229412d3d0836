/*
 * Implements ExpandableLayoutListener with empty callback bodies, so a subclass overrides only the
 * open, close and animation events it needs.
 */
package com.fennetia.expandable;

public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {

    @Override
    public void onPreOpen() {

    }

    @Override
    public void onPreClose() {

    }

    @Override
    public void onOpened() {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onAnimationStart() {

    }

    @Override
    public void onAnimationEnd() {

    }
}
