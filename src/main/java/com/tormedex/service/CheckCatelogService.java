package com.tormedex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.helper.BookDao;

/**
 * Puts chapters left "downloading" by an interrupted load back to "not downloaded", off the main
 * thread, when the reader opens a book.
 */
public class CheckCatelogService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, CheckCatelogService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BookDao.checkCatalogs(CheckCatelogService.this);
                stopSelf(startId);
            }
        }, "check-catalogs").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
