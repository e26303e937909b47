package app.account;

import android.content.Context;

import app.helper.UserSettings;

/**
 * Whether a user account is signed in (a bound-account login).
 */
public class AccountChecker {

    public static boolean isLoggedIn(Context context) {
        return UserSettings.init(context).isLoggedIn();
    }
}
