package com.ibm.systemi.lwi.hc.service;

import com.ibm.systemi.hcr.common.Utils;
import com.ibm.systemi.hcr.common.Version;
import com.ibm.systemi.hcr.core.ElementManager;
import com.ibm.systemi.hcr.core.HcRuntime;
import com.ibm.systemi.hcr.service.BaseTranslatorInitializationService;
import com.ibm.systemi.hcr.xml.model.Translator;
import com.ibm.systemi.lwi.hc.common.IasTranslator;
import com.ibm.systemi.lwi.hc.common.IasUtils;

import java.util.List;

/**
 * Adds Translator mappings for key values determined from the running integrated Web application server instance.
 *
 */
public class TranslatorInitializationService extends BaseTranslatorInitializationService
{
  protected IasInstanceInfoService iasInfo;

  protected void startImpl(List startArgs)
  {
    // Look up the instance info service
    ElementManager elementMgr = HcRuntime.getRuntime().elementManager();

    // The lookup uses the fully qualified class name as a string, so it must track any rename of
    // IasInstanceInfoService. iasInfo is assigned before the base start runs, because
    // initTranslator dereferences it.
    iasInfo = (IasInstanceInfoService)
      elementMgr.findService("com.ibm.systemi.lwi.hc.service.IasInstanceInfoService");

    super.startImpl(startArgs);
  }

  public String getCommonName()
  {
    return "IAS Translator Initialization Service";
  }

  public String getDescription()
  {
    return "Provides a mechanism to initialize a translator with mappings commonly used in "
      + "XML files for the integrated Web application server health checker.";
  }

  public Version getVersion()
  {
    return new Version(1, 0);
  }

  /**
   * Adds all of the mappings to our input translator.
   *
   * @param xlate The translator to be initialized with mappings that are used by many files in the application server
   *        health check module.
   */
  public void initTranslator(Translator xlate)
  {
    log.entering(getClass().getName(), "initTranslator");
    log.fine("Initializing translator from service " + getCommonName());

    xlate.addMapping(IasTranslator.INSTANCE_NAME_KEY, iasInfo.getInstanceName());

    // The info service stores roots with a trailing slash, and these mappings strip it, e.g.
    // "/www/myinst/" becomes "/www/myinst".
    xlate.addMapping(IasTranslator.INSTANCE_ROOT_KEY, Utils.ensureDoesNotEndWithSlash(iasInfo.getInstanceRoot()));
    xlate.addMapping(IasTranslator.LWI_ROOT_KEY, Utils.ensureDoesNotEndWithSlash(iasInfo.getLwiRoot()));
    xlate.addMapping(IasTranslator.HTTP_ROOT_KEY, Utils.ensureDoesNotEndWithSlash(iasInfo.getHttpRoot()));

    // The HTTP profile is always the default, never read from the instance.
    xlate.addMapping(IasTranslator.HTTP_RUNTIME_PROFILE_KEY, IasUtils.getDefaultHttpRuntimeProfile());
    String lwiRuntimeProfile = iasInfo.getRuntimeUserProfile();
    // The null fallback is the same default profile the info service uses.
    if (lwiRuntimeProfile == null)
    {
      log.severe("Unable to find LWI runtime profile in startup properties file");
      lwiRuntimeProfile = IasUtils.getDefaultLwiRuntimeProfile();
    }
    xlate.addMapping(IasTranslator.LWI_RUNTIME_PROFILE_KEY, lwiRuntimeProfile);

    log.exiting(getClass().getName(), "initTranslator");
  }

  /**
   * Copyright information on this class.
   */
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-DG1, 5761-SS1 "
    + "Copyright IBM Corp. 2008, 2009. All rights reserved. US Government Users Restricted Rights "
    + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
