/* Stand-in for the health-check runtime's ResultInfo: the outcome of a plugin's run. */
package com.ibm.systemi.hcr.plugin;

public class ResultInfo {
  protected boolean success;

  public ResultInfo(boolean success) {
    this.success = success;
  }

  public boolean isSuccess() {
    return success;
  }
}
