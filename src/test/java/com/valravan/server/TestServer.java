package com.valravan.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Starts the publisher-server stand-in for a Robolectric run and points the app at it.
 */
public class TestServer {
    /**
     * Starts the stand-in, sets the app's com.valravan.api_url meta-data (read through AKey) to its
     * root, and makes it name the installed version as the newest one.
     */
    public static PublisherServer startFor(Context ctx) {
        PublisherServer server = PublisherServer.start();
        PackageInfo info = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString("com.valravan.api_url", server.getRootUrl());
        server.setVersion(info.versionName);
        return server;
    }

    /**
     * Runs the main looper (where Volley delivers the answers) until done is true; fails after 10 s.
     */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's answer");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
