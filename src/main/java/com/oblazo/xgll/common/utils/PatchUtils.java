/*
 * Exposes one native method that takes three strings and returns an int.
 */
package com.oblazo.xgll.common.utils;

public class PatchUtils {
    public static native int patch(String oldApk,String newApk,String patch);
}
