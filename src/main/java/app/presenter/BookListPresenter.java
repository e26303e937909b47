/*
 * Declares how a presenter loads ranked books by type and sort and how it is torn down.
 */
package app.presenter;

public interface BookListPresenter {
    void loadRankBooks(String typeId, String sortId, boolean isChangeSort);
    void destroy();
}
