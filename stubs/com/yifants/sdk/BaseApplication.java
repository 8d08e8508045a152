// Stand-in for the ad SDK's BaseApplication (the SDK is served by no registry): keeps the Application.
package com.yifants.sdk;

import android.app.Application;

public class BaseApplication {
    static Application application;

    public static void init(Application app) {
        application = app;
    }
}
