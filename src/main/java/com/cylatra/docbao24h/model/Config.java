/*
 * Holds app and ad settings in one process-wide object. getInstance creates a default Config on
 * first use if none was set, and setInstance replaces the shared object.
 */
package com.cylatra.docbao24h.model;

public class Config {
    private static Config instance;
    public boolean nativeadmedia;
    public boolean banner;
    public boolean intersial;
    public String moreapp;
    public int timetoshow;
    public String msg;
    public String intersource;
    public String bannersource;
    public String forceapp;
    public String forcemsg;
    //for banner admob load fail
    public boolean bannerAdmobFail;

    /**
     * By default banners and interstitials are on, both use "admob", and timetoshow is 4. moreapp
     * and msg stay null.
     */
    public Config() {
        this.banner = true;
        this.intersial = true;
        this.timetoshow = 4;
        this.intersource = "admob";
        this.bannersource = "admob";
        this.nativeadmedia = false;
        this.bannerAdmobFail = false;
        this.forceapp = "";
        this.forcemsg = "";
    }

    @Override
    public String toString() {
        String value = "";
        try {
            // No separator comes before "banner", so the text starts like "nativeadmedia :
            // falsebanner : true".
            value = "nativeadmedia : " + nativeadmedia +
                    "banner : " + banner +
                    " interstitial : " + intersial +
                    " more app : " + moreapp +
                    " timetoshow : " + timetoshow +
                    " msg : " + msg +
                    " intersource : " + intersource +
                    " bannersource : " + bannersource +
                    " forceapp : " + forceapp +
                    " forcemsg : " + forcemsg;
        } catch (Exception ex) {
        }
        return value;
    }

    public static void setInstance(Config instance) {
        Config.instance = instance;
    }

    public static Config getInstance() {
        // After setInstance(null), the next call builds a fresh default Config.
        if (null == instance) {
            instance = new Config();
        }
        return instance;
    }
}
