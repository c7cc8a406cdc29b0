package jet.controls;

import java.beans.PropertyChangeEvent;

import jet.util.JStringToolKit;

public class JetReferences extends JetProperty {

	String 	pendingNames;
	int		size;

    public JetReferences() {
        value = new JetObject[4];
    }

    public JetReferences(JetObject owner, String name) {
        super(owner, name);
        value = new JetObject[4];
    }

    public void set(String names) {
		setFromString(names);
    }

    public void set(String[] names) {
        if (names == null || names.length == 0) {
            clear();
        } else {
            clear();
			int i = names.length;
			while(--i >= 0)
				addObject(parent.nameToObject(names[i]));
        }
    }

    public void set(JetObject object) {
        addObject(object);
    }

    public void setReference() {
		if(pendingNames != null && getParent().isAfterInit()){
			setFromString(pendingNames);
			pendingNames = null;
		}
    }

	private void setFromString(String names){
		if (names != null) {
			if(getParent().isAfterInit()){
				clear();
				if(names.length() == 0)
					return;
				String[] refNames =	JStringToolKit.splitString(names,"\u0007");
				for (int i = 0; i < refNames.length; i++)
					if(refNames[i]!=null)
						addObject(parent.nameToObject(refNames[i]));
				isnull = false;
			} else {
				pendingNames = names;
			}
		} else {
			clear();
			isnull = true;
		}
	}
	
    public JetObject[] get() {
		JetObject[] objects = new JetObject[size];
		System.arraycopy(value, 0, objects, 0, size);
        return objects;
    }

    public String[] getRefNames() {
        JetObject[] objects = get();
        if (objects == null) {
            return null;
        } else {
            String[] refNames = new String[objects.length];
			int i = objects.length;
			while(--i >= 0)
				refNames[i] = objects[i].getInstName();
            return refNames;
        }
    }
  
	public String getRefName(int i){
		String name = null;
		if (i >= 0 && i < size){
			JetObject object = (JetObject)getObject(i);
			name = (object == null) ? null : object.getInstName();
		}
		return name;
	}

	private void addObject(JetObject object) {
        if (object != null && !isIn(object)) {
			JetObject[] oldObjects = (JetObject[])JetObject[].class.cast(((JetObject[])JetObject[].class.cast(value)).clone());
            object.addReferencer(parent);
            addReferencer(object);
			propertyChanged(new PropertyChangeEvent(this,name,oldObjects,value));
			propertyChanged();
        }
    }

    public void removeReference(JetObject object) {
		if(object == null || !isIn(object)) 
			return;
		object.removeReferencer(parent);
		removeObject(object);
    }
    
	
    public String toString() {
        String result = "";
        JetObject[] objects = get();
		if(objects == null)
			return result;
        for (int i = 0; i < size; i++) {
            result += objects[i].getInstName();
            if (i != size - 1)
                result += "\u0007";
        }
        return result;
    }

    public final boolean isChangeByOther(){
        return false;
    }

	public JetObject getObject(String refName){
		return(getObject(indexOf(refName)));
	}
	
	public JetObject getObject(int i){
		JetObject[] array = (JetObject[])JetObject[].class.cast(value);
		return (array==null)?null:((i>=0 && i<array.length)?array[i]:null);
	}

    public boolean isIn(String refName) {
        return isIn(parent.nameToObject(refName));
    }

	public boolean isIn(JetObject object) {
		JetObject[] array = (JetObject[])JetObject[].class.cast(value);
		if(array==null)
			return false;
		for(int i=size;--i>=0;)
			if(array[i]==object)
				return true;
		return false;
    }

	private void addReferencer(JetObject object) {
		append(object,size);
    }

	private boolean append(JetObject object,int index){
		if(index<0 || index>size)
			return false;
		JetObject[] array = (JetObject[])JetObject[].class.cast(value);
		if(array==null)
			array = new JetObject[4];
		if(array.length==size){
			JetObject[] array_ = new JetObject[size+size];
			System.arraycopy(array,0,array_,0,size);
			array = array_;
		}
		if(index==size)
			array[size++] = object;
		else {
			System.arraycopy(array,index,array,index+1,size-index);
			array[index] = object;
			++size;
		}
		value=array;
		return true;
	}
	
	private void removeObject(JetObject object) {
		removeAt(indexOf(object));
	}
	
	private void removeAt(int index){
		if(index<0 || index>=size)
			return;
		JetObject[] array = (JetObject[])JetObject[].class.cast(value);
		if(index<size-1)
			System.arraycopy(array,index+1,array,index,size-index-1);
		--size;
		if(size<array.length/2){
			JetObject[] array_ = new JetObject[size+1];
			System.arraycopy(array,0,array_,0,size);
			array = array_;
		}
		value = array;
	}

	private void clear(){
		Object[] array = (Object[])Object[].class.cast(value);
		for(int i=0;i<array.length;i++)
			if(array[i]!=null)
				((JetObject)array[i]).removeReferencer(parent);
        value = new JetObject[4];
		size = 0;
	}

	public int indexOf(JetObject object){
		JetObject[] array = get();
		if(array==null)
			return -1;
		int i=size;
		while(--i>=0){
			if(array[i]==object)
				return i;
		}
		return -1;
	}

	public int indexOf(String refName){
		JetObject[] array = (JetObject[])JetObject[].class.cast(value);
		int i=size;
		while(--i>=0){
			if((array[i].getInstName()).equals(refName))
				return i;
		}
		return -1;
	}

	public int getLength(){
		return size;
	}
}
