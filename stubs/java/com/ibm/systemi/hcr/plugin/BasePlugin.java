/* Stand-in for the health-check runtime's base of plugins: runs a check and prints its reports. */
package com.ibm.systemi.hcr.plugin;

import com.ibm.systemi.hcr.common.Version;

import java.io.PrintStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class BasePlugin implements Runnable {
  protected Logger log = Logger.getLogger(getClass().getName());
  protected PrintStream out = System.out;
  protected Object elementData;

  public void init(List initArgs) {
  }

  public void setElementData(Object elementData) {
    this.elementData = elementData;
  }

  public Object getElementData() {
    return elementData;
  }

  protected abstract Version initPluginVersion();

  public abstract String getCommonName();

  public abstract String getDescription();

  protected abstract ResultInfo runImpl();

  /**
   * Prints a header, runs the check and prints its result. What the check throws is reported as an
   * error, and the run fails.
   */
  public void run() {
    out.println("=== " + getCommonName() + " " + initPluginVersion() + " ===");
    boolean success;
    try {
      success = runImpl().isSuccess();
    } catch (RuntimeException e) {
      log.log(Level.SEVERE, e.getMessage(), e);
      reportError("Unexpected exception: " + e);
      success = false;
    }
    out.println("Result of " + getCommonName() + ": " + (success ? "passed" : "failed"));
  }

  public void report(String message, String type) {
    out.println("[" + type + "] " + message);
  }

  public void reportStep(String message) {
    report(message, "step");
  }

  public void reportStepDetail(String message) {
    report(message, "stepDetail");
  }

  public void reportSubStep(String message) {
    report(message, "subStep");
  }

  public void reportInfo(String message) {
    report(message, "info");
  }

  public void reportWarning(String message) {
    report(message, "warning");
  }

  public void reportError(String message) {
    report(message, "error");
  }
}
