/* Stand-in for the IBM i access classes' User: a user profile is an entry of /etc/passwd. */
package com.ibm.as400.access;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class User {
  protected String profile;

  public User(AS400 system, String profile) {
    this.profile = profile;
  }

  /**
   * The home directory of the /etc/passwd entry whose name equals the profile, ignoring case.
   */
  public String getHomeDirectory() throws IOException {
    BufferedReader reader = new BufferedReader(new FileReader("/etc/passwd"));
    try {
      String oneLine;
      while ((oneLine = reader.readLine()) != null) {
        String[] fields = oneLine.split(":");
        if (fields.length > 5 && fields[0].equalsIgnoreCase(profile)) {
          return fields[5];
        }
      }
    } finally {
      reader.close();
    }
    throw new IOException("User profile " + profile + " does not exist");
  }
}
