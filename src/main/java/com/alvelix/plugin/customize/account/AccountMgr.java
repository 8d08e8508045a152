/*
 * Lazily created singleton whose account calls (social login, sign-out, data choice, storage save
 * and sync, exit) do nothing, while every string getter returns an empty string. Callers such as
 * DexApplication.onCreate therefore run without effect.
 */
package com.alvelix.plugin.customize.account;

import android.content.Context;

public class AccountMgr {
    private static AccountMgr instance;
    public static AccountMgr getInstance(){
        if (instance == null){
            instance = new AccountMgr();
        }
        return instance;
    }

    public void initMgr(String type) {
    }

    public void loginWithSocial(String accountType) {
    }

    public void signOut() {
    }

    public void chooseData(Boolean x) {
    }

    public String getConflictString(String s) {
       return "";
    }

    public String getUserId() {
        return "";
    }

    public void storageSave() {
    }

    public void onApplicationCreated(){
    }
    public void syncCompareStorage(){
    }

    public void exitApp() {

    }

    public String getCountryZipCode(Context context) {
        return "";
    }
}
