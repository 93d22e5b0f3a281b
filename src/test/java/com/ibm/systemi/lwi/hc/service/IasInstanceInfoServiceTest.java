/*
 * Checks what IasInstanceInfoService derives for a user instance from the registry, startup
 * properties and LWI config, that a launch without ias.instance.name exits with 1, and how an
 * admin instance's JRE depends on the installed products and the release.
 */
package com.ibm.systemi.lwi.hc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.systemi.lwi.hc.IbmiFixture;

import org.junit.Test;

public class IasInstanceInfoServiceTest extends IbmiFixture {

  @Test
  public void userInstanceFoundThroughRegistry() throws Exception {
    String lwiRoot = lwiRoot(null);
    String root = userInstance("MyInst", lwiRoot);
    // MyInst is registered but myinst is asked for, so the lookup ignores case.
    IasInstanceInfoService iasInfo = startInfo("myinst");

    // Roots come back with a trailing slash; the HTTP root keeps the case given in the startup
    // properties.
    assertEquals(root + "/", iasInfo.getInstanceRoot());
    assertEquals(lwiRoot + "/", iasInfo.getLwiRoot());
    assertEquals("/www/MyInst/", iasInfo.getHttpRoot());
    assertEquals("QEJBSVR", iasInfo.getRuntimeUserProfile());
    assertEquals(12, iasInfo.getJRE());
    assertEquals("/QOpenSys/QIBM/ProdData/JavaVM/jdk50/32bit", iasInfo.getJavaHome());
    // The three ports come from conf/overrides/config.properties under the LWI root.
    assertEquals(2011, iasInfo.getIasHttpAdminPort());
    assertEquals(10010, iasInfo.getIasWebContainerPort());
    assertEquals(10011, iasInfo.getIasWebContainerSslPort());
  }

  @Test
  public void noInstanceNameFailsTheLaunch() throws Exception {
    // No settings are passed, so the new JVM has no ias.instance.name.
    String printed = runStart(new String[0], null, null,
                              new String[] { IasInstanceInfoService.class.getName() });
    assertEquals(1, startExitCode);
    assertTrue(printed, printed.indexOf("Please specify the instance name using the ias.instance.name property") != -1);
  }

  /** The admin instance takes J2SE 6, then J2SE 5.0, then 1.4, which V6R1 and later replace with 5.0. */
  @Test
  public void adminInstanceJreChoice() throws Exception {
    String lwiRoot = lwiRoot(null);
    adminInstance("ADMIN", lwiRoot);
    // The two product lists differ in the product id of the second entry: the first gives 13, the
    // second 12, and an empty list also gives 12.
    System.setProperty("ibmi.products", "5761JV1:8, 5761JV1:11");
    assertEquals(13, startInfo("admin").getJRE());
    System.setProperty("ibmi.products", "5761JV1:8 5722JV1:11");
    assertEquals(12, startInfo("admin").getJRE());
    System.setProperty("ibmi.products", "");
    assertEquals(12, startInfo("admin").getJRE());
    // The admin instance runs as QLWISVR, where the user instance above ran as QEJBSVR.
    assertEquals("QLWISVR", startInfo("admin").getRuntimeUserProfile());

    // At V5R4 the admin root moves to ProdData, so the startup properties are written there again;
    // the choice then falls to 11.
    System.setProperty("ibmi.release", "V5R4M0");
    adminInstance("ADMIN", lwiRoot);
    assertEquals(11, startInfo("admin").getJRE());
  }
}
