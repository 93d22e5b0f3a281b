/*
 * Lists the global Java extensions directory and checks each entry's name, ignoring case, against
 * the list of expected names for the running OS release. Expected entries get a detail line.
 * Others get a warning, except on V6R1, where names from the V5R4 list are passed over silently.
 * The result is always true; findings appear only as reported steps and warnings.
 */
package com.ibm.systemi.lwi.hc.plugin;

import com.ibm.systemi.hcr.common.GenericHealthCheckException;
import com.ibm.systemi.hcr.common.StringList;
import com.ibm.systemi.hcr.common.Version;
import com.ibm.systemi.hcr.platform.Platform;
import com.ibm.systemi.hcr.plugin.BasePlugin;
import com.ibm.systemi.hcr.plugin.ResultInfo;

import java.io.File;

public class JavaExtDirChecker extends BasePlugin {

  public static final String COPYRIGHT = 
    "Licensed Materials - Property of IBM, 5722-DG1, 5761-SS1 " +
    "Copyright IBM Corp. 2008, 2009. All rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or " + 
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * Matched against File.getName, so entries are bare names; directories such as "i5osCCAmri" are
   * matched the same way as files.
   */
  public final static StringList V5R4_KNOWN_EXT_DIR_FILES = 
    new StringList(new String[] { "db2_classes.jar",
                    "db2routines_classes.jar",
                    "eim.jar",
                    "eimos400.jar",
                    "runtime.zip",
                    "ibmjcefw.jar",
                    "ibmjceprovider.jar",
                    "US_export_policy.jar", 
                    "ibmpkcs.jar",
                    "local_policy.jar",
                    "jdbc2_0-stdext.jar",
                    "jta-spec1_0_1.jar"} );
  public final static StringList V6R1_KNOWN_EXT_DIR_FILES = 
    new StringList(new String[] { "db2_classes.jar",
                    "db2routines_classes.jar",
                    "eim.jar",
                    "eimos400.jar",
                    "i5osCCAmri",
                    "ibmjcehdw.jar",
                    "runtime.zip"} );
  public final static StringList V7R1_KNOWN_EXT_DIR_FILES = 
    new StringList(new String[] { "db2_classes.jar",
                                  "db2routines_classes.jar",
                                  "eim.jar",
                                  "eimos400.jar",
                                  "i5osCCAmri",
                                  "ibmjcehdw.jar",
                                  "runtime.zip"} );

  public final static String GLOBAL_JAVA_EXT_DIR = "/QIBM/UserData/Java400/ext";
  
  protected Version initPluginVersion() { return new Version(1, 3); }

  public String getCommonName() { return "Java Extension Directory Checker"; }
  
  public String getDescription() {
    return "Checks the jars in the global Java extensions directory.  " + 
           "Any jar not shipped by IBM is reported";
  }

  protected ResultInfo runImpl() {
    reportStep("Checking the contents of the global Java extensions directory");
    
    File globalJavaExtDir = new File(GLOBAL_JAVA_EXT_DIR);
    File[] extDirFiles = globalJavaExtDir.listFiles();
    // listFiles also returns null when the path exists but is not a directory, and that case gets
    // the warning too.
    if ( extDirFiles == null ) {
      // A missing directory holds no extensions; one that cannot be listed is reported
      if ( globalJavaExtDir.exists() ) {
        reportWarning("Unable to list the contents of " + globalJavaExtDir.getAbsolutePath());
      }
      extDirFiles = new File[0];
    }
    
    File oneFile;
    for ( int idx = 0; idx < extDirFiles.length; idx++ ) {
      oneFile = extDirFiles[idx];
      if ( isKnownExtDirFile(oneFile) ) {
        reportStepDetail("File " + oneFile.getAbsolutePath() + " exists but is ok");
      }
      else {
        boolean doWarn = true;
        String msg = ((oneFile.isDirectory()) ? "Directory " : "File ") + 
          oneFile.getAbsolutePath() + " is in the global Java extensions directory";
        
        // For example, "ibmjceprovider.jar" is not in the V6R1 list but is in the V5R4 list, so on
        // V6R1 it gets neither a warning nor a detail line.
        if ( Platform.IBMi.isV6R1() ) {
          if ( V5R4_KNOWN_EXT_DIR_FILES.containsIgnoreCase(oneFile.getName()) ) {
            // files known from v5r4 are not warned about on v6r1
            doWarn = false;
          }
        }
        
        if ( doWarn ) {
          reportWarning(msg);
        }
      }
    }
    reportStep("Checks completed");
    
    return new ResultInfo(true);
  }
  
  /**
   * Releases other than V5R4, V6R1 and V7R1 throw, but only once the directory has at least one
   * entry; an empty or missing directory never calls this method.
   */
  protected boolean isKnownExtDirFile(File oneFile) {
    boolean isKnownFile;
    StringList knownExtDirFiles;
    
    if ( Platform.IBMi.isV5R4() ) {
      knownExtDirFiles = V5R4_KNOWN_EXT_DIR_FILES;
    }
    else if ( Platform.IBMi.isV6R1() ) {
      knownExtDirFiles = V6R1_KNOWN_EXT_DIR_FILES;
    }
    else if ( Platform.IBMi.isV7R1() ) {
      knownExtDirFiles = V7R1_KNOWN_EXT_DIR_FILES;
    }
    else {
      throw new GenericHealthCheckException("Release " + Platform.IBMi.getOsVersion() + " is not supported");
    }
    
    isKnownFile = knownExtDirFiles.containsIgnoreCase(oneFile.getName());
    
    return isKnownFile;
  }
}
