// Stand-in for the ad SDK's InitCallback (the SDK is served by no registry).
package com.yifants.sdk;

public interface InitCallback {
    void onStart();

    void onEnd();
}
