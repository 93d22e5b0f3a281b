/*
 * Stand-in for the health-check runtime that loads this module: it holds the element manager and
 * the translator, and its main is the start.
 */
package com.ibm.systemi.hcr.core;

import com.ibm.systemi.hcr.plugin.BasePlugin;
import com.ibm.systemi.hcr.service.BaseSingletonService;
import com.ibm.systemi.hcr.xml.model.Translator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class HcRuntime {
  protected static HcRuntime runtime = new HcRuntime();

  protected ElementManager elementManager = new ElementManager();
  protected Translator translator = new Translator();

  public static HcRuntime getRuntime() {
    return runtime;
  }

  public ElementManager elementManager() {
    return elementManager;
  }

  public Translator getTranslator() {
    return translator;
  }

  /**
   * Handles each argument, an element class name, in order: a Translator becomes the runtime's
   * translator, a service is started and anything else is run as a plugin. Then the translator's
   * mappings are printed, KEY=value.
   */
  public static void main(String[] args) {
    try {
      for (int idx = 0; idx < args.length; idx++) {
        Class elementClass = runtime.elementManager.findClass(args[idx]);
        if (Translator.class.isAssignableFrom(elementClass)) {
          runtime.translator = (Translator) runtime.elementManager.newElement(args[idx]);
        } else if (BaseSingletonService.class.isAssignableFrom(elementClass)) {
          runtime.elementManager.findService(args[idx]);
        } else {
          BasePlugin plugin = runtime.elementManager.findPlugin(args[idx]);
          plugin.init(new ArrayList());
          plugin.run();
        }
      }
    } catch (HealthCheckLaunchException e) {
      System.err.println(e.getMessage());
      System.exit(1);
    }

    Iterator mappings = runtime.translator.getMappings().entrySet().iterator();
    while (mappings.hasNext()) {
      Map.Entry mapping = (Map.Entry) mappings.next();
      System.out.println(mapping.getKey() + "=" + mapping.getValue());
    }
  }
}
