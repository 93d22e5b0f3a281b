/*
 * Holds the template's version string and build-time stamp as constants, and exposes each through
 * a static getter so callers read them without creating an instance.
 */
package com.ibm.systemi.hc;

public class TemplateVersion { 
	public final static String COPYRIGHT =
        "Licensed Materials - Property of IBM, 5722-DG1, 5761-SS1 "+
        "Copyright IBM Corp. 2009, 2009. "+ 
        "All rights reserved. "+ 
        "US Government Users Restricted Rights - Use, duplication or "+ 
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	public static final String templateVersion = "1.1.0";
	public static final String buildTime = "Tue Jun 02 17:36:04 CST 2009";
	
	public static final String getVersion() {
		return templateVersion;
	}

	public static final String getBuildTime() {
		return buildTime;
	}
}
