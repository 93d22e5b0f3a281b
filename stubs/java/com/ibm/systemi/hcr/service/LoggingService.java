/* Stand-in for the health-check runtime's logging service: hands out the global logger. */
package com.ibm.systemi.hcr.service;

import com.ibm.systemi.hcr.common.Version;

import java.util.List;
import java.util.logging.Logger;

public class LoggingService extends BaseSingletonService {

  protected void startImpl(List startArgs) {
  }

  public Logger getGlobalLogger() {
    return Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);
  }

  public String getCommonName() {
    return "Logging Service";
  }

  public String getDescription() {
    return "Provides the global logger.";
  }

  public Version getVersion() {
    return new Version(1, 0);
  }
}
