package com.ibm.systemi.lwi.hc.plugin;

import com.ibm.systemi.hcr.common.StringList;
import com.ibm.systemi.hcr.common.Version;
import com.ibm.systemi.hcr.platform.Platform;
import com.ibm.systemi.hcr.platform.ibmi.PhysicalFileReader;
import com.ibm.systemi.hcr.platform.ibmi.RecordFilter;
import com.ibm.systemi.hcr.plugin.BasePlugin;
import com.ibm.systemi.hcr.plugin.ResultInfo;

import java.util.HashMap;
import java.util.logging.Level;

/**
 * This class verifies that the service table entries for the Admin
 * HTTP and HTTPS ports are what we expect.
 *
 */
public class ServiceTableEntryInspector extends BasePlugin 
{
    /** Plugin Copyright (C)*/
    public static final String COPYRIGHT = 
        "Licensed Materials - Property of IBM, 5722-DG1, 5761-SS1 Copyright IBM Corp. 2008, 2009. All rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    

	/**
	 * return the simple name of this plugin
	 * 
	 * @return the name of this plugin
	 */
	public String getCommonName() {
		return "Service Table Entry Inspector";
	}

	/**
	 * return an English description of the function performed by this plugin
	 * 
	 * @return the complete description of this plugin
	 */
	public String getDescription() {
		return 
		   "Checks the service table to see if the Admin HTTP and HTTPS port values are what we expect.";
	}

	/** 
	 * Main class entry point for this plugin.
	 *
	 * @return      The result information for this plugin's run.
	 */
	protected ResultInfo runImpl() {
		
	  try {
		  // as-admin-http
		  reportStep("Querying services configuration file for Admin HTTP ports");
		  // Reads records from the SERVICES member of QUSRSYS/QATOCPS.
		  PhysicalFileReader myReader = new PhysicalFileReader(Platform.IBMi.getAs400(), "QUSRSYS", "QATOCPS", "SERVICES");
		  RecordFilter recordFilter = new RecordFilter("SERVICE", "as-admin-http");
		  // The same filter options are used for both service queries.
		  recordFilter.setFilterOptions(6);
		  myReader.addFilter(recordFilter);
		  
		  // only retrieve three of the fields from these records
		  myReader.addFieldsToRetrieve(new StringList("['SERVICE' 'PORT' 'PROTOCOL']"));
		  
		  HashMap[] resultSet = myReader.getRecords();
		  reportStep("Inspecting results for as-admin-http");
		  // 2001 is the expected port for as-admin-http. Mismatches only produce warnings; the
		  // result stays true.
		  checkResults(resultSet, 2001);
		  
		  // and now do the same for as-admin-https
		  reportStep("Querying services configuration file for Admin HTTPS ports");
		  // A new reader is built for each service so the as-admin-http filter does not carry
		  // over.
		  myReader = new PhysicalFileReader(Platform.IBMi.getAs400(), "QUSRSYS", "QATOCPS", "SERVICES");
		  recordFilter = new RecordFilter("SERVICE", "as-admin-https");
		  recordFilter.setFilterOptions(6);
		  myReader.addFilter(recordFilter);
		  
		  // only retrieve three of the fields from these records
		  myReader.addFieldsToRetrieve(new StringList("['SERVICE' 'PORT' 'PROTOCOL']"));
		  
		  resultSet = myReader.getRecords();
		  reportStep("Inspecting results for as-admin-https");
		  // 2010 is the expected port for as-admin-https.
		  checkResults(resultSet, 2010);
		  
	  } catch (Exception e) {
		  // Integer.parseInt throws NumberFormatException on a non-numeric PORT, which also ends
		  // up here. The HTTPS check is then skipped and the result is false.
		  log.log(Level.SEVERE, e.getMessage(), e);
		  reportWarning("Unable to read service table entry information: " + e.getMessage());
		  return new ResultInfo(false);
	  }
	  		
	  return new ResultInfo(true);
	}

	/**
	 * Expects exactly two records for the service: one tcp and one udp, with the same port, and a
	 * tcp port equal to expectedTcpPort. It only warns and never changes the plugin result.
	 */
	protected void checkResults(HashMap[] resultSet, int expectedTcpPort) {
		
		HashMap tcpProtocolItem;
		HashMap udpProtocolItem;

		boolean tcpItemOk;

		if (resultSet == null) {
			reportWarning("No results returned");
		} else if (resultSet.length != 2) {
			reportWarning("Result set size is not what we expect.  Expected: 2   Actual: " + resultSet.length);
		} else {
			// determine which of the protocols is in which array slot
			if ( ((String)resultSet[0].get("PROTOCOL")).equalsIgnoreCase("tcp") ) {
				// If slot 0 is not tcp, slot 1 is assumed to be tcp. The checks below confirm
				// this, so two udp records are caught.
				tcpProtocolItem = resultSet[0];
				udpProtocolItem = resultSet[1];
			} else {
				tcpProtocolItem = resultSet[1];
				udpProtocolItem = resultSet[0];
			}

			// check each of the protocol items
			if ( ((String)tcpProtocolItem.get("PROTOCOL")).equalsIgnoreCase("tcp") ) {
				reportStepDetail("OK: Found entry for TCP protocol");
				// Port comparisons are only made when a tcp record was found, since the expected
				// port applies to tcp.
				tcpItemOk = true;
			} else {
				reportWarning("Protocol not TCP as expected.  Protocol is " + tcpProtocolItem.get("PROTOCOL"));
				tcpItemOk = false;
			}

			if ( ((String)udpProtocolItem.get("PROTOCOL")).equalsIgnoreCase("udp") ) {
				reportStepDetail("OK: Found entry for UDP protocol");
			} else {
				reportWarning("Protocol not UDP as expected.  Protocol is " + udpProtocolItem.get("PROTOCOL"));
			}

			// the rest of the tests don't make sense if we didn't find the right protocol items
			if (tcpItemOk) {
				// TCP and UDP ports should be the same
				int tcpPort = Integer.parseInt((String) tcpProtocolItem.get("PORT"));
				// Both PORT values are strings from the record map; for example, "2001" on both
				// records passes both port checks.
				int udpPort = Integer.parseInt((String) udpProtocolItem.get("PORT"));
				
				// make sure the tcp and udp ports are the same
				if (tcpPort == udpPort) {
					reportStepDetail("OK: TCP and UDP ports are the same (" + tcpPort + ") as expected");
				} else {
					reportWarning("TCP port (" + tcpPort + ") is not the same as the UDP port (" + udpPort + ")");
				}
				 
				// determine if the tcp port is what we expect for the given service
				if (tcpPort == expectedTcpPort) {
					reportStepDetail("OK: TCP port is " + tcpPort + " as expected");
				} else {
					reportWarning("TCP port is not what is expected.  Expected: " + expectedTcpPort + "  Actual: " + tcpPort);
				}
				
			} else {
				// the TCP protocol item wasn't found or isn't correct.
				reportInfo("TCP protocol item was not found to be valid.  No further inspection will be done");
			}
		}

		return;
	}

	/**
	 * Specify the version of this plugin.
	 * 
	 * <br> Note: this initVersion method is critical for version checking
	 * 
	 * @return The version of this plugin
	 */ 
	protected Version initPluginVersion () 
	{
	   return new Version(1, 1);
	} 

}
