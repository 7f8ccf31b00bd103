package com.dortefen.weizhang.dao;

import com.dortefen.wbche.mode.HomeTipsUpdateBean;
import com.dortefen.weizhang.beans.ApkUpdateBean;
import com.dortefen.weizhang.beans.MessageCenterResultBean;

/**
 * 首页顶部提示和升级业务服务层.
 */
public interface HomeTipsAndUpdateService {

    /**
     * 获取是否提示和图片的状态.
     */
    public HomeTipsUpdateBean getHomeTips();

    /**
     * 设置首页顶部提示的开关状态.
     */
    public boolean setHomeTipsEnabled(boolean enable);

    /**
     * 获取消息中心页.
     */
    public MessageCenterResultBean getMessageCenterPage(int page);

    /**
     * 获取消息小红点显示数量.
     */
    public int getBadgeCount(int msgId);

    /**
     * 查询是否绑定了车辆.
     */
    public boolean isPlateBound(String query, String engineNo, String carType);

    /**
     * 获取软件更新Bean.
     */
    public ApkUpdateBean getApkUpdateInfo(String format, String latitude,
            String longitude);

    /**
     * 是否忽略软件更新.
     */
    public boolean isApkUpdateIgnored(String format, String latitude,
            String longitude);



}
