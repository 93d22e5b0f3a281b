/* Stand-in for the health-check runtime's Rule: one check that reports through a plugin. */
package com.ibm.systemi.hcr.xml.model.rules;

import com.ibm.systemi.hcr.plugin.BasePlugin;

public abstract class Rule {
  /**
   * Runs the check, reporting through the plugin; true if it passed.
   */
  public abstract boolean run(BasePlugin plugin);
}
