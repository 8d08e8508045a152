// Stand-in for the ad SDK's AdBase (the SDK is served by no registry): the ad an AdListener hears of.
package com.yifants.ads.model;

public class AdBase {
    public String name;
    public String adId;
    public String type;
    public String page;

    public AdBase(String type, String page) {
        this.type = type;
        this.page = page;
    }
}
