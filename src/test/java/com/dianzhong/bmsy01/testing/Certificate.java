package com.dianzhong.bmsy01.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric installs the app without a signing certificate, which a device always has. This gives it one that is
 * not the app's, so the main screen's signature gate runs and stays shut (its dialog shows; the screen runs behind it).
 */
public final class Certificate {
    private Certificate() {
    }

    public static void installForeign() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
    }
}
