/*
 * Only compile-time string constants; being static final Strings, their values are copied into
 * every class that reads them.
 */
package com.belvitec.ttfinddiff;

/**
 * 插件dex配置：assets中的资源名、拷贝到私有目录后的文件名和目录名
 */
public class AppConfig {
	public static final String dexFileName = "plugin.dex";
	public static final String dexAssetName = "plugin.dat";
	public static final String dexDirName = "plugin";
}
