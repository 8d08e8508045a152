/*
 * Lazily created singleton that sends named events to the Adjust SDK and answers attribution
 * lookups by key. It takes the country from FineAdsMgr and the other fields from an attribution
 * object that is fetched once and kept.
 */
package com.alvelix.plugin.customize.adjust;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.alvelix.plugin.customize.fineAds.FineAdsMgr;

public class AdjustMgr {


    private static AdjustMgr instance;

    public static AdjustMgr getInstance(){
        if (instance == null){
            instance = new AdjustMgr();
        }
        return instance;
    }



    /**
     * Empty, so the call to it from DexApplication.onCreate has no effect.
     */
    public void ApplicationonCreate(Context context) {
    }

    public void trackEvent(String eventName){
        AdjustEvent adjustEvent = new AdjustEvent(eventName);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * @param key
     * @return 根据需求返回字段
     */
    public String getAttribution(String key){
        if (key.isEmpty()){
            return "";
        }
        String country = "user_country";
        if (key.equals(country)){
            String country_code = FineAdsMgr.getInstance().getGeo();
            if (country_code == null){
                return "";
            }else {
                return country_code;
            }
        }else {
            // The attribution is fetched only while none is cached. A null result is not stored,
            // so the next call asks again, but once a value is set it is never refreshed.
            if (info == null){
                try {
                    info = Adjust.getAttribution();
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (info == null){
                    return "";
                }
            }
            // Unknown keys fall through to the empty string, as do null fields: "user_network"
            // with a null network yields "".
            switch (key){
                case "user_network":
                    return info.network != null ? info.network : "";
                case "user_creative":
                    return info.creative != null ? info.creative : "";
                case "user_tracktoken":
                    return info.trackerToken != null ? info.trackerToken : "";
                case "user_adgroup":
                    return info.adgroup != null ? info.adgroup : "";
                case "user_campaign":
                    return info.campaign != null ? info.campaign : "";
            }
        }
        return "";
    }

    private AdjustAttribution info = null;
}
