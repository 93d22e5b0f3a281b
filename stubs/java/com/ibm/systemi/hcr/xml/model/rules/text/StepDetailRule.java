/* Stand-in for the health-check runtime's StepDetailRule: reports its text as a step detail. */
package com.ibm.systemi.hcr.xml.model.rules.text;

import com.ibm.systemi.hcr.plugin.BasePlugin;
import com.ibm.systemi.hcr.xml.model.rules.Rule;

public class StepDetailRule extends Rule {
  protected String text;

  public StepDetailRule(String text) {
    this.text = text;
  }

  public boolean run(BasePlugin plugin) {
    plugin.reportStepDetail(text);
    return true;
  }
}
