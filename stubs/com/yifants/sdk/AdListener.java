// Stand-in for the ad SDK's AdListener (the SDK is served by no registry).
package com.yifants.sdk;

import com.yifants.ads.model.AdBase;

public interface AdListener {
    void onAdShow(AdBase adBase);

    void onAdError(AdBase adBase, String msg, Exception e);

    void onAdClosed(AdBase adBase);

    void onAdNoFound(AdBase adBase);

    void onRewarded(AdBase adBase);

    void onAdLoadSucceeded(AdBase adBase);
}
