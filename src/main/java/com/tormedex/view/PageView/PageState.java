package com.tormedex.view.PageView;

/**
 * Paging state of a PageRecyclerView: Normal may load the next page, Loading waits for it, End has
 * no more pages, Failed lets the next scroll to the end try again.
 */
public enum PageState {
    Normal, Loading, End, Failed
}
