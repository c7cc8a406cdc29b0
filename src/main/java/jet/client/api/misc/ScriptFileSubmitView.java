/*
 * Reads a task script file, splits it into tagged sections, and submits each task section to a
 * report server, building a readable result in outMessage. All the work happens in the
 * constructor. readFile loads the text, and parseTasks maps each tag name to its body, numbering
 * task sections task0, task1 and so on. processTasks expands each task body with buildTaskQuery,
 * which fills in <doXxx> placeholders from other sections. submitTask then turns the result into
 * properties, checks the task class and permission, and submits through JRClient. Callers read
 * getOutMessage after construction.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.cs.CSUtil;

public class ScriptFileSubmitView {

  public static final String TASK_START = "task";
  public static final String TASK_END = "/";
  public static final String TAG_START = "<";
  public static final String TAG_END = ">";
  public static final String DO_ADD = "do";
  /**
   * This is static, so every instance shares it and each construction overwrites it.
   */
  private static String fileContent = "";
  /**
   * This counts every submitTask call, rejected ones included, so Task[n] in the message matches
   * the n-th task section in order.
   */
  int taskNumber = 0;

  public static final String COMPART_STR = "/:;,?|";
  String servername=null;
  String userId = null;
  String outMessage = null;
  String fileName = null;
  /**
   * parseTasks clears this when a tag cannot be found again or has no matching closing tag. In
   * that case no task is submitted.
   */
  boolean valid = true;

  public ScriptFileSubmitView(File file, String userId, String serverUrl){
    this.servername = serverUrl;
    // Later requests join servername directly with the catalog, so it is stored with a trailing
    // slash.
    if (!serverUrl.endsWith("/")) {
      this.servername = serverUrl + "/";
    }
    this.userId = userId;
    fileName = file.toString();
    Hashtable taskItems = new Hashtable();
    fileContent = readFile(file);
    Hashtable entry = parseTasks(fileContent);
    // An invalid file produces the single CS_MSG_177 message and nothing is submitted.
    if (valid) {
      processTasks(entry, fileContent);
    }else {
      this.outMessage = JCliResource.getMessage("CS_MSG_177");
    }
  }

  /**
   * Each byte is cast straight to a char, so multi-byte characters are not decoded. Reading stops
   * at end of stream or at the first zero byte. An I/O error is logged and whatever was read so
   * far is returned.
   */
  private String readFile(File file){
    int i;
    String sout = "";
    try {
      InputStream fis = new FileInputStream(file);
      i = fis.read();
      while (i > 0) {
        sout = sout + (char) i;
        i = fis.read();
      }
    }
    catch (IOException ioe) {
      JDebug.WARNING(ioe);
    }
    return sout;
  }

  private int indexOfTagStart(String sout){
    String tagName = "";
    if (sout == null || sout.trim().length() < 1) {
      return -1;
    }
    int startIndex = sout.indexOf(TAG_START);
    if (startIndex < 0 || startIndex >= sout.length()) {
      return -1;
    }
    return startIndex;
  }

  private int indexOfTagEnd(String srcStr){
    if (srcStr == null || srcStr.trim().length() < 1) {
      return -1;
    }
    int endIndex = srcStr.indexOf(TAG_END);
    if (endIndex < 0) {
      return -1;
    }
    return endIndex;
  }

  /**
   * Example: "<task>\nA\n</task>\n<mail>\nx\ny\n</mail>" yields task0 -> "A" and mail -> "x&y". An
   * opening tag is matched case-insensitively, and the whole body up to its closing tag is taken.
   */
  private Hashtable parseTasks(String contentStr){
    boolean flag = false;
    String remainStr = contentStr;
    String tagName = null;
    String tagValue = null;
    int num = 0; // task
    Hashtable tasksHash = new Hashtable();
    int startTagIndex = 0;
    int endTagIndex = 0;

    while (nextTagName(remainStr) != null) {
      tagName = nextTagName(remainStr);
      startTagIndex = indexOfTag(remainStr, tagName);
      if (startTagIndex >= 0) {
        // This cuts off the opening tag plus one more character. For "<task>" that is 4 + 3 = 7,
        // so a tag followed by a line break starts the body on the next line.
        remainStr = remainStr.substring(startTagIndex + tagName.trim().length() + 3);
      }else { // tag not found
        remainStr = null;
        valid = false;
        break;
      }
      // A top-level <doXxx> has no closing tag and is skipped here. A do-tag inside a body is kept
      // in that body for buildTaskQuery.
      if (tagName.startsWith(DO_ADD)) {
        continue;
      }else {
        endTagIndex = indexOfTag(remainStr, TASK_END + tagName);
        if (endTagIndex > 0) {
          // Dropping the character just before the closing tag removes the line break that ends
          // the body.
          tagValue = remainStr.substring(0, endTagIndex - 1);
          // Every task section gets a running number, because several task sections share one tag
          // name.
          if (tagName.equalsIgnoreCase(TASK_START)) {
        	  tagName = tagName + Integer.toString(num);
        	  num++;
          }
          if(tagName.toLowerCase().startsWith("email")||
        		  tagName.toLowerCase().startsWith("mail")){
        	  // This turns a multi-line address list into one &-separated value.
        	  tagValue=tagValue.replace('\n', '&');
          }

          // For non-task sections, a later section with the same name replaces the earlier one.
          tasksHash.put(tagName, tagValue);
          remainStr = remainStr.substring(endTagIndex + (TASK_END + tagName).length() + 1);
        }else {
          valid = false;
        }
      }
    }
    return tasksHash;
  }

  /**
   * The search is case-insensitive and returns the first occurrence of "<name>", or -1.
   */
  private int indexOfTag(String content, String tTagName){
    int index = -1;
    if (content.toLowerCase().indexOf((TAG_START + tTagName + TAG_END).
                                        toLowerCase()) >= 0) {
      index = content.toLowerCase().indexOf((TAG_START +
                                                        tTagName + TAG_END).toLowerCase());
    }
    return index;
  }

  /**
   * Returns the text between the first '<' and the next '>'. It returns null when there is no '<',
   * no '>' after it, or the name is empty as in "<>".
   */
  private String nextTagName(String sout){
    String tagName = null;
    if (sout == null || sout.trim().length() <= 0) {
      return tagName;
    }
    int i = -1;
    i = indexOfTagStart(sout);
    if (i >= 0) {
      String newStr = sout.substring(i + 1);
      int j = indexOfTagEnd(newStr);
      if (j <= 0 || j > newStr.length()) {
        return tagName;
      }
      else {
        tagName = newStr.substring(0, j);
      }
    }
    return tagName;
  }

  private void processTasks(Hashtable entry, String taskStr){
    int num = 0;
    String sql = null;
    Enumeration keyEnum = entry.keys();
    boolean mustFlag = false;

    // The key only counts matching task keys. The body looked up is always "task" plus the running
    // num, so tasks go out in the order task0, task1, regardless of Hashtable order.
    while (keyEnum.hasMoreElements()) {
      String tagName = (String) keyEnum.nextElement();
      if (tagName.toLowerCase().startsWith(TASK_START.
                                           toLowerCase())) {
        mustFlag=true;
        sql = buildTaskQuery(entry,
                             (String) entry.get(tagName.
                                                substring(0,
                                                          TASK_START.length()) +
                                                Integer.toString(num)));
        submitTask(sql);
        num++;
      }
    }
    // With no task section at all, the result is the CS_MSG_177 message.
    if(!mustFlag) this.outMessage=JCliResource.getMessage("CS_MSG_177");
  }

  // replaces each <doXxx> tag in the task text with the value of tag Xxx
  private String buildTaskQuery(Hashtable entry, String queryStr){
    String tagName = null;
    String newStr = queryStr;
    int startTagIndex = -1;
    String resultSql = null;
    if (newStr == null || newStr.trim().length() < 1) {
      return null;
    }
    // Example: with mail -> "a&b", "to=<domail>;x" becomes "to=a&b;x". Text outside tags is copied
    // through unchanged.
    while (nextTagName(newStr) != null) {
      tagName = nextTagName(newStr);
      startTagIndex = indexOfTag(newStr, tagName);
      if (newStr.substring(0, startTagIndex) != null) {
        if (resultSql != null) {
          resultSql += newStr.substring(0, startTagIndex);
        }
        else {
          resultSql = newStr.substring(0, startTagIndex);
        }
      }
      // Adding 2 skips the '<' and '>' around the name, so the tag itself is removed.
      newStr = newStr.substring(startTagIndex + tagName.trim().length() +
                                2);
      // A tag that is not do-prefixed, or names a missing section, is dropped with nothing put in
      // its place.
      if (tagName.toLowerCase().startsWith(DO_ADD.
                                           toLowerCase()) &&
          (String) entry.get(tagName.substring(DO_ADD.length())) != null) {
        resultSql += (String) entry.get(tagName.substring(DO_ADD.
            length()));
      }
    }
    if (newStr != null) {
      if (resultSql != null) {
        resultSql += newStr;
      }
      else {
        resultSql = newStr;
      }
    }

    return resultSql;
  }

  private void submitTask(String str){
    Properties props = null;
    String taskId = null;
    boolean loginSuccess = false;
    taskNumber++;

    props = new Properties();
    props = CSUtil.parseQueryWithTag( str, CSUtil.LINE);
    // Any task ID in the file is discarded and the constructor's user ID is set in its place.
    props.remove("jrs.task_id");
    props.put("jrs.uid", this.userId);

    String taskClass = (String) props.get("jrs.task_class");
    String catalog = (String) props.get("jrs.catalog");
    // convert " " to "%20"
    catalog = CSUtil.replaceSubstrings(catalog, " ", "%20");
    String report = (String) props.get("jrs.report");
    report = CSUtil.replaceSubstrings(report, " ", "%20");
    String launchType = (String) props.get("jrs.launch_type");
    // All four of these properties must be non-blank. Otherwise this task is reported with
    // CS_MSG_177 and skipped.
    if (taskClass == null || (taskClass.trim().length() <= 0) ||
        catalog == null || (catalog.trim().length() <= 0) ||
        report == null || (report.trim().length() <= 0) ||
        launchType == null || (launchType.trim().length() <= 0)) {
      if (this.outMessage == null) {
        this.outMessage = "Task[" + taskNumber + "] " + JCliResource.getMessage(
            "CS_MSG_177") + "\n";
      }else {
        this.outMessage = this.outMessage + "Task[" + taskNumber + "] " +
            JCliResource.getMessage("CS_MSG_177") +
            "\n";
      }
      return;
    }
    // servername ends with a slash, so the catalog's leading slash is left out.
    if (catalog.startsWith("/")) {
      catalog = catalog.substring(1);
    }

    // Only these seven task classes are accepted, compared without regard to case. Any other class
    // is reported like a task with missing fields.
    if (taskClass.equalsIgnoreCase(
        "jet.server.schedule.jrtasks.UpdateRptTask") ||
        taskClass.equalsIgnoreCase(
            "jet.server.schedule.jrtasks.PublishToDiskTask") ||
        taskClass.equalsIgnoreCase(
            "jet.server.schedule.jrtasks.SendJRMailTask") ||
        taskClass.equalsIgnoreCase(
            "jet.server.schedule.jrtasks.PrintRptTask") ||
        taskClass.equalsIgnoreCase(
            "jet.server.schedule.jrtasks.ValueTriggerTask") ||
        taskClass.equalsIgnoreCase(
            "jet.server.schedule.jrtasks.SendMailTask") ||
        taskClass.equalsIgnoreCase(
            "jet.server.schedule.jrtasks.PublishRptTask")) {
      try{
        loginSuccess=JRClient.hasPermissionOk(null,servername, catalog, report);
      }catch(Exception ex){
        // A failed permission check counts as no permission and leads to the CS_MSG_178 report
        // below.
        loginSuccess=false;
      }
    }else {
      if (this.outMessage == null) {
        this.outMessage = "Task[" + taskNumber + "] " + JCliResource.getMessage(
            "CS_MSG_177") + "\n";
      }else {
        this.outMessage = this.outMessage + "Task[" + taskNumber + "] " + JCliResource.getMessage("CS_MSG_177") + "\n";
      }

      return;
    }

    if(loginSuccess){
      try{
        // Example: servername "S/", catalog "/sales data" and report "r.cls" give "sales%20data",
        // then "sales%20data/", and the URL "S/sales%20data/r.cls".
        if (!catalog.endsWith("/")) {
          catalog = catalog + "/";
        }
        taskId=JRClient.submitTask(null,servername + catalog + report, props);
        if(this.outMessage==null)
          this.outMessage = "Task[" + taskNumber + "] Task ID:" + taskId + "\n";
        else this.outMessage = this.outMessage + "Task[" + taskNumber + "] Task ID:" + taskId + "\n";

        // A blank returned ID still gets its Task ID line, followed by the "has not been loaded"
        // line.
        if(taskId.trim().length()>0)
          this.outMessage = this.outMessage + "Task[" + taskNumber + "] in " + fileName + " has been loaded successful." + "\n";
        else this.outMessage = this.outMessage + "Task[" + taskNumber + "] in " + fileName + " has not been loaded ." + "\n";
      }catch(Exception e){
        if(this.outMessage==null)
          this.outMessage = "Task[" + taskNumber + "] in " + fileName + " has not been loaded ." + "\n";
        else this.outMessage = this.outMessage + "Task[" + taskNumber + "] in " + fileName + " has not been loaded ." + "\n";
      }
    }else{
      // Permission denied adds the task number and file, then CS_MSG_178 on its own line.
      if (this.outMessage == null) {
        this.outMessage = "Task[" + taskNumber + "] in " + fileName + "\n";
        this.outMessage = this.outMessage + JCliResource.getMessage("CS_MSG_178") + "\n";
      }else {
        this.outMessage = this.outMessage + "Task[" + taskNumber + "] in " + fileName + "\n";
        this.outMessage = outMessage + JCliResource.getMessage("CS_MSG_178") + "\n";
      }
      return;
    }

  }

  public String getOutMessage(){
    return this.outMessage;
  }


}
