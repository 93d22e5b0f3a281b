package com.ibm.systemi.lwi.hc.plugin;

import com.ibm.systemi.hcr.common.CommandRunner;
import com.ibm.systemi.hcr.common.StringList;
import com.ibm.systemi.hcr.common.Version;
import com.ibm.systemi.hcr.platform.Platform;
import com.ibm.systemi.hcr.plugin.BasePlugin;
import com.ibm.systemi.hcr.plugin.ResultInfo;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Test to verify that we're using the expected XML parser in all our (forked) JVMs.
 *
 */
public class XmlParserVerifier extends BasePlugin
{
  /**
   * Entry point to run this executable(!) plugin.
   *
   * @param args Check for the number 1 or 2 to indicate which parser to use for this iteration
   */
  public static void main(String[] args)
  {
    // First, make sure we have exactly one argument specified
    if (1 != args.length)
    {
      // Any non-zero exit code counts as a failure for the parent process; -1 marks bad arguments,
      // while 1 and 2 mark a parser creation failure in run 1 or run 2. A non-numeric argument
      // makes parseInt below throw, which also ends the JVM with a non-zero code.
      System.out.println("Invalid number of arguments: " + args.length);
      System.exit(-1);
    }
    // Second, let's try to parse into a number. The numbers we support are 1 and 2
    int whichParser = Integer.parseInt(args[0]);

    // Now attempt to use our default factory and determine which parser type it creates
    SAXParserFactory factory = SAXParserFactory.newInstance();

    // Every path that leaves this null ends in System.exit, so the class name is printed only when
    // a parser was created.
    SAXParser xmlParser = null;

    if (1 == whichParser)
    {
      try
      {
        xmlParser = factory.newSAXParser();
      }
      catch (Exception e)
      {
        System.out.println("Exception: " + e.getMessage());
        System.exit(1);
      }
    }
    // Otherwise, should be #2 through this code path
    else if (2 == whichParser)
    {
      try
      {
        // Run 2 asks for a namespace-aware factory, so it reports the implementation class chosen
        // for that setting, which can differ from the default class in run 1.
        factory.setNamespaceAware(true);
        xmlParser = factory.newSAXParser();
      }
      catch (Exception e)
      {
        System.out.println("Exception: " + e.getMessage());
        System.exit(2);
      }
    }
    else
    {
      System.out.println("Unsupported option: " + whichParser);
      System.exit(-1);
    }

    // Print the class name
    System.out.println(xmlParser.getClass().getName());
    // The parent reads only the first line of stdout, and it takes exit code 0 to mean that line
    // holds a class name.
    System.exit(0);
  }

  /** A list of the parser class names we consider to be valid. */
  protected StringList validParserNames = null;

  /**
  Default Constructor.
  */
  public XmlParserVerifier()
  {
    super();

    // Now set up the parsers we will consider valid
    validParserNames = new StringList();
    // Check on the short name of the XML parser vendors
    validParserNames.add("crimson");
    // Names are matched as substrings of the lower-cased class name, so they must be lower case;
    // e.g. "org.apache.xerces.jaxp.SAXParserImpl" matches "xerces".
    validParserNames.add("xerces");
  }

  /**
   * {@inheritDoc}
   */
  public String getCommonName()
  {
    return "XML Parser Verifier";
  }

  /**
   * {@inheritDoc}
   */
  public String getDescription()
  {
    return "Verifies that the expected XML parser is being used within a JVM.";
  }

  /**
   * Run the <b>XmlParserVerifier</b> plugin.
   *
   * @return <code>ResultInfo</code> object containing the results of this plugin's execution.
   */
  protected com.ibm.systemi.hcr.plugin.ResultInfo runImpl()
  {
    // 1024 is only the starting capacity; the buffer grows as needed.
    StringBuffer cmdToRun = new StringBuffer(1024);

    // Fork the JVM - first try J2SE 5 (32-bit)
    if (Platform.IBMi.isProductInstalled(Platform.IBMi.getJavaProductId(), "8", Platform.IBMi.getJavaReleaseLevel()))
    {
      // Each path ends with a space so the options appended next stay separate arguments.
      cmdToRun.append("/QOpenSys/QIBM/ProdData/JavaVM/jdk50/32bit/bin/java ");
    }
    // Otherwise, fall back to J2SE 1.4
    else
    {
      cmdToRun.append("/QIBM/ProdData/Java400/jdk14/bin/java ");
    }
    // Add the classpath to use to run it
    cmdToRun.append("-classpath " + System.getProperty("java.class.path"));
    // Append the HCR element path to the classpath
    cmdToRun.append(File.pathSeparator + System.getProperty("hcr.element.path") + " ");
    // Class to run
    cmdToRun.append(getClass().getName());

    // Run the cmd with a "1" appended
    String finalCmd = cmdToRun.toString() + " 1";

    // Both runs share the same prefix and differ only in the last argument, e.g. "<java>
    // -classpath <class path><separator><hcr.element.path>
    // com.ibm.systemi.lwi.hc.plugin.XmlParserVerifier 1".
    log.fine("Checking first XML parser using command: " + finalCmd);
    doXmlParserVerification(finalCmd, "SAX Parser 1");

    // Now run the cmd again after appending a "2"
    finalCmd = cmdToRun.toString() + " 2";

    log.fine("Checking second XML parser using command: " + finalCmd);
    doXmlParserVerification(finalCmd, "SAX Parser 2");

    // Always reports success; problems surface only through the reportError calls made during
    // verification.
    return new ResultInfo(true);
  }

  /**
   * Runs the command finalCmd and then verifies the result.
   *
   * @param finalCmd The command to be run to print out the class name of the SAX parser.
   * @param whichParser A description (parser 1, parser 2, etc.) used to indicate to the user which type of parser we are
   *        looking for.
   */
  protected void doXmlParserVerification(String finalCmd, String whichParser)
  {
    StringList cmdOutput = new StringList();
    StringList stderrOutput = new StringList();

    try
    {
      reportStep("Verifying XML parser " + whichParser);

      CommandRunner cmdRunner = new CommandRunner(finalCmd);
      int retVal = cmdRunner.run(cmdOutput, stderrOutput);

      // Expect a 0 as a return code
      if (0 != retVal)
      {
        // This covers the -1, 1 and 2 exit codes from main, and any uncaught exception in the
        // child.
        reportAndLogFailure(retVal, cmdOutput, stderrOutput);
      }
      else
      {
        // The parser class name is the first line of the output stream.
        String firstLine = (String) cmdOutput.get(0);

        // Only the first line is validated; any further output is ignored.
        validateParser(firstLine, whichParser);  // Put this in a separate routine, so we can test it more easily
      }
    }
    catch (Exception e)
    {
      // A failure in one run is logged and reported but does not stop runImpl from starting the
      // other run.
      log.log(Level.SEVERE, e.getMessage(), e);
      reportError("Unable to verify XML parser " + whichParser + " due to exception: " + e.getMessage());
    }
  }

  /**
   * @param className The name of the class that is used as the XML parser
   * @param parserType The name of the parser in the "verifying" text.
   */
  protected void validateParser(String className, String parserType)
  {
    // A null or empty name produces one error and skips the name check.
    if (className == null || className.length() == 0)
    {
      reportError("Empty class name for XML parser");
    }

    // Iterate over our list of parsers and check for a match
    else
    {
      boolean foundMatch = false;
      // Locale.US keeps lower-casing independent of the default locale, which is what lets the
      // name list stay in plain lower case.
      String classNameLower = className.toLowerCase(Locale.US);
      Iterator myIter = validParserNames.iterator();

      while (myIter.hasNext())
      {
        String oneName = (String) myIter.next();

        // Our parser matched one of our known names
        if (classNameLower.indexOf(oneName) != -1)
        {
          // The first name found anywhere in the fully qualified class name is enough.
          foundMatch = true;
          break;
        }
      }

      // We found one of our valid names in the class name
      if (foundMatch)
      {
        reportStepDetail("OK: " + parserType + " class is " + className);
      }
      // None of the strings matched!
      else
      {
        // Two separate errors are reported: the first says the class is unknown, the second gives
        // its name.
        reportError(parserType + " class is not recognized");
        reportError(parserType + " class is " + className);
      }
    }
  }

  /**
   * Reports an error and logs all of the lines of output passed in back to the caller.
   *
   * @param retVal The return code from our command
   * @param cmdOutput The output from our command
   * @param stderrOutput The output to stderr (not really used for this plugin)
   */
  protected void reportAndLogFailure(int retVal, StringList cmdOutput, StringList stderrOutput)
  {
    // Both errors are always reported, while the child's stdout and then stderr lines go only to
    // the log at INFO level.
    reportError("Non-zero return value (" + retVal + ") from XmlParserVerifier");
    reportError("Unable to verify XML parser due to non-zero return code");

    for (Iterator myIter = cmdOutput.iterator(); myIter.hasNext(); )
    {
      log.info((String) myIter.next());
    }

    for (Iterator stderrIter = stderrOutput.iterator(); stderrIter.hasNext(); )
    {
      log.info((String) stderrIter.next());
    }
  }

  /** {@inheritDoc} */
  protected Version initPluginVersion()
  {
    return new Version(1, 2);
  }

  /**
   * Copyright information on this class.
   */
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-DG1, 5761-SS1 "
    + "Copyright IBM Corp. 2008, 2009. All rights reserved. US Government Users Restricted Rights "
    + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
