/*
 * Checks that XmlParserVerifier names this JVM's SAX parser classes in both of its runs, and that
 * a class it does not know is reported as errors.
 */
package com.ibm.systemi.lwi.hc.plugin;

import static org.junit.Assert.assertTrue;

import com.ibm.systemi.hcr.core.HcRuntime;
import com.ibm.systemi.lwi.hc.IbmiFixture;

import org.junit.Test;

public class XmlParserVerifierTest extends IbmiFixture {

  @Test
  public void recognisesThisJvmsParserInBothRuns() throws Exception {
    // J2SE 5.0 is not installed, so the plugin runs the 1.4 JVM: here, a link to this one.
    link("/QIBM/ProdData/Java400/jdk14/bin/java", System.getProperty("java.home") + "/bin/java");
    // The JVM is only found at that path through the link; it is removed after the test.
    String printed = runPlugin(XmlParserVerifier.class);
    assertTrue(printed, printed.indexOf("[stepDetail] OK: SAX Parser 1 class is ") != -1);
    assertTrue(printed, printed.indexOf("[stepDetail] OK: SAX Parser 2 class is ") != -1);
    // The JDK's built-in SAX parser class has xerces in its package name, so its name is expected
    // somewhere in the output.
    assertTrue(printed, printed.indexOf("xerces") != -1);
  }

  @Test
  public void unknownParserClassIsAnError() {
    // The plugin is only found, not initialised, so validateParser runs on its own and the buffer
    // holds just its output.
    XmlParserVerifier verifier = (XmlParserVerifier)
      HcRuntime.getRuntime().elementManager().findPlugin(XmlParserVerifier.class.getName());
    verifier.validateParser("org.example.FastSAXParser", "SAX Parser 1");
    // equals rather than indexOf: nothing else may have been printed, and the error comes in two
    // lines.
    assertTrue(output.toString(), output.toString().equals("[error] SAX Parser 1 class is not recognized\n"
                                                           + "[error] SAX Parser 1 class is org.example.FastSAXParser\n"));
  }
}
