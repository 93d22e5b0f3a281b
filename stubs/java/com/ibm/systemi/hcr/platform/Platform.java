/* Stand-in for the health-check runtime's Platform: the system the checks run on. */
package com.ibm.systemi.hcr.platform;

public class Platform {
  public static final PlatformI5 IBMi = new PlatformI5();
}
