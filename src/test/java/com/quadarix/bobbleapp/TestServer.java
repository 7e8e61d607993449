package com.quadarix.bobbleapp;

import java.io.IOException;

import appserver.AppServer;
import io.branch.referral.Branch;

/** Starts the replacement server for a test class and points the app's servers and Branch's at it. */
final class TestServer {

    private TestServer() {
    }

    static String start() throws IOException {
        String base = AppServer.start();
        Branch.setAPIUrl(base + "/branch/");
        return base;
    }
}
