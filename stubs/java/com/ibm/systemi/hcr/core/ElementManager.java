/* Stand-in for the health-check runtime's ElementManager: finds services and plugins by class name. */
package com.ibm.systemi.hcr.core;

import com.ibm.systemi.hcr.plugin.BasePlugin;
import com.ibm.systemi.hcr.service.BaseSingletonService;

import java.util.ArrayList;
import java.util.HashMap;

public class ElementManager {
  protected HashMap services = new HashMap();

  /**
   * Returns the one started service of the class, starting it on the first request. A service
   * whose start throws is not kept.
   */
  public synchronized BaseSingletonService findService(String className) {
    BaseSingletonService service = (BaseSingletonService) services.get(className);
    if (service == null) {
      service = (BaseSingletonService) newElement(className);
      service.start(new ArrayList());
      services.put(className, service);
    }
    return service;
  }

  /**
   * Returns a new instance of the plugin class on every call.
   */
  public BasePlugin findPlugin(String className) {
    return (BasePlugin) newElement(className);
  }

  protected Class findClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new HealthCheckLaunchException("Unknown element class: " + className);
    }
  }

  protected Object newElement(String className) {
    try {
      return findClass(className).newInstance();
    } catch (InstantiationException e) {
      throw new HealthCheckLaunchException("Unable to create " + className + ": " + e);
    } catch (IllegalAccessException e) {
      throw new HealthCheckLaunchException("Unable to create " + className + ": " + e);
    }
  }
}
