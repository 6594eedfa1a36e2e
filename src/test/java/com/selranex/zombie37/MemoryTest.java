package com.selranex.zombie37;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentCallbacks2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AndroidHost;
import standin.GameEngine;

/** Memory pressure reaches the C++ purge once the native library is ready, and is ignored before. */
@RunWith(RobolectricTestRunner.class)
public class MemoryTest {

	@Test
	public void memoryPressurePurgesCachedDataOnceNativeLibraryIsReady() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.onLowMemory();
		assertEquals(0, GameEngine.calls("nativePurgeCachedData").size());

		AndroidHost.launch();
		app.onLowMemory();
		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		assertEquals(2, GameEngine.calls("nativePurgeCachedData").size());
	}
}
