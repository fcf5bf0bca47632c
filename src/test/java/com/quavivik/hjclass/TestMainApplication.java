package com.quavivik.hjclass;

import stubserver.StubServer;

/**
 * The application under Robolectric (found by its name, Test + the manifest's application): the
 * app itself, with the web API's stand-in started first, so that the API-host setting points
 * at it before any app code reads it.
 */
public class TestMainApplication extends MainApplication {
    static {
        StubServer.shared();
    }
}
