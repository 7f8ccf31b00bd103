package com.bj58.android.ad.banner.bean;

/**
 * One field per slot, named after the slot code in the response. List slots hold BannerDataList,
 * while the exam and practice slots hold a single Html5BannerData each.
 */
public class AllBannerResult {
    //首页
    public BannerDataList hometopbanad;
    //工具页面
    public BannerDataList toolstopbanad;
    //选择驾校
    public BannerDataList jxtopbanad;
    //提交进度
    public BannerDataList signuptopbanad;
    //看车首页
    public BannerDataList newcartopbanad;
    //知识问答
    public BannerDataList tiebareplybotbanad;
    //模拟考试
    public BannerDataList simulationad;
    //微瓣 banner
    public BannerDataList welfaremiddlebanad;
    //首页右侧
    public BannerDataList hometoprightbanad;
    //发现页 热点运营banner
    public BannerDataList discoverybanad;
    //jkq情景模式
    public FeedDataList jkqad;


    //考试页面
    public Html5BannerData headerBannerSimulationExam;
    //练习页面
    public Html5BannerData practopbanad;

    //考试页面 公交专属
    public Html5BannerData headerBannerSimulationExam_bus;
    //考试页面 货运专属
    public Html5BannerData headerBannerSimulationExam_truck;

    //练习页面 公交专属
    public Html5BannerData practopbanad_bus;
    //练习页面 货运专属
    public Html5BannerData practopbanad_truck;

}
