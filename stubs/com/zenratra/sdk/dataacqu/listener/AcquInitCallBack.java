// Stand-in for the analytics SDK's AcquInitCallBack (the SDK is served by no registry).
package com.zenratra.sdk.dataacqu.listener;

public interface AcquInitCallBack {
    void onInitSuccess();

    void onInitFailed(String msg);
}
