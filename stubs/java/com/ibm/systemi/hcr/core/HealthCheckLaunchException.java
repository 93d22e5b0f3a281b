/* Stand-in for the health-check runtime's HealthCheckLaunchException: the run cannot start. */
package com.ibm.systemi.hcr.core;

public class HealthCheckLaunchException extends RuntimeException {
  public HealthCheckLaunchException(String message) {
    super(message);
  }
}
