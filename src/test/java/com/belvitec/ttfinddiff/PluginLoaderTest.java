/*
 * Checks that PluginLoader creates its private dex directory from AppConfig, calls nothing when no
 * dex file has been copied, and returns one shared instance.
 */
package com.belvitec.ttfinddiff;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginLoaderTest {
	@Test
	public void loaderUsesAppConfigAndFailsSoftWithoutPlugin() {
		Context context = RuntimeEnvironment.getApplication();
		PluginLoader loader = PluginLoader.getInstance(context, "plugin.Main");
		File dir = context.getDir(AppConfig.dexDirName, Context.MODE_PRIVATE);
		assertTrue(dir.isDirectory());
		// No dex asset ships, so nothing is copied and no plugin method can be called.
		assertFalse(new File(dir, AppConfig.dexFileName).exists());
		// With no plugin class to load, invokeNoArgs returns null instead of throwing.
		assertNull(loader.invokeNoArgs("start"));
		// A second getInstance with the same arguments returns the first object, not a new loader.
		assertSame(loader, PluginLoader.getInstance(context, "plugin.Main"));
	}
}
