package app.presenter;

import android.content.Intent;

/**
 * What the personal center and its header views ask of their presenter: the entries to the
 * personal pages, login, and the answers the screen passes on.
 */
public interface PersonPresenter {

    void openCloudBookShelf();

    void contactService();

    void openPersonAccount();

    void openMyVip();

    void openVipRights();

    void openCommentCenter();

    void loginIfNeeded();

    void openAccountSafe();

    void login();

    void openSettings();

    void openKfOnline();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void refreshUserInfo();

    void openLevelDetail();

    void openRecharge();

    /**
     * The avatar in a header was tapped: login first, otherwise pick a new picture.
     */
    void onAvatarClick();
}
