/*
 * Writes copies of the TCP server commands under /QSYS.LIB and checks how i5CommandInspector rates
 * each location: QSYS itself, a QSYS library from a previous release, a language-specific QSYS
 * library, or anywhere else.
 */
package com.ibm.systemi.lwi.hc.plugin;

import static org.junit.Assert.assertTrue;

import com.ibm.systemi.lwi.hc.IbmiFixture;

import org.junit.Test;

public class i5CommandInspectorTest extends IbmiFixture {

  @Test
  public void reportsCopiesOutsideTheSystemLibraries() throws Exception {
    // An object NAME of type *CMD is the file NAME.CMD, in /QSYS.LIB for QSYS and in LIB.LIB for
    // any other library, which the object list searches across all libraries.
    write("/QSYS.LIB/STRTCPSVR.CMD", "");
    write("/QSYS.LIB/QSYSV5R4M0.LIB/STRTCPSVR.CMD", "");
    write("/QSYS.LIB/QSYS2924.LIB/ENDTCPSVR.CMD", "");
    // MYLIB is not a QSYS library, so its copy is expected as a warning.
    write("/QSYS.LIB/MYLIB.LIB/ENDTCPSVR.CMD", "");
    String printed = runPlugin(i5CommandInspector.class);
    assertTrue(printed, printed.indexOf("[stepDetail] OK: Found object in expected location: /QSYS.LIB/STRTCPSVR.CMD") != -1);
    assertTrue(printed, printed.indexOf("[stepDetail] OK: Object is in a QSYS library from a previous release: "
                                        + "/QSYS.LIB/QSYSV5R4M0.LIB/STRTCPSVR.CMD") != -1);
    assertTrue(printed, printed.indexOf("[stepDetail] OK: Object is in a language specific QSYS library: "
                                        + "/QSYS.LIB/QSYS2924.LIB/ENDTCPSVR.CMD") != -1);
    assertTrue(printed, printed.indexOf("[warning] Object was found in an unexpected location: "
                                        + "/QSYS.LIB/MYLIB.LIB/ENDTCPSVR.CMD") != -1);
  }
}
