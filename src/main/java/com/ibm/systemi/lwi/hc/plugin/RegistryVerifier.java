package com.ibm.systemi.lwi.hc.plugin;

import com.ibm.as400.access.IFSFile;
import com.ibm.systemi.hcr.common.Utils;
import com.ibm.systemi.hcr.common.Version;
import com.ibm.systemi.hcr.platform.Platform;
import com.ibm.systemi.hcr.plugin.BasePlugin;
import com.ibm.systemi.hcr.plugin.ResultInfo;
import com.ibm.systemi.hcr.xml.model.rules.NullNodeInfo;
import com.ibm.systemi.hcr.xml.model.rules.Rule;
import com.ibm.systemi.hcr.xml.model.rules.XmlNodeInfo;
import com.ibm.systemi.hcr.xml.model.rules.authority.DataAuthorityRule;
import com.ibm.systemi.hcr.xml.model.rules.authority.ObjectAuthorizationListRule;
import com.ibm.systemi.hcr.xml.model.rules.text.StepDetailRule;
import com.ibm.systemi.lwi.hc.common.IasUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * This class verifies each entry in both the IBM and user registry.  It verifies the 
 * number of entries in the IBM registry, whether each entry is valid, etc.
 * 
 */
public class RegistryVerifier extends BasePlugin 
{

    /**
     *  Copyright (C) of this class.
     */
    public static final String COPYRIGHT = 
        "Licensed Materials - Property of IBM, 5722-DG1, 5761-SS1 Copyright IBM Corp. 2008, 2009. All rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    //-------------------------------
    // MEMBERS
    //-------------------------------  
    
    /** Name of the prod data LWI registry */
    public static final String PRODDATA_LWI_REGISTRY = "/QIBM/ProdData/OS/OSGi/Registry/ibmreg.data";
    
    /** Name of the user data registry */
    public static final String USERDATA_LWI_REGISTRY = "/QIBM/UserData/OS/OSGi/Registry/registry.data";
    
    /** 
     * Specify the version of this class.
     *  
     * @return The version of this class
     * 
     * Note:  This initVersion method is critical for version checking
     */ 
    protected Version initPluginVersion () 
    {
        return new Version(1, 3);
    }                

    
    /**
     * Returns the name of this plugin.
     * 
     *
     */
    public String getCommonName() 
    {
        return "Registry Verifier";
    }

    /** 
     *
     * Return the description of this plugin.
     *
     * @return   The description of this plugin.
     */
    public String getDescription() 
    {
        return "Verifies each entry in both the IBM and user registry.";
    }

    /**
     * Main class entry point for this plugin.
     *
     * @return      The result information for this plugin's run.
     */
    protected ResultInfo runImpl() 
    {
        // Errors in the IBM registry are only reported; they never change the result, which is
        // always true.
        File ibmRegFile = new File(PRODDATA_LWI_REGISTRY);
        
        reportStep("Checking the contents of the IBM registry: " + ibmRegFile.getAbsolutePath());
        
        // test for its existence
        if (!ibmRegFile.exists()) {
            reportError("IBM registry does not exist");            
        } else {
            // it exists, so read its contents
            int currentLine = 0;
            // Counts only entries that pass the format, admin-instance and path checks, not all
            // non-blank lines.
            int numberFound = 0;
            BufferedReader br = null;
            
            try {
                // Both registry files are decoded as ISO-8859-1.
                br = new BufferedReader(new InputStreamReader(
                        new FileInputStream(PRODDATA_LWI_REGISTRY), "ISO-8859-1") );
                String oneLine;
                
                while((oneLine = br.readLine()) != null) {
                    currentLine++;
                    
                    if (oneLine.trim().length() == 0) continue;  // skip blank lines
                        
                    // Syntax is <instance name>:<version>:<instance root dir>
                    String[] entryTokens = oneLine.split(":");
                    
                    // split(":") drops trailing empty strings, so "inst:1:" gives 2 tokens, and a
                    // root dir containing ':' gives more than 3. Both are reported as badly
                    // formatted.
                    if (entryTokens.length != 3) {
                        reportError("Badly formatted registry entry.  Expected 3 tokens, but found " + 
                                    entryTokens.length);
                        reportError("Entry is on line " + currentLine + " - the entry contents are: " + oneLine);
                        continue;
                    }
                    
                    // Every entry in the IBM registry must be an Admin instance; user registry
                    // entries are not tested for this.
                    if (!IasUtils.isAdminInstance(entryTokens[0])) {
                        reportError("Registry entry is not an Admin instance");
                        reportError("Entry is on line " + currentLine + " - the entry contents are: " + oneLine);
                        continue;
                    }
                    
                    if (!checkInstancePath(entryTokens[0],entryTokens[2])) {
                        // the messages are already in there.  No need to repeat here.
                        reportError("Entry is on line " + currentLine + " - the entry contents are: " + oneLine);
                        continue;
                    }
                    
                    // if we get this far, the entry is good.
                    numberFound++;  
                }
                
                // On an exception the loop stops early, and the count so far is still compared
                // below.
            } catch(Exception e) {
                log.log(Level.SEVERE, e.getMessage(), e);
                out.println("Error while reading registry file: " + PRODDATA_LWI_REGISTRY);
            } finally {
                // The reader is closed on every path; a failed close is ignored.
                try { if (br != null) br.close(); }
                catch(IOException e) { /* do nothing */ }
            }
            
            // prior to V6R1 the IBM registry is expected to hold 2 valid entries, otherwise 6
            int expectedEntries;
            if (Platform.IBMi.isPriorToV6R1()) expectedEntries = 2;
            else expectedEntries = 6;
            
            if (numberFound != expectedEntries) {
                reportError("Incorrect number of registry entries.  Expected " + expectedEntries +
                            " but found " + numberFound);
            }
        }
        
        /*
         * now lets look at the user data registry
         */
        File userRegFile = new File(USERDATA_LWI_REGISTRY);
        // A missing user registry is normal and ends the check successfully.
        if (!userRegFile.exists()) {
            // this file does not exist, so there is nothing further to check.
            reportStep("User registry does not exist.  Registry verification complete.");
            return new ResultInfo(true);
        } else {
            reportStep("Checking the contents of the user registry: " + userRegFile.getAbsolutePath());
        }
        
        // the user data registry does exist, so verify the entries in it
        int currentLine = 0;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(USERDATA_LWI_REGISTRY), "ISO-8859-1") );
            String oneLine;
            
            while((oneLine = br.readLine()) != null) {
                currentLine++;
                
                if (oneLine.trim().length() == 0) continue;  // skip blank lines
                    
                // Syntax is <instance name>:<version>:<instance root dir>
                String[] entryTokens = oneLine.split(":");
                
                if (entryTokens.length != 3) {
                    reportError("Badly formatted registry entry.  Expected 3 tokens, but found " + 
                                entryTokens.length);
                    reportError("Entry is on line " + currentLine + " - the entry contents are: " + oneLine);
                    continue;
                }
                
                // Failures here are only reported; the user registry loop neither counts entries
                // nor affects the result.
                if (!checkInstancePath(entryTokens[0],entryTokens[2])) {
                    // the messages are already in there.  No need to repeat here.
                    reportError("Entry is on line " + currentLine + " - the entry contents are: " + oneLine);
                    continue;
                }
            }
        } catch(Exception e) {
            log.log(Level.SEVERE, e.getMessage(), e);
            out.println("Error while reading registry file: " + USERDATA_LWI_REGISTRY);
        } finally {
            // The reader is closed on every path; a failed close is ignored.
            try { if (br != null) br.close(); }
            catch(IOException e) { /* do nothing */ }
        }
                    
        return new ResultInfo(true);
    }
    
    
    /**
     * Returns true only if the root dir exists and is a directory, conf/i5OSStartup.properties
     * exists, and every authority rule passes. Admin5 and Admin6 return true before any check.
     */
    protected boolean checkInstancePath(String name, String path) 
    {
        File rootDir = new File(path);
        
        // the Admin5 and Admin6 instances are not checked
        if (name.equals("Admin5") || name.equals("Admin6")) {
            return true;
        }
        
        // verify that the path exists.
        if (!rootDir.exists()) {
            reportError("Instance root path does not exist: " + rootDir.getAbsolutePath());
            return false;
        }
        
        // verify that the path is a directory
        if (!rootDir.isDirectory()) {
            reportError("Instance root path is not a directory: " + rootDir.getAbsolutePath());
            return false;
        }
        
        // the config directory of the instance
        String configDirPath = Utils.ensureEndsWithSlash(path) + "conf";
        // For example, path "/www/inst" gives "/www/inst/conf". ensureEndsWithSlash avoids a
        // doubled or missing separator.
        IFSFile configDir = new IFSFile(Platform.IBMi.getAs400(), configDirPath);        
        
        // the i5OS startup properties file of the instance
        String configFilePath = Utils.ensureEndsWithSlash(path) + "conf/i5OSStartup.properties";
        IFSFile configFile = new IFSFile(Platform.IBMi.getAs400(), configFilePath);
        
        try {
            if (!configFile.exists()) {
                reportError("Instance configuration file does not exist: " + configFile.getAbsolutePath());
                return false;
            }
            
            ArrayList authChecks = new ArrayList(8);
            
            // configure an authorization check for the configDir
            XmlNodeInfo nodeInfo = new NullNodeInfo("error");
            authChecks.add(new StepDetailRule("Checking authority for object "+configDir.getAbsolutePath()));
            // Every instance gets the authorization list check on the conf directory. Admin
            // instances get only this check.
            authChecks.add(new ObjectAuthorizationListRule(nodeInfo, configDir.getAbsolutePath(), "*NONE"));

            // For non-admin instances, four more rules check *PUBLIC data authority "R" and the
            // authorization list on the directory and on the startup properties file.
            if (!IasUtils.isAdminInstance(name)) {
                // non-admin instances are also checked for *PUBLIC authority on the config dir and config file
                authChecks.add(new StepDetailRule("Checking authority for object "+configFile.getAbsolutePath()));
                
                // configure an authorization check for the configDir
                authChecks.add(new DataAuthorityRule(nodeInfo, configDir.getAbsolutePath(), "*PUBLIC", "R"));
                
                // configure an authorization check for the configFile                
                authChecks.add(new DataAuthorityRule(nodeInfo, configFile.getAbsolutePath(), "*PUBLIC", "R"));

                // configure an authorization check also for the configFile                
                authChecks.add(new ObjectAuthorizationListRule(nodeInfo, configFile.getAbsolutePath(), "*NONE"));
            }
            
            boolean retVal = true;
            Iterator myIter = authChecks.iterator();
            while(myIter.hasNext()) {
                Rule oneRule = (Rule) myIter.next();
                // Uses &= rather than stopping at the first failure, so every rule runs and
                // reports its own result.
                retVal &= oneRule.run(this);
            }
            
            return retVal;
            
        } catch(Exception e) {
            reportError("Error validating configuration file: " + configFile.getAbsolutePath());
            reportError("Exception was: " + e.getMessage());
            log.log(Level.SEVERE, e.getMessage(), e);
        }
        
        
        // Reached only after an exception, which counts as a failed check.
        return false;
    }
}
