/*
 * Decelerating fling. Each update turns the current velocities into a movement for the listener,
 * then shrinks both velocities by a constant factor until the fling ends.
 */
package com.jalvino.smapp.widget.gustureimageview;

/**
 * Fling animation.
 */
public class FlingAnimation implements Animation {

    private float velocityX;
    private float velocityY;
    private float factor = 0.95F;
    private float threshold = 10F;
    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long time) {
        // Time is divided by 1000, so velocities are per second when time is in milliseconds: a
        // speed of 800 at 16 gives a movement of 12.8. The movement uses the velocity from before
        // this step's decay.
        float amountX = (time / 1000f) * velocityX;
        float amountY = (time / 1000f) * velocityY;

        velocityX *= factor;
        velocityY *= factor;

        // The fling goes on only while both axes stay above the threshold. With factor 0.95, a
        // speed of 1000 drops to 10 or below after 90 updates; a fling with one axis at zero ends
        // after its first update.
        boolean touchable = Math.abs(velocityX) > threshold
                && Math.abs(velocityY) > threshold;

        if (listener != null) {
            listener.onMove(amountX, amountY);
            if (!touchable) {
                listener.onComplete();
            }
        }
        return touchable;
    }

    /**
     * Set x-axis velocity.
     *
     * @param velocityX
     *            Velocity.
     */
    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    /**
     * Set y-axis velocity.
     *
     * @param velocityY
     *            Velocity.
     */
    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    /**
     * Set fling animation listener.
     *
     * @param listener
     *            Event listener.
     */
    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }

}
