package com.zenrotix.util;

import com.unity3d.player.UnityPlayer;

public class UnityMessenger {
    public static String toJsonObject(String... strArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        for (int i = 0; i < strArray.length; i++) {
            sb.append("\"");
            sb.append(String.valueOf(strArray[i]).replace("\\", "\\\\").replace("\"", "\\\"")
                    .replace("\n", "\\n").replace("\r", "\\r"));
            if (i % 2 == 0) {
                sb.append("\":");
            }else {
                sb.append("\"");
                if (i == strArray.length-1) {
                    continue;
                }
                else {
                    sb.append(",");
                }
            }
        }
        sb.append("}");
        return sb.toString();
    }

    public static void sendToUnity(String method, String content) {
        UnityPlayer.UnitySendMessage("App", method, content);
    }

    private static StringBuilder sharedBuilder = new StringBuilder();
    public static String joinWithSeparator(String... strArray) {
        sharedBuilder.delete(0, sharedBuilder.length());

        int size = strArray.length;
        for (int i = 0; i < strArray.length; i++) {
            sharedBuilder.append(strArray[i]);
            if (i != size - 1) {
                sharedBuilder.append("\u0001");
            }
        }

        return sharedBuilder.toString();
    }
}
