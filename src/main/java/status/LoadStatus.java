package status;

/**
 * The outcome of a chapter content load that did not parse: whether it failed and the raw
 * answer the server gave.
 */
public class LoadStatus {

    public boolean failed;

    public String response;
}
