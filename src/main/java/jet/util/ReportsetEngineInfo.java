/*
 * Holds a snapshot of one reportset engine: its ID, its user, the names of the reports it is
 * running, and the info objects of its report engines and data engine, all set and read through
 * plain accessors. toString renders the whole snapshot as indented text and nests each engine's
 * own toString output one level deeper.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class ReportsetEngineInfo {
  int reportsetEngineID;
  ReportEngineInfo[] reportEngineInfos = null;
  DataEngineInfo dataEngineInfo = null;
  String[] reportNames = null;
  String user;

  public ReportsetEngineInfo() {
  }

  public void setReportsetEngineID(int reportsetEngineID) {
    this.reportsetEngineID = reportsetEngineID;
  }

  public int getReportsetEngineID() {
    return reportsetEngineID;
  }

  /**
   * The array is stored as passed, not copied, so later changes the caller makes to its elements
   * show up here.
   */
  public void setReportEngineInfo(ReportEngineInfo[] reportEngineInfo) {
    this.reportEngineInfos = reportEngineInfo;
  }

  public ReportEngineInfo[] getReportEngineInfo() {
    return reportEngineInfos;
  }

  public void setDataEngineInfo(DataEngineInfo data) {
    this.dataEngineInfo = data;
  }

  public DataEngineInfo getDataEngineInfo() {
    return dataEngineInfo;
  }

  public void setRunningReportName(String[] reportName) {
    this.reportNames = reportName;
  }

  public String[] getRunningReportName() {
    return reportNames;
  }

  public void setUser(String userName) {
    this.user = userName;
  }

  public String getUser() {
    return user;
  }

  /**
   * A null array leaves its section out, while a null element inside the report engine array is
   * printed as the word null.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer("Reportset Engine Information:");
    buf.append("\n\treportsetEngineID=").append(reportsetEngineID);
    if (reportNames != null) {
      buf.append("\n\tReport Names: ");
      for (int i = 0; i < reportNames.length; ++i) {
        if (i > 0)
          buf.append(", ");
        buf.append(reportNames[i]);
      }
    }
    buf.append("\n\tuserName=").append(user);
    if (reportEngineInfos != null) {
      buf.append("\n\tReport Engines:");
      for (int i = 0; i < reportEngineInfos.length; i++) {
        if (reportEngineInfos[i] == null) {
          buf.append("\n\t\tnull");
        } else {
          // Each line of the nested text is re-emitted after a newline and two tabs, so multi-line
          // output from a report engine stays indented under its heading.
          BufferedReader br = new BufferedReader(new StringReader(
              reportEngineInfos[i].toString()));
          String line = null;
          // Reading from a StringReader does no real I/O; the empty catch exists only because
          // readLine declares IOException.
          try {
            while ((line = br.readLine()) != null) {
              buf.append("\n\t\t").append(line);
            }
          } catch (IOException ex) {
          }
        }
      }
    }
    if (dataEngineInfo != null) {
      buf.append("\n\tData Engine:");
      BufferedReader br = new BufferedReader(new StringReader(dataEngineInfo
          .toString()));
      String line = null;
      try {
        while ((line = br.readLine()) != null) {
          buf.append("\n\t\t").append(line);
        }
      } catch (IOException ex) {
      }
    }
    return buf.toString();
  }
}
