/*
 * Wraps an XMLElement as a node of a schema tree that is built lazily. A root node holds the
 * MetadataContainerImpl and no parent, while a child node holds its parent and no container. Child
 * element and attribute nodes are created on first request and cached. When the wrapped element is
 * a reference, those children and the type, default, fixed and pattern values come from the
 * referred element. Each new child is registered on its schema node and given this node's tree
 * listener, so schema changes flow through the tree node to that listener. XPaths are rebuilt on
 * every call by walking up to the root.
 */
package jet.universe.xml;

import com.mirevo.dataservice.schema.relational.XmlSchemaTreeNodeChangeListener;
import com.mirevo.util.JRLog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.AttributeTreeNode;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.ElementTreeNode;
import jet.dataengine.api.datasource.xml.NPKNode;
import jet.dataengine.util.DSLog;
import jet.dataengine.xml.MetadataContainerImpl;

public class ElementTreeImpl implements ElementTreeNode,PropertyChangeListener
{

  /**
   * Null for a root node; buildXPath stops climbing when it reaches null.
   */
  private ElementTreeImpl parent;
  private XMLElement xmlElement;
  /**
   * Both caches stay null until first requested and are never rebuilt afterwards, so setInterNode
   * does not change children that are already cached.
   */
  private ElementTreeImpl[] subTreeNodeCache;
  private AttributeTreeImpl[] attributeTreeCache;
  /**
   * Set only by the root constructor; buildXPath reads it from the topmost node, so that node must
   * have been created with this constructor.
   */
  private MetadataContainerImpl metaCon;
  private XmlSchemaTreeNodeChangeListener listener=null;
  private static DSLog log = DSLog.getDSLog(ElementTreeImpl.class.getName());

  public ElementTreeImpl(MetadataContainerImpl metaCon,XMLElement xmlElement)
  {
    this.metaCon=metaCon;
    this.xmlElement=xmlElement;
  }

  public ElementTreeImpl(ElementTreeImpl parent,XMLElement xmlElement)
  {
    this.parent=parent;
    this.xmlElement=xmlElement;
  }


  /**
   * Affects only children created after this call; cached children keep the listener they received
   * when they were built.
   */
  public void addTreeNodeChangeLister(XmlSchemaTreeNodeChangeListener listener)
  {
    this.listener=listener;
  }

  public MetadataContainerImpl getMetaCon()
  {
   return metaCon;
  }

  public void setInterNode(XMLElement xmlElement)
  {
    this.xmlElement=xmlElement;
  }

  public XMLElement getInterNode()
  {
    return xmlElement;
  }

  public ElementTreeNode[] getSubTreeNodes() throws  DSException
  {
    if(subTreeNodeCache==null)
    {
      ElementNode[] subElements = null;
      XMLElement element =this.xmlElement;
      // For a reference, the referred element's sub-elements are wrapped instead of the
      // reference's own.
      if(this.xmlElement instanceof XMLRefElement)
      {
        XMLRefElement refElement=(XMLRefElement)this.xmlElement;
        element=refElement.getReferdElement();
      }
      subElements=element.getSubElements();

      subTreeNodeCache=new ElementTreeImpl[subElements.length];
      for (int i = 0; i <subTreeNodeCache.length ; i++)
      {
        // The cast requires every sub-element to be an XMLElement.
        subTreeNodeCache[i]=new ElementTreeImpl(this,(XMLElement)subElements[i]);
        if(listener!=null)
        {
          subTreeNodeCache[i].addTreeNodeChangeLister(listener);
        }
        // Registering the child tree node on its schema element routes that element's changes into
        // the child's propertyChange.
        subElements[i].addPropertyChangeListener(subTreeNodeCache[i]);
      }
    }
    return subTreeNodeCache;
  }

  public ArrayList getSubEltNodesByName(String name) throws DSException
  {
    ArrayList list=new ArrayList();
    ElementTreeNode[] subNodes =getSubTreeNodes();
    for(int i=0;i<subNodes.length;i++)
    {
      // Matches by exact, case-sensitive getName; all matches are returned in cache order, and the
      // list is empty when none match.
      if(subNodes[i].getName().equals(name))
      {
        list.add(subNodes[i]);
      }
    }
    return list;
  }

  public AttributeTreeNode[] getAttributeTreeNodes() throws  DSException
  {
    if(attributeTreeCache==null)
    {
      AttributeNode[] attributes = null;
      XMLElement element=this.xmlElement;
      if(this.xmlElement instanceof XMLRefElement)
      {
        XMLRefElement refElement=(XMLRefElement)this.xmlElement;
        element=refElement.getReferdElement();
      }
      // Same reference resolution as for sub-elements, so a reference shows the referred element's
      // attributes.
      attributes=element.getAttributes();

      attributeTreeCache=new AttributeTreeImpl[attributes.length];
      for(int i=0;i<attributes.length;i++)
      {
        attributeTreeCache[i]=new AttributeTreeImpl(this,(XMLAttribute)attributes[i]);
        if(listener!=null)
        {
          attributeTreeCache[i].addTreeNodeChangeLister(listener);
        }
        attributes[i].addPropertyChangeListener(attributeTreeCache[i]);
      }
    }
    return attributeTreeCache;
  }

  public ArrayList getSubAttNodesByName(String name) throws DSException
  {
    ArrayList list=new ArrayList();
    AttributeTreeNode[] subNodes =getAttributeTreeNodes();
    for(int i=0;i<subNodes.length;i++)
    {
      if(subNodes[i].getName().equals(name))
      {
        list.add(subNodes[i]);
      }
    }
    return list;
  }

  /**
   * Returns the empty string only when resolving the target throws; the error is logged instead of
   * rethrown.
   */
  public String getDefault()
  {
    String def="";
    XMLElement target =null;
    try
    {
      if(this.isReference())
      {
        XMLRefElement refElement=(XMLRefElement)this.xmlElement;
        target =refElement.getReferdElement();
      }
      else
      {
        target=this.xmlElement;
      }
      def=target.getDefault();
    } catch (DSException e)
    {
      log.error(4120,e);
    }
    return def;
  }

  public String getFixed()
  {
    String fixe="";
    XMLElement target =null;
    try
    {
      if(this.isReference())
      {
        XMLRefElement refElement=(XMLRefElement)this.xmlElement;
        target =refElement.getReferdElement();
      }
      else
      {
        target=this.xmlElement;
      }
      fixe=target.getFixed();
    } catch (DSException e)
    {
      log.error(4121,e);
    }
    return fixe;
  }

  public NPKNode getNPKNode()
  {
    return xmlElement.getNPKNode();
  }

  public boolean isConflict()
  {
    return xmlElement.isConflict();
  }

  public boolean isGlobal()
  {
    // A reference counts as global as well as a true global element.
    return (xmlElement instanceof XMLGlobalElement || xmlElement instanceof XMLRefElement);
  }

  public boolean hasTextDef()
  {
    return xmlElement.hasSimContDef();
  }

  public boolean isReference()
  {
    return (xmlElement instanceof XMLRefElement);
  }

  public ElementTreeNode getParentTreeNode()
  {
    return this.parent;
  }
  
  /**
   * With encode false, the local name is returned even when a namespace is present; this gives the
   * readable display path.
   */
  private String encodedName(boolean encode)
  {
    String nsStr=getQName().getNamespaceURI();
    String localNameStr=getQName().getLocalPart();
    if(nsStr!=null && nsStr.trim().length()>0 && encode)
    {
      String encodeEnsStr=null;
      try
      {
        encodeEnsStr= URLEncoder.encode(nsStr,"UTF-8");
      } catch (Exception e)
      {
        if (JRLog.isError(2))
        {
          JRLog.error(2, e);
        }
      }
      if(encodeEnsStr!=null)
      {
        return encodeEnsStr+":"+localNameStr;
      }
      else
      {
        return localNameStr;
      }
    }
    else
    {
      return localNameStr;
    }
  }
  
  private String buildXPath(boolean encode)
  {
    String pathString=null;
    ArrayList array=new ArrayList();
    ElementTreeNode tmpNode=this;
    // Collects this node and its ancestors, so the last entry is the root.
    while(tmpNode!=null)
    {
      array.add(tmpNode);
      tmpNode=tmpNode.getParentTreeNode();
    }
    int count=array.size();
    ElementTreeImpl rootNode=(ElementTreeImpl)array.get(count-1);
    // The root decides whether the path starts with "/" (absolute) or "//" (match anywhere).
    boolean absolutePath=rootNode.getMetaCon().isAbsolutePath(rootNode.getQName());

    for(int i=count-1;i>=0;i--)
    {
      String name=((ElementTreeImpl)array.get(i)).encodedName(encode);
      if((i==(count-1))&&(!absolutePath))
      {
        pathString=pathString+"//"+name;
      }
      else
      {
        pathString=pathString+"/"+name;
      }
    }
    // strip the leading "null" left by concatenating onto the initial null value
    String prefix;
    if(absolutePath)
      prefix="/";
    else
      prefix="//";
    // Example: a relative root "a" with child "b" builds "null//a/b"; the first "//" is found
    // after "null", leaving "//a/b". An absolute root gives "null/a/b", which becomes "/a/b".
    int index=pathString.indexOf(prefix);
    pathString=pathString.substring(index);
    return pathString;
  }

  public String getXPathExpression()
  {
    // Not cached, unlike the attribute path, so renames are reflected on the next call.
    String id=buildXPath(true);
    return id;
  }

  public String getDisplayXPath()
  {
    return buildXPath(false);
  }

  public boolean isSimple() throws DSException
  {
    // Simple means no child elements and no attributes; checking this builds both caches as a side
    // effect.
    if(this.getSubTreeNodes().length==0&&this.getAttributeTreeNodes().length==0)
    {
      return true;
    }
    return false;
  }

  public String getName()
  {
    return this.xmlElement.getName();
  }

  public QName getQName()
  {
    return this.xmlElement.getQName();
  }

  public String getType()
  {
    String type="";
    XMLElement target =null;
    try
    {
      if(this.isReference())
      {
        XMLRefElement refElement=(XMLRefElement)this.xmlElement;
        target =refElement.getReferdElement();
      }
      else
      {
        target=this.xmlElement;
      }
      type=target.getType();
    } catch (DSException e)
    {
      log.error(4098,e);
    }
    return type;
  }
  
  public String getPattern()
  {
    String pattern="";
    XMLElement target =null;
    try
    {
      if(this.isReference())
      {
        XMLRefElement refElement=(XMLRefElement)this.xmlElement;
        target =refElement.getReferdElement();
      }
      else
      {
        target=this.xmlElement;
      }
      pattern=target.getPattern();
    } catch (DSException e)
    {
      log.error(4100,e);
    }
    return pattern;
  }
  
  public String getPatternType()
  {
    String patternType="";
    XMLElement target =null;
    try
    {
      if(this.isReference())
      {
        XMLRefElement refElement=(XMLRefElement)this.xmlElement;
        target =refElement.getReferdElement();
      }
      else
      {
        target=this.xmlElement;
      }
      patternType=target.getPatternType();
    } catch (DSException e)
    {
      log.error(4127,e);
    }
    return patternType;
  }
  
  public int getPatternIntType()
  {
    // -1 is returned when resolving the target throws.
    int intPatternType=-1;
    XMLElement target =null;
    try
    {
      if(this.isReference())
      {
        XMLRefElement refElement=(XMLRefElement)this.xmlElement;
        target =refElement.getReferdElement();
      }
      else
      {
        target=this.xmlElement;
      }
      intPatternType=target.getPatternIntType();
    } catch (DSException e)
    {
      log.error(4128,e);
    }
    return intPatternType;
  }

  /**
   * These read the wrapped node directly, not the referred element, unlike getType and getPattern
   * above.
   */
  public boolean isMulti()
  {
    return xmlElement.isMulti();
  }

  public boolean isArray()
  {
    return xmlElement.isArray();
  }

  public String getArrDelim()
  {
    return xmlElement.getArrDelim();
  }


  /**
   * Setters always write to the wrapped node, even for a reference, while several getters above
   * read from the referred element.
   */
  public void setName(String name)
  {
    xmlElement.setName(name);
  }
  
  public void setQName(QName qName)
  {
    xmlElement.setQName(qName);
  }
  
  public void setType(String type)
  {
    xmlElement.setType(type);
  }
  
  public void setPattern(String pattern)
  {
    xmlElement.setPattern(pattern);
  }
  
  public void setPatternType(String type)
  {
    xmlElement.setPatternType(type);
  }

  public void setMulti(boolean multi)
  {
    xmlElement.setMulti(multi);
  }

  public void setArray(boolean array)
  {
    xmlElement.setArray(array);
  }

  public void setArrDelim(String delim)
  {
    xmlElement.setArrDelim(delim);
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    if(listener!=null)
    {
      // The re-sent event names this tree node as source and keeps the property name and old and
      // new values.
      PropertyChangeEvent event=new PropertyChangeEvent(this,evt.getPropertyName(),evt.getOldValue(),
                                                        evt.getNewValue());
      listener.treeNodeChange(event);
    }
  }
}
