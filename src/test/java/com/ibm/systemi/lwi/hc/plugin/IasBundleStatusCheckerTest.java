/*
 * Runs IasBundleStatusChecker against a laid-out LWI root and instance and checks what it prints:
 * the numbered bundle list for a user instance, the required-bundle check for an admin instance,
 * and the message when the bundle query returns 1. It also checks which required-bundle list each
 * release and admin root gets.
 */
package com.ibm.systemi.lwi.hc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.systemi.hcr.common.StringList;
import com.ibm.systemi.lwi.hc.IbmiFixture;

import org.junit.Test;

public class IasBundleStatusCheckerTest extends IbmiFixture {

  @Test
  public void userInstancePrintsTheBundleStatus() throws Exception {
    // The printed list is expected to number the bundles from 1 in the order of the bundles file,
    // each marked ACTIVE.
    userInstance("myinst", lwiRoot("com.example.shop\ncom.example.cart\n"));
    // Restarts the info service for myinst, so it does not keep data from an instance started in
    // an earlier test.
    startInfo("myinst");
    String printed = runPlugin(IasBundleStatusChecker.class);
    assertTrue(printed, printed.indexOf("\n1:ACTIVE:com.example.shop\n2:ACTIVE:com.example.cart\n") != -1);
    assertTrue(printed, printed.endsWith("Result of IAS Bundle Status Checker: passed\n"));
  }

  @Test
  public void adminInstanceChecksTheRequiredBundles() throws Exception {
    // "i5/OS XML support extras" is not the required "i5/OS XML support", so the whole name must
    // match: that bundle and JavaMail are both reported as not found.
    adminInstance("ADMIN", lwiRoot("i5/OS Java Toolbox\ni5/OS XML support extras\n"));
    startInfo("ADMIN");
    String printed = runPlugin(IasBundleStatusChecker.class);
    assertTrue(printed, printed.indexOf("[stepDetail] OK: Found bundle i5/OS Java Toolbox\n"
                                        + "[subStep] 1:ACTIVE:i5/OS Java Toolbox") != -1);
    assertTrue(printed, printed.indexOf("[error] Required bundle i5/OS XML support was not found") != -1);
    assertTrue(printed, printed.indexOf("[error] Required bundle i5/OS JavaMail was not found") != -1);
  }

  @Test
  public void serverThatIsNotActive() throws Exception {
    // With no bundles file the query ends with return code 1, which is reported as info that the
    // server may not be active, not as an error.
    userInstance("myinst", lwiRoot(null));
    startInfo("myinst");
    String printed = runPlugin(IasBundleStatusChecker.class);
    assertTrue(printed, printed.indexOf("[info] Error retrieving bundle status - return code was 1\n"
                                        + "[info] The IAS server may not be active") != -1);
  }

  /** V5R4 has a list for admin2 alone, without JavaMail; V6R1 and later one for each of admin to admin4. */
  @Test
  public void requiredBundleListPerReleaseAndRoot() {
    IasBundleStatusChecker checker = new IasBundleStatusChecker();
    // On V5R4 only the admin2 root under ProdData has a list; the admin root gets null.
    System.setProperty("ibmi.release", "V5R4M0");
    StringList bundles = checker.getRequiredBundleList("/QIBM/ProdData/OS/OSGi/LWISysInst/admin2/");
    assertTrue(bundles.contains("i5/OS WS Admin"));
    assertTrue(bundles.contains("i5/OS Java Toolbox"));
    assertTrue(!bundles.contains("i5/OS JavaMail"));
    assertNull(checker.getRequiredBundleList("/QIBM/ProdData/OS/OSGi/LWISysInst/admin/"));

    // From V6R1 the roots are under UserData and each admin root, with or without a trailing
    // slash, has a list; the admin list has 4 entries and a user root gets null.
    System.setProperty("ibmi.release", "V7R1M0");
    bundles = checker.getRequiredBundleList("/QIBM/UserData/OS/OSGi/LWISysInst/admin3");
    assertTrue(bundles.contains("Web Services Gateway"));
    assertTrue(bundles.contains("IBM i IAS Startup"));
    assertEquals(4, checker.getRequiredBundleList("/QIBM/UserData/OS/OSGi/LWISysInst/admin/").size());
    assertNull(checker.getRequiredBundleList("/www/myinst/"));
  }

  @Test(expected = RuntimeException.class)
  public void releaseBeforeV5R4HasNoList() {
    // A release older than V5R4 has no list, and the call throws.
    System.setProperty("ibmi.release", "V5R3M0");
    new IasBundleStatusChecker().getRequiredBundleList("/QIBM/ProdData/OS/OSGi/LWISysInst/admin2/");
  }
}
