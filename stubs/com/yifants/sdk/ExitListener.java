// Stand-in for the ad SDK's ExitListener (the SDK is served by no registry).
package com.yifants.sdk;

public interface ExitListener {
    void onExit();

    void onNo();
}
