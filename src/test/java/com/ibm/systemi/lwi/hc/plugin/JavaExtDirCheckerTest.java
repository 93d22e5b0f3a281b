/*
 * Puts jar files in the global Java extensions folder and checks that an unknown name warns, a
 * known one is reported as ok, and on V6R1 a name known from V5R4 is not mentioned at all.
 */
package com.ibm.systemi.lwi.hc.plugin;

import static org.junit.Assert.assertTrue;

import com.ibm.systemi.lwi.hc.IbmiFixture;

import org.junit.Test;

public class JavaExtDirCheckerTest extends IbmiFixture {
  private static final String EXT_DIR = JavaExtDirChecker.GLOBAL_JAVA_EXT_DIR;

  @Test
  public void unknownJarWarnsAndKnownOneDoesNot() throws Exception {
    // Empty files are enough for these checks, and write removes them after the test.
    write(EXT_DIR + "/mytools.jar", "");
    write(EXT_DIR + "/EIM.jar", "");
    String printed = runPlugin(JavaExtDirChecker.class);
    assertTrue(printed, printed.indexOf("[warning] File " + EXT_DIR + "/mytools.jar is in the global Java extensions directory") != -1);
    assertTrue(printed, printed.indexOf("[stepDetail] File " + EXT_DIR + "/EIM.jar exists but is ok") != -1);
  }

  @Test
  public void v6r1DoesNotWarnOfNamesKnownFromV5R4() throws Exception {
    // On V6R1 ibmpkcs.jar is expected to be skipped without any message, so the run ends passed.
    System.setProperty("ibmi.release", "V6R1M0");
    write(EXT_DIR + "/ibmpkcs.jar", "");
    String printed = runPlugin(JavaExtDirChecker.class);
    assertTrue(printed, printed.indexOf("ibmpkcs.jar") == -1);
    assertTrue(printed, printed.endsWith("[step] Checks completed\nResult of Java Extension Directory Checker: passed\n"));
  }
}
