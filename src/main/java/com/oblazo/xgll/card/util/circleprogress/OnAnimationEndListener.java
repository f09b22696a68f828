package com.oblazo.xgll.card.util.circleprogress;

/**
 * Interface definition for an callback to be invoked when an circleProgress animation
 * is end.
 */
interface OnAnimationEndListener {

    /**
     * Called when an animation is end.
     *
     */
    void onAnimationEnd();
}
