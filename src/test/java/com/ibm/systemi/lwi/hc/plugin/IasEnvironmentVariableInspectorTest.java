/*
 * Runs the inspector in a new JVM with JAVA_HOME set and checks how it rates the value: supported,
 * valid but not supported, or not valid.
 */
package com.ibm.systemi.lwi.hc.plugin;

import static org.junit.Assert.assertTrue;

import com.ibm.systemi.lwi.hc.IbmiFixture;

import org.junit.Test;

public class IasEnvironmentVariableInspectorTest extends IbmiFixture {

  private String inspectJavaHome(String javaHome) throws Exception {
    // A new JVM is needed because the running one's environment can't be changed from Java; the
    // inspector is the only element the runtime is given.
    return runStart(new String[0], "JAVA_HOME", javaHome,
                    new String[] { IasEnvironmentVariableInspector.class.getName() });
  }

  @Test
  public void supportedJavaHome() throws Exception {
    // A lowercase path to jdk14 under java400 is still accepted.
    String printed = inspectJavaHome("/qibm/proddata/java400/JDK14");
    assertTrue(printed, printed.indexOf("[stepDetail] OK: Java home value is supported") != -1);
  }

  @Test
  public void unsupportedJavaHome() throws Exception {
    String printed = inspectJavaHome("/QOpenSys/QIBM/ProdData/JavaVM/jdk60/64bit");
    assertTrue(printed, printed.indexOf("[warning] Java home value is valid, but not supported") != -1);
  }

  @Test
  public void invalidJavaHome() throws Exception {
    // Differs from the unsupported value in case and in 32bit, and is expected to be rejected
    // outright.
    String printed = inspectJavaHome("/qopensys/qibm/proddata/javavm/jdk60/32bit");
    assertTrue(printed, printed.indexOf("[error] Java home value is not valid") != -1);
  }
}
