/*
 * Node of a doubly linked chain of tooltip steps that all share the single TipView held by the
 * head. append links steps, and show walks to the head, replaces its TipView and posts the head's
 * showStep after 10ms. Each result passed to onTargetResult advances to the next step, or hides
 * the view after the last one. Subclasses supply the target through createTarget, which is called
 * lazily and cached.
 */
package com.telrivel.peacantdoctor.base.widget.tooltip;

import android.app.Activity;

public abstract class TipStep {
    private TipTarget target;
    private TipStep next;
    private TipStep prev;
    private TipView tipView;

    private TipView getTipView() {
        // Recurses to the head, so only the head's tipView is ever used; it is null until show has
        // been called somewhere on the chain.
        return prev != null ? prev.getTipView() : tipView;
    }

    private void advance() {
        if (next != null) {
            next.showStep();
        } else {
            getTipView().hide();
        }
    }

    protected abstract TipTarget createTarget();

    protected final TipTarget getTarget() {
        if (target == null) {
            target = createTarget();
        }
        return target;
    }

    /**
     * Returns the appended step so calls can be chained, as in a.append(b).append(c).
     */
    public final TipStep append(TipStep nextTipStep) {
        this.next = nextTipStep;
        nextTipStep.prev = TipStep.this;
        return nextTipStep;
    }

    /**
     * May be called on any step; it always restarts from the head, hides any TipView left from an
     * earlier run and posts the first step through postDelayedIfActive.
     */
    public final void show(Activity activity) {
        TipStep head = TipStep.this;
        while (head.prev != null) head = head.prev;
        if (head.tipView != null) head.tipView.hide();
        head.tipView = new TipView(activity);
        final TipStep headStep = head;
        getTipView().getMainHandler().postDelayedIfActive(new Runnable() {
            @Override
            public void run() {
                headStep.showStep();
            }
        }, 10);
    }

    public void onTargetResult(boolean success) {
        advance();
    }

    protected void showStep() {
        display();
    }

    public final void display() {
        getTipView().show(TipStep.this);
    }
}
