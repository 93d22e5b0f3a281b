/* Stand-in for the health-check runtime's NullNodeInfo: node information not read from XML. */
package com.ibm.systemi.hcr.xml.model.rules;

public class NullNodeInfo implements XmlNodeInfo {
  protected String reportType;

  public NullNodeInfo(String reportType) {
    this.reportType = reportType;
  }

  public String getReportType() {
    return reportType;
  }
}
