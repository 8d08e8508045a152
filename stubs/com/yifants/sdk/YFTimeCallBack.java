// Stand-in for the ad SDK's YFTimeCallBack (the SDK is served by no registry).
package com.yifants.sdk;

public interface YFTimeCallBack {
    void onSuccess(String utc);

    void onFail(int code, String msg);
}
