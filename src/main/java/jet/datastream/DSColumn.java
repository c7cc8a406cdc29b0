/*
 * A table column result that keeps the data fields it refers to and paints its own background and
 * right border. Its reference string lists qualified field names separated by DELIM. When the
 * field list is empty, getDSFields fills it lazily by matching those names against the fields
 * collected by the parent DSTable. If the reference was not read from the stream, it is taken from
 * the "Reference" property before it is written, sized or split.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSColumn extends JRVisiableResult {
    Vector dsFields = new Vector();
    String reference;
    public static String DELIM = Character.toString((char)0x07);
    
    @Override
    public int getResolution(){
        // Resolution comes from the parent table when there is one, otherwise from Unit's default.
        Containable parent = getParent();
        if(parent instanceof DSTable) return ((DSTable)parent).getResolution();
        return Unit.getResolution();
    }    
    
    /**
     * add a Vector of DSField here. Column of table may reference more than
     * one DSField.
     * @param dFields the fields to be added.
     */
    public void addDSField(Vector dFields) {
        if(dFields != null) {
            Enumeration e = dFields.elements();
            while(e.hasMoreElements()) {
                Object o = e.nextElement();
                if(o instanceof DSField) addDSField((DSField) o);
            }
        }
    }
    
    public void addDSField(DSField dField) {
        // Fields already in the list (by equals) are skipped, so adding the same field twice keeps
        // one entry.
        if(!dsFields.contains(dField)) {
            dsFields.addElement(dField);
        }
    }
    
    public void setDSFields(Vector newVector) {
        dsFields = newVector;
    }
    
    public Vector getDSFields() {
        // Matching runs only while the list is empty, so if no name matches, it is tried again on
        // the next call. The live vector is returned, not a copy.
        if(dsFields.size() == 0) matchFields();
        
        return dsFields;
    }
    
    @Override
    public Object clone() {
        return dup(new DSColumn());
    }
    
    public DSColumn dup(DSColumn rt) {
        super.dup(rt);
        rt.reference = reference;
        // The Vector is cloned shallowly, so both columns share the same DSField objects but not
        // the list itself.
        rt.dsFields = (Vector) dsFields.clone();
        return rt;
    }
    
    @Override
    protected void readProperties(DataInput pack, DSDataStreamable dis)
    throws IOException, JRStopEngineException {
        super.readProperties(pack, dis);
        if(pack instanceof VersionControlable) {
            int version = ((VersionControlable)pack).getVersion();
            // The reference is read only when the stream version is 0 or at least 131083.
            // Otherwise it stays null and is later filled from the "Reference" property.
            if(version >= 131083 || version == 0) reference = pack.readUTF();
        }
    }
    
    @Override
    protected void writeProperties(DataOutput pack) throws IOException {
        super.writeProperties(pack);
        
        // The property value is cached in reference, so writeProperties and propLength work from
        // the same string.
        if(reference == null) reference = (getPropertyByName("Reference")).toString();
        pack.writeUTF(reference);
    }
    
    @Override
    protected int propLength() {
        int length = super.propLength();
        
        if(reference == null) reference = (getPropertyByName("Reference")).toString();
        
        // The 2 covers the two-byte length prefix that writeUTF puts before the encoded bytes.
        return length + 2 + UTFLength(reference);
    }
    
    // --------- column referencing
    
    public Vector getNames() {
        Vector names = new Vector();
        
        if(reference == null) reference = (getPropertyByName("Reference")).toString();
        
        // Example: "A" + DELIM + "B" yields ["A", "B"]. StringTokenizer drops empty tokens between
        // adjacent delimiters.
        StringTokenizer tokens = new StringTokenizer(reference, DELIM);
        while(tokens.hasMoreTokens()) names.addElement(tokens.nextToken());
        return names;
    }
    
    // adds the parent table's fields whose qualified names are in the reference
    private void matchFields() {
        Containable parent = getParent();
        if(parent instanceof DSTable) {
            Vector fields = ((DSTable)parent).collectFields();
            if(reference == null) reference = (getPropertyByName("Reference")).toString();
            
            StringTokenizer tokens = new StringTokenizer(reference, DELIM);
            // The loop ends only when nextToken throws after the last name, and the catch below
            // logs that exception.
            try {
                while(true) addMatchingField((String) tokens.nextToken(), fields);
            } catch(NoSuchElementException nsee) {
                JRLog.error(2, nsee);
            }
        }
    }
    
    private void addMatchingField(String name, Vector fields) {
        int size = fields.size();
        for(int index=0; index<size; index++) {
            DSField field = (DSField) fields.elementAt(index);
            Propertiable qName = field.getPropertyByName("QualifyName");
            // Every field whose QualifyName equals the name is added. One name can therefore add
            // several fields, with no duplicate check here.
            if(qName != null && qName.toString().equals(name)) dsFields.addElement(field);
        }
    }
    
    @Override
    public void paint(Graphics g) {
        boolean border = getTemplate().getShowBorder(this);
        Color back = getTemplate().getBackground(this);
        
        int width = getBounds().width;
        int height = getBounds().height;
        
        if(back != null) {
            g.setColor(back);
            g.fillRect(0, 0, width, height);
        }
        
        if(border) {
            // Width is reduced by one so the border falls on the last pixel column. For example, a
            // width of 100 draws at x=99, from y=0 to height-1.
            width--;
            g.setColor(Color.black);
            g.drawLine(width, 0, width, height - 1);
        }
    }
}
