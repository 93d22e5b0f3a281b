/* Stand-in for the health-check runtime's RecordFilter: keeps records whose field has a value. */
package com.ibm.systemi.hcr.platform.ibmi;

import java.util.Map;

public class RecordFilter {
  protected String field;
  protected String value;
  protected int filterOptions;

  public RecordFilter(String field, String value) {
    this.field = field;
    this.value = value;
  }

  public void setFilterOptions(int filterOptions) {
    this.filterOptions = filterOptions;
  }

  /**
   * True if the record's field equals the value, ignoring case.
   */
  public boolean accepts(Map record) {
    return value.equalsIgnoreCase((String) record.get(field));
  }
}
