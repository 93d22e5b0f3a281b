/* Stand-in for the health-check runtime's CommandRunner: runs a command and collects its output. */
package com.ibm.systemi.hcr.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommandRunner {
  protected String command;
  protected String[] envp;
  protected File dir;

  public CommandRunner(String command) {
    this(command, null, null);
  }

  public CommandRunner(String command, String[] envp, File dir) {
    this.command = command;
    this.envp = envp;
    this.dir = dir;
  }

  /**
   * Runs the command as Runtime.exec splits it, adds each line of its output and error streams to
   * stdout and stderr, and returns its exit code.
   */
  public int run(final StringList stdout, StringList stderr) throws IOException, InterruptedException {
    final Process process = Runtime.getRuntime().exec(command, envp, dir);
    // The output stream is read on its own thread so that neither stream can fill and block.
    Thread stdoutReader = new Thread() {
      public void run() {
        readLines(process.getInputStream(), stdout);
      }
    };
    stdoutReader.start();
    readLines(process.getErrorStream(), stderr);
    stdoutReader.join();
    return process.waitFor();
  }

  protected static void readLines(InputStream stream, StringList lines) {
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
      String oneLine;
      while ((oneLine = reader.readLine()) != null) {
        lines.add(oneLine);
      }
      reader.close();
    } catch (IOException e) {
      // A stream that breaks ends its lines.
    }
  }
}
