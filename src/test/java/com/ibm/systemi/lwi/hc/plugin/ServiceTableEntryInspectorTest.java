/*
 * Writes the services member and checks how ServiceTableEntryInspector reads the admin service
 * entries: finding the TCP and UDP entries, comparing their ports with each other and with an
 * expected value, and failing when the member is missing.
 */
package com.ibm.systemi.lwi.hc.plugin;

import static org.junit.Assert.assertTrue;

import com.ibm.systemi.lwi.hc.IbmiFixture;

import org.junit.Test;

public class ServiceTableEntryInspectorTest extends IbmiFixture {
  private static final String SERVICES_MEMBER = "/QSYS.LIB/QUSRSYS.LIB/QATOCPS.FILE/SERVICES.MBR";

  @Test
  public void checksTcpAndUdpPorts() throws Exception {
    // The first line is a header; names match ignoring case, so the uppercase TCP line counts for
    // as-admin-http, giving TCP and UDP both on 2001, while the www line and the blank line are
    // not expected in the results.
    write(SERVICES_MEMBER, "SERVICE PORT PROTOCOL ALIAS\n"
          + "as-admin-http 2001 udp http\nAS-ADMIN-HTTP 2001 tcp http\nwww 80 tcp http\n\n"
          + "as-admin-https 2010 tcp https\nas-admin-https 2011 udp https\n");
    String printed = runPlugin(ServiceTableEntryInspector.class);
    assertTrue(printed, printed.indexOf("[step] Inspecting results for as-admin-http\n"
                                        + "[stepDetail] OK: Found entry for TCP protocol\n"
                                        + "[stepDetail] OK: Found entry for UDP protocol\n"
                                        + "[stepDetail] OK: TCP and UDP ports are the same (2001) as expected\n"
                                        + "[stepDetail] OK: TCP port is 2001 as expected\n") != -1);
    // Differing ports give only a warning; the run still passes.
    assertTrue(printed, printed.indexOf("[warning] TCP port (2010) is not the same as the UDP port (2011)") != -1);
    assertTrue(printed, printed.endsWith("Result of Service Table Entry Inspector: passed\n"));
  }

  @Test
  public void noMemberFailsWithAWarning() throws Exception {
    // remove puts back any member that was there after the test.
    remove(SERVICES_MEMBER);
    String printed = runPlugin(ServiceTableEntryInspector.class);
    assertTrue(printed, printed.indexOf("[warning] Unable to read service table entry information") != -1);
    assertTrue(printed, printed.endsWith("Result of Service Table Entry Inspector: failed\n"));
  }
}
