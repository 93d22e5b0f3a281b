/*
 * Stand-in for the health-check runtime's base of plugins that inspect system values; the value of
 * system value NAME is the ibmi.sysval.NAME system property.
 */
package com.ibm.systemi.hcr.plugin;

import java.util.Iterator;
import java.util.Properties;

public abstract class SystemValueInspector extends BasePlugin {
  protected static final String SYSVAL_PREFIX = "ibmi.sysval.";

  protected ResultInfo runImpl() {
    reportStep("Inspecting system values");
    Properties props = System.getProperties();
    for (Iterator names = props.stringPropertyNames().iterator(); names.hasNext(); ) {
      String name = (String) names.next();
      if (name.startsWith(SYSVAL_PREFIX)) {
        checkSystemValue(name.substring(SYSVAL_PREFIX.length()), props.getProperty(name));
      }
    }
    return new ResultInfo(true);
  }

  protected abstract void checkSystemValue(String name, String value);
}
