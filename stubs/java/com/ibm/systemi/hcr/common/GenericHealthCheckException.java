/* Stand-in for the health-check runtime's GenericHealthCheckException. */
package com.ibm.systemi.hcr.common;

public class GenericHealthCheckException extends RuntimeException {
  public GenericHealthCheckException(String message) {
    super(message);
  }
}
