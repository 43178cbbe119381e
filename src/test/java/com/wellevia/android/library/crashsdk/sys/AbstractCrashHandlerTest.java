/*
 * Checks that the crash handler's disk-space cleanup keeps thirty files across its Java and ANR
 * crash folders and removes those whose names sort first. The test empties both folders, creates
 * thirty-two files, runs the private static cleanup by reflection and checks what is left.
 */
package com.wellevia.android.library.crashsdk.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AbstractCrashHandlerTest {

	@Test
	public void diskSpaceCleanupDropsTheOldestCrashesPastThirty() throws Exception {
		CrashCore.sContext = RuntimeEnvironment.getApplication();
		// Robolectric leaves the native library folder unset; a device always has one.
		CrashCore.sContext.getApplicationInfo().nativeLibraryDir = CrashCore.sContext.getApplicationInfo().dataDir + "/lib";
		// Reading basePath by reflection puts the files in the same folder the cleanup scans.
		File base = new File((String) ReflectionHelpers.getStaticField(AbstractCrashHandler.class, "basePath"));
		File javaCrash = new File(base, "javaCrash");
		File anrCrash = new File(base, "anrCrash");
		// Only plain files are deleted, so leftovers from earlier runs can't change the counts.
		for (File dir : new File[]{javaCrash, anrCrash}) {
			File[] old = dir.listFiles(File::isFile);
			for (int i = 0; old != null && i < old.length; i++) {
				old[i].delete();
			}
		}
		javaCrash.mkdirs();
		anrCrash.mkdirs();
		// Suffixes 10 to 41 give sixteen even .crash files and sixteen odd .anr files.
		for (int i = 10; i < 42; i++) {
			assertTrue(new File(i % 2 == 0 ? javaCrash : anrCrash, "202401010000" + i + (i % 2 == 0 ? ".crash" : ".anr")).createNewFile());
		}

		assertTrue((Boolean) ReflectionHelpers.callStaticMethod(AbstractCrashHandler.class, "ensureDiskSpace"));
		String[] left = javaCrash.list((dir, name) -> name.endsWith(".crash"));
		// The 32 created minus the two lowest suffixes, 10 and 11, leaves 30, so the limit counts
		// both folders together.
		assertEquals(30, left.length + anrCrash.list().length);
		Arrays.sort(left);
		assertEquals("20240101000012.crash", left[0]);
		assertFalse(new File(anrCrash, "20240101000011.anr").exists());
		assertTrue(new File(anrCrash, "20240101000013.anr").exists());
	}
}
