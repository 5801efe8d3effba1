package com.tencent.TMG;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs TMGVideoExample inside Robolectric (it logs through android.util.Log):
 * mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.tencent.TMG.TMGVideoExampleRunner
 * Not a test (surefire does not pick this name up).
 */
@RunWith(RobolectricTestRunner.class)
public class TMGVideoExampleRunner {

	@Test
	public void run() {
		TMGVideoExample.main(new String[0]);
	}

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(TMGVideoExampleRunner.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		// Robolectric's sandbox thread stays alive after the run: end the JVM here.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
