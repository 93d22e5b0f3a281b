/*
 * Stand-in for the health-check runtime's DataAuthorityRule over this machine's file system:
 * *PUBLIC stands for the others' permission bits, and the authority letters R, W and X for read,
 * write and execute (the module asks only for *PUBLIC).
 */
package com.ibm.systemi.hcr.xml.model.rules.authority;

import com.ibm.systemi.hcr.plugin.BasePlugin;
import com.ibm.systemi.hcr.xml.model.rules.Rule;
import com.ibm.systemi.hcr.xml.model.rules.XmlNodeInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

public class DataAuthorityRule extends Rule {
  protected XmlNodeInfo nodeInfo;
  protected String path;
  protected String user;
  protected String authority;

  public DataAuthorityRule(XmlNodeInfo nodeInfo, String path, String user, String authority) {
    this.nodeInfo = nodeInfo;
    this.path = path;
    this.user = user;
    this.authority = authority;
  }

  public boolean run(BasePlugin plugin) {
    Set permissions;
    try {
      permissions = Files.getPosixFilePermissions(new File(path).toPath());
    } catch (IOException e) {
      plugin.report("Object " + path + " does not exist", nodeInfo.getReportType());
      return false;
    }
    String letters = authority.toUpperCase();
    for (int idx = 0; idx < letters.length(); idx++) {
      char letter = letters.charAt(idx);
      PosixFilePermission needed = (letter == 'R') ? PosixFilePermission.OTHERS_READ
        : (letter == 'W') ? PosixFilePermission.OTHERS_WRITE : PosixFilePermission.OTHERS_EXECUTE;
      if (!permissions.contains(needed)) {
        plugin.report(user + " does not have authority " + authority + " to " + path,
                      nodeInfo.getReportType());
        return false;
      }
    }
    return true;
  }
}
