/* Stand-in for the health-check runtime's Utils: path and printing helpers. */
package com.ibm.systemi.hcr.common;

import java.io.PrintStream;
import java.util.Iterator;

public class Utils {

  public static String ensureEndsWithSlash(String path) {
    if (path == null || path.endsWith("/")) {
      return path;
    }
    return path + "/";
  }

  public static String ensureDoesNotEndWithSlash(String path) {
    if (path == null || !path.endsWith("/")) {
      return path;
    }
    return path.substring(0, path.length() - 1);
  }

  /**
   * Prints each element on its own line, between header and footer where they are not null.
   */
  public static void printContents(PrintStream out, Iterator contents, String header, String footer) {
    if (header != null) {
      out.println(header);
    }
    while (contents.hasNext()) {
      out.println(contents.next());
    }
    if (footer != null) {
      out.println(footer);
    }
  }
}
