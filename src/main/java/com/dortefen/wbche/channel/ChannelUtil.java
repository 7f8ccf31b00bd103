/*
 * Reads the app's distribution channel from the installed package file. It scans the archive
 * entries for a name containing "wbcheChannel" and takes the text after that name's first
 * underscore. The result is stored in the static field and in preferences. When no entry matches
 * or reading fails, the default value is used.
 */
package com.dortefen.wbche.channel;

import android.content.Context;

import com.dortefen.wbche.util.PrefsUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号
 *
 */
public class ChannelUtil {

    /**
     * 默认渠道
     */
    public static String channel = "58585858";

    /**
     * 解析渠道号
     */
    private static String parseChannel(Context context, String name) {
        // For example, "META-INF/wbcheChannel_abc_2" splits into three parts and returns "abc_2".
        // An empty name gives one part and so the default. So does "x_", because split drops its
        // trailing empty part.
        String[] names = name.split("_");
        if (names.length >= 2) {
            return name.substring((names[0]).length() + 1);
        } else {
            return "58585858";
        }
    }

    /**
     * 初始化渠道号
     */
    public static void initChannel(Context context) {
        String name = findEntryContaining(context, "wbcheChannel");
        channel = parseChannel(context, name);
        PrefsUtils.putString("wbcheChannel", channel);
    }

    /**
     * 查找名称包含指定字符串的 zip 实体
     *
     * @return 包含一字符串的实体名称
     */
    private static String findEntryContaining(Context context, String str) {
        // Stays empty when no entry matches or the archive can't be opened, which parseChannel
        // maps to the default.
        String name = "";
        ZipFile zf = null;
        try {
            String zipFile = context.getApplicationInfo().sourceDir;
            zf = new ZipFile(zipFile);

            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String tmpName = zipEntry.getName();
                if (tmpName.contains(str)) {
                    name = tmpName;
                    // Stops at the first match in archive order.
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zf != null) {
                    zf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return name;
    }

}
