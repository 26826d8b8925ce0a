package com.sytenix.janussdk.utils;

/**
 * Facts about the device the SDK runs on.
 */
public class DeviceUtil {

    /**
     * HarmonyOS exposes com.huawei.system.BuildEx, whose getOsBrand() answers "harmony". Any other
     * system lacks the class, which reads as false.
     */
    public static boolean isHarmonyOS() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "harmony".equalsIgnoreCase(String.valueOf(osBrand));
        } catch (Throwable e) {
            return false;
        }
    }
}
