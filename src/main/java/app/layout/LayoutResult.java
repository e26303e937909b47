package app.layout;

/**
 * What laying out one chunk produced: the space it used, and whether that space should not count
 * (the item is being removed or changed) or the pass ran out of items.
 */
public class LayoutResult {

    public int consumed;
    public boolean finished;
    public boolean ignoreConsumed;
    public boolean focusable;
}
