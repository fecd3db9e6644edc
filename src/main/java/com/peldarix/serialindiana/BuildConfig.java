package com.peldarix.serialindiana;

/**
 * 自动生成的帮助类，用于检测构造。
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
