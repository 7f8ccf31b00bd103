package com.bj58.android.common.utils;

import java.util.UUID;

public class UUIDUtils {

    /**
     * 随机 UUID 去掉横线后的前 length 位 (最多 32 位)
     */
    public static String getUUID(int length) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        return uuid.substring(0, Math.min(length, uuid.length()));
    }
}
