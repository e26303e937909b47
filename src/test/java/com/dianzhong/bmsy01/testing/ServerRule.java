package com.dianzhong.bmsy01.testing;

import com.dianzhong.bmsy01.server.StubServer;

import org.junit.rules.ExternalResource;

import app.helper.BookDao;

/**
 * Runs the server stand-in on a free port of 127.0.0.1 for a test and points the app's base URL setting at it;
 * after the test it also closes the app's database, so the next test opens its own.
 * Use as {@code @Rule public ServerRule server = new ServerRule();}; {@link #stop()} takes it down mid-test.
 */
public class ServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        System.setProperty("bookapi.base.url", server.baseUrl());
    }

    @Override
    protected void after() {
        stop();
        System.clearProperty("bookapi.base.url");
        BookDao.close();
    }

    /** Takes the server down; the base URL still points at its port, so calls fail as with no network. */
    public void stop() {
        if (server != null) server.stop();
    }
}
