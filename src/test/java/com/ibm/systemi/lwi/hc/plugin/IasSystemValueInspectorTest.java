/*
 * System values come from ibmi.sysval.* properties: QLOCALE set to *none gives a warning, and
 * QSPCENV set to anything but *none is an error naming its value.
 */
package com.ibm.systemi.lwi.hc.plugin;

import static org.junit.Assert.assertTrue;

import com.ibm.systemi.lwi.hc.IbmiFixture;

import org.junit.Test;

public class IasSystemValueInspectorTest extends IbmiFixture {

  @Test
  public void qlocaleNoneWarnsAndQspcenvOtherThanNoneIsAnError() {
    System.setProperty("ibmi.sysval.QLOCALE", "*none");
    System.setProperty("ibmi.sysval.QSPCENV", "*S36");
    String printed = runPlugin(IasSystemValueInspector.class);
    assertTrue(printed, printed.indexOf("[warning] System value QLOCALE is not set") != -1);
    assertTrue(printed, printed.indexOf("[error] System value QSPCENV is set to *S36") != -1);
  }
}
