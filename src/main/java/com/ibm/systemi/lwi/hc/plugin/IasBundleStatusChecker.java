/*
 * Runs a bundle-status shell script for an application server instance on a separate worker thread
 * and reports what it printed, giving up after a bounded wait. In runImpl, the caller's thread
 * gets a second plugin of this class from the element manager, gives it this plugin's element
 * data, calls init on it and starts it on a thread with a fixed name. When runImpl executes on
 * that thread, isParentThread sees the name and takes the other branch, which runs the script and
 * stores its exit code and output in instance fields. After join, the parent reads those fields.
 * For user instances it prints the output as is; for admin instances it checks it against the
 * required-bundle list for the OS release and instance root.
 */
package com.ibm.systemi.lwi.hc.plugin;

import com.ibm.systemi.hcr.common.CommandRunner;
import com.ibm.systemi.hcr.common.StringList;
import com.ibm.systemi.hcr.common.Utils;
import com.ibm.systemi.hcr.common.Version;
import com.ibm.systemi.hcr.core.ElementManager;
import com.ibm.systemi.hcr.core.HcRuntime;
import com.ibm.systemi.hcr.platform.Platform;
import com.ibm.systemi.hcr.plugin.BasePlugin;
import com.ibm.systemi.hcr.plugin.ResultInfo;
import com.ibm.systemi.lwi.hc.common.IasUtils;
import com.ibm.systemi.lwi.hc.service.IasInstanceInfoService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public class IasBundleStatusChecker extends BasePlugin implements Runnable {

  public static final String COPYRIGHT = 
    "Licensed Materials - Property of IBM, 5722-DG1, 5761-SS1 " +
    "Copyright IBM Corp. 2008, 2009. All rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or " + 
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  
  
  // required bundles common to most instances
  protected static final StringList COMMON_REQUIRED_ADMIN_BUNDLES;
  static {
    // Base list for every admin list below; the later static blocks copy or merge it, which works
    // because static initializers run in textual order.
    COMMON_REQUIRED_ADMIN_BUNDLES = 
      new StringList("['i5/OS Java Toolbox' 'i5/OS XML support' " +
                     "'i5/OS JavaMail']");
    
    // Evaluated once at class load, so the extra bundle also appears in every list that merges
    // this one.
    if ( Platform.IBMi.isV7R1OrHigher() ) {
      // new for v7r1
      COMMON_REQUIRED_ADMIN_BUNDLES.add("IBM i IAS Startup");
    }
  }

  // admin2 required bundles for v5r4
  protected static final StringList REQUIRED_V5R4_ADMIN2_BUNDLES;
  static {
    REQUIRED_V5R4_ADMIN2_BUNDLES = 
      new StringList("['i5/OS WebAdmin GUI' " + 
                     "'i5/OS WebAdmin GUI AUIML' " + 
                     "'i5/OS WS Admin']");
    // The merge must come before the removal below, otherwise addAll would put JavaMail back.
    REQUIRED_V5R4_ADMIN2_BUNDLES.addAll(COMMON_REQUIRED_ADMIN_BUNDLES);
    // not required for v5r4
    REQUIRED_V5R4_ADMIN2_BUNDLES.remove("i5/OS JavaMail");
  }
  
  
  // required bundles for v6r1 admin
  protected static final StringList REQUIRED_V6R1_ADMIN_BUNDLES;
  static {
    REQUIRED_V6R1_ADMIN_BUNDLES = new StringList(COMMON_REQUIRED_ADMIN_BUNDLES);
    // none for v6r1?
  }
  
  // required bundles for v6r1 admin2
  protected static final StringList REQUIRED_V6R1_ADMIN2_BUNDLES;
  static {
    REQUIRED_V6R1_ADMIN2_BUNDLES = 
      new StringList("['com.ibm.i5OS.webnav.SystemiNavigator' " +
                     "'IBM Abstract User Interface Markup Language (AUIML) Runtime' " +
                     "'IBM Abstract User Interface Markup Language (AUIML) Runtime Implementation' " +
                     "'com.ibm.isclite']");
    REQUIRED_V6R1_ADMIN2_BUNDLES.addAll(COMMON_REQUIRED_ADMIN_BUNDLES);
  }
  
  // required bundles for v6r1 admin3
  protected static final StringList REQUIRED_V6R1_ADMIN3_BUNDLES;
  static {
    REQUIRED_V6R1_ADMIN3_BUNDLES = 
      new StringList("['Web Services Explorer' " +
                     "'Web Services Gateway' " +
                     "'Web Services Security']");
    REQUIRED_V6R1_ADMIN3_BUNDLES.addAll(COMMON_REQUIRED_ADMIN_BUNDLES);
  }
  
  // required bundles for v6r1 admin4
  protected static final StringList REQUIRED_V6R1_ADMIN4_BUNDLES;
  static {
    REQUIRED_V6R1_ADMIN4_BUNDLES = 
      new StringList("['i5/OS WebAdmin GUI' " + 
                     "'i5/OS WebAdmin GUI AUIML' " + 
                     "'i5/OS WS Admin']");
    REQUIRED_V6R1_ADMIN4_BUNDLES.addAll(COMMON_REQUIRED_ADMIN_BUNDLES);
  }
  
  
  /**
   * Static, so every instance shares it; each init call reassigns it, including the child's init,
   * which runs before the child thread starts.
   */
  protected static IasInstanceInfoService iasInfo;

  /**
   * Stays -1 if the script never runs and becomes -6 if launching it throws; the parent reads it
   * only after join, which makes the child's writes visible.
   */
  protected int returnValue = -1;
  /**
   * Filled by the child thread through CommandRunner and read by the parent through getStdout
   * after join.
   */
  protected StringList cmdStdout = new StringList();
  protected StringList cmdStderr = new StringList();
  
  /**
   * Looks up the instance-info service that supplies the instance name, instance root and LWI root
   * used later.
   */
  public void init( List initArgs ) {
    super.init(initArgs);

    ElementManager elementMgr = HcRuntime.getRuntime().elementManager();
    iasInfo = (IasInstanceInfoService) ( elementMgr.findService(IasInstanceInfoService.class.getName()) );
  }

  protected Version initPluginVersion() { return new Version(2, 2); }

  public String getCommonName() {
    return "IAS Bundle Status Checker";
  }
  
  public String getDescription() {
    return 
      "Reports the status of several common bundles in Admin or user " + 
      "instances.  If an expected bundle is not present this will be " + 
      "reported.  Note that this plugin only reports (it does NOT check) " + 
      "the status of bundles.";
  }
  
  protected ResultInfo runImpl() {
    ResultInfo resultInfo;
    String instanceName = iasInfo.getInstanceName();
    
    if ( isParentThread() ) {
      // create a new instance of this class on a child thread
      ElementManager elementMgr = HcRuntime.getRuntime().elementManager();
      // The parent hands its element data to this second plugin so it inspects the same instance.
      IasBundleStatusChecker childChecker = 
        (IasBundleStatusChecker) ( elementMgr.findPlugin(getClass().getName()) );
      childChecker.setElementData(getElementData());
      
      try {
        // If init fails, no thread is started and the result is false.
        childChecker.init(new ArrayList());
      }
      catch ( Exception e ) {
        log.log(Level.WARNING, e.getMessage(), e);
        reportInfo("Could not create child thread - unable to retrieve bundle status");
        return new ResultInfo(false);
      }
      
      Thread childThread = new Thread(childChecker);
      // isParentThread compares against this exact name, so the name alone makes the new thread
      // take the script-running branch.
      childThread.setName(getConstantChildThreadName());
      
      reportStep("Retrieving status for all bundles in IAS server " + instanceName);
      childThread.start();
      
      try {
        // wait for max of 5 minutes
        childThread.join(300000);
      }
      catch ( InterruptedException ie ) {
        log.log(Level.WARNING, ie.getMessage(), ie);
        reportInfo("Unable to retrieve bundle status due to timeout");
        return new ResultInfo(true);
      }
      
      // Still running after the 300000 ms wait: the child's current stack is attached to a
      // throwaway exception only so the log shows where it is stuck, and then the thread is
      // interrupted.
      if ( childThread.isAlive() ) {
        reportInfo("Bundle status could not be retrieved within a reasonable period of time");
        
        StackTraceElement[] stackTrace = childThread.getStackTrace();
        
        RuntimeException ex = new RuntimeException("child thread stack trace");
        ex.setStackTrace(stackTrace);
        log.log(Level.WARNING, ex.getMessage(), ex);
        
        childThread.interrupt();
        resultInfo = new ResultInfo(false);
      }
      else {
        // childThread has finished
        try {
          // Any nonzero value counts as failure: -1 if the child never set it, -6 if the launch
          // threw, otherwise the script's own exit code.
          if ( childChecker.getReturnValue() != 0 ) {
            reportInfo("Error retrieving bundle status - return code was " + 
                       childChecker.getReturnValue());
            reportInfo("The IAS server may not be active");
          }
          else {
            
            // successfully ran the lwiplugin script
            if ( ! IasUtils.isAdminInstance(instanceName) ) {
              // Report the results immediately if user instance
              Utils.printContents(out, 
                                  childChecker.getStdout().iterator(),
                                  null, // no start boilerplate
                                  null); // no end boilerplate
            }
            else {
              // Admin instance - verify that required bundles exist
              reportStep("Searching bundle status information for required bundles for " + 
                         instanceName);
              
              String instanceRoot = iasInfo.getInstanceRoot();
              StringList requiredBundles = getRequiredBundleList(instanceRoot);
              // Null means the instance root matched no admin instance for this release; this is
              // reported as information with a true result.
              if ( requiredBundles == null ) {
                reportInfo("No required bundle list found for instance " + instanceName);
                return new ResultInfo(true);
              }
              
              String bundleName;
              StringList resultSet;
              Iterator bundleIter;
              for ( Iterator myIter = requiredBundles.iterator(); 
                                  myIter.hasNext(); ) {
                bundleName = (String) ( myIter.next() );
                // The candidate lines still need the exact third-field test below before a bundle
                // counts as found.
                resultSet = 
                  childChecker.getStdout().findElementsContainingText(bundleName);
                String oneResult;
                String[] fields;
                boolean foundMatch = false;
                
                // Eliminate false matches.
                // The format of each result field is colon-delineated.  So 
                // if we actually find a match, the 3rd field will be exactly 
                // the same as the bundle.
                for ( bundleIter = resultSet.iterator(); 
                                   bundleIter.hasNext(); ) {
                  oneResult = (String) ( bundleIter.next() );
                  
                  // For example, a line "x:y:i5/OS JavaMail:z" gives fields[2] "i5/OS JavaMail",
                  // which equals that bundle. A line whose third field is "i5/OS WebAdmin GUI
                  // AUIML" does not equal "i5/OS WebAdmin GUI", so the loop keeps looking.
                  fields = oneResult.split(":");
                  // Lines with fewer than two colons cannot carry a name field and are skipped.
                  if ( fields.length < 3 ) {
                    continue;
                  }
                  if ( fields[2].equals(bundleName) ) {
                    reportStepDetail("OK: Found bundle " + bundleName);
                    reportSubStep(oneResult);
                    foundMatch = true;
                    break;
                  }
                }
                
                if ( ! foundMatch ) {
                  // Each missing bundle gets its own error, but the overall result below is still
                  // true.
                  reportError("Required bundle " + bundleName + " was not found");
                }
              }
            }
          }
        }
        catch ( Exception e ) {
          // Any exception while checking is logged at INFO and reported, and the result stays
          // true.
          log.log(Level.INFO, e.getMessage(), e);
          reportInfo("Unable to retrieve bundle status - the LWI server may not be active : " + 
                     e.getMessage());
        }
        resultInfo = new ResultInfo(true);
      }
    }
    else {
      // Here, we are running on the child thread.
      
      // setup and run the lwiplugin -status script
      String javaHome;
      // Before V6R1, the branch below may add the admin2 lwi bin directory to this PATH.
      String path = "PATH=/usr/bin:.:/QOpenSys/usr/bin";
      
      if ( Platform.IBMi.isPriorToV6R1() ) {
        // Before V6R1, the choice depends on whether option "8" of the Java product is installed:
        // if it is, the 32-bit jdk50 home is used, and if not, the older jdk14 home.
        if ( Platform.IBMi.isProductInstalled(Platform.IBMi.getJavaProductId(), "8") ) {
          javaHome = "JAVA_HOME=/QOpenSys/QIBM/ProdData/JavaVM/jdk50/32bit";
        }
        else {
          javaHome = "JAVA_HOME=/QIBM/ProdData/Java400/jdk14";
          path += ":/QIBM/UserData/OS/OSGi/LWISysInst/admin2/lwi/bin";
        }
      }
      else if ( Platform.IBMi.isV6R1() ) {
        // don't care if Java5 or Java6 is installed
        javaHome = "JAVA_HOME=/QOpenSys/QIBM/ProdData/JavaVM/jdk50/32bit";
      }
      else if ( Platform.IBMi.isV7R1() ) {
        // V7R1 uses Java 6.0
        javaHome = "JAVA_HOME=/QOpenSys/QIBM/ProdData/JavaVM/jdk60/32bit";
      }
      else {
        // Covers any release that is not before V6R1, not V6R1 and not V7R1.
        javaHome = "JAVA_HOME=/QOpenSys/QIBM/ProdData/JavaVM/jdk50/32bit"; 
      }
		  
      String stdioEnv = "QIBM_PASE_DESCRIPTOR_STDIO=T";
      
      String[] envVars = { javaHome, path, stdioEnv };
      
      // The trailing slash makes the concatenation below produce a path ending in
      // "bin/lwiplugin.sh".
      String lwiBaseDir = Utils.ensureEndsWithSlash(iasInfo.getLwiRoot());
      try {
        returnValue = 
          (new CommandRunner(lwiBaseDir + "bin/lwiplugin.sh -status", 
                             envVars, 
                             null)).run(cmdStdout, 
                                        cmdStderr);
      }
      catch ( Exception e ) {
        returnValue = -6;
      }
      // The child's result is always true; the parent judges success from getReturnValue instead.
      resultInfo = new ResultInfo(true);
    }
    
    return resultInfo;
  }
  
  public int getReturnValue() {
    return returnValue;
  }
  
  public StringList getStderr() {
    return cmdStderr;
  }
  
  public StringList getStdout() {
    return cmdStdout;
  }
  
  /**
   * Decided only by the current thread's name, so any thread carrying the child name is treated as
   * the child.
   */
  protected synchronized boolean isParentThread() {
    // if the current thread is the child thread, return false
    if ( Thread.currentThread().getName().equals(getConstantChildThreadName()) ) {
      return false;
    }
    else {
      return true;
    }
  }
  
  protected String getConstantChildThreadName() {
    // For example "IAS Bundle Status Checker - child thread"; a subclass that overrides
    // getCommonName changes this name too.
    return getCommonName() + " - child thread";
  }
  
  /**
   * Returns one of the shared static lists, so callers must not modify it. Returns null for roots
   * that are not admin roots of the current release, and throws for a release that is neither V5R4
   * nor V6R1 or later. On V5R4, only admin2 roots have a list.
   */
  protected StringList getRequiredBundleList(String instanceRoot) {
    StringList requiredBundles;
    
    if ( Platform.IBMi.isV5R4() ) {
      if ( IasUtils.isAdmin2InstanceRoot(instanceRoot) ) {
        requiredBundles = REQUIRED_V5R4_ADMIN2_BUNDLES;
      }
      else {
        requiredBundles = null;
      }
    }
    else if ( Platform.IBMi.isV6R1OrHigher() ) {
      if ( IasUtils.isAdminInstanceRoot(instanceRoot) ) {
        requiredBundles = REQUIRED_V6R1_ADMIN_BUNDLES;
      }
      else if ( IasUtils.isAdmin2InstanceRoot(instanceRoot) ) {
        requiredBundles = REQUIRED_V6R1_ADMIN2_BUNDLES;
      }
      else if ( IasUtils.isAdmin3InstanceRoot(instanceRoot) ) {
        requiredBundles = REQUIRED_V6R1_ADMIN3_BUNDLES;
      }
      else if ( IasUtils.isAdmin4InstanceRoot(instanceRoot) ) {
        requiredBundles = REQUIRED_V6R1_ADMIN4_BUNDLES;
      }
      else {
        requiredBundles = null;
      }
    }
    else {
      throw new RuntimeException("Unknown OS release");
    }
    
    return requiredBundles;
  }
  
}
