/*
 * Stand-in for the health-check runtime's ObjectAuthorizationListRule. This machine's file system
 * has no authorization lists, so every existing object is secured by list *NONE.
 */
package com.ibm.systemi.hcr.xml.model.rules.authority;

import com.ibm.systemi.hcr.plugin.BasePlugin;
import com.ibm.systemi.hcr.xml.model.rules.Rule;
import com.ibm.systemi.hcr.xml.model.rules.XmlNodeInfo;

import java.io.File;

public class ObjectAuthorizationListRule extends Rule {
  protected XmlNodeInfo nodeInfo;
  protected String path;
  protected String list;

  public ObjectAuthorizationListRule(XmlNodeInfo nodeInfo, String path, String list) {
    this.nodeInfo = nodeInfo;
    this.path = path;
    this.list = list;
  }

  public boolean run(BasePlugin plugin) {
    if (!new File(path).exists()) {
      plugin.report("Object " + path + " does not exist", nodeInfo.getReportType());
      return false;
    }
    if (!list.equalsIgnoreCase("*NONE")) {
      plugin.report("Object " + path + " is secured by authorization list *NONE, not " + list,
                    nodeInfo.getReportType());
      return false;
    }
    return true;
  }
}
