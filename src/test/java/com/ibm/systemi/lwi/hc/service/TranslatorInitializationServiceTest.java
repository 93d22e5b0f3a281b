/*
 * Checks that starting TranslatorInitializationService after the info service fills the runtime's
 * translator with the instance's name, roots and runtime profiles.
 */
package com.ibm.systemi.lwi.hc.service;

import static org.junit.Assert.assertEquals;

import com.ibm.systemi.hcr.core.HcRuntime;
import com.ibm.systemi.lwi.hc.IbmiFixture;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.junit.Test;

public class TranslatorInitializationServiceTest extends IbmiFixture {

  @Test
  public void mapsTheInstanceWithoutTrailingSlashes() throws Exception {
    String lwiRoot = lwiRoot(null);
    String root = userInstance("myinst", lwiRoot);
    startInfo("myinst");
    HcRuntime.getRuntime().elementManager().findService(TranslatorInitializationService.class.getName())
      .start(new ArrayList());

    // Map equality compares only entries, not order; each root is expected without the trailing
    // slash the info service returns.
    LinkedHashMap expected = new LinkedHashMap();
    expected.put("INSTANCE_NAME", "myinst");
    expected.put("INSTANCE_ROOT", root);
    expected.put("LWI_ROOT", lwiRoot);
    expected.put("HTTP_ROOT", "/www/myinst");
    expected.put("HTTP_RUNTIME_PROFILE", "QTMHHTTP");
    expected.put("LWI_RUNTIME_PROFILE", "QEJBSVR");
    assertEquals(expected, HcRuntime.getRuntime().getTranslator().getMappings());
  }
}
