/*
 * Four yes-or-no maker checks, each passing a fixed name to isMaker so the comparison lives in one
 * place.
 */
package com.zenrotix.util;

import android.os.Build;

// 根据Build.MANUFACTURER判断手机厂商，不区分大小写
public class RomUtil {

    private static boolean isMaker(String maker) {
        // Called on the literal, so a null manufacturer gives false.
        return maker.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuawei() {
        return isMaker("HUAWEI");
    }

    public static boolean isOppo() {
        return isMaker("OPPO");
    }

    public static boolean isVivo() {
        return isMaker("vivo");
    }

    public static boolean isXiaomi() {
        return isMaker("Xiaomi");
    }
}
