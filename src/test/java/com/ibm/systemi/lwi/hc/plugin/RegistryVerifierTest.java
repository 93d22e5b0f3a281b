/*
 * Writes both instance registries and checks that RegistryVerifier reports a malformed entry with
 * its line, a wrong entry count in the ProdData registry, and a user instance whose startup
 * properties are missing.
 */
package com.ibm.systemi.lwi.hc.plugin;

import static org.junit.Assert.assertTrue;

import com.ibm.systemi.lwi.hc.IbmiFixture;

import org.junit.Test;

public class RegistryVerifierTest extends IbmiFixture {

  @Test
  public void reportsBadEntriesInBothRegistries() throws Exception {
    String adminRoot = temp.newFolder().getPath();
    write(adminRoot + "/conf/i5OSStartup.properties", "");
    write(RegistryVerifier.PRODDATA_LWI_REGISTRY, "ADMIN:1.0:" + adminRoot + "\nADMIN2:1.0\n\n");
    String userRoot = temp.newFolder().getPath();
    // The user root has no conf folder, so its startup properties file is reported missing.
    write(USER_REGISTRY, "myinst:1.0:" + userRoot + "\n");

    String printed = runPlugin(RegistryVerifier.class);
    assertTrue(printed, printed.indexOf("[error] Badly formatted registry entry.  Expected 3 tokens, but found 2\n"
                                        + "[error] Entry is on line 2 - the entry contents are: ADMIN2:1.0") != -1);
    assertTrue(printed, printed.indexOf("[error] Incorrect number of registry entries.  Expected 6 but found 1") != -1);
    assertTrue(printed, printed.indexOf("[error] Instance configuration file does not exist: " + userRoot
                                        + "/conf/i5OSStartup.properties") != -1);
  }
}
