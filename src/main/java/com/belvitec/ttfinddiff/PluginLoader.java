/*
 * Copies a dex payload out of an asset into a private app directory and loads one class from it
 * through a DexClassLoader, then calls that class's methods by reflection on a single shared
 * instance. getInstance builds the singleton on first use; a later call with a different class
 * name builds a new loader and replaces the loaded class and instance. The static dirPath is
 * shared state: extractDex fills it in, and initClassLoader extracts only while it is still empty.
 * Every invoke method goes through invokeMethod, which returns null on any failure.
 */
package com.belvitec.ttfinddiff;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * 动态加载dex文件 类 <br>
 * 将assets文件夹里面的dex文件拷贝到应用私有目录，再通过getInstance(Context context, String className)
 * 加载其中的类，即可以反射调用dex文件中的类和方法
 */
public final class PluginLoader {
	/**
	 * File name inside dirPath; the same path is handed to DexClassLoader as the dex to load.
	 */
	public static String DEX_FILE_NAME = AppConfig.dexFileName;
	public static String ASSET_NAME = AppConfig.dexAssetName;
	/**
	 * Empty until extractDex runs; it ends with "/" so file names can be appended directly.
	 */
	private static String dirPath = "";
	private static PluginLoader instance;
	private DexClassLoader classLoader;
	private String className;
	private Class pluginClass;
	private Object pluginInstance;

	/**
	 * 获得单例 <br>
	 * 这个引擎设计为单例,对不同的类的加载，以最后一次加载的类为准
	 * 
	 * @param className
	 *            需要动态加载的类的的完全路径
	 */
	public static PluginLoader getInstance(Context context, String className) {
		if (instance == null) {
			instance = new PluginLoader();
			instance.initClassLoader(context);
			instance.loadPluginClass(className);
		} else if (!instance.className.equals(className)) {
			instance.classLoader.clearAssertionStatus();
			instance.initClassLoader(context);
			instance.loadPluginClass(className);
		}

		return instance;
	}

	/**
	 * 将assets中的dex文件拷贝到应用私有目录（长度不同时才重新写入）
	 */
	public static void extractDex(Context context) {
		InputStream in = null;
		DataInputStream dis = null;
		BufferedOutputStream bout = null;
		try {
			dirPath = context.getDir(AppConfig.dexDirName, Context.MODE_PRIVATE).getAbsolutePath() + "/";
			File dexFile = new File(dirPath + DEX_FILE_NAME);
			in = context.getAssets().open(ASSET_NAME);

			// 资源文件以一个int开头，表示dex数据的长度
			dis = new DataInputStream(in);
			// readInt reads four bytes big-endian. The file is rewritten only when it is missing
			// or its size differs, e.g. a 1000-byte file against a header of 1200; a file of equal
			// size is kept as it is.
			int dexLength = dis.readInt();
			if (!dexFile.exists() || dexFile.length() != dexLength) {
				// The whole payload is held in memory. If the asset is shorter than the header
				// says, readFully throws after the file has been truncated, so the next call sees
				// the size mismatch and writes it again.
				byte[] dexfileData = new byte[dexLength];
				dexFile.createNewFile();
				bout = new BufferedOutputStream(new FileOutputStream(dexFile));
				dis.readFully(dexfileData);
				bout.write(dexfileData);
			}
		} catch (Exception e) {
			// Failures are only printed; the caller gets no signal, and loading later fails on a
			// missing or empty file.
			e.printStackTrace();
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bout != null) {
				try {
					bout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void initClassLoader(Context context) {
		if ("".equals(dirPath)) {
			extractDex(context);
		}
		// dirPath also serves as the optimized-output directory, and the app's class loader is the
		// parent, so the plugin can resolve the app's classes.
		classLoader = new DexClassLoader(dirPath + DEX_FILE_NAME, dirPath, null, context.getClassLoader());
	}

	private void loadPluginClass(String className) {
		// The name is stored before loading, so a failed load is not retried for the same name.
		// The earlier plugin is dropped first, so a failed load leaves no stale class or instance.
		this.className = className;
		pluginClass = null;
		pluginInstance = null;
		try {
			pluginClass = classLoader.loadClass(className);
			// The plugin class needs a public no-argument constructor; otherwise pluginInstance
			// stays null.
			pluginInstance = pluginClass.getConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 带方法名的反射调用方式
	 */
	public final Object invokeNoArgs(String methodName) {
		// Empty arrays match only a declared method with no parameters.
		return invokeMethod(methodName, new Object[0], new Class[0]);
	}

	/**
	 * 带方法名和参数的反射调用方式
	 */
	public final Object invokeWithArg(String methodName, Object arg, Class clazz) {
		// clazz must be the exact declared parameter type, e.g. int.class rather than
		// Integer.class for an int parameter.
		return this.invokeMethod(methodName, new Object[] { arg }, new Class[] { clazz });
	}

	/**
	 * 通过getDeclaredMethod查找方法，只能调用该类自身声明的方法
	 */
	public final Object invokeMethod(final String methodName, final Object[] actualValues,
			final Class[] actualValueTypes) {
		Object res = null;
		try {
			// If loading failed, pluginClass is null and the exception is caught here, so a null
			// result can come from a failure, a void method or a real null return.
			Method method = pluginClass.getDeclaredMethod(methodName, actualValueTypes);
			// Lets private methods of the plugin class be called too.
			method.setAccessible(true);
			res = method.invoke(pluginInstance, actualValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
