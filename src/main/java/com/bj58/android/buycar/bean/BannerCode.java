/*
 * Holds nine string fields, one code per banner slot, each with a getter and a setter. No field
 * has a default, so each one is null until it is set.
 */
package com.bj58.android.buycar.bean;

public class BannerCode {
    private String toolstopbanad;
    private String discoverybanad;
    private String newcartopbanad;
    /**
     * Named as it stands; unlike the other fields, it has no banad suffix.
     */
    private String opartifact;
    private String jxtopbanad;
    private String hometopbanad;
    private String hometoprightbanad;
    private String signuptopbanad;
    private String welfaremiddlebanad;


    /**
     * The getters and setters come in a different order from the field declarations, which has no
     * effect on behaviour.
     */
    public String getDiscoverybanad() {
        return discoverybanad;
    }

    public void setDiscoverybanad(String discoverybanad) {
        this.discoverybanad = discoverybanad;
    }

    public String getHometopbanad() {
        return hometopbanad;
    }

    public void setHometopbanad(String hometopbanad) {
        this.hometopbanad = hometopbanad;
    }

    public String getHometoprightbanad() {
        return hometoprightbanad;
    }

    public void setHometoprightbanad(String hometoprightbanad) {
        this.hometoprightbanad = hometoprightbanad;
    }

    public String getJxtopbanad() {
        return jxtopbanad;
    }

    public void setJxtopbanad(String jxtopbanad) {
        this.jxtopbanad = jxtopbanad;
    }

    public String getOpartifact() {
        return opartifact;
    }

    public void setOpartifact(String opartifact) {
        this.opartifact = opartifact;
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

    public String getSignuptopbanad() {
        return signuptopbanad;
    }

    public void setSignuptopbanad(String signuptopbanad) {
        this.signuptopbanad = signuptopbanad;
    }

    public String getWelfaremiddlebanad() {
        return welfaremiddlebanad;
    }

    public void setWelfaremiddlebanad(String welfaremiddlebanad) {
        this.welfaremiddlebanad = welfaremiddlebanad;
    }
}
