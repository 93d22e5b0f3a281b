/*
 * Maps three integer Java option codes to checks that ask the platform whether the matching JDK
 * option is installed. Each JDK's home directory is kept as a constant beside its code.
 */
package com.ibm.systemi.lwi.hc.common;

import com.ibm.systemi.hcr.platform.Platform;
import com.ibm.systemi.hcr.platform.PlatformI5;

public class JREUtil {

	public static final String COPYRIGHT =
        "Licensed Materials - Property of IBM, 5722-DG1, 5761-SS1 "+
        "Copyright IBM Corp. 2009, 2009. "+ 
        "All rights reserved. "+ 
        "US Government Users Restricted Rights - Use, duplication or "+ 
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public static final String JAVA_HOME_CLASSIC_14 = "/QIBM/ProdData/Java400/jdk14";
	public static final String JAVA_HOME_J2SE_50_32BIT = "/QOpenSys/QIBM/ProdData/JavaVM/jdk50/32bit";
	public static final String JAVA_HOME_J2SE_60_32BIT = "/QOpenSys/QIBM/ProdData/JavaVM/jdk60/32bit";

	public static final int JAVA_CLASSIC_14 	= 11;
	public static final int JAVA_J2SE_50_32BIT  = 12;
	public static final int JAVA_J2SE_60_32BIT  = 13;

	public static boolean isJavaOptionInstalled(int javaOption)
	{
		PlatformI5 ibmi = Platform.IBMi;
		boolean returnValue = false;
		// Each code asks Platform.IBMi.isProductInstalled about the Java product id, with that
		// code's own option string and the platform's Java release level. Any other code matches
		// no case, so returnValue stays false.
		switch (javaOption) {
		case JREUtil.JAVA_CLASSIC_14:
			returnValue = ibmi.isProductInstalled(ibmi.getJavaProductId(), "7",
					ibmi.getJavaReleaseLevel());
			break;
		case JREUtil.JAVA_J2SE_50_32BIT:
			returnValue = ibmi.isProductInstalled(ibmi.getJavaProductId(), "8", ibmi
					.getJavaReleaseLevel());
			break;
		case JREUtil.JAVA_J2SE_60_32BIT:
			returnValue = ibmi.isProductInstalled(ibmi.getJavaProductId(), "11", ibmi
					.getJavaReleaseLevel());
			break;
		}
		return returnValue;
	}
}
