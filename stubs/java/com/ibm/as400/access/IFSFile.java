/* Stand-in for the IBM i access classes' IFSFile: a file of this machine's file system. */
package com.ibm.as400.access;

import java.io.File;

public class IFSFile {
  protected File file;

  public IFSFile(AS400 system, String path) {
    file = new File(path);
  }

  public boolean exists() {
    return file.exists();
  }

  public String getAbsolutePath() {
    return file.getAbsolutePath();
  }
}
