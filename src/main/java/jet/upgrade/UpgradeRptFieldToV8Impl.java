/*
 * Rebuilds one legacy report field as a new field made by the simple component logic, choosing how
 * to build it from the source field's runtime type and copying its properties with exclusions per
 * type. upgrade sends database and text fields to convertDBField and convertTextField and handles
 * parameter, system and other fields inline. It then normalizes the result in a fixed order:
 * alignment, zero padding, link conversion against the data universe, filling the detail target,
 * then the URL target frame. copyProperties sends each source property either to the destination's
 * current renderer or to its own property table. Barcodes go through copyBarcodeProperties, which
 * also maps enumeration indexes to render value names.
 */
package jet.upgrade;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetMappingTable;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JetLink;
import jet.report.JetRptBarcode;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCrosstabCellField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptMediaField;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLink;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.universe.JetUUniverse;

/**
 * Its only state is the shared component logic, so one instance can upgrade many fields one after
 * another.
 */
class UpgradeRptFieldToV8Impl implements UpgradeRpt {
	
	/**
	 * Every branch of upgrade creates its destination field through this factory.
	 */
	private SimpleComponentLogic componentLogic = ObjectLogicFactory.getSimpleComponentLogic() ;
	
	/*
	 (non-Javadoc)
	 * @see jet.upgrade.UpgradeRpt#upgrade(jet.report.JetRptObject)
	 */
	public JetRptObject upgrade(JetRptObject object) {
		JetRptField srcField = null ;
		JetRptField desField = null ;
		
		// Objects that are not fields give null, so callers must expect a null result.
		if(!(object instanceof JetRptField))
			return null;
			
		srcField = (JetRptField) object ;			
		JetRptReportPanel ll_Rpt = null;
		JetUUniverse universe = null;
		// A field not attached to a report panel falls back to the current universe. The universe
		// is used only by convertLinks, to look up sub-link columns.
		ll_Rpt = JetRptReportPanel.getReportPanel(object);

		if (ll_Rpt == null)
			universe = JetUUniverse.GetCurrentUniverse();
		else
			universe = ll_Rpt.getDataSource().getUniverse();
		
		if(srcField instanceof JetRptDBField){
			desField = convertDBField((JetRptDBField) srcField) ;
		}else if(srcField instanceof JetRptParameterField) {
			JetRptParameterField src = (JetRptParameterField) srcField ;			
			// The parameter name becomes the new field's name. After the copy, the destination's
			// data source is cleared.
			String paramName = src.param.get() ;
			desField = componentLogic.createSimpleField(paramName, 45 ) ;
			copyProperties(desField, src, new String[] { PropertyNameConstant.getNameByID(1353), 
										PropertyNameConstant.getNameByID(1977),
										PropertyNameConstant.getNameByID(1411)}  );
			
			((JetRptParameterField)desField).dataSource.set((String) null) ;
		}else if (srcField instanceof JetRptSystemField ){
			JetRptSystemField src = (JetRptSystemField) srcField ;
			// The current enumeration key of the system field type names the new field.
			String fieldType = src.fieldType.getCurKey() ;
			desField = componentLogic.createSimpleField( fieldType , 37) ;
			copyProperties(desField, src, new String[] { PropertyNameConstant.getNameByID(678), 
											PropertyNameConstant.getNameByID(1977),
											PropertyNameConstant.getNameByID(1411)}  );
		}else if ( srcField instanceof JetRptTextField ){
			desField = convertTextField((JetRptTextField) srcField) ;
		}else{
			// Any other field is recreated as the same class, with everything copied except one
			// excluded property.
			desField = componentLogic.createField( srcField.getClass(),  0) ;
			copyProperties(desField, srcField , new String[]{PropertyNameConstant.getNameByID(1977)}) ;
		}
		
		//adjust position
		UpgradeToV8Util.processAlignment(desField);
		// Padding is reset after the property copy, so any padding copied from the source is
		// overwritten.
		desField.topPadding.set( 0 ) ;
		desField.bottomPadding.set( 0 ) ;
		desField.leftPadding.set( 0 ) ;
		desField.rightPadding.set( 0 ) ;

		//process link
		convertLinks(desField, universe);

		//join
		applyDetailJoin(desField, false);
		
		// set Target frame
		setLinkTargetFrame(desField);

		return desField ;
	}

	/**
	 * upgrade calls this with applyJoinInfo false, so only the placeholder detail target is filled
	 * in. Moving the legacy join columns into the lists happens only when the flag is true.
	 */
	private void applyDetailJoin(JetRptField mc_field,
			boolean applyJoinInfo) {
		// With no detail report property there is nothing to join.
		if(mc_field.detailRpt == null)
			return;
		String subRptName = mc_field.detailRpt.get() ;	
		if(subRptName!=null && !subRptName.equals("")){			
			// A target list that already has entries is kept, so a repeat call adds no second
			// placeholder.
			if (mc_field.detailTargetCompInst != null){
				if (mc_field.detailTargetCompInst.get().size() <= 0){
					mc_field.detailTargetCompInst.add("convert_sectionObject");
				}
			}else{
				// The vector property is created on demand, owned by the field, when the field has
				// none.
				mc_field.detailTargetCompInst =
						new JetVector(mc_field, PropertyNameConstant
								.getNameByID(632));
				mc_field.detailTargetCompInst.add("convert_sectionObject");
			}
			
			if (!applyJoinInfo)
				return;
			
			//add join info.
			String masterJoin = mc_field.masterJoin.get() ;					
			String detailJoin = mc_field.detailJoin.get() ;					
			String joinOp = mc_field.joinOp.get() ;
				
			// The legacy single join is moved only when master column, detail column and operator
			// are all present. Each value is inserted at index 0, so it becomes the first
			// condition.
			if(masterJoin != null && detailJoin != null && joinOp != null){
				Vector join = mc_field.masterCols.get() ;
				join.add(0, masterJoin) ;
				mc_field.masterCols.set(join) ;
					
					
				join = mc_field.detailCols.get() ;
				join.add(0, detailJoin);
				mc_field.detailCols.set(join) ;
					
				join = mc_field.ops.get() ;
				join.add(0, joinOp) ;	
				mc_field.ops.set(join) ;
					
				join = mc_field.logics.get() ;
				// Existing logic entries get LOGIC[0] prepended, and an empty list gets LOGIC[2].
				if(join.size() > 0 ){
					join.add(0, JetRptField.LOGIC[0] ) ;
				}else if(join.size() == 0 ){
					join.add(0, JetRptField.LOGIC[2] ) ;
				}
				mc_field.ops.set(join) ;
					
				//reset to null value
				mc_field.masterJoin.set( (String) null ) ;					
				// The single join values are cleared so a later pass cannot insert them a second
				// time.
				mc_field.detailJoin.set( (String) null ) ;					
				mc_field.joinOp.set((String) null) ;
			}						
	
			if(mc_field.detailRpt != null && mc_field.detailRpt.get()!= null){
				//TODO: Convert the sub-report's EXTERNALQUERYCOMMAND in version 6.5 to SYMBOLIC_EXPRESSION in version 8.0.
				//No implement in this version. 
			}
		}	
	}
	
	/** converts the links. 
	 *  Sub-links whose column is not found in the universe are moved
	 *  into the link target condition.
	 * @param mcDstRptField
	 * @param universe
	 */
	private void convertLinks(JetRptField mcDstRptField, JetUUniverse universe){
		// Non-linkable fields keep their link data untouched.
		if (!mcDstRptField.isLinkable())
			return;
		
		JetLink defaultLink = mcDstRptField.getLinkProperty() ;
		int linkType = defaultLink.getLinkType();
		// Only link types 2 and 0 are rewritten; any other type returns here.
		if ((linkType != 2) && (linkType != 0)){
		    return;
		}	
		
		Vector subLinks = defaultLink.getLink().links ;
		Vector removedSubLinks = new Vector() ;
		int i = 0;
		// i advances only when a sub-link is kept, because removing at i shifts the next entry
		// into i. For columns [A, X, B] with X unknown: i=0 keeps A, i=1 removes X, B moves to
		// index 1 and is kept, and removedSubLinks holds X's string.
		while (i < subLinks.size()){			
			JetRptSubLink sublink = (JetRptSubLink) subLinks.get(i);
			if (universe.getAnyResourceByName(sublink.getSubColumn()) != null){
				i++;
				continue;
			}
			removedSubLinks.add(JetLink.getString(sublink));
			subLinks.remove(i);
		}
		JetMappingTable linkTargetCompCondition = 
			(JetMappingTable) mcDstRptField.nameToProperty("LinkTargetCompCondition");				
		// The removed sub-links are stored under key "0" even when the list is empty.
		linkTargetCompCondition.addMapping(String.valueOf(0), removedSubLinks);
		
		JetVector linkTargetCompInst = 
			(JetVector) mcDstRptField.nameToProperty("LinkTargetComponent");
		// The placeholder target is added to the link targets and also set as the default target.
		linkTargetCompInst.add("convert_sectionObject");
		JetString linkDefTargetCompInst = 
			(JetString) mcDstRptField.nameToProperty("LinkDefTargetCompInst");
		linkDefTargetCompInst.set("convert_sectionObject");		
	}	
	
	/** set the target frame.
	 */	
	private void setLinkTargetFrame( JetRptField linkField){
		String sub = linkField.detailRpt.get() ;
		
		// For non-linkable fields, frame 4 is set only when a detail report is named. For linkable
		// fields, a link of type 0 also sets it.
		if(!linkField.isLinkable()){
			if(sub.trim().length()>0)
				linkField.linkURLTargetFrame.set( new Integer( 4 )) ;
			return;
		}
		
		JetLink link = linkField.getLinkProperty() ;
		if(link.getLinkType() == 0 || sub.trim().length()>0)
			linkField.linkURLTargetFrame.set( new Integer( 4 )) ;	
	}
	
	/**
	 * Convert the db field to a new field.
	 * @param dbSrcField the original JetRptDBField object.
	 * @return a new field according to the original JetRptDBField object.
	 */
	private JetRptField convertDBField( JetRptDBField dbSrcField ){
		JetRptField desField = null ;
	
		// The data source is cleared on the source itself, before any copy reads its properties.
		dbSrcField.dataSource.set((String) null) ;
		String fieldName = null ;
		
		// Crosstab cell and crosstab DB fields keep their class, and only three properties are
		// excluded from the copy.
		if(dbSrcField instanceof JetRptCrosstabCellField){
			desField = componentLogic.createField( dbSrcField.getClass(), 0 ) ;
			copyProperties( desField, dbSrcField, new String[] {
																	PropertyNameConstant.getNameByID(1977), 
																	PropertyNameConstant.getNameByID(648),
																	PropertyNameConstant.getNameByID(841) } ) ;
		}
		else if(dbSrcField instanceof JetRptCTDBField ){
			desField = componentLogic.createField( dbSrcField.getClass(), 0 ) ;
			copyProperties( desField, dbSrcField, new String[] {
																	PropertyNameConstant.getNameByID(1977), 
																	PropertyNameConstant.getNameByID(648),
																	PropertyNameConstant.getNameByID(841) } ) ;
		}else if (dbSrcField instanceof JetRptBarcode){

			JetRptBarcode src = (JetRptBarcode) dbSrcField;
			// A barcode bound to a parameter is named by the parameter; otherwise it is named by
			// its column. Each case excludes a different first property.
			if (src.paramdatasource.get()) {
				fieldName = src.param.get();
				desField =
					componentLogic.createSimpleField(
						fieldName,
						45,
						2);
				copyProperties(desField, src, new String[] { PropertyNameConstant.getNameByID(1353),
													PropertyNameConstant.getNameByID(1977),
													PropertyNameConstant.getNameByID(1411),
													PropertyNameConstant.getNameByID(648),
													PropertyNameConstant.getNameByID(841)}  );
			} else {

				fieldName = src.columnName.get();
				desField = componentLogic.createSimpleField(fieldName, 10, 2);
				copyProperties( desField, src, new String[] {
                                                             PropertyNameConstant.getNameByID(584),
														    PropertyNameConstant.getNameByID(1977),
														    PropertyNameConstant.getNameByID(1411),
														    PropertyNameConstant.getNameByID(648),
														    PropertyNameConstant.getNameByID(841)
																						 }  );
			}
			// The early return skips the drill-to-detail transfer at the end of the method, which
			// applies only to the other DB fields.
			return desField;
			
		} else {
			
			fieldName = dbSrcField.columnName.get() ;
			// Media, map and plain DB fields differ only in the numbers passed to
			// createSimpleField.
			if(dbSrcField instanceof JetRptMediaField){
				desField = componentLogic.createSimpleField(fieldName,  10, 3) ;
			}else if(dbSrcField instanceof JetRptMapDBField){
				desField = componentLogic.createSimpleField(fieldName,  60, 0) ;
			}else{
				desField = componentLogic.createSimpleField(fieldName,  10, 0) ;
			}
			
			copyProperties( desField, dbSrcField, new String[] {
                                                                PropertyNameConstant.getNameByID(584),
																PropertyNameConstant.getNameByID(1977),
																PropertyNameConstant.getNameByID(1411),
																PropertyNameConstant.getNameByID(648),
																PropertyNameConstant.getNameByID(841)
																						 }  );
		
			// Media settings become renderer values. autoFit selects the first scaling mode.
			// Otherwise property 1307 is set to "false" and the second scaling mode is selected.
			if(dbSrcField instanceof JetRptMediaField){
				RptRenderer renderer = desField.getJetRptMode().getCurrentRender();							
				boolean bAutoFit = dbSrcField.autoFit.get();
				if (bAutoFit) {
					renderer.setRenderValueByProperty(
							PropertyNameConstant.getNameByID(1489),
							EnumerationConstant.SCALING_MODE_STRNAME[0],
							false);
				} else {
					renderer.setRenderValueByProperty(
							PropertyNameConstant
										.getNameByID(1307),
							new Boolean(false).toString(),
							false);
					renderer.setRenderValueByProperty(
							PropertyNameConstant.getNameByID(1489),
							EnumerationConstant.SCALING_MODE_STRNAME[1], false);

				}
				// Height and width are passed as decimal strings, for example a height of 120
				// becomes "120".
				renderer.setRenderValueByProperty(PropertyNameConstant.getNameByID(1068),
						Integer.toString(dbSrcField.height.get()), false);
				renderer.setRenderValueByProperty(PropertyNameConstant.getNameByID(1069),
						Integer.toString(dbSrcField.width.get()), false);
				// The media type index is copied only when the type is not marked as changed by
				// another object.
				if (!((JetRptMediaField)dbSrcField).type.isChangeByOther()) {
					renderer.setRenderValueByProperty(PropertyNameConstant.getNameByID(1269),
							EnumerationConstant.MEDIA_TYPE_NAME[((JetRptMediaField)dbSrcField).type.intValue()], false);
				}
			}
			
			// A linked drill-to-detail value carries its linked object over; a plain one carries
			// its own value.
			if(dbSrcField.drillToDetail.isChangeByOther()){
				desField.gotoDetail.setChangeByObject(dbSrcField.drillToDetail.getChangeByObject()) ;
			} else {
				desField.gotoDetail.setObject( dbSrcField.drillToDetail.getObject() ) ;
			}
		}
		
		return desField ;
	}

	/**
	 * Convert the text field to a new field.
	 * @param src the original JetRptTextField object.
	 * @return a new field according to the original JetRptTextField object.
	 */
	private JetRptField convertTextField( JetRptTextField src ){
		JetRptField des = null ;
		
		// Crosstab header text fields keep their class and return early, skipping the simple-field
		// path.
		if( src instanceof JetRptCTHdTextField )	{
			des = componentLogic.createField( src.getClass(), 0 ) ;
			copyProperties( des, src, new String[]{PropertyNameConstant.getNameByID(1977)}) ;
			return des ;
		}
		
		// The field's text is passed to the factory in place of a column or parameter name.
		String text = src.text.get() ;
		if( src instanceof JetRptMapTextField){
			des = componentLogic.createSimpleField(text, 59, 0 ) ;
		}else{
			des = componentLogic.createSimpleField(text, 9, 0 ) ;
		}
		copyProperties( des, src, new String[]{	PropertyNameConstant.getNameByID(1977),
												PropertyNameConstant.getNameByID(1411) } )  ;
		return des ;
	}
	
	/**
	 * Copies the properties of a barcode to the des field, mapping the
	 * symbology and scale mode enumerations to their render values.
	 * @param des the des JetRptField object
	 * @param src the original barcode
	 * @param excludeProperties the property names that are not copied
	 */
	private void copyBarcodeProperties(
		JetRptField des,
		JetRptBarcode src,
		String[] excludeProperties) {

		// The routing is the same as in copyProperties, except that barcode enumerations become
		// render names instead of being copied as values.
		RptRenderer desRenderer = des.getJetRptMode().getCurrentRender();
		Hashtable desTable = des.getProperties();
		Hashtable desRenderProperties = desRenderer.getRenderProperties();

		Hashtable srcTable = src.getProperties();

		int len = excludeProperties == null ? 0 : excludeProperties.length;
		for (Iterator itr = srcTable.entrySet().iterator();
			itr.hasNext();
			) {
			Map.Entry entry = (Map.Entry) itr.next();
			String key = (String) entry.getKey();
			JetProperty sp = (JetProperty) entry.getValue();
			JetProperty dp =
				(JetProperty) desRenderProperties.get(key); //desProperty's key is render property like textColor...
			JetProperty dp2 = (JetProperty) desTable.get(key);
			if (key
				.compareTo(
					PropertyNameConstant.getNameByID(
						507))
				== 0) {
				// Index 3 maps to SYMBOLOGY_STR_NAMES[5]. Any other index x maps to
				// BAR128TYPE_STR_NAMES[x]; for example, 1 gives BAR128TYPE_STR_NAMES[1].
				int x = ((JetEnumeration) sp).intValue();
				if (x == 3) {
					// value 3 maps to symbology 5
					desRenderer
						.setRenderValueByProperty(
						PropertyNameConstant
							.getNameByID(
								1632),
						EnumerationConstant
							.SYMBOLOGY_STR_NAMES[5],
						false);
				} else {
					desRenderer
						.setRenderValueByProperty(
						PropertyNameConstant
							.getNameByID(
								1632),
						EnumerationConstant
							.BAR128TYPE_STR_NAMES[x],
						false);
				}
			} else if (dp != null) {
				dp.setEditorType(sp.getEditorType());

				// Enumeration values are never copied as objects. Key 1632 is translated unless
				// its index is 5, and key 1485 is always translated. Any other enumeration key
				// sets nothing.
				if (dp instanceof JetEnumeration) {
					int x = ((JetEnumeration) sp).intValue();
					if (key
						.compareTo(
							PropertyNameConstant.getNameByID(
								1632))
						== 0) {
						// value 5 keeps the render default
						if (x != 5) {
							desRenderer.setRenderValueByProperty(
								PropertyNameConstant.getNameByID(1632),
								EnumerationConstant.SYMBOLOGY_STR_NAMES[x],
								false);
						}
					} else if (
						key
							.compareTo(
								PropertyNameConstant.getNameByID(
									1485))
							== 0) {
						desRenderer.setRenderValueByProperty(
							PropertyNameConstant.getNameByID(1485),
							EnumerationConstant.BARCODESCALEMODE_STR_NAMES[x],
							false);
					}

				} else {
					// A linked value is passed with true, and a plain value with false.
					if (sp.isChangeByOther()) {
						desRenderer.setRenderValueByProperty(
							sp.getName(),
							sp.getChangeByObject(),
							true);
					} else {
						desRenderer.setRenderValueByProperty(
							sp.getName(),
							sp.getObject(),
							false);
					}
				}

			} else if (dp2 != null) {
				// The exclusion list is checked only for non-render properties; render properties
				// are always copied.
				dp2.setEditorType(sp.getEditorType());

				boolean isExcluded = false;
				for (int i = 0; i < len; i++) {
					if (key.compareTo(excludeProperties[i])
						== 0) {
						isExcluded = true;
						break;
					}
				}
				if (!isExcluded)
					UpgradeToV8Util.setProperty(
						des,
						sp);
			}

		}	
	}
	
	/**
	 * Copies the properties of src to des. Render properties are set through
	 * the current renderer, the others are set directly unless excluded.
	 * @param des	the des JetRptField object
	 * @param src	the original version JetRptField object
	 * @param excludeProperties the property names that are not copied
	 */
	protected void copyProperties(JetRptField des, JetRptField src, String[] excludeProperties){
		
		// The instance name is copied first, so barcodes get it too before they branch off.
		des.setInstName(src.getInstName() ) ;
		if(src instanceof JetRptBarcode){
			copyBarcodeProperties(des, (JetRptBarcode)src,excludeProperties);
			return;
		}
        
		RptRenderer desRenderer = des.getJetRptMode().getCurrentRender() ;
		Hashtable desTable = des.getProperties() ;		
		Hashtable desRenderProperties = desRenderer.getRenderProperties() ;
		
		Hashtable srcTable = src.getProperties() ;
		
		// A null exclusion array is treated as empty.
		int len = excludeProperties == null ? 0 : excludeProperties.length ;
		for( Iterator itr = srcTable.entrySet().iterator(); itr.hasNext(); ){
			Map.Entry entry =  (Map.Entry) itr.next();
			String key = (String) entry.getKey() ;
			JetProperty sp = (JetProperty)entry.getValue() ;
			JetProperty dp = (JetProperty)desRenderProperties.get( key ) ; //desProperty's key is render property like textColor...
			JetProperty dp2 = (JetProperty)desTable.get( key ) ;
			// The renderer lookup wins: a key found there is written through the renderer, and the
			// exclusion list is never consulted for it. Keys found in neither table are dropped.
			if(dp != null){
				dp.setEditorType(sp.getEditorType());
				
				if(sp.isChangeByOther()){
					desRenderer.setRenderValueByProperty(sp.getName(), sp.getChangeByObject() , true) ;
				}
				else{
					desRenderer.setRenderValueByProperty(sp.getName(), sp.getObject(), false ) ;
				}
			} else if(dp2!= null){ 
				dp2.setEditorType(sp.getEditorType());
				
				boolean isExcluded = false;
				for(int i=0;i<len;i++){
					// Names must match exactly, including case, to be excluded.
					if(key.compareTo(excludeProperties[i]) == 0 ){
						isExcluded = true;
						break ;
					}
				}
				
				if(!isExcluded)
					UpgradeToV8Util.setProperty(des, sp);
			}
			
		}
	}

}
