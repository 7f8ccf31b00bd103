package com.dortefen.weizhang.beans;

public class SecrobGoodsBean extends BaseRequestResultBean {

    private String id;
    private long lefttime;
    private String name;
    private String description;
    private String rule;
    private String remark;
    private String pic;
    private String price;
    private int surplus;
    private long effecttime;
    private long expiretime;
    private long begintime;
    private boolean secrobed;
    private ShareInfoBean shareInfoBean;

    public void setId(String id) {
        this.id = id;
    }

    public long getLefttime() {
        return lefttime;
    }

    public void setLefttime(long lefttime) {
        this.lefttime = lefttime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSurplus() {
        return surplus;
    }

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }

    public long getEffecttime() {
        return effecttime;
    }

    public void setEffecttime(long effecttime) {
        this.effecttime = effecttime;
    }

    public long getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(long expiretime) {
        this.expiretime = expiretime;
    }

    public long getBegintime() {
        return begintime;
    }

    public void setBegintime(long begintime) {
        this.begintime = begintime;
    }

    public boolean isSecrobed() {
        return secrobed;
    }

    public void setSecrobed(boolean secrobed) {
        this.secrobed = secrobed;
    }

    public ShareInfoBean getShareInfoBean() {
        return shareInfoBean;
    }

    public void setShareInfoBean(ShareInfoBean shareInfoBean) {
        this.shareInfoBean = shareInfoBean;
    }
}
