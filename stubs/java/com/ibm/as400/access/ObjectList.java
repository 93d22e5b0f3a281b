/*
 * Stand-in for the IBM i access classes' ObjectList over this machine's file system: library QSYS
 * is /QSYS.LIB, every other library LIB is /QSYS.LIB/LIB.LIB, and an object NAME of type *TYPE is
 * the file NAME.TYPE in its library.
 */
package com.ibm.as400.access;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class ObjectList {
  protected String library;
  protected String name;
  protected String type;
  protected Vector objects = new Vector();

  public ObjectList(AS400 system, String library, String name, String type) {
    this.library = library;
    this.name = name;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  /**
   * Finds the object in the library, or in QSYS and every other library for *ALL.
   */
  public void load() {
    objects.clear();
    String objectName = name + type.replace('*', '.');
    if (library.equals("*ALL")) {
      addIfExists(new File("/QSYS.LIB", objectName));
      File[] libraries = new File("/QSYS.LIB").listFiles();
      for (int idx = 0; libraries != null && idx < libraries.length; idx++) {
        if (libraries[idx].getName().toUpperCase().endsWith(".LIB")) {
          addIfExists(new File(libraries[idx], objectName));
        }
      }
    } else if (library.equals("QSYS")) {
      addIfExists(new File("/QSYS.LIB", objectName));
    } else {
      addIfExists(new File("/QSYS.LIB/" + library + ".LIB", objectName));
    }
  }

  protected void addIfExists(File object) {
    if (object.exists()) {
      objects.add(new ObjectDescription(object.getPath()));
    }
  }

  public Enumeration getObjects() {
    return objects.elements();
  }

  /**
   * Releases the list: the objects loaded are forgotten.
   */
  public void close() {
    objects.clear();
  }
}
