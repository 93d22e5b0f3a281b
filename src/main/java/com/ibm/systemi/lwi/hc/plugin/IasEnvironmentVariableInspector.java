/*
 * Checks JAVA_HOME in two steps. checkEnvironmentVariable keeps the value whenever the inherited
 * inspection passes it that name. postRunHook then adds a trailing slash to the kept value and
 * sorts it into one of five outcomes: supported (exact case), supported (any case), valid but
 * unsupported (exact case), valid but unsupported (any case), or not valid.
 */
package com.ibm.systemi.lwi.hc.plugin;

import com.ibm.systemi.hcr.common.StringList;
import com.ibm.systemi.hcr.common.Utils;
import com.ibm.systemi.hcr.common.Version;
import com.ibm.systemi.hcr.plugin.EnvironmentVariableInspector;

public class IasEnvironmentVariableInspector extends EnvironmentVariableInspector {

  public static final String COPYRIGHT = 
    "Licensed Materials - Property of IBM, 5722-DG1, 5761-SS1 " + 
    "Copyright IBM Corp. 2008, 2009. All rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or " + 
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  
  public static final String JAVA_HOME_NAME = "JAVA_HOME";
  
  /**
   * Entries end in a slash because the value gets one before comparison. These QOpenSys paths must
   * match case exactly, so a lower-case "/qopensys/..." value is reported as not valid.
   */
  public static final StringList SUPPORTED_JAVA_HOMES_HONOR_CASE;
  static {
    SUPPORTED_JAVA_HOMES_HONOR_CASE = 
      new StringList("['/QOpenSys/QIBM/ProdData/JavaVM/jdk60/32bit/' " +
                     "'/QOpenSys/QIBM/ProdData/JavaVM/jdk50/32bit/' " +
                     "]");
  }
  
  public static final StringList SUPPORTED_JAVA_HOMES_IGNORE_CASE;
  static {
    // For example, "/qibm/proddata/java400/JDK14" becomes ".../JDK14/" and matches
    // "/QIBM/ProdData/Java400/jdk14/" ignoring case, so it is accepted.
    SUPPORTED_JAVA_HOMES_IGNORE_CASE = 
      new StringList("['/QIBM/ProdData/Java400/jdk15/' " + 
                     "'/QIBM/ProdData/Java400/jdk14/' " + 
                     "]");
  }
  
  public static final StringList NON_SUPPORTED_JAVA_HOMES_HONOR_CASE;
  static {
    NON_SUPPORTED_JAVA_HOMES_HONOR_CASE = 
      new StringList("['/QOpenSys/QIBM/ProdData/JavaVM/jdk50/64bit/' " +
                     "'/QOpenSys/QIBM/ProdData/JavaVM/jdk60/64bit/' " +
                     "]");
  }
  
  public static final StringList NON_SUPPORTED_JAVA_HOMES_IGNORE_CASE;
  static {
    NON_SUPPORTED_JAVA_HOMES_IGNORE_CASE = 
      new StringList("['/QIBM/ProdData/Java400/jdk6/' " + 
                     "]");
  }

  /**
   * Null until a variable named exactly JAVA_HOME is seen; if it stays null, postRunHook reports
   * nothing.
   */
  protected String javaHomeValue;

  protected Version initPluginVersion() { return new Version(1, 0); }

  public String getCommonName() { return "IAS Environment Variable Inspector"; }

  protected void postRunHook() {
    if ( javaHomeValue != null ) {
      
      // javaHome was set
      reportStep("Inspecting the value of environment variable " + 
                 JAVA_HOME_NAME);
      javaHomeValue = Utils.ensureEndsWithSlash(javaHomeValue);
      
      if ( SUPPORTED_JAVA_HOMES_HONOR_CASE.contains(javaHomeValue) ) {
        reportStepDetail("OK: Java home value is supported");
      }
      else if ( SUPPORTED_JAVA_HOMES_IGNORE_CASE.containsIgnoreCase(javaHomeValue) ) {
        reportStepDetail("OK: Java home value is supported");
      }
      else if ( NON_SUPPORTED_JAVA_HOMES_HONOR_CASE.contains(javaHomeValue) ) {
        reportWarning("Java home value is valid, but not supported");
      }
      else if ( NON_SUPPORTED_JAVA_HOMES_IGNORE_CASE.containsIgnoreCase(javaHomeValue) ) {
        reportWarning("Java home value is valid, but not supported");
      }
      else {
        reportError("Java home value is not valid");
      }
    }
  }
  
  protected void checkEnvironmentVariable( String varName, String varValue ) {
    if ( varName.equals(JAVA_HOME_NAME) ) {
      // The name comparison is case-sensitive, and a later call with the same name overwrites the
      // earlier value.
      javaHomeValue = varValue;
    }
  }

}
