package app.view;

import android.app.Activity;

/**
 * A app.base.BaseView that also hands out its Activity and closes its own menu.
 */
public interface SignMenuView extends app.base.BaseView {

    Activity getActivity();

    void closedMenu();

    void changeNotifyStatus();

    void showSignLegalDialog();
}
