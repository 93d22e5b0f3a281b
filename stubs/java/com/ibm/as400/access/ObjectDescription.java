/* Stand-in for the IBM i access classes' ObjectDescription: an object found by an ObjectList. */
package com.ibm.as400.access;

public class ObjectDescription {
  protected String path;

  public ObjectDescription(String path) {
    this.path = path;
  }

  public String getPath() {
    return path;
  }
}
