/*
 * Stand-in for the health-check runtime's reader of physical file members. A member is a text file
 * at its IFS path, /QSYS.LIB/LIBRARY.LIB/FILE.FILE/MEMBER.MBR: the first line names the fields,
 * each further non-blank line is one record, and fields are split on white space.
 */
package com.ibm.systemi.hcr.platform.ibmi;

import com.ibm.as400.access.AS400;
import com.ibm.systemi.hcr.common.StringList;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PhysicalFileReader {
  protected String memberPath;
  protected ArrayList filters = new ArrayList();
  protected StringList fieldsToRetrieve = new StringList();

  public PhysicalFileReader(AS400 system, String library, String file, String member) {
    memberPath = "/QSYS.LIB/" + library + ".LIB/" + file + ".FILE/" + member + ".MBR";
  }

  public void addFilter(RecordFilter filter) {
    filters.add(filter);
  }

  public void addFieldsToRetrieve(StringList fields) {
    fieldsToRetrieve.addAll(fields);
  }

  /**
   * Returns the records that every filter keeps, each holding only the fields asked for.
   */
  public HashMap[] getRecords() throws IOException {
    ArrayList records = new ArrayList();
    BufferedReader reader = new BufferedReader(new FileReader(memberPath));
    try {
      String[] fieldNames = reader.readLine().trim().split("\\s+");
      String oneLine;
      while ((oneLine = reader.readLine()) != null) {
        if (oneLine.trim().length() == 0) {
          continue;
        }
        String[] values = oneLine.trim().split("\\s+");
        HashMap record = new HashMap();
        for (int idx = 0; idx < fieldNames.length && idx < values.length; idx++) {
          record.put(fieldNames[idx], values[idx]);
        }
        if (isKept(record)) {
          record.keySet().retainAll(fieldsToRetrieve);
          records.add(record);
        }
      }
    } finally {
      reader.close();
    }
    return (HashMap[]) records.toArray(new HashMap[records.size()]);
  }

  protected boolean isKept(HashMap record) {
    for (Iterator myIter = filters.iterator(); myIter.hasNext(); ) {
      if (!((RecordFilter) myIter.next()).accepts(record)) {
        return false;
      }
    }
    return true;
  }
}
