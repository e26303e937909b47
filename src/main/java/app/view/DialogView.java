package app.view;

public interface DialogView extends base.BaseView{
    @Override
    void showDialog();
    void hideDialog();
}
