/* Stand-in for the health-check runtime's base of services that add mappings to its translator. */
package com.ibm.systemi.hcr.service;

import com.ibm.systemi.hcr.core.HcRuntime;
import com.ibm.systemi.hcr.xml.model.Translator;

import java.util.List;

public abstract class BaseTranslatorInitializationService extends BaseSingletonService {

  protected void startImpl(List startArgs) {
    initTranslator(HcRuntime.getRuntime().getTranslator());
  }

  public abstract void initTranslator(Translator xlate);
}
