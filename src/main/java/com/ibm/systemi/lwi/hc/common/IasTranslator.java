package com.ibm.systemi.lwi.hc.common;

import com.ibm.systemi.hcr.xml.model.Translator;

/**
 * A translator class for ias translations. 
 * Implementations of this class contain key-value pairs.  When accessed within a 
 * particular context, the key will be translated into its corresponding value.  
 */
public class IasTranslator
	extends Translator
{
	public final static String COPYRIGHT =
        "Licensed Materials - Property of IBM, 5722-DG1, 5761-SS1 "+
        "Copyright IBM Corp. 2008, 2009. "+ 
        "All rights reserved. "+ 
        "US Government Users Restricted Rights - Use, duplication or "+ 
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Each value equals its constant's name, and anything that refers to the key by its text
	 * relies on these exact strings.
	 */
	public static final String INSTANCE_NAME_KEY = "INSTANCE_NAME";
	public static final String INSTANCE_ROOT_KEY = "INSTANCE_ROOT";
	public static final String HTTP_ROOT_KEY = "HTTP_ROOT";
	public static final String LWI_ROOT_KEY = "LWI_ROOT";
	public static final String HTTP_RUNTIME_PROFILE_KEY = "HTTP_RUNTIME_PROFILE";
	public static final String LWI_RUNTIME_PROFILE_KEY = "LWI_RUNTIME_PROFILE";
}
