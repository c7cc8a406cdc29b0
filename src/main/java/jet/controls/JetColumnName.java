/*
 * Column-name property chosen from a list: the stored value is upper-cased, while the text as
 * given is kept as the display name.
 */
package jet.controls;

import jet.convert.ColumnNameInfo;

public class JetColumnName extends JetStringList implements JetColumnable, ColumnNameInfo {
    private String dispName;

    public JetColumnName(JetObject owner, String name) {
        super(owner, name);
        setEditorType(CHOICE_EDITOR);
    }

    public JetColumnName(JetObject owner, String name, String value) {
        this(owner, name);
		// The default keeps the caller's case, unlike the stored value.
		defaultValue = value;
		setValue(value);
    }

	public JetColumnName()
	{
		super();
		setEditorType(CHOICE_EDITOR);
	}

	void setValue(String value)
	{
		if(value!=null)
		{
			super.setValue(value.toUpperCase());
			dispName = value;
		}
        else
            super.setValue(value);
   	}

    public String getDispName() {
        return dispName;
    }

    public void setDispName(String name) {
        this.dispName = name;
    }

    /**
     * Shows the name as it was entered, or an empty string when none was set.
     */
    public String toUnitString() {
        return dispName != null ? dispName : "";
    }

    /**
     * Switches between a combo editor when editable and a fixed choice editor otherwise.
     */
    public void setEditable(boolean editable) {
        if (editable) {
            setEditorType(COMBO_EDITOR);
        } else {
            setEditorType(CHOICE_EDITOR);
        }
    }
}
