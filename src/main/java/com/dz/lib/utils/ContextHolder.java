package com.dz.lib.utils;

import android.content.Context;

import app.startup.AppContext2;

/**
 * The application context for library code.
 */
public class ContextHolder {

    public static Context getContext() {
        return AppContext2.getContext();
    }
}
