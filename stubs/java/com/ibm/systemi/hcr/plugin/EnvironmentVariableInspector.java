/* Stand-in for the health-check runtime's base of plugins that inspect environment variables. */
package com.ibm.systemi.hcr.plugin;

import java.util.Iterator;
import java.util.Map;

public abstract class EnvironmentVariableInspector extends BasePlugin {

  public String getDescription() {
    return "Inspects the environment variables of this process.";
  }

  /**
   * Calls checkEnvironmentVariable for each variable of this process, then postRunHook.
   */
  protected ResultInfo runImpl() {
    reportStep("Inspecting environment variables");
    Iterator variables = System.getenv().entrySet().iterator();
    while (variables.hasNext()) {
      Map.Entry variable = (Map.Entry) variables.next();
      checkEnvironmentVariable((String) variable.getKey(), (String) variable.getValue());
    }
    postRunHook();
    return new ResultInfo(true);
  }

  protected abstract void checkEnvironmentVariable(String varName, String varValue);

  protected void postRunHook() {
  }
}
