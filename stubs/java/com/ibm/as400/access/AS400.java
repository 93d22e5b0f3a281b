/* Stand-in for the IBM i access classes' AS400: this machine is the system, with no connection. */
package com.ibm.as400.access;

public class AS400 {

  public void disconnectAllServices() {
  }
}
