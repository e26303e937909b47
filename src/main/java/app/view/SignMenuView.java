package app.view;

import android.app.Activity;

/**
 * A base.BaseView that also hands out its Activity and closes its own menu.
 */
public interface SignMenuView extends base.BaseView {

    Activity getActivity();

    void closedMenu();

    void changeNotifyStatus();

    void showSignLegalDialog();
}
