/*
 * Checks how IasUtils recognises admin instance names and maps them to root folders, and that the
 * expected root depends on the ibmi.release property.
 */
package com.ibm.systemi.lwi.hc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.systemi.lwi.hc.IbmiFixture;

import org.junit.Test;

public class IasUtilsTest extends IbmiFixture {

  @Test
  public void adminNames() {
    // Names are matched ignoring case; "admin3" counts as an admin name, "ADMIN7" does not, and
    // null gives false rather than an exception.
    assertTrue(IasUtils.isAdminInstance("admin3"));
    assertTrue(IasUtils.isAdminInstance("ADMIN"));
    assertFalse(IasUtils.isAdminInstance("ADMIN7"));
    assertFalse(IasUtils.isAdminInstance(null));
  }

  @Test
  public void adminRootsMoveToUserDataFromV6R1() {
    // The fixture clears ibmi.* properties after each test, so this release setting does not reach
    // other tests.
    System.setProperty("ibmi.release", "V5R4M0");
    // Admin1 maps to the folder named just admin, with a trailing slash.
    assertEquals("/QIBM/ProdData/OS/OSGi/LWISysInst/admin/", IasUtils.mapAdminInstanceNameToRootDir("Admin1"));
    assertTrue(IasUtils.isAdmin1InstanceRoot("/QIBM/ProdData/OS/OSGi/LWISysInst/admin"));
    // Path case is ignored, with or without a trailing slash; at this release UserData roots are
    // not admin roots.
    assertTrue(IasUtils.isAnyAdminInstanceRoot("/qibm/proddata/OS/OSGi/LWISysInst/admin6"));
    assertFalse(IasUtils.isAnyAdminInstanceRoot("/QIBM/UserData/OS/OSGi/LWISysInst/admin2/"));

    System.setProperty("ibmi.release", "V6R1M0");
    assertEquals("/QIBM/UserData/OS/OSGi/LWISysInst/admin4/", IasUtils.mapAdminInstanceNameToRootDir("admin4"));
    assertTrue(IasUtils.isAnyAdminInstanceRoot("/QIBM/UserData/OS/OSGi/LWISysInst/admin2/"));
    assertFalse(IasUtils.isAnyAdminInstanceRoot("/QIBM/ProdData/OS/OSGi/LWISysInst/admin"));
  }

  @Test(expected = IllegalArgumentException.class)
  public void userInstanceHasNoAdminRoot() {
    // A name that is not an admin name has no admin root and throws.
    IasUtils.mapAdminInstanceNameToRootDir("myinst");
  }
}
