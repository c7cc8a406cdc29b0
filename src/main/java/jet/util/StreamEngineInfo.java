/*
 * Holds a status snapshot of one stream engine: its current layout page number, whether it has
 * finished, the thread running it and the info objects of its component engines. toString prints
 * these as a header line followed by indented sections and expands each component's toString
 * output line by line.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class StreamEngineInfo {
  int layoutPageNumber;
  boolean finished;
  Thread thread = null;
  ComponentEngineInfo[] componentEngineInfos = null;

  public StreamEngineInfo() {
  }

  public void setLayoutPageNumber(int layoutPageNumber) {
    this.layoutPageNumber = layoutPageNumber;
  }

  public int getLayoutPageNumber() {
    return layoutPageNumber;
  }

  public void setFinished(boolean finished) {
    this.finished = finished;
  }

  public boolean isFinished() {
    return finished;
  }

  public void setAllComponentEngineInfo(ComponentEngineInfo[] componentEngineInfos) {
    this.componentEngineInfos = componentEngineInfos;
  }

  public ComponentEngineInfo[] getAllComponentEngineInfo() {
    return componentEngineInfos;
  }

  public void setThread(Thread thread) {
    this.thread = thread;
  }

  public Thread getThread() {
    return thread;
  }

  public String toString() {
    StringBuffer buf = new StringBuffer("StreamEngine");
    // In the text this field is labelled currentPageNumber, not layoutPageNumber.
    buf.append(" currentPageNumber=").append(layoutPageNumber);
    buf.append(" isFinished=" + finished);
    if (thread != null) {
      buf.append("\n\tThreads: ");
      buf.append(thread);
    }
    if (componentEngineInfos != null) {
      buf.append("\n\tComponent Engines:");
      for (int i = 0; i < componentEngineInfos.length; i++) {
        if (componentEngineInfos[i] == null) {
          buf.append("\n\t\tnull");
        } else {
          // Nested lines get a newline plus two tabs, and a null element prints as the word null.
          BufferedReader br = new BufferedReader(new StringReader(
              componentEngineInfos[i].toString()));
          String line = null;
          try {
            while ((line = br.readLine()) != null) {
              buf.append("\n\t\t").append(line);
            }
          } catch (IOException ex) {
          }

        }

      }
    }
    return buf.toString();
  }
}
