package listener;

/**
 * Asked for the next page when a paged list reaches its end.
 */
public interface LoadMoreListener {

    void onLoadNext();
}
