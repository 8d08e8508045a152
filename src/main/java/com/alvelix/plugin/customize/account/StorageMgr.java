/*
 * Lazily created singleton that reads and writes string values in the preferences held by
 * UserData. A blank key reads as an empty string and is ignored on write.
 */
package com.alvelix.plugin.customize.account;

import com.alvelix.plugin.userData.UserData;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;

public class StorageMgr {
    public void initMgr(){

    }
    private static StorageMgr instance;
    public static StorageMgr getInstance(){
        if (instance == null){
                instance = new StorageMgr() ;
            }
        return instance;
    }
    public String getString(String key){
        if (ParseUtils.isBlankString(key)){
            return "";
        }
        return UserData.getInstance().getSharedPreferences().getString(key,"");
    }
    public void setString(String key,String str){
        if (ParseUtils.isBlankString(key)){
            return;
        }
        LogUtils.getInstance().Log_Auth(" set ====== key = "+ key + " value = "+ str) ;
        // apply() commits in memory at once and writes to disk in the background.
        UserData.getInstance().getSharedPreferences().edit().putString(key,str).apply();
    }
}
