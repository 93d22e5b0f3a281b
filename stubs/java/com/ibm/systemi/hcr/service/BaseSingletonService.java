/* Stand-in for the health-check runtime's base of services: one started instance per class. */
package com.ibm.systemi.hcr.service;

import com.ibm.systemi.hcr.common.Version;

import java.util.List;
import java.util.logging.Logger;

public abstract class BaseSingletonService {
  protected Logger log = Logger.getLogger(getClass().getName());

  public void start(List startArgs) {
    startImpl(startArgs);
  }

  public void stop(List stopArgs) {
    stopImpl(stopArgs);
  }

  protected abstract void startImpl(List startArgs);

  protected void stopImpl(List stopArgs) {
  }

  public abstract String getCommonName();

  public abstract String getDescription();

  public abstract Version getVersion();
}
