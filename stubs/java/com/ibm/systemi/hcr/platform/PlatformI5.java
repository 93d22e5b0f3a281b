/*
 * Stand-in for the health-check runtime's IBM i platform. This machine is the IBM i system: the
 * release is the ibmi.release system property (default V7R1M0), the installed licensed program
 * options are ibmi.products, ID:OPTION items separated by blanks or commas.
 */
package com.ibm.systemi.hcr.platform;

import com.ibm.as400.access.AS400;

import java.util.Arrays;

public class PlatformI5 {
  protected AS400 as400 = new AS400();

  public String getOsVersion() {
    return System.getProperty("ibmi.release", "V7R1M0");
  }

  /**
   * The version and release as one number, e.g. 61 for V6R1M0.
   */
  protected int getVersionRelease() {
    String release = getOsVersion().toUpperCase();
    int releaseIdx = release.indexOf('R');
    int version = Integer.parseInt(release.substring(1, releaseIdx));
    return version * 10 + Integer.parseInt(release.substring(releaseIdx + 1, release.indexOf('M')));
  }

  public boolean isV5R4() {
    return getVersionRelease() == 54;
  }

  public boolean isV6R1() {
    return getVersionRelease() == 61;
  }

  public boolean isV7R1() {
    return getVersionRelease() == 71;
  }

  public boolean isPriorToV6R1() {
    return getVersionRelease() < 61;
  }

  public boolean isV6R1OrHigher() {
    return getVersionRelease() >= 61;
  }

  public boolean isV7R1OrHigher() {
    return getVersionRelease() >= 71;
  }

  public String getJavaProductId() {
    return isPriorToV6R1() ? "5722JV1" : "5761JV1";
  }

  public String getJavaReleaseLevel() {
    return getOsVersion();
  }

  public boolean isProductInstalled(String productId, String option) {
    String[] products = System.getProperty("ibmi.products", "").toUpperCase().split("[\\s,]+");
    return Arrays.asList(products).contains((productId + ":" + option).toUpperCase());
  }

  /**
   * Also needs release to be this system's release.
   */
  public boolean isProductInstalled(String productId, String option, String release) {
    return release.equalsIgnoreCase(getOsVersion()) && isProductInstalled(productId, option);
  }

  public AS400 getAs400() {
    return as400;
  }
}
