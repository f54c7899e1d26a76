/*
 * Stand-in for the ad wrapper's id holder (ad service, not rebuilt here). It keeps the ids the app
 * sets; only the main class and the interstitial id are read back.
 */
package com.talvebex.utils;

public class CsjId {
    private static final CsjId INSTANCE = new CsjId();
    private Class<?> main;
    private String addTh, appId, appName, splId, rewardId, bannerId, newFull, newIns;

    /** The one shared holder: ids set on it are seen by every later caller. */
    public static CsjId newCsjId() {
        return INSTANCE;
    }

    public Class<?> getMain() {
        return main;
    }

    public void setMain(Class<?> main) {
        this.main = main;
    }

    public void setAddTh(String addTh) {
        this.addTh = addTh;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSplId(String splId) {
        this.splId = splId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setNewFull(String newFull) {
        this.newFull = newFull;
    }

    public String getNewIns() {
        return newIns;
    }

    public void setNewIns(String newIns) {
        this.newIns = newIns;
    }
}
