package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Stand-in for the OAID SDK's entry (com.bun.miitmdid.core.MdidSdkHelper), which no registry
 * serves. OAID is not supported in this build: the certificate is not accepted, and InitSdk tells
 * the listener at once that the device is unsupported (empty ids) and returns the "device not
 * supported" code.
 */
public class MdidSdkHelper {

    /**
     * InitSdk's result: the device is not supported.
     */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private static final IdSupplier UNSUPPORTED = new IdSupplier() {
        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public boolean isLimited() {
            return false;
        }

        @Override
        public String getOAID() {
            return "";
        }

        @Override
        public String getVAID() {
            return "";
        }

        @Override
        public String getAAID() {
            return "";
        }
    };

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    public static void setGlobalTimeout(int timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean debug, IIdentifierListener listener) {
        if (listener != null) {
            listener.onSupport(UNSUPPORTED);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
