package com.ibm.systemi.lwi.hc.plugin;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.User;
import com.ibm.systemi.hcr.common.Version;
import com.ibm.systemi.hcr.core.ElementManager;
import com.ibm.systemi.hcr.core.HcRuntime;
import com.ibm.systemi.hcr.plugin.BasePlugin;
import com.ibm.systemi.hcr.plugin.ResultInfo;
import com.ibm.systemi.lwi.hc.common.JREUtil;
import com.ibm.systemi.lwi.hc.service.IasInstanceInfoService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Checks the java.security file for the JRE used by the IAS instance.
 * 
 */
public class JavaSecurityConfigChecker 
   extends BasePlugin
{

   public static final String COPYRIGHT = 
      "Licensed Materials - Property of IBM, 5722-DG1, 5761-SS1 Copyright IBM Corp. 2009, 2009. All rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";



   //================================================================
   //--------------------------------
   // Constants 
   //--------------------------------
   private static final String JAVA_SECURITY_FILE_CLASSIC_14 = 
                    "/QIBM/ProdData/Java400/jdk14/lib/security/java.security";
   private static final String JAVA_SECURITY_FILE_J2SE_50_32BIT = 
                    "/QOpenSys/QIBM/ProdData/JavaVM/" + 
                    "jdk50/32bit/jre/lib/security/java.security";
   private static final String JAVA_SECURITY_FILE_J2SE_60_32BIT = 
                    "/QOpenSys/QIBM/ProdData/JavaVM/" + 
                    "jdk60/32bit/jre/lib/security/java.security";
   private static final String LOGIN_CONFIG_URL_KEY = 
                    "login.config.url";
   private static final String LOGIN_CONFIG_URL_1_KEY = 
                    "login.config.url.1";

   
   /**
    * Looked up in init and used while resolving ${user.home}, ${java.home} and the JRE code, so
    * init must run before runImpl.
    */
   protected IasInstanceInfoService iasInfo;


   //================================================================
   /**
    * Specify the version of this plugin.
    * 
    * <br> Note: this initVersion method is critical for version checking
    * 
    * @return The version of this plugin
    */ 
   protected Version initPluginVersion () 
   {
      return new Version (
                   1,
                   1,
                   0 );
   } 
   
   public String getCommonName() 
   {
      return "Java Security Configuration Checker";
   }

   public String getDescription() 
   {
      return "Checks the java.security configuration file for the JRE used by the IAS instance";
   }

  
   //========================================================================
   public void init(List initArgs)
   {
      super.init(initArgs);

      ElementManager elementMgr = HcRuntime.getRuntime().elementManager();
      iasInfo = (IasInstanceInfoService) elementMgr.findService(
                  "com.ibm.systemi.lwi.hc.service.IasInstanceInfoService");
   }

   //========================================================================
   protected ResultInfo runImpl()
   {
   // Checks are joined with &= so that any later check can only lower the result, never restore
   // it.
   boolean success = true;
         
      success &= checkLoginConfigUrl();
                    
      return new ResultInfo(success);
   }

   
   //============================================================================
   /**
    * Retrieve the login.config.url entry/property from the java.security file.
    * Check if the file pointed by the property exists. 
    * If not add a warning message to the result info.
    * If there is no login.config.url entry in java.security do nothing. 
    */ 
   private boolean checkLoginConfigUrl()
   {
   // Stays false when the java.security file cannot be read or the path cannot be resolved; those
   // errors are already reported further down.
   boolean success = false;  
   // One-element array used as an out parameter: the return value reports read errors and path[0]
   // carries the resolved file name.
   String path[] = new String[1];
      
      reportStep("Checking property " + LOGIN_CONFIG_URL_KEY + "/" + LOGIN_CONFIG_URL_1_KEY +
                 " in java.security file.");
      
      if (getLoginConfFilePath(path)) {
         String loginConfFilePath = path[0];
         // A null path with a true return means neither key is set, which is not a failure.
         if (loginConfFilePath == null) {
            success = true; /* "login.config.url/1" not set */
         }
         else {
            File f = new File(loginConfFilePath);
            // A directory at the path is treated the same as a missing file.
            if (f.exists() && f.isFile()) {
               reportStep("OK: File " + loginConfFilePath + " exists.");
               success = true;
            }
            else {
               reportWarning("File " + loginConfFilePath + " does not exist.");
            }
         }
         
      }
      return success;
   }   
   
   /**
    * Check if login.config.url or login.config.url.1 exists in the java.security file.
    * If either exists it means that the users configured a java authentication service.
    * The value of the property should be a the path to a configuration file
    * in the format specified by the API documentation.
    * 
    * @param string[1] The file name (may be null)
    * @return True if no errors, otherwise false
    */ 
   private boolean getLoginConfFilePath(String[] path)
   {
   Properties prop;

      // Cleared first so every early return leaves the caller with no path.
      path[0] = null;
      
      // read java security property file,
      reportStep("Retrieving path to java.securty file");
      
      // Returns null for an unknown JRE code, and that is treated as a hard error, not as "no
      // entry".
      String fileName = getJavaSecurityFilePath();
      if (fileName == null) {
          reportError("Java version can not be identified.");
          return false;
      }

      reportStepDetail("Using java.security file: " + fileName);
      
      prop = new Properties();
      FileInputStream fis = null;
      try {
         reportStep("Reading content of " + fileName);
         fis = new FileInputStream(fileName);   
         // Properties.load reads the java.security file as ISO-8859-1 key=value text.
         prop.load(fis);                
      }
      catch(FileNotFoundException e) {
         reportError("Java.security file does not exists: " + fileName);
         return false;
      }
      catch(IOException e) {
         reportError("Error loading file: [" + fileName + "], exception=" + e);
         return false;
      }   
      finally {
         if (fis != null) {
            // A failed close is ignored because the properties are already loaded.
            try { fis.close(); }
            catch(IOException e) {/* do nothing*/ }                
         }
      }

      String value, value1, value2;
      
      value1 = prop.getProperty(LOGIN_CONFIG_URL_KEY);

         value2 = prop.getProperty(LOGIN_CONFIG_URL_1_KEY);
         // Exactly one of the two keys may be set. Both set returns false, neither set returns
         // true with path[0] still null.
         if (value1 != null) {
            if (value2 != null) {

               /* both keys existing is an error */
               reportError("Both " + LOGIN_CONFIG_URL_KEY + " and " + LOGIN_CONFIG_URL_1_KEY +
                           " exists in java.security file.");
               return false;
            }
            else {
               value = value1;
            }
         }
         else {
            if (value2 != null) {
               value = value2;
            }
            else {
               /* no entry for "login.config.url" or "login.config.url.1", exit */
               reportStep("OK: " + LOGIN_CONFIG_URL_KEY + " or " + LOGIN_CONFIG_URL_1_KEY +
                          " do not exist in java.security file.");
               return true;
            }
         }

         reportStepDetail(LOGIN_CONFIG_URL_KEY + " found in java.security: [" + value + "]");

         String loginConfFilePath = normalizePath(value);
         // A null here means a variable could not be resolved; normalizePath has already reported
         // the error.
         if (loginConfFilePath == null)
            return false;
         
         path[0] = loginConfFilePath;
         return true;
   }
   
  //----------------------------------------------------------------------------
  /**
   * Expand the path found in the java.security file. 
   * A leading "file:" prefix is removed.
   * 
   * The variables ${user.home} (home directory of the IAS runtime user profile)
   * and ${java.home} (java home of the IAS server) are resolved.
   * 
   * @param  path
   * @return Expanded (normalized) file path, or null if a variable can not be resolved
   */   
   private String normalizePath(String path)
   {
      // cut off the "file:" prefix if exists
      if (path.length() > 5) {
         // The prefix is compared without regard to case, so "FILE:/x" becomes "/x". A value of
         // exactly "file:" is left as is because the length test needs more than five characters.
         String s = path.substring(0,5).toLowerCase();
         if (s.equals("file:"))
            path = path.substring(5);
      }

      
      /* resolve any user home references:
         replace in the provided url any occurrence of ${user.home} by the 
         real value of user.home for the IAS runtime profile.
      */
      String varName = "${user.home}";
      // Only the first occurrence is replaced. For example, "${user.home}/jaas.conf" with home
      // "/home/QEJBSVR" becomes "/home/QEJBSVR/jaas.conf".
      int i = path.indexOf(varName);
      if (i >= 0) {
         String userHome = null;
         // The system connection is only made when the variable is present, and the finally block
         // always disconnects it, even when the user lookup throws.
         AS400 as400 = new AS400(); // use the default system.
         try {
            User user = new User(as400, iasInfo.getRuntimeUserProfile());
            userHome = user.getHomeDirectory();
         }
         catch(Exception e) {
            // Exceptions are logged only; the null userHome below turns them into a reported
            // error.
            log.log(Level.SEVERE, e.getMessage(), e);            
         }
         finally {
            as400.disconnectAllServices();
         }
         
         if (userHome == null) {
            reportError("Failed retrieving user home directory for " +
                        "IAS runtime user: [" + iasInfo.getRuntimeUserProfile() + "]");
            return null;
         }
         
         path = path.substring(0,i) + userHome + 
                path.substring(i + varName.length(), path.length());
      }

      /* resolve any java home references:
         replace in the provided url any occurrence of ${java.home} by the 
         real value of java.home for the IAS server.
      */
      varName = "${java.home}";
      // This runs after the ${user.home} step, so a home directory that contains "${java.home}"
      // would also be expanded here.
      i = path.indexOf(varName);
      if (i >= 0) {
         String javaHome = iasInfo.getJavaHome();
         if (javaHome == null) {
            reportError("Failed retrieving java home for IAS server.");
            return null;            
         }
         
         path = path.substring(0,i) + javaHome + 
                path.substring(i + varName.length(), path.length());
      }
      
      return path;
   }   
   
   /**
    * Depending on which version of java is used returns the path for java.security file.
    * 
    * @return The full path of the java.security for the java version.
    */   
   private String getJavaSecurityFilePath()
   {
   String fileName;
       
      // The three JREUtil Java options select the three fixed file paths. Any other code returns null.
      switch (iasInfo.getJRE()) {
       case JREUtil.JAVA_CLASSIC_14: 
          fileName = JAVA_SECURITY_FILE_CLASSIC_14;
          break;         
       case JREUtil.JAVA_J2SE_50_32BIT: 
          fileName = JAVA_SECURITY_FILE_J2SE_50_32BIT;
          break;
       case JREUtil.JAVA_J2SE_60_32BIT: 
          fileName = JAVA_SECURITY_FILE_J2SE_60_32BIT;
          break;
       default: 
          return null;
      }      
      
      return fileName;
   }
   
   
}
