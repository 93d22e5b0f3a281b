package com.ibm.systemi.lwi.hc;

import com.ibm.systemi.hcr.core.HcRuntime;
import com.ibm.systemi.hcr.plugin.BasePlugin;
import com.ibm.systemi.lwi.hc.common.IasUtils;
import com.ibm.systemi.lwi.hc.service.IasInstanceInfoService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base of the tests: lays out files at this machine's IBM i paths and takes them away again,
 * collects what plugins print, and starts services and plugins the way the runtime does.
 */
public abstract class IbmiFixture {
  public static final String USER_REGISTRY = "/QIBM/UserData/OS/OSGi/Registry/registry.data";

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /** What the plugins created during the test print. */
  protected ByteArrayOutputStream output = new ByteArrayOutputStream();
  protected int startExitCode;

  private PrintStream savedOut;
  /** The files and folders the test created, in order. */
  private ArrayList created = new ArrayList();
  /** The former contents of the files the test overwrote or removed. */
  private HashMap overwritten = new HashMap();

  @Before
  public void catchOutput() {
    savedOut = System.out;
    System.setOut(new PrintStream(output, true));
  }

  @After
  public void cleanUp() throws IOException {
    System.setOut(savedOut);
    for (int idx = created.size() - 1; idx >= 0; idx--) {
      ((File) created.get(idx)).delete();
    }
    for (Iterator myIter = overwritten.entrySet().iterator(); myIter.hasNext(); ) {
      Map.Entry entry = (Map.Entry) myIter.next();
      Files.write(((File) entry.getKey()).toPath(), (byte[]) entry.getValue());
    }
    for (Iterator myIter = new ArrayList(System.getProperties().keySet()).iterator(); myIter.hasNext(); ) {
      String name = (String) myIter.next();
      if (name.startsWith("ibmi.") || name.startsWith("ias.")) {
        System.clearProperty(name);
      }
    }
  }

  /**
   * Writes the file, creating its folders; all are removed, or the file's former text put back,
   * after the test.
   */
  protected void write(String path, String text) throws IOException {
    File file = new File(path);
    makeFolders(file.getParentFile());
    if (file.exists()) {
      if (!overwritten.containsKey(file)) {
        overwritten.put(file, Files.readAllBytes(file.toPath()));
      }
    } else {
      created.add(file);
    }
    FileOutputStream stream = new FileOutputStream(file);
    stream.write(text.getBytes("ISO-8859-1"));
    stream.close();
  }

  /**
   * Links path to target unless something is there already; the link is removed after the test.
   */
  protected void link(String path, String target) throws IOException {
    File file = new File(path);
    makeFolders(file.getParentFile());
    if (!file.exists()) {
      Files.createSymbolicLink(file.toPath(), new File(target).toPath());
      created.add(file);
    }
  }

  /**
   * Removes the file if it is there; it is put back after the test.
   */
  protected void remove(String path) throws IOException {
    File file = new File(path);
    if (file.exists()) {
      overwritten.put(file, Files.readAllBytes(file.toPath()));
      file.delete();
    }
  }

  private void makeFolders(File folder) {
    if (!folder.exists()) {
      makeFolders(folder.getParentFile());
      folder.mkdir();
      created.add(folder);
    }
  }

  /**
   * A stand-in LWI runtime folder with the given bundles (none: the server is not active).
   */
  protected String lwiRoot(String bundles) throws IOException {
    File lwiRoot = temp.newFolder();
    new File(lwiRoot, "bin").mkdir();
    Files.copy(new File("stubs/lwi/bin/lwiplugin.sh").toPath(), new File(lwiRoot, "bin/lwiplugin.sh").toPath(),
               new CopyOption[] { StandardCopyOption.COPY_ATTRIBUTES });
    if (bundles != null) {
      write(lwiRoot + "/bundles", bundles);
    }
    write(lwiRoot + "/conf/overrides/config.properties", "com.ibm.lwi.admin.http.port=2011\n"
          + "com.ibm.pvc.webcontainer.port=10010\ncom.ibm.pvc.webcontainer.port.secure=10011\n");
    return lwiRoot.getPath();
  }

  /**
   * Registers a user instance in a temporary root, running as QEJBSVR on the LWI root given, and
   * returns the root.
   */
  protected String userInstance(String name, String lwiRoot) throws IOException {
    String root = temp.newFolder().getPath();
    write(USER_REGISTRY, "other:1.0:/www/other\n" + name + ":1.0:" + root + "\n");
    write(root + "/conf/i5OSStartup.properties", "engine.workingDir=" + lwiRoot + "\n"
          + "engine.apache.serverroot=/www/" + name + "\nstartup.lwiAssignUserID=QEJBSVR\n");
    return root;
  }

  /**
   * Lays out an admin instance's startup properties at its root for this release.
   */
  protected void adminInstance(String name, String lwiRoot) throws IOException {
    write(IasUtils.mapAdminInstanceNameToRootDir(name) + "conf/i5OSStartup.properties",
          "engine.workingDir=" + lwiRoot + "\n");
  }

  /**
   * The instance info service for this instance, as the runtime finds it; it is started again, as
   * the runtime keeps the one it started first.
   */
  protected IasInstanceInfoService startInfo(String instanceName) {
    System.setProperty("ias.instance.name", instanceName);
    IasInstanceInfoService iasInfo = (IasInstanceInfoService)
      HcRuntime.getRuntime().elementManager().findService(IasInstanceInfoService.class.getName());
    iasInfo.start(new ArrayList());
    return iasInfo;
  }

  /**
   * Finds, inits and runs the plugin, and returns what it printed.
   */
  protected String runPlugin(Class pluginClass) {
    BasePlugin plugin = HcRuntime.getRuntime().elementManager().findPlugin(pluginClass.getName());
    plugin.init(new ArrayList());
    plugin.run();
    return output.toString();
  }

  /**
   * Runs the start in a new JVM with the settings and the environment variable given, and returns
   * what it printed on both streams; startExitCode holds its exit code.
   */
  protected String runStart(String[] settings, String envName, String envValue, String[] elements)
    throws IOException, InterruptedException {
    ArrayList command = new ArrayList();
    command.add(System.getProperty("java.home") + "/bin/java");
    command.add("-cp");
    command.add(System.getProperty("java.class.path"));
    command.addAll(Arrays.asList(settings));
    command.add(HcRuntime.class.getName());
    command.addAll(Arrays.asList(elements));
    ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
    if (envName != null) {
      builder.environment().put(envName, envValue);
    }
    Process process = builder.start();
    InputStream stream = process.getInputStream();
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int count; (count = stream.read(buffer)) > 0; ) {
      printed.write(buffer, 0, count);
    }
    startExitCode = process.waitFor();
    return printed.toString();
  }
}
