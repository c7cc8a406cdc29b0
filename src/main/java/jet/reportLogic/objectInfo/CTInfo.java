/*
 * Serves as the base for crosstab field infos: each instance gets a random UUID and starts as new,
 * and hashCode comes from the UUID. Subclasses clear isNew and set isReplaced as they load or
 * rename fields. The static helper copies JetProperty entries from a component's property table.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.common.UUID;
import com.mirevo.common.UniqueIdentifiable;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetProperty;

/**
 * Abstract class for Cross Tab Field Info
 *
 */

public abstract class CTInfo implements UniqueIdentifiable{
    public static final String RENDERER_PROPERTY_NAME = "RENDERER_PROPERTY_NAME";

    public static final String RENDERER_REFMODE_NAME = "RENDERER_REFMODE_NAME";
    
    /**
     * Subclasses may overwrite this value, as duplicate does, so copies share a UUID and a hash
     * code.
     */
    protected UUID uuid;
    
    protected boolean isNew;
          
    public CTInfo(){
        uuid=UUID.randomUUID();
        isNew=true;
    }    
    
    @Override
    public int hashCode(){
        return uuid.hashCode();
    }
    
    protected boolean isReplaced=false;
    public final boolean isReplaced(){
        return isReplaced;
    }
    
    @Override
    public final UUID getUuid() {
        return uuid;
    }
        
    public final boolean isNew(){
        return isNew;
    }    

    /**
     * Copies only into a table the caller supplies; when putinto is null, the entries go to a
     * local table the caller never sees. Keys must be Strings and values JetProperty objects, or
     * the casts fail.
     */
    public static void copyAllJetProperties(Hashtable copyProperty,Hashtable putinto){
        if(putinto==null)
            putinto=new Hashtable();
        if(copyProperty==null){
            return ;
        }
        for(Enumeration keys=copyProperty.keys();keys.hasMoreElements();){
            Object key=keys.nextElement();
            JetProperty prop=(JetProperty)copyProperty.get(key);   
            if (prop == null)
                continue;
            putinto.put((String)key,prop);
        }
    }
}
