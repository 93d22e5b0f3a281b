/*
 * Static helpers that turn server instance names into root directories and recognize the fixed
 * admin instances ADMIN and ADMIN1 through ADMIN6. Admin names are matched without regard to case,
 * and their roots are hard-coded paths whose base depends on Platform.IBMi.isPriorToV6R1: the
 * ProdData tree before that release and the UserData tree from it on. User instances are resolved
 * instead by scanning a colon-separated registry file. Each root check adds a trailing slash
 * first, so callers may pass a directory with or without one, and isAnyAdminInstanceRoot chains
 * the seven checks.
 */
package com.ibm.systemi.lwi.hc.common;

import com.ibm.systemi.hcr.common.Utils;
import com.ibm.systemi.hcr.platform.Platform;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility methods to work with LWI instance data.
 */
public final class IasUtils
{
    public static final String COPYRIGHT =
        "Licensed Materials - Property of IBM, 5722-DG1, 5761-SS1 "+
        "Copyright IBM Corp. 2008, 2009. "+ 
        "All rights reserved. "+ 
        "US Government Users Restricted Rights - Use, duplication or "+ 
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


    /**
     * Profile name for default HTTP runtime profile on i
     */
    private static final String DEFAULT_HTTP_RUNTIME_PROFILE = "QTMHHTTP";

    /**
     * Profile name for default LWI runtime profile on i
     */
    private static final String DEFAULT_LWI_RUNTIME_PROFILE  = "QLWISVR";

    
    /**
     * Get the default i5 OS HTTP runtime profile (without library qualification).
     */
    public static String getDefaultHttpRuntimeProfile()
    {
        return DEFAULT_HTTP_RUNTIME_PROFILE;
    }


    /**
     * Get the default i5 OS LWI runtime profile (without library qualification).
     */
    public static String getDefaultLwiRuntimeProfile()
    {
        return DEFAULT_LWI_RUNTIME_PROFILE;
    }

 
    /**
     * Identify admin instances on i
     */
    public static boolean isAdminInstance( String instName )
    {
        // A null name returns false instead of throwing. Any other name is uppercased with
        // Locale.US, so "admin3" matches the same way whatever the default locale is.
        if ( instName == null )
            return false;
        
        // Normalize instance name to uppercase
        String instanceName = instName.toUpperCase(Locale.US);
        
        // Exactly seven names qualify. Names such as "ADMIN7", or "ADMIN " with a trailing space,
        // fall through to false because nothing is trimmed.
        if ( instanceName.equals( "ADMIN" ) )
            return true;
        if ( instanceName.equals( "ADMIN1" ) )
            return true;
        if ( instanceName.equals( "ADMIN2" ) )
            return true;
        if ( instanceName.equals( "ADMIN3" ) )
        	return true;
        if ( instanceName.equals( "ADMIN4" ) )
        	return true;
        if ( instanceName.equals( "ADMIN5" ) )
        	return true;
        if ( instanceName.equals( "ADMIN6" ) )
        	return true;
        return false;
    }


    /**
     * Map instance names to internal root directories
     */
    public static String mapAdminInstanceNameToRootDir( String instName )
    {
    	// Any name outside the seven admin names ends in IllegalArgumentException, so a caller
    	// that is unsure of a name should call isAdminInstance first.
    	String instanceName = instName.toUpperCase(Locale.US);
        // The release is queried once per call and picks the base directory for every branch
        // below. Each returned path ends with a slash.
        boolean priorToV6R1 = Platform.IBMi.isPriorToV6R1(); 
        if (instanceName.equals( "ADMIN" ) ) 
        	return( priorToV6R1? "/QIBM/ProdData/OS/OSGi/LWISysInst/admin/" : "/QIBM/UserData/OS/OSGi/LWISysInst/admin/"  );
        
        // ADMIN1 shares the ADMIN root directory. ADMIN2 through ADMIN6 each get their own adminN
        // directory.
        if ( instanceName.equals("ADMIN1")) 
        	return( priorToV6R1? "/QIBM/ProdData/OS/OSGi/LWISysInst/admin/" : "/QIBM/UserData/OS/OSGi/LWISysInst/admin/" );
        
        if ( instanceName.equals("ADMIN2") ) 
        	return( priorToV6R1? "/QIBM/ProdData/OS/OSGi/LWISysInst/admin2/" : "/QIBM/UserData/OS/OSGi/LWISysInst/admin2/" );
        
        if ( instanceName.equals("ADMIN3") ) 
        	return( priorToV6R1? "/QIBM/ProdData/OS/OSGi/LWISysInst/admin3/" : "/QIBM/UserData/OS/OSGi/LWISysInst/admin3/" );
        
        if ( instanceName.equals("ADMIN4") ) 
        	return( priorToV6R1? "/QIBM/ProdData/OS/OSGi/LWISysInst/admin4/" : "/QIBM/UserData/OS/OSGi/LWISysInst/admin4/" );
        
        if ( instanceName.equals("ADMIN5") ) 
        	return( priorToV6R1? "/QIBM/ProdData/OS/OSGi/LWISysInst/admin5/" : "/QIBM/UserData/OS/OSGi/LWISysInst/admin5/" );
        
        if ( instanceName.equals("ADMIN6") ) 
        	return( priorToV6R1? "/QIBM/ProdData/OS/OSGi/LWISysInst/admin6/" : "/QIBM/UserData/OS/OSGi/LWISysInst/admin6/" );
        
        throw new IllegalArgumentException( "Not an Admin instance: "+instName );
    }
    
    /**
     * Looks up a user instance's root in the UserData registry file, read as ISO-8859-1 text. Each
     * non-blank line must hold exactly three colon-separated fields; the first is compared to the
     * name without regard to case, and the third is returned. For example, the line
     * "WEB1:x:/www/web1/" yields "/www/web1/" for the name "web1". Returns null when no line
     * matches, or when the file can't be opened or read, in which case the exception is logged as
     * SEVERE.
     */
    public static String mapUserInstanceNameToRootDir( String instanceName, Logger log )
    {
		String methodName = "mapUserInstanceNameToRootDir";
		log.entering(IasUtils.class.getName(), methodName);

		// Look up the instance root in the UserData registry.
    	BufferedReader br = null;
    	// Counts every physical line, skipped ones included, so the finer log messages point at
    	// the right line of the file.
    	int currentLine = 0;
    	try {
    		br = new BufferedReader( new InputStreamReader ( new FileInputStream( "/QIBM/UserData/OS/OSGi/Registry/registry.data" ), "ISO-8859-1" ) );

    		String oneLine;
    		log.finer("Reading contents of UserData registry");
    		while ( ( oneLine = br.readLine() ) != null ) {
    			currentLine++;
    			if (oneLine.trim().length() == 0) {
    				log.finer("Line "+ currentLine +": Skipping empty line");
    				continue;
    			}
    			// split drops trailing empty fields, so a line like "NAME:x:" gives two tokens and
    			// is skipped. A line whose root path itself contains a colon gives more than three
    			// tokens and is skipped too.
    			String[] entryTokens = oneLine.split(":");
    			if ( entryTokens.length != 3 ) {
    				log.finer("Line "+ currentLine +": Skipping malformed entry (only "+ entryTokens.length +" tokens)");
    				// skip this entry
    				continue;
    			}
    			// The first matching line wins, and later entries for the same name are never
    			// read. The returned field is not trimmed.
    			if ( entryTokens[0].equalsIgnoreCase(instanceName) )
    				return entryTokens[2];
    		}
    	} catch ( Exception e ) {
    		log.log(Level.SEVERE, e.getMessage(), e);
    	} finally {
    		// The finally block closes the reader on every exit, including a return from inside
    		// the loop. A failure to close is only logged.
    		if ( br != null ) {
    			try {
    				br.close();
    			} catch ( IOException e ) {
    				log.log(Level.SEVERE, e.getMessage(), e);
    			}
    		}
    	}
		log.exiting(IasUtils.class.getName(), methodName);
    	return null;
    }
    

    /**
     * Check whether the given directory is the root of any admin instance.
     */
    public static boolean isAnyAdminInstanceRoot( String rootDir )
    {
        if ( rootDir == null )
            return false;
        
        // Normalizing once here gives every check below a slash-terminated value, so
        // "/QIBM/UserData/OS/OSGi/LWISysInst/admin2" matches as well as the same path with a
        // slash.
        rootDir = Utils.ensureEndsWithSlash(rootDir);

        // The chain stops at the first match. Each check repeats the slash normalization and the
        // platform release query.
        if ( isAdminInstanceRoot( rootDir ) )
            return true;
        if ( isAdmin1InstanceRoot( rootDir ) )
            return true;
        if ( isAdmin2InstanceRoot( rootDir ) )
            return true;
        if ( isAdmin3InstanceRoot( rootDir ) )
            return true;
        if ( isAdmin4InstanceRoot( rootDir ) )
            return true;
        if ( isAdmin5InstanceRoot( rootDir ) )
            return true;
        if ( isAdmin6InstanceRoot( rootDir ) )
            return true;
        
        return false;
    }


    /**
     * The comparison ignores case but not release: a ProdData admin path is rejected from the
     * release on, and a UserData path is rejected before it.
     */
    public static boolean isAdminInstanceRoot( String rootDir )
    {
        if ( rootDir == null )
            return false;
        
        rootDir = Utils.ensureEndsWithSlash(rootDir);

        if ( Platform.IBMi.isPriorToV6R1() ) 
        	return rootDir.equalsIgnoreCase("/QIBM/ProdData/OS/OSGi/LWISysInst/admin/");
        
        return rootDir.equalsIgnoreCase("/QIBM/UserData/OS/OSGi/LWISysInst/admin/");
    }

    
    /**
     * Tests the same directory as isAdminInstanceRoot, just as mapAdminInstanceNameToRootDir gives
     * ADMIN1 the admin root.
     */
    public static boolean isAdmin1InstanceRoot( String rootDir )
    {
        if ( rootDir == null )
            return false;
        
        rootDir = Utils.ensureEndsWithSlash(rootDir);
        
        if ( Platform.IBMi.isPriorToV6R1() )
        	return rootDir.equalsIgnoreCase("/QIBM/ProdData/OS/OSGi/LWISysInst/admin/");
        return rootDir.equalsIgnoreCase("/QIBM/UserData/OS/OSGi/LWISysInst/admin/");
    }
    
    
    /**
     * Same pattern for the admin2 directory. The admin3 to admin6 checks below differ only in the
     * directory name.
     */
    public static boolean isAdmin2InstanceRoot( String rootDir )
    {
        if ( rootDir == null )
            return false;
        
        rootDir = Utils.ensureEndsWithSlash(rootDir);
        
        if ( Platform.IBMi.isPriorToV6R1() )
        	return rootDir.equalsIgnoreCase("/QIBM/ProdData/OS/OSGi/LWISysInst/admin2/");
        return rootDir.equalsIgnoreCase("/QIBM/UserData/OS/OSGi/LWISysInst/admin2/");
    }

    
    public static boolean isAdmin3InstanceRoot( String rootDir )
    {
        if ( rootDir == null )
            return false;
        
        rootDir = Utils.ensureEndsWithSlash(rootDir);
        
        if ( Platform.IBMi.isPriorToV6R1() )
        	return rootDir.equalsIgnoreCase("/QIBM/ProdData/OS/OSGi/LWISysInst/admin3/");
        return rootDir.equalsIgnoreCase("/QIBM/UserData/OS/OSGi/LWISysInst/admin3/");
    }

    
    public static boolean isAdmin4InstanceRoot( String rootDir )
    {
        if ( rootDir == null )
            return false;
        
        rootDir = Utils.ensureEndsWithSlash(rootDir);
        
        if ( Platform.IBMi.isPriorToV6R1() )
        	return rootDir.equalsIgnoreCase("/QIBM/ProdData/OS/OSGi/LWISysInst/admin4/");
        return rootDir.equalsIgnoreCase("/QIBM/UserData/OS/OSGi/LWISysInst/admin4/");
    }
    public static boolean isAdmin5InstanceRoot( String rootDir )
    {
        if ( rootDir == null )
            return false;
        
        rootDir = Utils.ensureEndsWithSlash(rootDir);
        
        if ( Platform.IBMi.isPriorToV6R1() )
        	return rootDir.equalsIgnoreCase("/QIBM/ProdData/OS/OSGi/LWISysInst/admin5/");
        return rootDir.equalsIgnoreCase("/QIBM/UserData/OS/OSGi/LWISysInst/admin5/");
    }
    /**
     * Last of the per-instance checks. A path such as ".../LWISysInst/admin7/" matches none of
     * them, so isAnyAdminInstanceRoot returns false for it.
     */
    public static boolean isAdmin6InstanceRoot( String rootDir )
    {
        if ( rootDir == null )
            return false;
        
        rootDir = Utils.ensureEndsWithSlash(rootDir);
        
        if ( Platform.IBMi.isPriorToV6R1() )
        	return rootDir.equalsIgnoreCase("/QIBM/ProdData/OS/OSGi/LWISysInst/admin6/");
        return rootDir.equalsIgnoreCase("/QIBM/UserData/OS/OSGi/LWISysInst/admin6/");
    }
}
