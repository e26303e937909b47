/*
 * Adds hideDialog to app.base.BaseView.
 */
package app.view;

public interface DialogView extends app.base.BaseView{
    @Override
    void showDialog();
    void hideDialog();
}
