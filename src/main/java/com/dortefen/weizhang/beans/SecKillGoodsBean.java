package com.dortefen.weizhang.beans;

public class SecKillGoodsBean extends BaseRequestResultBean {

    private String id;
    private int interval;
    private String name;
    private String description;
    private String rule;
    private SecKillNoticeGoodsBean noticeGoodsBean;
    private String pic;
    private String price;
    private long lefttime;
    private int state;
    private String message;
    private int leftchance;
    private String consume;
    private ShareInfoBean shareInfoBean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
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

    public SecKillNoticeGoodsBean getNoticeGoodsBean() {
        return noticeGoodsBean;
    }

    public void setNoticeGoodsBean(SecKillNoticeGoodsBean noticeGoodsBean) {
        this.noticeGoodsBean = noticeGoodsBean;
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

    public long getLefttime() {
        return lefttime;
    }

    public void setLefttime(long lefttime) {
        this.lefttime = lefttime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getLeftchance() {
        return leftchance;
    }

    public void setLeftchance(int leftchance) {
        this.leftchance = leftchance;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public ShareInfoBean getShareInfoBean() {
        return shareInfoBean;
    }

    public void setShareInfoBean(ShareInfoBean shareInfoBean) {
        this.shareInfoBean = shareInfoBean;
    }
}
