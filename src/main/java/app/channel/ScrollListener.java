package app.channel;

/**
 * Told when a store list starts and stops scrolling, so floating views can slide away and back.
 */
public interface ScrollListener {

    void startScroll();

    void stopScroll();
}
