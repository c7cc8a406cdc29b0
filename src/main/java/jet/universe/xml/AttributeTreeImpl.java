/*
 * Wraps an XMLAttribute as a node under an ElementTreeImpl, passing every getter and setter
 * straight to that attribute. Its XPath is the parent's XPath plus "/@" and the attribute's
 * encoded name, and it is computed once and then cached. The parent element node registers this
 * object as a PropertyChangeListener on the attribute. Each change is then re-sent, with this node
 * as source, to the single tree-node listener if one is set.
 */
package jet.universe.xml;

import com.mirevo.dataservice.schema.relational.XmlSchemaTreeNodeChangeListener;
import com.mirevo.util.JRLog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URLEncoder;

import javax.xml.namespace.QName;

import jet.dataengine.api.datasource.xml.AttributeTreeNode;
import jet.dataengine.api.datasource.xml.ElementTreeNode;

public class AttributeTreeImpl implements AttributeTreeNode, PropertyChangeListener
{

  private ElementTreeImpl parent;
  private XMLAttribute attribute;
  /**
   * Filled on the first getXPathExpression call and never cleared, so later name changes on this
   * attribute or its ancestors do not alter it.
   */
  private String xPathExpression;
  /**
   * Only one listener is kept; a second addTreeNodeChangeLister call replaces the first.
   */
  private XmlSchemaTreeNodeChangeListener listener=null;
  
  public AttributeTreeImpl(ElementTreeImpl parent,XMLAttribute attribute)
  {
    this.parent=parent;
    this.attribute=attribute;
  }
  
  public ElementTreeNode getParentTreeNode()
  {
    return this.parent;
  }

  public String getXPathExpression() 
  {
    if (xPathExpression==null)
    {
      ElementTreeNode parentNode=this.getParentTreeNode();      
      // Example: parent path "/order" and an attribute with namespace "urn:a" and local name "id"
      // give "/order/@urn%3Aa:id".
      xPathExpression=parentNode.getXPathExpression()+"/"+"@"+encodedName();
    }
    return xPathExpression;
  }  

  public String getDefault()
  {
    return attribute.getDefault();
  }
  
  public String getFixed()
  {
    return attribute.getFixed();
  }
  
  public String getName()
  {
    return attribute.getName();
  }

  public QName getQName()
  {
    return attribute.getQName();
  }

  public String getType()
  {
    return attribute.getType();
  }
  
  public String getPattern()
  {
    return attribute.getPattern();
  }
  
  public String getPatternType()
  {
    return attribute.getPatternType();
  }
  
  public int getPatternIntType()
  {
    return attribute.getPatternIntType();
  }

  public boolean isMulti()
  {
    return attribute.isMulti();
  }

  public boolean isArray()
  {
    return attribute.isArray();
  }

  public String getArrDelim()
  {
    return attribute.getArrDelim();
  }

  public void setName(String name)
  {
    attribute.setName(name);
  }
  
  public void setQName(QName qName)
  {
    attribute.setQName(qName);
  }
  
  public void setType(String type)
  {
    attribute.setType(type);
  }
  
  public void setPattern(String pattern)
  {
    attribute.setPattern(pattern);
  }
  
  public void setPatternType(String type)
  {
    attribute.setPatternType(type);
  }

  public void setMulti(boolean multi)
  {
    attribute.setMulti(multi);
  }

  public void setArray(boolean array)
  {
    attribute.setArray(array);
  }

  public void setArrDelim(String delim)
  {
    attribute.setArrDelim(delim);
  }

  public XMLAttribute getInterNode()
  {
    return attribute;
  }

  public void addTreeNodeChangeLister(XmlSchemaTreeNodeChangeListener listener)
  {
    this.listener=listener;
  }

  private String encodedName()
  {
    String nsStr=getQName().getNamespaceURI();
    String localNameStr=getQName().getLocalPart();
    // A null or blank namespace yields just the local name.
    if(nsStr!=null && nsStr.trim().length()>0)
    {
      String encodeEnsStr=null;
      try
      {
        // Encoding turns characters such as ":" and "/" in the namespace into percent escapes, so
        // they cannot be confused with the colon separator or the path slashes.
        encodeEnsStr=URLEncoder.encode(nsStr,"UTF-8");
      } catch (Exception e)
      {
        if (JRLog.isError(2))
        {
          JRLog.error(2, e);
        }
      }
      // If encoding threw, the error has been logged and the bare local name is used.
      if(encodeEnsStr!=null)
        return encodeEnsStr+":"+localNameStr;
      else
        return localNameStr;
    }
    else
    {
      return localNameStr;
    }
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    if(listener!=null)
    {
      // The new event keeps the property name and old and new values but names this tree node as
      // source instead of the attribute.
      PropertyChangeEvent event=new PropertyChangeEvent(this,evt.getPropertyName(),evt.getOldValue(),
                                                        evt.getNewValue());
      listener.treeNodeChange(event);
    }
  }
}
