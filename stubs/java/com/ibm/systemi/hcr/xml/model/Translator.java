/* Stand-in for the health-check runtime's Translator: keys and the values they translate to. */
package com.ibm.systemi.hcr.xml.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Translator {
  protected LinkedHashMap mappings = new LinkedHashMap();

  public void addMapping(String key, String value) {
    mappings.put(key, value);
  }

  /**
   * The mappings in the order they were added.
   */
  public Map getMappings() {
    return mappings;
  }
}
