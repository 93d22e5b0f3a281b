package com.ibm.systemi.lwi.hc.plugin;

import com.ibm.as400.access.ObjectDescription;
import com.ibm.as400.access.ObjectList;
import com.ibm.systemi.hcr.common.Version;
import com.ibm.systemi.hcr.platform.Platform;
import com.ibm.systemi.hcr.plugin.BasePlugin;
import com.ibm.systemi.hcr.plugin.ResultInfo;

import java.util.Enumeration;
import java.util.Locale;
import java.util.logging.Level;
import java.util.regex.Pattern;

/**
 * Checks for copies of the STRTCPSVR and ENDTCPSVR commands that would override the system-shipped commands.
 *
 */
public class i5CommandInspector extends BasePlugin
{
  /** {@inheritDoc} */
  protected Version initPluginVersion()
  {
    return new Version(2, 0);
  }

  /**
   * {@inheritDoc} Returns "i5 Command Inspector".
   */
  public String getCommonName()
  {
    return "i5 Command Inspector";
  }

  /**
   * {@inheritDoc} Returns a friendly description of this plugin.
   */
  public String getDescription()
  {
    return "Checks to see if there are versions of the STRTCPSVR or ENDTCPSVR commands "
           + "present on the system that would override the commands shipped with the system.";
  }

  /**
   * Run the <b>i5CommandInspector</b> plugin.
   *
   * @return <code>ResultInfo</code> object containing the results of this plugin's execution.
   */
  protected com.ibm.systemi.hcr.plugin.ResultInfo runImpl()
  {
    // Build a list of the objects we should inspect for extraneous locations
    ObjectList[] objList = new ObjectList[2];

    // "*ALL" searches every library for the fixed name and type, so each list may return several
    // copies.
    objList[0] = new ObjectList(Platform.IBMi.getAs400(), "*ALL", "STRTCPSVR", "*CMD");
    objList[1] = new ObjectList(Platform.IBMi.getAs400(), "*ALL", "ENDTCPSVR", "*CMD");

    // Iterate over all of our ObjectList's
    for (int idx = 0; idx < objList.length; idx++)
    {
      ObjectList oneObject = objList[idx];

      try
      {
        reportStep("Querying system for all " + oneObject.getName() + " objects");
        oneObject.load();

        reportStep("Inspecting results");
        // The expected path is built from the list's name and type, e.g. "STRTCPSVR" and "*CMD"
        // give "/QSYS.LIB/STRTCPSVR.CMD".
        validateObjectList(oneObject.getObjects(), "/QSYS.LIB/" + oneObject.getName() +
                                                   oneObject.getType().replace('*', '.'), "warning");
      }
      // If we don't have sufficient authority OR if something else went wrong - just report a warning
      catch (Exception e)
      {
        // A load failure for one command is only a warning, and the loop goes on to the other
        // command.
        log.log(Level.SEVERE, e.getMessage(), e);
        reportWarning("Error retrieving object information for " + oneObject.getName() + " : " + e.getMessage());
      }
      finally
      {
        // The list is closed whether or not it loaded, so it holds nothing on the system after the run
        try { oneObject.close(); }
        catch (Exception e) { /* do nothing */ }
      }
    }

    // Always reports success; every finding is reported through report calls.
    return new ResultInfo(true);
  }

  /**
   * Validate that all of the objects in the passed in list are in the expected locations on the file system.
   * Note we exclude language specific or previous release QSYS libraries.
   *
   * @param myEnum The enumeration we are trying to validate.
   * @param expectedValue The case insensitive "expected" value that we should see for every item in the enum.
   * @param errorType The type of report made for an object in an unexpected location.
   */
  protected void validateObjectList(Enumeration myEnum, String expectedValue, String errorType)
  {
    // Compile our regular expression once ... to save time
    Pattern prevReleaseRegex = Pattern.compile("/QSYS.LIB/QSYSV\\dR\\dM\\d.LIB/.*");
    // The patterns are written in upper case because paths are upper-cased before matching.
    // matches() must cover the whole path, e.g. "/QSYS.LIB/QSYSV5R4M0.LIB/STRTCPSVR.CMD" for the
    // first pattern and "/QSYS.LIB/QSYS1234.LIB/STRTCPSVR.CMD" for the second.
    Pattern mriRegex = Pattern.compile("/QSYS.LIB/QSYS\\d+.LIB/.*");

    while (myEnum.hasMoreElements())
    {
      ObjectDescription objDesc = (ObjectDescription) myEnum.nextElement();
      String pathName = objDesc.getPath().toUpperCase(Locale.US);                 // '/QSYS.LIB/QTEMP.LIB/STRTCPSVR.CMD'

      // The comparison ignores case, so callers may pass expectedValue in any case. The checks run
      // in order and the first one that passes skips to the next object.
      if (pathName.equalsIgnoreCase(expectedValue))
      {
        reportStepDetail("OK: Found object in expected location: " + pathName);
        continue;
      }

      // See if we match our regular expressions for previous release
      if (prevReleaseRegex.matcher(pathName).matches())
      {
        reportStepDetail("OK: Object is in a QSYS library from a previous release: " + pathName);
        continue;
      }

      // See if we match our regular expressions to see if this is an MRI specific QSYS file
      if (mriRegex.matcher(pathName).matches())
      {
        reportStepDetail("OK: Object is in a language specific QSYS library: " + pathName);
        continue;
      }

      // Otherwise, we will assume something bad happened here
      report("Object was found in an unexpected location: " + pathName, errorType);
    }
  }

  /**
   * Copyright information on this class.
   */
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-DG1, 5761-SS1 "
    + "Copyright IBM Corp. 2008, 2009. All rights reserved. US Government Users Restricted Rights "
    + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
