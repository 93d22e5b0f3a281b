/*
 * Writes java.security under a fixed Java home and checks how JavaSecurityConfigChecker handles
 * the login configuration keys: one key naming an existing file passes, and both keys set fails.
 */
package com.ibm.systemi.lwi.hc.plugin;

import static org.junit.Assert.assertTrue;

import com.ibm.systemi.lwi.hc.IbmiFixture;

import org.junit.Before;
import org.junit.Test;

public class JavaSecurityConfigCheckerTest extends IbmiFixture {
  private static final String JAVA_HOME = "/QOpenSys/QIBM/ProdData/JavaVM/jdk50/32bit";

  /**
   * Runs before each test so the info service holds a user instance whose LWI root has no bundles.
   */
  @Before
  public void startUserInstance() throws Exception {
    userInstance("myinst", lwiRoot(null));
    startInfo("myinst");
  }

  @Test
  public void loginConfigUrlInJavaHomeThatExists() throws Exception {
    // The FILE: prefix is dropped and ${java.home} is expected to become JAVA_HOME without /jre,
    // as the message names JAVA_HOME/lib/jaas.conf.
    write(JAVA_HOME + "/jre/lib/security/java.security", "login.config.url=FILE:${java.home}/lib/jaas.conf\n");
    write(JAVA_HOME + "/lib/jaas.conf", "");
    String printed = runPlugin(JavaSecurityConfigChecker.class);
    assertTrue(printed, printed.indexOf("[step] OK: File " + JAVA_HOME + "/lib/jaas.conf exists.") != -1);
    assertTrue(printed, printed.endsWith("Result of Java Security Configuration Checker: passed\n"));
  }

  @Test
  public void bothKeysSetIsAnError() throws Exception {
    // Setting both keys fails the check even though they name the same file.
    write(JAVA_HOME + "/jre/lib/security/java.security",
          "login.config.url=/etc/jaas.conf\nlogin.config.url.1=/etc/jaas.conf\n");
    String printed = runPlugin(JavaSecurityConfigChecker.class);
    assertTrue(printed, printed.indexOf("[error] Both login.config.url and login.config.url.1 exists") != -1);
    assertTrue(printed, printed.endsWith("Result of Java Security Configuration Checker: failed\n"));
  }
}
