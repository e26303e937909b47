package app.base;

import android.content.Context;

/**
 * What every presenter may ask of its screen: its context and name, the wait dialog and short
 * messages.
 */
public interface BaseView {

    Context getContext();

    String getTagName();

    void showDialog();

    void showDialog(String message);

    /**
     * Shows the wait dialog of the given kind (2 is the ordinary wait dialog).
     */
    void showDialogByType(int type);

    void showDialogByType(int type, String message);

    void dissMissDialog();

    void showMessage(int resId);

    void showMessage(String message);
}
