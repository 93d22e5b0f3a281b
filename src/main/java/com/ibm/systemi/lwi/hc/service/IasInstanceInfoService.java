package com.ibm.systemi.lwi.hc.service;

import com.ibm.systemi.hcr.common.Utils;
import com.ibm.systemi.hcr.common.Version;
import com.ibm.systemi.hcr.core.ElementManager;
import com.ibm.systemi.hcr.core.HcRuntime;
import com.ibm.systemi.hcr.core.HealthCheckLaunchException;
import com.ibm.systemi.hcr.platform.Platform;
import com.ibm.systemi.hcr.service.AutoStartSingletonService;
import com.ibm.systemi.hcr.service.BaseSingletonService;
import com.ibm.systemi.hcr.service.LoggingService;
import com.ibm.systemi.lwi.hc.common.IasUtils;
import com.ibm.systemi.lwi.hc.common.JREUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This (singleton) service maintains information about the instance of the integrated Web application server node we are
 * looking at. It determines the properties used to start the runtime and loads the configuration properties used to set
 * up the application runtime.
 *
 */
public class IasInstanceInfoService extends BaseSingletonService implements AutoStartSingletonService
{
  /**
   * Read from the ias.instance.name system property at start; startImpl fails when it is missing.
   */
  protected String instanceName;
  /** The path to the directory that contains IAS log files, properties, etc. */
  protected String instanceRoot;
  /** The path to the root of HTTP - the instanceRoot for the admin instance, otherwise the Apache server root. */
  protected String httpRoot;
  /** The path to the root of the LWI runtime environment. */
  protected String lwiRoot;
  /**
   * Set on every start: QWEBADMIN, the startup.lwiAssignUserID value, or the default LWI profile.
   */
  protected String runtimeUserProfile;
  protected Properties startupProps;
  protected Properties configProps;
  /** The JRE option used by this instance: one of the JREUtil Java options. */
  protected int javaVersion;

  /**
   * {@inheritDoc}
   *
   * @param startArgs Arguments passed in to this service (not needed or used here)
   */
  protected void startImpl(List startArgs)
  {
    // Each time we start up, we must make sure we clear out old properties, since we don't clear out the data here in stop()
    configProps = null;

    // Get the global logger from the logging service
    ElementManager elementMgr = HcRuntime.getRuntime().elementManager();
    // The logging service must already be available, because every startup error below goes to its
    // global logger before the launch exception is thrown.
    Logger appLogger = ((LoggingService) elementMgr.findService(LoggingService.class.getName())).getGlobalLogger();
    instanceName = System.getProperty("ias.instance.name");

    // ===== Obtain the name of the directory we are inspecting ===========================================================
    // Report an error - we couldn't find our instance name property
    if (null == instanceName)
    {
      String msg = "Please specify the instance name using the ias.instance.name property";
      appLogger.severe(msg);
      throw new HealthCheckLaunchException(msg);
    }
    // We are looking at the admin instance - map it to a root directory
    else if (IasUtils.isAdminInstance(instanceName))
    {
      // Either mapping may give null, and the check below turns that into a launch failure.
      instanceRoot = IasUtils.mapAdminInstanceNameToRootDir(instanceName);
    }
    // At this point, we have an instance name, so we can map it to a directory
    else
    {
      instanceRoot = IasUtils.mapUserInstanceNameToRootDir(instanceName, appLogger);
    }

    // Report an error - we were unable to construct the instance root value
    if (null == instanceRoot)
    {
      String msg = "Unable to map instance name (" + instanceName + ") to an instance root";

      appLogger.severe(msg);
      throw new HealthCheckLaunchException(msg);
    }

    // The trailing slash lets file names be appended directly, e.g. "/www/myinst" becomes
    // "/www/myinst/conf/i5OSStartup.properties".
    instanceRoot = Utils.ensureEndsWithSlash(instanceRoot);

    // ===== Load startup properties ======================================================================================
    String propFileName = instanceRoot + "conf/i5OSStartup.properties";

    // loadProperties throws HealthCheckLaunchException when the file cannot be read, which aborts
    // startup here.
    startupProps = loadProperties(propFileName, appLogger);

    // We were able to load the startup properties
    if (null != startupProps)
    {
      lwiRoot = Utils.ensureEndsWithSlash(startupProps.getProperty("engine.workingDir"));

      // We are dealing with the admin instance
      if (IasUtils.isAdminInstance(instanceName))
      {
        // On the admin instance, there is only one root
        httpRoot = instanceRoot;
      }
      // Otherwise, this is a user instance. Get the HTTP apache server root from the startup props
      else
      {
        httpRoot = Utils.ensureEndsWithSlash(startupProps.getProperty("engine.apache.serverroot"));
      }
    }
    else
    {
      httpRoot = null;
      lwiRoot = null;
    }

    // Set up our runtime profile
    if (IasUtils.isAdminInstance(getInstanceName()))
    {
      // On V6R1 or higher with an admin4 instance root, the runtime profile is QWEBADMIN
      if ((Platform.IBMi.isV6R1OrHigher()) &&
          (IasUtils.isAdmin4InstanceRoot(getInstanceRoot())))
      {
        // QWEBADMIN is used only for an admin instance on V6R1 or later whose root is an admin4
        // root.
        runtimeUserProfile = "QWEBADMIN";
      }
      // Otherwise, just go forward with the defaults for this instance
      else
      {
        runtimeUserProfile = IasUtils.getDefaultLwiRuntimeProfile();
      }
    }
    else
    {
      // For user instances, an absent startup.lwiAssignUserID falls back to the default LWI
      // profile.
      runtimeUserProfile = getStartupProperties().getProperty("startup.lwiAssignUserID");

      if (runtimeUserProfile == null)
      {
        runtimeUserProfile = IasUtils.getDefaultLwiRuntimeProfile();
      }
    }

    // Set up the Java VM for this instance
    determineIasInstanceJRE(appLogger);

    // Load the configuration override properties
    String configFileName = lwiRoot + "conf/overrides/config.properties";

    // This depends on lwiRoot, which comes from engine.workingDir in the startup properties. A
    // missing config.properties aborts startup like the startup file does.
    configProps = loadProperties(configFileName, appLogger);
  }

  /**
   * {@inheritDoc}
   *
   * @param stopArgs Arguments passed in to this service (not needed or used here)
   */
  protected void stopImpl(List stopArgs)
  {
  }

  /**
   * Returns the common name of this service for use in messages to users.
   */
  public String getCommonName()
  {
    return "IAS Instance Info Service";
  }

  /**
   * Returns a description of this Health Check Module.
   */
  public String getDescription()
  {
    return "Provides information needed by many different plugins about the integrated Web "
      + " application server we are health checking.";
  }

  /**
   * Returns the version of this service.
   */
  public Version getVersion()
  {
    return new Version(1, 0);
  }

  // ===== Accessor methods =============================================================================================

  public String getHttpRoot()
  {
    return httpRoot;
  }

  public void setHttpRoot(String httpRoot)
  {
    this.httpRoot = httpRoot;
  }

  public String getInstanceName()
  {
    return instanceName;
  }

  public void setInstanceName(String instanceName)
  {
    this.instanceName = instanceName;
  }

  public String getInstanceRoot()
  {
    return instanceRoot;
  }

  public void setInstanceRoot(String instanceRoot)
  {
    this.instanceRoot = instanceRoot;
  }

  public String getLwiRoot()
  {
    return lwiRoot;
  }

  public void setLwiRoot(String lwiRoot)
  {
    this.lwiRoot = lwiRoot;
  }

  public Properties getStartupProperties()
  {
    return startupProps;
  }

  public void setStartupProperties(Properties props)
  {
    this.startupProps = props;
  }

  public String getRuntimeUserProfile()
  {
    return runtimeUserProfile;
  }

  public int getJRE()
  {
    return javaVersion;
  }

  /**
   * @return A value like "/QIBM/ProdData/Java400/jdk14" or null if the javaVersion has not been initialized.
   */
  public String getJavaHome()
  {
    // javaVersion is 0 until startImpl has run, which gives null here.
    switch (javaVersion)
    {
      // 1.4
      case JREUtil.JAVA_CLASSIC_14:
        return JREUtil.JAVA_HOME_CLASSIC_14;
      // J2SE 5 32-bit
      case JREUtil.JAVA_J2SE_50_32BIT:
        return JREUtil.JAVA_HOME_J2SE_50_32BIT;
      // J2SE 6
      case JREUtil.JAVA_J2SE_60_32BIT:
        return JREUtil.JAVA_HOME_J2SE_60_32BIT;
      // Default, just return nothing here
      default:
        return null;
    }
  }

  /**
   * @return The port number on which the LWI admin console for this instance is available.
   */
  public int getIasHttpAdminPort()
  {
    // configProps is set only once startImpl reaches its last step. An absent or empty value gives
    // -1, while a non-numeric value makes parseInt throw NumberFormatException. The two port
    // getters below follow the same rules.
    String portValue = configProps.getProperty("com.ibm.lwi.admin.http.port");

    if ((portValue == null) || (portValue.length() == 0))
    {
      return -1;
    }

    return Integer.parseInt(portValue, 10);
  }

  /**
   *
   * @return The secure port that LWi is running on, or -1 if there is none specified in the
   * config.properties.
   */
  public int getIasWebContainerSslPort()
  {
    String portValue = configProps.getProperty("com.ibm.pvc.webcontainer.port.secure");

    if ((portValue == null) || (portValue.length() == 0))
    {
      return -1;
    }

    return Integer.parseInt(portValue, 10);
  }

  /**
   *
   * @return The port that LWi is running on, or -1 if there is none specified in the
   * config.properties.
   */
  public int getIasWebContainerPort()
  {
    String portValue = configProps.getProperty("com.ibm.pvc.webcontainer.port");

    if ((portValue == null) || (portValue.length() == 0))
    {
      return -1;
    }

    return Integer.parseInt(portValue, 10);
  }

  /**
   * Loads a property file.
   *
   * @param propFileName The file to load
   * @param appLogger Write some msgs on our class level logger
   * @return The properties from the file
   * @throws HealthCheckLaunchException If the file could not be loaded
   */
  protected Properties loadProperties(String propFileName, Logger appLogger)
  {
    Properties props = new Properties();
    FileInputStream stream = null;

    try
    {
      appLogger.finer("Loading property file " + propFileName);
      stream = new FileInputStream(propFileName);
      props.load(stream);
    }
    catch (Exception e)
    {
      appLogger.log(Level.WARNING, "Unable to load " + propFileName, e);
      throw new HealthCheckLaunchException("Exception while loading property file " + propFileName);
    }
    finally
    {
      if (stream != null)
      {
        // The stream is closed on every path; a failed close is ignored.
        try { stream.close(); }
        catch (IOException e) { /* do nothing */ }
      }
    }

    // Only the keys are logged, never the values.
    if (appLogger.isLoggable(Level.FINEST))
    {
      appLogger.finest("Start of property file contents");
      for (Iterator myIter = props.keySet().iterator(); myIter.hasNext(); )
      {
        appLogger.finest(myIter.next().toString());
      }
      appLogger.finest("End of property file contents");
    }

    return props;
  }

  /**
   * Sets the value of javaVersion based on the JRE that is configured for this server instance. User instances always
   * use J2SE 5.0 32-bit; the admin instance uses the newest installed of J2SE 6 and J2SE 5.0 32-bit, falling back to
   * 1.4 before V6R1.
   */
  private void determineIasInstanceJRE(Logger appLogger)
  {
    // Non-admin instances always run J2SE 5.0 32-bit Java
    if (!IasUtils.isAdminInstance(getInstanceName()))
    {
      javaVersion = JREUtil.JAVA_J2SE_50_32BIT;
    }
    else
    {
      // For the admin instance, J2SE 6 is preferred over J2SE 5.0 32-bit.
      if (JREUtil.isJavaOptionInstalled(JREUtil.JAVA_J2SE_60_32BIT))
      {
        javaVersion = JREUtil.JAVA_J2SE_60_32BIT;
      }
      else if (JREUtil.isJavaOptionInstalled(JREUtil.JAVA_J2SE_50_32BIT))
      {
        javaVersion = JREUtil.JAVA_J2SE_50_32BIT;
      }
      // Otherwise, fall back to 1.4
      else
      {
        // 1.4 is kept only before V6R1; on V6R1 or later it is logged as severe and replaced with
        // J2SE 5.0 32-bit.
        javaVersion = JREUtil.JAVA_CLASSIC_14;

        if (Platform.IBMi.isV6R1OrHigher())
        {
          appLogger.severe("Neither J2SE 6 or J2SE 5.0 (32-bit) are installed - unable to determine JRE");
          // Default to J2SE 5.0 32-bit for this special case
          javaVersion = JREUtil.JAVA_J2SE_50_32BIT;
        }
      }
    }
  }

  /**
   * Copyright information on this class.
   */
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-DG1, 5761-SS1 "
    + "Copyright IBM Corp. 2008, 2009. All rights reserved. US Government Users Restricted Rights "
    + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
