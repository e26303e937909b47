package listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll callbacks of a paged list, passed on from its RecyclerView.
 */
public interface ScrollListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
