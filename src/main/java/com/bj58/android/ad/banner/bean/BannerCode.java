/*
 * Holds one string per banner slot (tools, driving school, signup, home, new car, welfare,
 * discovery, home right) plus opartifact. Each has a plain getter and setter that store and return
 * the value unchanged, with no validation and no defaults beyond null. The slot names match the
 * BannerDataList fields of AllBannerResult, except opartifact, which has no field there.
 */
package com.bj58.android.ad.banner.bean;

/**
 * 栏位信息
 */
public class BannerCode {
    /**
     * Like every field here, it stays null until its setter is called.
     */
    private String toolstopbanad;
    private String jxtopbanad;//选择驾校
    private String signuptopbanad;
    private String hometopbanad;
    private String opartifact;
    private String newcartopbanad;//看车
    private String welfaremiddlebanad;
    private String discoverybanad;//发现页
    private String hometoprightbanad;

    public String getDiscoverybanad() {
        return discoverybanad;
    }

    public void setDiscoverybanad(String discoverybanad) {
        this.discoverybanad = discoverybanad;
    }

    public String getHometoprightbanad() {
        return hometoprightbanad;
    }

    public void setHometoprightbanad(String hometoprightbanad) {
        this.hometoprightbanad = hometoprightbanad;
    }

    public String getNewcartopbanad() {
        return newcartopbanad;
    }

    public void setNewcartopbanad(String newcartopbanad) {
        this.newcartopbanad = newcartopbanad;
    }

    public String getToolstopbanad() {
        return toolstopbanad;
    }

    public void setToolstopbanad(String toolstopbanad) {
        this.toolstopbanad = toolstopbanad;
    }
    /**
     * opartifact is the only field in this class with no matching slot in AllBannerResult.
     */
    public void setOpartifact(String opartifact) {
        this.opartifact = opartifact;
    }
    public String getOpartifact() {
        return opartifact;
    }
    public String getJxtopbanad() {
        return jxtopbanad;
    }

    public void setJxtopbanad(String jxtopbanad) {
        this.jxtopbanad = jxtopbanad;
    }

    public String getSignuptopbanad() {
        return signuptopbanad;
    }

    public void setSignuptopbanad(String signuptopbanad) {
        this.signuptopbanad = signuptopbanad;
    }

    public String getHometopbanad() {
        return hometopbanad;
    }

    public void setHometopbanad(String hometopbanad) {
        this.hometopbanad = hometopbanad;
    }

    public String getWelfaremiddlebanad() {
        return welfaremiddlebanad;
    }

    public void setWelfaremiddlebanad(String welfaremiddlebanad) {
        this.welfaremiddlebanad = welfaremiddlebanad;
    }
}
