/* Stand-in for the health-check runtime's StringList: a list of strings, given as ['a b' 'c']. */
package com.ibm.systemi.hcr.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class StringList extends ArrayList {

  public StringList() {
  }

  /**
   * Each item between a pair of single quotes becomes one element.
   */
  public StringList(String list) {
    int start = list.indexOf('\'');
    while (start >= 0) {
      int end = list.indexOf('\'', start + 1);
      add(list.substring(start + 1, end));
      start = list.indexOf('\'', end + 1);
    }
  }

  public StringList(String[] items) {
    super(Arrays.asList(items));
  }

  public StringList(StringList list) {
    super(list);
  }

  public boolean containsIgnoreCase(String text) {
    for (Iterator myIter = iterator(); myIter.hasNext(); ) {
      if (((String) myIter.next()).equalsIgnoreCase(text)) {
        return true;
      }
    }
    return false;
  }

  public StringList findElementsContainingText(String text) {
    StringList found = new StringList();
    for (Iterator myIter = iterator(); myIter.hasNext(); ) {
      String oneElement = (String) myIter.next();
      if (oneElement.indexOf(text) != -1) {
        found.add(oneElement);
      }
    }
    return found;
  }
}
