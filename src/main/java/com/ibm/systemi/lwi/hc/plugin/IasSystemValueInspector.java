/*
 * Flags two system values as each name and value reaches checkSystemValue: QLOCALE set to *NONE
 * gives a warning, and QSPCENV set to anything other than *NONE gives an error.
 */
package com.ibm.systemi.lwi.hc.plugin;

import com.ibm.systemi.hcr.common.Version;
import com.ibm.systemi.hcr.plugin.SystemValueInspector;

public class IasSystemValueInspector extends SystemValueInspector {

  public static final String COPYRIGHT = 
    "Licensed Materials - Property of IBM, 5722-DG1, 5761-SS1 " +
    "Copyright IBM Corp. 2008, 2009. All rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or " + 
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  protected Version initPluginVersion() { return new Version(1, 0); }

  public String getCommonName() { return "IAS System Value Inspector"; }

  public String getDescription() {
    return "Reports inspects several system values of interest to the " + 
           "integrated Web application server.";
  }

  /**
   * Names and values are compared ignoring case, and every other system value is ignored; a null
   * value for either of the two names would throw NullPointerException.
   */
  protected void checkSystemValue(String name, String value) {

    if ( name.equalsIgnoreCase("QLOCALE") ) {
      if ( value.equalsIgnoreCase("*NONE") ) {
        reportWarning("System value QLOCALE is not set");
      }
    }
    else if ( name.equalsIgnoreCase("QSPCENV") ) {
      if ( ! value.equalsIgnoreCase("*NONE") ) {
        reportError("System value QSPCENV is set to " + value);
      }
    }
  }
}
