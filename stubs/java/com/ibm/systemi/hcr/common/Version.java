/* Stand-in for the health-check runtime's Version: a plugin's or service's version number. */
package com.ibm.systemi.hcr.common;

public class Version {
  protected int major;
  protected int minor;
  protected int micro = -1;

  public Version(int major, int minor) {
    this.major = major;
    this.minor = minor;
  }

  public Version(int major, int minor, int micro) {
    this(major, minor);
    this.micro = micro;
  }

  public String toString() {
    return major + "." + minor + ((micro < 0) ? "" : "." + micro);
  }
}
