/* Stand-in for the health-check runtime's XmlNodeInfo: what a rule reports when it fails. */
package com.ibm.systemi.hcr.xml.model.rules;

public interface XmlNodeInfo {
  /**
   * The report type, e.g. "error", used when a rule fails.
   */
  String getReportType();
}
