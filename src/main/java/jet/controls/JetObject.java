package jet.controls;

import com.mirevo.util.JRLog;

import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JResource;
import jet.convert.NodeInfo;
import jet.convert.PropInfo;
import jet.datastream.DSTemplatible;
import jet.log.JRLogger;
import jet.report.ole.JetRptOLEObject;
import jet.reportLogic.objectLogic.OLEObjectLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.Containable;
import jet.util.HashVector;
import jet.util.TreeIterater;

/**
 * JetObject is the root object for all the components of iReport.
 */
public abstract class JetObject
    implements NodeInfo {
  private JetProperty[] indexedProperties = null;
  public String schemaLocation = null;

  /**
   * Get the parent of the object
   *
   * @return JetContainable
   */
  public JetContainable getParent() {
    return parent;
  }

  /**
   * Set the parent of this container
   *
   * @param parent JetContainable
   */
  public void setParent(JetContainable parent) {
    if (parent == null) {
      // Remove this name from the naming facility
      if (instName != null) {
        String instname = registryName();
        JetObject root = JetObject.getRoot(this);
        if (root instanceof JetRootable) {
          ( (JetRootable) root).getNamingTable().remove(instname);
        }
        else {
          throw new Error(JResource.getMessage("ERROR_1") +
                          root.getClass().getName());
        }
        instName = null;
        clearAfterInitFlags();
      }
    }
    this.parent = parent;
  }

  /**
   * Recursively clear the afterInted flag
   */
  private void clearAfterInitFlags() {
    Vector[] st = new Vector[10]; // the stack
    int[] sp = new int[10]; // point to the next element
    int cur = 0;
    int sz = 10;
    JetObject o = this;
    do {
      o.bAfterInited = false;
      Vector v;
      if ( (o instanceof JetContainable) && // if this is a container
          (v = ( (JetContainable) o).getChildren()).size() != 0) { // and has children
        if (cur >= sz) { // increase the buffer size when needed
          Vector[] nv = new Vector[sz + 10];
          int[] ni = new int[sz + 10];
          System.arraycopy(st, 0, nv, 0, sz);
          System.arraycopy(sp, 0, ni, 0, sz);
          st = nv;
          sp = ni;
          sz += 10;
        }
        st[cur] = v;
        sp[cur++] = 1; // go to the first child
        o = (JetObject) v.elementAt(0);
      }
      else {
        // navigate the stack
        while (cur > 0) {
          Vector ov = st[cur - 1];
          int siz = sp[cur - 1];
          if (ov.size() > siz) { // there are elements to visit
            sp[cur - 1]++; // go to the next element later
            o = (JetObject) ov.elementAt(siz);
            break;
          }
          cur--; // return to parent to seek more children
        }
      }
    }
    while (cur > 0);
  }

  /**
   * This method will be called when this component wil be removed from the report
   * definition tree. It'll remove the references recorded in the naming table.
   */
  public void beforeRemoved() {
    JetObject root = JetObject.getRoot(this);
    if (root instanceof JetRootable) {

      // remove this obejct from naming Table firstly
      String instname = registryName();
      Object old = ( (JetRootable) root).getNamingTable().remove(instname);
      if (old == null) {
        return; // the old object has not regist the names
      }

      // then decrease the name count
      Hashtable namingCount = ( (JetRootable) root).getNamingCount();
      String instPreName = namingKey();
      Integer count = (Integer) namingCount.get(instPreName);
      if (count != null) {
        int i = count;
        if (i >= 1) {
          namingCount.put(instPreName, new Integer(i - 1));
        }
        else {
          namingCount.remove(instPreName);
        }
      }
    }
  }

  /**
   * Add a single JetProperty to the hashtable of this container
   *
   * @param jp JetProperty
   * @return previous value of this property
   */
  public Object add(JetProperty jp) {
    if (jp.parent != null && jp.parent != this) {
      jp.parent.removeFromPropManager(jp.name);
    }
    jp.parent = this;
    return appendToPropManager(jp.name, jp);
  }

  /**
   * Add a single JetProperty to the hashtable of this container
   *
   * @param jp JetProperty
   * @return previous value of this property
   */
  public Object addProperty(JetProperty jp) {
    jp.parent = this;
    return appendToPropManager(jp.name, jp);
  }

  public void remove(String key) {
    removeFromPropManager(key);
  }

  /**
   * Handle the property change event
   *
   * @param event Event
   * @return boolean
   */
  public boolean handleEvent(Event event) {
    // pass property change events up to the parent
    if (event.id == -1000 &&
        this.isAfterInit() && parent != null) {
      event.target = this;
      return ( (JetObject) parent).handleEvent(event);
    }
    return false;
  }

  /**
   * Set the editable of this object so that user can change its properties
   */
  public void setEditable() {
    bEditable = true;
  }

  /**
   * Close this object (dialog)
   */
  public void close() {
  }

  /**
   * This method called when this object was catched by the garbage collector
   *
   * @see java.lang.Object
   */
  protected void finalize() {
    close();
  }

  /**
   * Determine if values of the given type need quotes
   *
   * @param typ int
   * @return boolean
   */
  public static boolean isNeedQuotes(int typ) {
    return typ == 1 ||
        typ == 12 ||
        typ == -1 ||
        typ == 91 ||
        typ == 92 ||
        typ == 93;
  }

  /**
   * Hashtable to hold all the properties, other than fixed known at compiling time
   */
  protected Hashtable properties;

  /**
   * This method will be called after the definition tree of report has been totally created
   */
  public final void afterInitInternal() {
    ensureNamed();
    registObject(registryName(), this, false);
  }

  /**
   * The user function : afterInit
   */
  public void afterInit() {}

  /**
   * Determine if this object is ready
   *
   * @return boolean
   */
  public boolean isAfterInit() {
    return bAfterInited;
  }

  /**
   * Get the fully qualified name.
   *
   * @return String
   */
  public final String getQualifyName() {
    if (instName == null) {
      getInstName(); // ensure there's a unique name
    }
    return qualifiedName(instName);
  }

  private String qualifiedName(String elem) {
    if (parent == null) {
      return elem;
    }
    String cur = elem;
    JetContainable p = parent;
    while (p != null) {
      cur = ( (JetObject) p).instName + "." + cur;
      p = ( (JetObject) p).parent;
    }
    return cur;
  }

  /**
   * Get the instance name, creating a unique one when needed
   *
   * @return String
   */
  public String getInstName() {
    if (instName == null) {
      int count = 0;
      JetObject root = JetObject.getRoot(this);
      String instPreName = getInstancePrefix();
      if (root instanceof JetRootable) {
        Hashtable namingCount = ( (JetRootable) root).getNamingCount();
        Integer namecnt = (Integer) namingCount.get(namingKey());
        Hashtable namingTable = ( (JetRootable) root).getNamingTable();
        if (namecnt != null) {
          count = namecnt.intValue();
          do {
            count++;
          }
          while (namingTable.get(instPreName + count) != null);
        }
        else {
          if (namingTable.get(instPreName) != null) {
            count++;
            while (namingTable.get(instPreName + count) != null) {
              count++;
            }
          }
        }
        namingCount.put(namingKey(), new Integer(count)); // cache the possiable used value
      }
      else if (root.equals(this) && root.getParent() == null) {}
      else {
        throw new Error(JResource.getMessage("ERROR_1") + root + " ," + this +
                        ", " + this.getParent() + root.getClass().getName());
      }

      if (count == 0) {
        instName = instPreName;
      }
      else {
        instName = instPreName + count;
      }
    }
    return instName;
  }

  /**
   * Get the prefix of instance name
   *
   * @return String
   */
  public String getInstancePrefix() {
    return this.getClass().getName().replace('.', '_');
  }

  /**
   * Get the prefix of property.
   *
   * @return String
   */
  public String getPrefix() {
    return "";
  }

  /**
   * Ensure the instName is assigned with a valid value
   */
  private void ensureNamed() {
    if (instName != null) {
      JetObject root = JetObject.getRoot(this);
      if (root instanceof JetRootable) {
        Hashtable namingCount = ( (JetRootable) root).getNamingCount();
        int cursuffix = getNameCount(instName);
        Integer preNameCnt = (Integer) namingCount.get(namingKey());
        int nameCount = preNameCnt == null ? 0 : preNameCnt.intValue();
        if (nameCount < cursuffix) {
          nameCount = cursuffix;
        }
        if (nameCount >= 0) {
          namingCount.put(namingKey(), new Integer(nameCount));
        }
      }
      else {
        throw new Error(JResource.getMessage("ERROR_1") +
                        root.getClass().getName());
      }
    }
    else {
      getInstName();
    }
  }

  /**
   * Get the name suffix from a valid instance name
   *
   * @param name String
   * @return int
   */
  public static int getNameCount(String name) {
    int i = name.length() - 1;
    for (; i >= 0; i--) {
      if (name.charAt(i) < '0' || name.charAt(i) > '9') {
        break;
      }
    }
    if (i == name.length() - 1) {
      return 0;
    }
    return (int) Long.parseLong(name.substring(i + 1));
  }

  /**
   * Set a new name for this container
   *
   * @param name String
   */
  public final void setInstName(String name) {
    if (instName != null && !UPDATENAME && !instName.equals(name)) {
      rename(instName, name);
    }
    instName = name; // set it here to fit for the case of several same names
    // having exception justly thrown from rename().
  }

  // get a name that is not used in current name-space
  private String uniqueName(String name,
                            Hashtable namingTable, Hashtable namingCount) {
    int cnt = getNameCount(name);
    if (cnt > 0) {
      name = name.substring(0,
                            name.length() - (new String(cnt + "")).length());
    }
    cnt++;
    while (namingTable.get(name + cnt) != null ||
           namingCount.get(name + cnt) != null) {
      cnt++;
    }
    return name + cnt;
  }

  /**
   * Rename a valid instance name (without suffixes)
   *
   * @param oldName String
   * @param name String
   */
  public final void rename(String oldName, String name) {
    JetObject root = JetObject.getRoot(this);
    if (root instanceof JetRootable) {
      Hashtable namingTable = ( (JetRootable) root).getNamingTable();
      if (namingTable.get(name) != null) {
        throw new ArrayStoreException(JResource.getMessage("ERROR_4", name));
      }
      Object obj = namingTable.remove(oldName);
      int cnt = getNameCount(oldName);
      if (cnt > 0) { // remove the suffix[string and number] if there is suffix
        oldName = oldName.substring(0,
                                    oldName.length() - (new String(cnt + "")).length());
      }
      Hashtable namingCount = ( (JetRootable) root).getNamingCount(); // remove the old name[not unique] from the used names
      Integer old = (Integer) namingCount.get(oldName);
      if (old != null) {
        int i = old;
        if (i >= 1) {
          namingCount.put(oldName, new Integer(i - 1));
        }
        else {
          namingCount.remove(oldName);
        }
      }
      if (obj != null) {
        namingTable.put(name, obj); // set a new name
      }
    }
    else {
      throw new Error(JResource.getMessage("ERROR_1") +
                      root.getClass().getName());
    }
  }

  /**
   * Set parent without notifying the parent
   *
   * @param parent JetContainable
   */
  public void setParentDirectly(JetContainable parent) {
    this.parent = parent;
  }

  /**
   * Directly set instance name without update the naming facility
   *
   * @param name String
   */
  public void setInstNameDirectly(String name) {
    instName = name;
  }

  /**
   * Directly get instance name without update the naming facility
   *
   * @return String
   */
  public String getInstNameDirectly() {
    return instName;
  }

  /**
   * Find the object identified by the name
   *
   * @param name String
   * @return Object
   */
  public JetObject nameToObject(String name) {
    Object obj = null;
    JetObject root = JetObject.getRoot(this);
    int index = name.lastIndexOf('.');
    if (index > -1 && root.dupNameMap != null && root.dupNameMap.containsKey(name)) {
      name = (String) root.dupNameMap.get(name);
    }
    if (root instanceof JetRootable) {
      Hashtable namingTable = ( (JetRootable) root).getNamingTable();
      obj = namingTable.get(name);
      if (obj == null && index > -1) {
        name = name.substring(index + 1);
        obj = namingTable.get(name);
      }
      return (JetObject) obj;
    }
    throw new Error(JResource.getMessage("ERROR_1") +
                    root.getClass().getName());
  }

  /**
   * Regist this obejct itself in the naming system
   */
  public void registObject(String name, JetObject obj, boolean bCheckDup) {
    JetObject root = JetObject.getRoot(this);
    if (root instanceof JetRootable) {
      Hashtable namingTable = ( (JetRootable) root).getNamingTable();
      if (bCheckDup && namingTable.get(name) != null) {
        String uniqueName = uniqueName(name, namingTable,
                                       ( (JetRootable) root).getNamingCount());
        if (obj instanceof DSTemplatible &&
            (((DSTemplatible) obj).getObjectType() & 0x200) == 0x200) {
          // need to handle this in the post process
          if (root.dupNameMap == null) {
            root.dupNameMap = new Hashtable();
          }
          root.dupNameMap.put(obj.getQualifyName(), uniqueName);
        }
        obj.instName = uniqueName;
        namingTable.put(uniqueName, obj);
      }
      else {
        namingTable.put(name, obj);
      }
    }
    else {
      throw new Error(JResource.getMessage("ERROR_1") +
                      root.getClass().getName());
    }
  }

  /**
   * Get the root of this jet object
   *
   * @return JetObject
   */
  public static JetObject getRoot(JetObject jo) {
    JetObject p = jo;
    while (jo != null) {
      p = jo;
      jo = (JetObject) jo.getParent();
    }
    return p;
  }

  /**
   * Get an ancestor with the matching type
   *
   * @param jo JetObject
   * @param clz Class
   * @return JetObject
   */
  public static JetObject getAncestor(JetObject jo, Class clz) {
    while (jo != null) {
      if (clz.isInstance(jo)) {
        return jo;
      }
      jo = (JetObject) jo.getParent();
    }
    return null;
  }

  /**
   * Get a descendant with the matching type
   *
   * @param jo JetObject
   * @param clz Class
   * @return JetObject
   */
  public static JetObject getDescendant(JetObject jo, Class clz) {
    TreeIterater it = new TreeIterater(jo, false, true);
    Object child = null;
    while ( (child = it.next()) != null) {
      if (clz.isInstance(child)) {
        return (JetObject) child;
      }
    }
    return null;
  }

  /**
   * This method will be called recursively after a new tree has been created
   *
   * @param o JetObject
   */
  public final static void afterNewTree(JetObject o) {
    if (! (o.bAfterInited)) {
      if (o instanceof JetContainable) {
        Vector v = ( (JetContainable) o).getChildren();
        int le = v.size();
        for (int i = 0; i < le; i++) {
          afterNewTree( (JetObject) v.elementAt(i));
        }
      }
      o.afterInit();
    }
    o.bAfterInited = true;
  }

  public void createNamingSystemB() {
    createNamingSystem(true);
  }

  public void createNamingSystem() {
    createNamingSystem(false);
  }

  /**
   * This method will be called when creating the naming system recursively
   *
   * @param bNewNamigTable boolean
   */
  public void createNamingSystem(boolean bNewNamigTable) {
    if (this instanceof JetRootable && this instanceof JetContainable) {
      if (bNewNamigTable) {
        ( (JetRootable) this).getNamingTable().clear();
      }
    }

    Vector[] v = new Vector[10]; // same as above
    int[] ch = new int[10];
    int cn = 0;
    int sz = 10;
    JetObject o = this;
    do {
      registObject(o.registryName(), o, bNewNamigTable); // important!!!!!! store the name
      Vector cl;
      if ( (o instanceof JetContainable) && // if this is a container
          (cl = ( (JetContainable) o).getChildren()).size() != 0) { // and has children
        if (cn >= sz) { // increase the buffer size when needed
          Vector[] nv = new Vector[sz + 10];
          int[] ni = new int[sz + 10];
          System.arraycopy(v, 0, nv, 0, sz);
          System.arraycopy(ch, 0, ni, 0, sz);
          v = nv;
          ch = ni;
          sz += 10;
        }
        v[cn] = cl;
        ch[cn++] = 1; // go to the first child
        o = (JetObject) cl.elementAt(0);
      }
      else {
        // navigate the stack
        while (cn > 0) {
          Vector ov = v[cn - 1];
          int siz = ch[cn - 1];
          if (ov.size() > siz) { // there are elements to visit
            ch[cn - 1]++; // go to the next element later
            o = (JetObject) ov.elementAt(siz);
            break;
          }
          cn--; // return to parent to seek more children
        }
      }
    }
    while (cn > 0);
  }

  /**
   * Determine if this jet object can be viewed in browser
   *
   * @return boolean
   */
  public boolean canBeBrowse() {
    return true;
  }

  /**
   * This method relies on the sub class to implement it.
   * Get the flag to indicate what type it is
   *
   * @return Image
   */
  public Image getFlagImage() {
    return null;
  }

  /**
   * Create a deep duplication of this object
   *
   * @return JetObject
   */
  public JetObject deepDup() {
    return deepDup(false);
  }

  /**
   * Create a deep duplication of this object
   *
   * @return JetObject
   */
  public JetObject deepDupWithName() {
    return deepDup(false, true);
  }

  /**
   * Create a deep duplication of this object
   *
   * @return JetObject
   */
  public JetObject deepDup(boolean bCopyTemplate) {
    return deepDup(bCopyTemplate, false);
  }

  /**
   * Create a deep duplication of this object
   *
   * @param bCopyTemplate boolean
   * @return JetObject
   */
  public JetObject deepDup(boolean bCopyTemplate, boolean sameName) {
    Hashtable originals = new Hashtable();
    Hashtable copies = new Hashtable();
    JetObject dupe = this.deepDupWithoutCopyProperties(originals, copies,
        bCopyTemplate, sameName);
    JetObject.copyProperties(this, originals, copies, sameName);
    return dupe;
  }

  /**
   * Create a deep duplication of this object. It's designed for the copy operation
   *
   * @param originals an output value that stores the mappings from old objects to their copies
   * @param copies an output value that stores the mappings from copies to their original objects
   * @return JetObject
   */
  public JetObject deepDupWithoutCopyProperties(Hashtable originals,
                                                Hashtable copies,
                                                boolean bCopyTemplate) {
    return deepDupWithoutCopyProperties(originals, copies, bCopyTemplate, false);
  }

  public JetObject deepDupWithoutCopyProperties(Hashtable originals,
                                                Hashtable copies,
                                                boolean bCopyTemplate,
                                                boolean sameName) {
    JetObject newObject = null;
    try {
      newObject = (JetObject) getClass().newInstance();
      if (bEditable) {
        newObject.setEditable();
      }
      if (sameName) {
        newObject.setInstName(getInstName());
      }
      if (bCopyTemplate) {
        newObject.setTemplate(getTemplate());
      }
      originals.put(this, newObject);
      copies.put(newObject, this);
      if (this instanceof JetContainable &&
          !((Object) this instanceof JetRptOLEObject)) {
        Vector v = ( (JetContainable) this).getChildren();
        for (int i = 0; i < v.size(); i++) {
          JetObject jo = (JetObject) v.elementAt(i);
          ( (JetContainable) newObject).add(jo.deepDupWithoutCopyProperties(
              originals, copies, bCopyTemplate, sameName));
        }
      }
      newObject.schemaLocation = this.schemaLocation;
    }
    catch (Exception e) {
      if (logger.isErrorEnabled()) {
        logger.error("", e);
      }
    }
    return newObject;
  }

  /**
   * Create a duplication of this object
   *
   * @return JetObject
   */
  public JetObject dup() {
    JetObject newObject = null;
    try {
      newObject = (JetObject) getClass().newInstance();
      newObject.schemaLocation = this.schemaLocation;
    }
    catch (Exception e) {
      if (logger.isErrorEnabled()) {
        logger.error("", e);
      }
    }

    JetObject.copyProperties(newObject, this);
    return newObject;
  }

  /**
   * Copy the properties of this to the targete, Use the mapping table to
   * create a clone of the object reference and object references
   *
   * @param tgt JetObject
   * @param originals Hashtable
   * @param copies Hashtable
   */
  public static void copyProperties(JetObject tgt, Hashtable originals,
                                    Hashtable copies) {
    copyProperties(tgt, originals, copies, false);
  }

  public static void copyProperties(JetObject tgt, Hashtable originals,
                                    Hashtable copies, boolean bCopyDTName) {
    JetObject src = (JetObject) originals.get(tgt);
    if (src == null) {
      return; // no copy was made for this object
    }
    else if ((Object) tgt instanceof JetRptOLEObject) {
      // special process for JetRptOLEObject
      Iterator iter = tgt.getProperties().entrySet().iterator();
      OLEObjectLogic logic = ObjectLogicFactory.getOleObjectLogic();
      while (iter.hasNext()) {
        JetProperty propValue = (JetProperty) ( (Map.Entry) iter.next()).
            getValue();
        logic.setOLEObjectParameter( (JetRptOLEObject) (Object) src,
                                    propValue.getName(), propValue.getObject(),
                                    propValue.isChangeByOther());
      }
      return;
    }

    Hashtable srcPro = tgt.getProperties();
    Hashtable tgtPro = src.getProperties();
    Enumeration keys = tgtPro.keys();
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      JetProperty originalProperty = (JetProperty) srcPro.get(key);
      JetProperty curValue = (JetProperty) tgtPro.get(key);
      curValue.editFlag = originalProperty.editFlag; // synchronize the edit flag

      if (curValue instanceof JetReference) {
        JetReference originalRef = (JetReference) originalProperty;
        JetReference curRef = (JetReference) curValue;
        try {
          Object refObj = originalRef.getValue();
          if (refObj != null) {
            Object newRef = originals.get(refObj);
            if (newRef == null) {
              newRef = refObj; // reference outside the range
            }
            curRef.setObject(newRef);
          }
        }
        catch (NullPointerException ex) {
          JRLog.trace(6, 6200000, ex);
        }
      }
      else if (curValue instanceof JetReferences && bCopyDTName) {
        JetReferences originalRefs = (JetReferences) originalProperty;
        JetReferences curRefs = (JetReferences) curValue;
        String str[] = originalRefs.getRefNames();
        String refer = "";
        for (int i = 0; i < str.length; i++) {
          refer += str[i] + "\u0007";
        }
        // remove the last caret
        curRefs.set(refer.trim());
      }
      else {
        try {
          curValue.setUnitValue(originalProperty.toUnitString());
          // COLUMN_NAME's dispName value is copied as well
          if (originalProperty instanceof JetColumnName) {
            ( (JetColumnName) curValue).
                setDispName( ( (JetColumnName) originalProperty).getDispName());
          }
          // IMAGE_PROPERTY's path, URL and resource id are copied as well
          if (originalProperty instanceof JetImgProperty) {
            ( (JetImgProperty) curValue).setPath( ( (JetImgProperty)
                originalProperty).getPath());
            ( (JetImgProperty) curValue).setURL( ( (JetImgProperty)
                originalProperty).getURL());
            ( (JetImgProperty) curValue).setResourceID( ( (JetImgProperty)
                originalProperty).getResourceID());
          }
          else if (originalProperty instanceof JetImgVector) {
            ( (JetImgVector) curValue).setResourcePath( ( (JetImgVector)
                originalProperty).getResourcePath());
          }
        }
        catch (Exception ex) {
          JRLog.trace(6, 6200000, ex);
        }
      }

      if (originalProperty.isChangeByOther()) {
        curValue.setChangeByObject(originalProperty.getChangeByObject());
      }
      if (originalProperty.isChagneByFmtt()) {
        curValue.setChangeByFmtt(originalProperty.getChangeByFmtt());
      }
      if (originalProperty.isChangeByBL()) {
        curValue.setChangeByBL(originalProperty.getChangeByBL());
      }
      if (originalProperty.isSetRuntimeChgBy()) {
        curValue.setRuntimeChangeBy(originalProperty.getRuntimeChangeBy());
      }

    }

    if (src instanceof JetContainable) {
      Vector srcv = ( (JetContainable) tgt).getChildren();
      for (int i = 0; i < srcv.size(); i++) {
        copyProperties( (JetObject) srcv.elementAt(i), originals, copies,
                       bCopyDTName);
      }
    }
  }

  /**
   * Copy the properties of source to this
   *
   * @param src JetObject
   */
  public static void copyProperties(JetObject tgt, JetObject src) {
    Hashtable srcPro = src.getProperties();
    Hashtable tgtPro = tgt.getProperties();
    if ((Object) src instanceof JetRptOLEObject) {
      // special process for JetRptOLEObject
      Iterator iter = srcPro.entrySet().iterator();
      OLEObjectLogic logic = ObjectLogicFactory.getOleObjectLogic();
      while (iter.hasNext()) {
        JetProperty propValue = (JetProperty) ( (Map.Entry) iter.next()).
            getValue();
        logic.setOLEObjectParameter( (JetRptOLEObject) (Object) tgt,
                                    propValue.getName(), propValue.getObject(),
                                    propValue.isChangeByOther());
      }
      return;
    }

    Enumeration keys = tgtPro.keys();
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      JetProperty src_jp = (JetProperty) srcPro.get(key);
      JetProperty tgt_jp = (JetProperty) tgtPro.get(key);
      if (src_jp == tgt_jp || src_jp == null) {
        continue;
      }
      String v = src_jp.toUnitString();
      if (v == null || !v.equals(tgt_jp.toUnitString())) {
        if (tgt_jp instanceof JetReference) {
          JetReference srcRef = (JetReference) src_jp;
          JetReference tgtRef = (JetReference) tgt_jp;
          try {
            tgtRef.setObject(srcRef.getValue());
          }
          catch (NullPointerException ex) {
            JRLog.trace(6, 6200000, ex);
          }
        }
        else {
          try {
            tgt_jp.setUnitValue(v);
            // COLUMN_NAME's dispName value is copied as well
            if (src_jp instanceof JetColumnName) {
              ( (JetColumnName) tgt_jp).setDispName( ( (JetColumnName) src_jp).
                  getDispName());
            }
            // IMAGE_PROPERTY's path, URL and resource id are copied as well
            if (src_jp instanceof JetImgProperty) {
              ( (JetImgProperty) tgt_jp).setPath( ( (JetImgProperty) src_jp).
                                                 getPath());
              ( (JetImgProperty) tgt_jp).setURL( ( (JetImgProperty) src_jp).
                                               getURL());
              ( (JetImgProperty) tgt_jp).setResourceID( ( (JetImgProperty)
                  src_jp).getResourceID());
            }
          }
          catch (Exception ex) {
            JRLog.trace(6, 6200000, ex);
          }
        }
      }
      if (src_jp.isChangeByOther()) {
        tgt_jp.setChangeByObject(src_jp.getChangeByObject());
      }
      if (src_jp.isChangeByBL()) {
        tgt_jp.setChangeByBL(src_jp.getChangeByBL());
      }
      if (src_jp.isChagneByFmtt()) {
        tgt_jp.setChangeByFmtt(src_jp.getChangeByFmtt());
      }
      if (src_jp.isSetRuntimeChgBy()) {
        tgt_jp.setRuntimeChangeBy(src_jp.getRuntimeChangeBy());
      }
    }
  }

  /**
   * Get JetPropertyGroup by group name
   *
   * @param group String
   * @return JetPropertyGroup
   */
  public final JetPropertyGroup getPropertyGroup(String group) {
    HashVector groups = getPropertyGroups();
    if (groups == null || groups.size() == 0) {
      return null;
    }
    return (JetPropertyGroup) groups.get(group);
  }

  /**
   * Get group that includes the property that was named by propName
   *
   * @param propName String
   * @return String
   */
  public final String getGroupNamebyPropName(String propName) {
    HashVector groups_des = getPropertyGroups();
    if (groups_des == null) {
      return null;
    }
    Enumeration enuGrps = groups_des.elements();

    Object group_name;

    while (enuGrps.hasMoreElements()) {
      group_name = enuGrps.nextElement();
      JetPropertyGroup group_obj = (JetPropertyGroup) groups_des.get(group_name);
      if (group_obj == null) {
        continue;
      }
      Vector pros = group_obj.getProperties();
      for (int i = 0; i < pros.size(); i++) {
        if ( ( (JetProperty) pros.get(i)).getName().equals(propName)) {
          return group_obj.getName();
        }
      }
    }

    return null;
  }

  /**
   * Get all the property groups and their inner properties
   *
   * @return Vector
   */
  public final Vector getEditableProperties() {
    HashVector v = getPropertyGroups();
    if (v == null) {
      return new Vector();
    }
    return (Vector) v.clone();
  }

  /**
   * Get all distinct properties by group in the editable jetobject
   *
   * @return Hashtable
   */
  public final Hashtable getDisEditJetPropByByGroup() {
    Hashtable disEditableProps = new Hashtable(10, 1);
    Hashtable props = getProperties();
    Hashtable EditableProps = getEditalbeJetProp();
    Enumeration enuProps = props.elements();
    while (enuProps.hasMoreElements()) {
      JetProperty prop = (JetProperty) enuProps.nextElement();
      if (!EditableProps.contains(prop)) {
        Object key = prop.name;
        disEditableProps.put(key, prop);
      }
    }
    return disEditableProps;
  }

  /**
   * Get the editable properties (with Hashtable structure), keyed by the property key
   *
   * @return Hashtable
   */
  public final Hashtable getEditalbeJetProp() {
    Hashtable editableProp = new Hashtable(10, 1);
    HashVector v = getPropertyGroups();
    if (v != null && v.size() > 0) {
      Vector vv = null;
      Object ojProperty;
      // OK, there are some property groups in this object
      Enumeration enuGroup = v.Elements();
      while (enuGroup.hasMoreElements()) {
        vv = ( (JetPropertyGroup) enuGroup.nextElement()).getProperties();
        for (int i = 0; i < vv.size(); i++) {
          JetProperty prop = (JetProperty) vv.elementAt(i);
          editableProp.put(prop.name, prop);
        }
      }
    }
    else {
      // else there is no Hashvector, so return all properties
      editableProp = getProperties();
    }
    return editableProp;
  }

  /**
   * Remove this object from tree and all it's properties from naming system
   */
  public final void fullDestory() {
    if (this instanceof Containable) {
      Vector sons = ( (Containable) this).getChildren();
      java.util.ListIterator iter = sons.listIterator();
      while (iter.hasNext()) {
        ( (JetObject) iter.next()).fullDestory();
      }
      sons.clear();
    }
    beforeRemoved();
    destory();
    setParentDirectly(null);
  }

  /**
   * Release the properties, groups and references held by this object
   */
  public void destory() {
    if (indexedProperties != null) {
      for (int i = 0; i < indexedProperties.length; i++) {
        if (indexedProperties[i] != null) {
          if (indexedProperties[i] instanceof JetReference) {
            ( (JetReference) indexedProperties[i]).set( (String) null);
          }
          else if (indexedProperties[i] instanceof JetReferences) {
            ( (JetReferences) indexedProperties[i]).set( (String) null);
          }
          indexedProperties[i].parent = null;
          indexedProperties[i] = null;
        }
      }
      indexedProperties = null;
    }
    if (properties != null) {
      Iterator iter = (new Vector(properties.keySet())).iterator();
      while (iter.hasNext()) {
        JetProperty prop = (JetProperty) properties.remove(iter.next());
        if (prop != null) {
          if (prop instanceof JetReference) {
            ( (JetReference) prop).set( (String) null);
          }
          else if (prop instanceof JetReferences) {
            ( (JetReferences) prop).set( (String) null);
          }
          prop.parent = null;
        }
      }
      properties = null;
    }
    if (groups != null) {
      groups.clear();
      groups = null;
    }
    if (dupNameMap != null) {
      dupNameMap.clear();
      dupNameMap = null;
    }

    if (referencers != null) {
      int refcnt = referencers.size();
      while (--refcnt >= 0) {
        ( (JetObject) referencers.get(refcnt)).removeReferencesTo(this);
      }
      referencers.clear();
      referencers = null;
    }

    if (template != null && template.getTemplate() == this) {
      template.setTemplate(null);
    }
  }

  private void removeReferencesTo(JetObject obj) { // without using the index's setting method
    if (indexedProperties != null) {
      for (int i = 0; i < indexedProperties.length; i++) {
        if (indexedProperties[i] instanceof JetReference) {
          if ( ( (JetReference) indexedProperties[i]).getObject() == obj) {
            ( (JetReference) indexedProperties[i]).set( (String) null);
            break;
          }
        }
        else if (indexedProperties[i] instanceof JetReferences) {
          ( (JetReferences) indexedProperties[i]).removeReference(obj);
        }
      }
    }
    if (properties != null) {
      Iterator iter = properties.values().iterator();
      while (iter.hasNext()) {
        Object x = iter.next();
        if (x instanceof JetReference) {
          if ( ( (JetReference) x).getObject() == obj) {
            ( (JetReference) x).set( (String) null);
            break;
          }
        }
        else if (x instanceof JetReferences) {
          ( (JetReferences) x).removeReference(obj);
        }
      }
    }
  }

  /**
   * Remove this object from tree and all it's properties from naming system, just delete itself
   */
  public void delete() {
    if (this instanceof Containable) {
      ( (Containable) this).getChildren().removeAllElements();
    }
    destory();
  }

//-----------------------------------------------------------------------------
// referencers system
//-----------------------------------------------------------------------------

  /**
   * Set the template for this object
   *
   * @param obj JetObject
   */
  public final void setTemplate(JetObject obj) {
    template = obj;
  }

  /**
   * Get the bounded template
   *
   * @return JetObject
   */
  public JetObject getTemplate() {
    return template;
  }

  /**
   * Get the objects that reference this object
   *
   * @return Vector
   */
  public Vector getRefObjects() {
    return referencers;
  }

  /**
   * Add an referener to this object
   *
   * @param obj JetObject
   */
  public void addReferencer(JetObject obj) {
    if (referencers == null) {
      referencers = new Vector(5);
    }
    referencers.addElement(obj);
  }

  /**
   * Remove if from the referencer list
   *
   * @param obj JetObject
   */
  public void removeReferencer(JetObject obj) {
    if (referencers != null) {
      referencers.removeElement(obj);
    }
  }

  /**
   * Get the key of the naming object for this Object
   *
   * @return String
   */
  private String namingKey() {
    String prefix = getInstancePrefix();
    if (prefix == null || prefix.length() == 0) {
      return this.getClass().getName();
    }
    else {
      return prefix;
    }
  }

//=============================================================================
//implementation of NodeInfo interface
//=============================================================================

  /**
   * Return the property value specified by nm
   *
   * @see jet.convert.NodeInfo
   */
  public PropInfo getPropertyValue(String nm) {
    return nameToProperty(nm);
  }

  private String registryName() {
    return getInstName();
  }

  /**
   * Get the parent node of this NodeInfo
   *
   * @return NodeInfo
   */
  public NodeInfo getParentNode() {
    return (parent instanceof NodeInfo) ? (NodeInfo) parent : null;
  }

  /**
   * Get the children nodes of this NodeInfo
   *
   * @return Vector
   */
  public Vector getChildren() {
    return (this instanceof JetContainable) ?
        ( (JetContainable) this).getChildren() : null;
  }

  /**
   * Get the property group name by JetProperty
   *
   * @param jp JetProperty
   * @return Vector holding the group name and the index of the property in it
   */
  public Vector getPropertyGroupNameByProperty(JetProperty jp) {
    HashVector groups = (HashVector) getPropertyGroups();
    if (groups != null) {
      Vector propInfo = new Vector();
      for (int i = 0; i < groups.size(); i++) {
        JetPropertyGroup group = (JetPropertyGroup) groups.objAt(i);
        Vector props = group.getProperties();
        for (int j = 0; j < props.size(); j++) {
          JetProperty curProp = (JetProperty) props.get(j);
          if (jp.getName().equals(curProp.getName())) {
            propInfo.add(group.getName());
            propInfo.add(new Integer(j));
            return propInfo;
          }
        }
      }
    }
    return null;
  }

  public HashMap getIndecialMap() {
    return new HashMap();
  }

  public final boolean isInIndecialMap(String name) {
    return getIndecialMap().get(name) != null;
  }

  protected final JetProperty appendToPropManager(String key, JetProperty prop) {
    if (isInIndecialMap(key)) {
      if (indexedProperties == null) {
        indexedProperties = new JetProperty[getIndecialMap().size()];
      }
      Integer idx = (Integer) getIndecialMap().get(key);
      if (idx == null) {
        return null;
      }
      if (idx.intValue() > indexedProperties.length) {
        JRLog.error(1, "FError On Definition-Level id=2");
        return null;
      }
      else {
        JetProperty oldValue = indexedProperties[idx.intValue()];
        indexedProperties[idx.intValue()] = prop;
        return oldValue;
      }
    }
    else {
      if (properties == null) {
        properties = new Hashtable(1, 1);
      }
      return (JetProperty) properties.put(key, prop);
    }
  }

  protected final void removeFromPropManager(String key) {
    if (isInIndecialMap(key)) {
      if (indexedProperties == null) {
        return;
      }
      Integer idx = (Integer) getIndecialMap().get(key);
      if (idx == null) {
        return;
      }
      if (idx.intValue() > indexedProperties.length) {
        return;
      }
      else {
        if (indexedProperties[idx.intValue()] != null) {
          if (indexedProperties[idx.intValue()] instanceof JetReference) {
            ( (JetReference) indexedProperties[idx.intValue()]).set( (String)
                null);
          }
          else if (indexedProperties[idx.intValue()] instanceof JetReferences) {
            ( (JetReferences) indexedProperties[idx.intValue()]).set( (String)
                null);
          }
          indexedProperties[idx.intValue()].parent = null;
          indexedProperties[idx.intValue()] = null;
        }
      }
    }
    else {
      if (properties == null) {
        return;
      }
      JetProperty oldValue = (JetProperty) properties.remove(key);
      if (oldValue != null) {
        if (oldValue instanceof JetReference) {
          ( (JetReference) oldValue).set( (String) null);
        }
        else if (oldValue instanceof JetReferences) {
          ( (JetReferences) oldValue).set( (String) null);
        }
        oldValue.parent = null;
      }
    }
  }

  /**
   * Get the description for property groups in this jet object
   *
   * @return HashVector, or null when this object is not editable
   */
  public HashVector getPropGrpsDesc() {
    if (bEditable == true) {
      return new HashVector();
    }
    else {
      return null;
    }
  }

  public final static HashVector duplicatePropGrpsDesc(HashVector src) {
    if (src == null) {
      return null;
    }
    HashVector descCopy = new HashVector(src.size());
    Enumeration enuKeys = src.keys();
    while (enuKeys.hasMoreElements()) {
      String key = (String) enuKeys.nextElement();
      descCopy.put(key, (Vector) ( (Vector)src.get(key)).clone());
    }
    return descCopy;
  }

  /**
   * Get all the properties of this jet object
   *
   * @return Hashtable
   */
  public Hashtable getProperties() {
    Hashtable retVal = new Hashtable(indexedProperties != null ?
                                   indexedProperties.length : 10);
    if (indexedProperties != null) {
      for (int i = 0; i < indexedProperties.length; i++) {
        if (indexedProperties[i] != null) {
          retVal.put(indexedProperties[i].getName(), indexedProperties[i]);
        }
      }
    }
    if (properties != null) {
      retVal.putAll(properties);
    }
    return retVal;
  }

  /**
   * Get the property specified by a name
   *
   * @param propName String
   * @return JetProperty
   */
  public JetProperty nameToProperty(String propName) {
    Integer idx = (Integer) getIndecialMap().get(propName);
    JetProperty val = null;
    if (idx != null && indexedProperties != null) {
      val = indexedProperties[idx.intValue()];
    }
    if (val == null && properties != null) {
      val = (JetProperty) properties.get(propName);
    }
    return val;
  }

  /**
   * Get the property names defined in this object
   *
   * @return String[]
   */
  public String[] getPropNames() {
    Vector namesVect = new Vector();
    if (indexedProperties != null) {
      for (int i = 0; i < indexedProperties.length; i++) {
        if (indexedProperties[i] != null) {
          namesVect.add(indexedProperties[i].getName());
        }
      }
    }
    if (properties != null) {
      Iterator iter = properties.keySet().iterator();
      while (iter.hasNext()) {
        String propName = (String) iter.next();
        namesVect.add(propName);
      }
    }
    return (String[]) namesVect.toArray(new String[0]);
  }

  /**
   * This method adds property groups according to the description returned by getPropGrpsDesc().
   * This method is called when generating the groups.
   */
  private synchronized void ensurePropertyGroups() {
    // check whether there's a group table
    if (groups == null) {
      HashVector grp_nams = getPropGrpsDesc(); // get the group name first if it's existed
      if (grp_nams == null || grp_nams.size() == 0) {
        groups = new HashVector(); // put nothing
        return; // get out of here if there's no group for this object
      }

      // Now, the table that maps group names to their JetPropertyGroup is created
      groups = new HashVector();

      Enumeration enu_grp_nams = grp_nams.keys(); // get all the name of the groups.
      while (enu_grp_nams.hasMoreElements()) {
        String cur_grp_item = (String) enu_grp_nams.nextElement();
        List prop_nams = (List) grp_nams.get(cur_grp_item); // get the objects in this group
        if (prop_nams == null || prop_nams.size() == 0) {
          continue; // there's no property in this group
        }

        JetPropertyGroup cur_group = new JetPropertyGroup(cur_grp_item); // create a group

        for (int n = 0; n < prop_nams.size(); n++) { // add the property to this group
          JetProperty prop_item = this.nameToProperty( (String) prop_nams.get(n));
          if (prop_item != null) {
            cur_group.addProperty(prop_item);
          }
        }

        groups.put(cur_grp_item, cur_group); // finally add the property group
      }
    }
  }

  /**
   * Add a property group
   *
   * @param groupName String
   */
  public final void addPropertyGroup(String groupName) {
    ensurePropertyGroups();
    JetPropertyGroup group = (JetPropertyGroup) groups.get(groupName);
    if (group == null) {
      groups.put(groupName, new JetPropertyGroup(groupName));
    }
    else {
      groups.remove(groupName);
      groups.put(groupName, group);
    }
  }

  public final void addPropertyGroupAt(String groupName, int pos) {
    ensurePropertyGroups();
    JetPropertyGroup group = (JetPropertyGroup) groups.get(groupName);
    if (group == null) {
      groups.putAt(groupName, new JetPropertyGroup(groupName), pos);
    }
    else {
      groups.remove(groupName);
      groups.putAt(groupName, group, pos);
    }
  }

  /**
   * Remove the identified property group
   *
   * @param groupName String
   */
  public final void removePropertyGroup(String groupName) {
    ensurePropertyGroups();
    groups.remove(groupName);
  }

  /**
   * Add a property to an existing property group
   *
   * @param propName String
   * @param groupName String
   */
  public final void addPropertyToGroup(String propName, String groupName) {
    ensurePropertyGroups();
    JetPropertyGroup group = getPropertyGroup(groupName);
    if (group == null) {
      return;
    }
    JetProperty prop = nameToProperty(propName);
    if (prop == null) {
      throw new Error(JResource.getMessage("ERROR_3", propName));
    }
    if (group.getProperties().contains(prop)) {
      return; // avoid duplication
    }
    group.addProperty(prop);
  }

  /**
   * Remove a property from an existing property group
   *
   * @param groupName String
   * @param propName String
   */
  public final void removePropertyFromGroup(String groupName, String propName) {
    ensurePropertyGroups();
    JetPropertyGroup group = getPropertyGroup(groupName);
    if (group == null) {
      return;
    }
    JetProperty prop = nameToProperty(propName);
    if (prop == null) {
      return;
    }
    group.removeProperty(prop);
  }

  /**
   * Get JetPropertyGroup objects
   *
   * @return Hashtable
   */
  public HashVector getPropertyGroups() {
    if (groups == null) { // create groups according to the definition
      HashVector grp_nams = getPropGrpsDesc(); // get the group name first if existed
      HashVector groupTab = new HashVector();
      if (grp_nams == null || grp_nams.size() == 0) {
        return groupTab; // get out of here if there's no group for this object
      }
      Enumeration enu_grp_nams = grp_nams.keys(); // get all the enum of the groups.
      while (enu_grp_nams.hasMoreElements()) {
        String cur_grp_item = (String) enu_grp_nams.nextElement();
        List prop_nams = (List) grp_nams.get(cur_grp_item); // get the the property name in this group

        if (prop_nams == null || prop_nams.size() == 0) {
          continue; // there's no property in this group
        }
        JetPropertyGroup cur_group = new JetPropertyGroup(cur_grp_item);
        for (int n = 0; n < prop_nams.size(); n++) { // add the property to this group
          JetProperty prop_item = this.nameToProperty( (String) prop_nams.get(n));
          if (prop_item != null) {
            cur_group.addProperty(prop_item);
          }
        }
        groupTab.put(cur_grp_item, cur_group); // finally add the property group
      }
      return groupTab;
    }
    return groups;
  }

  /**
   * Remove all properties from Jetobject
   */
  public final void removePropertiesAndGroups() {
    if (indexedProperties != null) {
      for (int i = 0; i < indexedProperties.length; i++) {
        if (indexedProperties[i] != null) {
          indexedProperties[i].parent = null;
        }
      }
      indexedProperties = null;
    }
    if (properties != null) {
      Iterator iter = properties.values().iterator();
      while (iter.hasNext()) {
        ( (JetProperty) iter.next()).parent = null;
      }
      properties.clear();
      properties = null;
    }
    if (groups != null) {
      groups.clear();
      groups = null;
    }
  }

  /**
   * Determine if this jetobject include propertygroup
   *
   * @param groupName String
   * @return boolean
   */
  public final boolean isIncludePropertyGroupDirectly(String groupName) {
    if (groups == null) {
      return false;
    }
    return groups.containsKey(groupName);
  }

  /**
   * Add property group directly
   *
   * @param groupName String
   */
  public final void addPropertyGroupDirectly(String groupName) {
    if (groups == null) {
      groups = new HashVector();
    }
    JetPropertyGroup group = (JetPropertyGroup) groups.get(groupName);
    if (group == null) {
      groups.put(groupName, new JetPropertyGroup(groupName));
    }
    else {
      groups.remove(groupName);
      groups.put(groupName, group);
    }
  }

  /**
   * Add property to group directly
   *
   * @param propName String
   * @param groupName String
   */
  public final void addPropertytoGroupDirectly(String propName,
                                               String groupName) {
    if (groups == null) {
      return;
    }
    JetPropertyGroup group = (JetPropertyGroup) groups.get(groupName);
    if (group == null) {
      return;
    }
    JetProperty prop = nameToProperty(propName);
    if (prop == null) {
      throw new Error(JResource.getMessage("ERROR_3", propName));
    }
    if (group.getProperties().contains(prop)) {
      return; // avoid duplication
    }
    group.addProperty(prop);
  }

  /**
   * Fill the list with the elements in the components of this obejct
   *
   * @param list JetContextList
   */
  public void fillContextList(JetContextList list) {}

  /**
   * Registers an expression (a field or formula name) that gives one of this object's primitive
   * values at run time. A new expression for the same primitive id takes the place of the old
   * one; id 0 names no primitive, and such expressions are only added.
   */
  public void addPrimByF(String expr, int primId) {
    if (expr == null) {
      return;
    }
    if (primByF == null) {
      primByF = new Hashtable();
    }
    primByF.put(primId != 0 ? (Object) new Integer(primId) : expr, expr);
  }

  /**
   * @return the expressions registered by addPrimByF, without duplicates, or null when none is
   */
  public Vector getPrimByF() {
    if (primByF == null || primByF.isEmpty()) {
      return null;
    }
    Vector v = new Vector();
    for (Enumeration e = primByF.elements(); e.hasMoreElements();) {
      Object expr = e.nextElement();
      if (!v.contains(expr)) {
        v.addElement(expr);
      }
    }
    return v;
  }

//-----------------------------------------------------------------------------
// some members
//-----------------------------------------------------------------------------
  public static boolean debug = false;

  public static boolean profiling = false;

  static Frame frame = null;

  protected boolean bAfterInited = false;

  public boolean bEditable = true;

  /**
   * The template bound to this object
   */
  protected JetObject template;

  /**
   * When set, setInstName does not update the naming table
   */
  public static boolean UPDATENAME = false;

//-----------------------------------------------------------------------------
// components in the naming system
//-----------------------------------------------------------------------------
  private JetContainable parent = null; // The parent of this object
  private Hashtable dupNameMap = null; // qualified names of renamed duplicates mapped to their new names
  private Vector referencers = null; // the object that refenence this object
  private Hashtable primByF = null; // expressions giving primitive values, by primitive id

  private String instName;

  private HashVector groups;

//-----------------------------------------------------------------------------
// logger
//-----------------------------------------------------------------------------
  private static JRLogger logger = JRLogger.getLogger(JetObject.class.getName());
}
