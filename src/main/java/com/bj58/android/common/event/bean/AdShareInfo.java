package com.bj58.android.common.event.bean;

import java.io.Serializable;

/**
 * 网页的分享信息 (随 Action 的 share 字段下发, 放进打开网页的 Intent)
 */
public class AdShareInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
