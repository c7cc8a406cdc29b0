package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
	private void hasMoreElements(TableInfo table, HeaderInfo header, Vector groups, Vector createGroups, Vector curGroupCells) {
		Vector dis=header.getDisplayInfos();
		if (dis==null || dis.size()==0)return ;

		isAlignSummaryVertically(table, dis);
		isDataMatch(dis);

		Vector vdis=height(header.getDisplayInfos());

		if(table.isHorizontal()){
			insertGridColumn(table,header,vdis,createGroups,curGroupCells);
		} else {
			// The table counts as new unless createTableWay is 1.
			insertGridRow(table,header,vdis,groups,createGroups,curGroupCells,table.getCreateTableWay()!=1);
			hasNext(header,vdis);
		}
	}

	private void hasNext(Object head,Vector newDi){
		Vector curDi=null;
		if(head instanceof HeaderInfo){curDi=((HeaderInfo)head).getDisplayInfos();
		} else if (head instanceof FooterInfo){curDi=((FooterInfo)head).getDisplayInfos();
		}else{return;}

		// The new order is the laid-out fields first, then any remaining original fields, such as
		// hidden summaries, with no duplicates.
		Vector oriDi=new Vector(0);
		oriDi.addAll(newDi);
		for (int i=0;i<curDi.size();i++){
			Object dn=curDi.get(i);
			if (!oriDi.contains(dn))oriDi.add(dn);
		}

		if (head instanceof HeaderInfo){
			((HeaderInfo)head).setDisplayInfos(oriDi);
		} else if (head instanceof FooterInfo){
			((FooterInfo)head).setDisplayInfos(oriDi);
		}
	}

	/**
	 * Keeps non-summary fields and summaries whose summary column mode is not 0.
	 */
	private Vector height(Vector di){
		Vector dv=new Vector();
		for (int i=0;i<di.size();i++){
			DisplayFieldInfo dn=(DisplayFieldInfo)di.elementAt(i);
			if (!dn.isSummary() || dn.getShowSummaryColumn()!=0){
				dv.add(dn);
			}
		}
		return dv;
	}

	private void hide(TableInfo table,HeaderInfo header,Vector curGroupCells){
		indexOf(table,header,curGroupCells);
	}

	private void horizontal(TableInfo table,FooterInfo footer,Vector curGroupCells){
		indexOf(table,footer,curGroupCells);
	}

	//lay out the summary fields of a group header or footer, each with its own title cell
	private void indexOf(TableInfo table,Object headFoot,Vector refClmIndexVector){

		HeaderInfo theHeaderInfo=null;
		FooterInfo theFooterInfo=null;
		boolean isHeader=false;

		Vector dis=new Vector(0);
		if (headFoot instanceof HeaderInfo){
			theHeaderInfo=(HeaderInfo)headFoot;
			dis=height(theHeaderInfo.getDisplayInfos());
			isHeader=true;
		} else if (headFoot instanceof FooterInfo){
			theFooterInfo=(FooterInfo)headFoot;
			dis=height(theFooterInfo.getDisplayInfos());
		}else{
			return ;
		}

		// Old titles are removed from their parents first, so repeated layouts do not leave stale
		// title cells.
		Vector sumDis=insertColumn(dis);

		int groupCellWidth=0;
		int groupCellHeight=0;
		int refClmIndex=refClmIndexVector.size();

		for (int i=0;i<dis.size();i++){
			DisplayFieldInfo dn=(DisplayFieldInfo)dis.get(i);
			if (!sumDis.contains(dn)) continue;

			int width=0;
			width=dn.getWidth();

			int height=0;
			height=dn.getHeight();

			// Titles sit at x 0 and stack down; each summary sits right of its title at the
			// title's width. Heights 200 and 300 give y 0 and 200 and a total of 500.
			DisplayFieldInfo title=new DisplayFieldInfo(null,null,dn.getDisplayName(),null,width,height,width*0,groupCellHeight);
			title.setFieldType(9);
			title.setProperties(isDynamicSummary(dn));
			title.setProperty("LogicColumn", "2");

			if(isHeader){
				theHeaderInfo.addDisplayInfo(title);
			} else {
				theFooterInfo.addDisplayInfo(title);
			}
			dn.setTitle(title);
			width =width*1;
			dn.setX(width);
			dn.setY(groupCellHeight);

			groupCellHeight+=height;
			// Only the last field's width counts, doubled to cover title and value.
			groupCellWidth=width*2;

			if(table.isHorizontal()){
				title.setRefClmIndex(refClmIndex);//set the used column
				dn.setRefClmIndex(refClmIndex);
			}else{
				title.setRefClmIndex(refClmIndex);//set the used column
				dn.setRefClmIndex(refClmIndex+1);
			}

			if(table.isHorizontal())refClmIndex++;
		}

		if(table.isHorizontal()){
			if(groupCellWidth!=0){
				if(isHeader){
					theHeaderInfo.setHeight(groupCellWidth);
				} else {
					theFooterInfo.setHeight(groupCellWidth);
				}
			}
		}else{
			if(groupCellHeight!=0){
				if(isHeader){
					theHeaderInfo.setHeight(groupCellHeight);
				} else {
					theFooterInfo.setHeight(groupCellHeight);
				}
			}
		}

		if(isHeader){
			isDataMatch(theHeaderInfo.getDisplayInfos());
		}else{
			isDataMatch(theFooterInfo.getDisplayInfos());
		}

	}

	private Vector insertColumn(Vector dis){
		Vector sumDis=new Vector(0);
		for (int i=0;i<dis.size();i++){
			DisplayFieldInfo dn=(DisplayFieldInfo)dis.get(i);
			if (dn.isSummary()){
				if (dn.getTitle()!=null){
					Object head=dn.getParent();
					if(head instanceof HeaderInfo){
						((HeaderInfo)head).removeDisplayInfo(dn.getTitle());
					} else if (head instanceof FooterInfo){
						((FooterInfo)head).removeDisplayInfo(dn.getTitle());
					} else if (head instanceof DetailInfo){
						((DetailInfo)head).removeDisplayInfo(dn.getTitle());
					}
				}
				sumDis.add(dn);
			}
		}
		return sumDis;
	}

	private void insertElementAt(TableInfo table,FooterInfo footer,Vector groups,Vector createGroups, Vector curGroupCells){
		Vector dis=footer.getDisplayInfos();
		if (dis==null || dis.size()==0)return ;

		isAlignSummaryVertically(table, dis);
		isDataMatch(dis);

		Vector vdis=height(footer.getDisplayInfos());

		if(table.isHorizontal()){
			insertGridColumn(table,footer,vdis, createGroups, curGroupCells);
		} else {
			insertGridRow(table,footer,vdis,groups,createGroups, curGroupCells, table.getCreateTableWay()!=1);
			hasNext(footer,vdis);
		}
	}

	private void insertGridColumn(TableInfo table,Object headFoot,Vector dis,Vector createGroups,Vector curGroupCells){
		HeaderInfo header=null;
		FooterInfo footer=null;
		if (headFoot instanceof HeaderInfo){
			header=(HeaderInfo)headFoot;
		} else if (headFoot instanceof FooterInfo){
			footer=(FooterInfo)headFoot;
		} else{return;}

		Vector vt=new Vector();
		for (int i=0;i<dis.size();i++){
			DisplayFieldInfo dn=(DisplayFieldInfo)dis.elementAt(i);
			if (!createGroups.contains(dn)){
				vt.add(dn);
			}
		}

		Object[] list=isChagneByFmtt(table,vt);
		Hashtable ht_summary=(Hashtable)list[0];
		Hashtable ht_summary_title=(Hashtable)list[1];
		Vector no_summary=(Vector)list[2];
		// A detail bucket replaces a summary bucket with the same key.
		ht_summary.putAll((Hashtable)list[3]);

		Vector lineDis=new Vector(0);
		// Summary lines follow Hashtable enumeration order here, not first-seen order.
		Enumeration ht_keys=ht_summary.keys();
		int y=0;
		int refClmIndex=curGroupCells.size();
		// Each non-summary field takes its own line first, then each key takes one line; every
		// line advances y by its tallest cell and uses the next column index.
		while(no_summary.size()>0 || ht_keys.hasMoreElements()){
			lineDis.clear();
			if (no_summary.size()>0){
				lineDis.add((DisplayFieldInfo)no_summary.get(0));
				no_summary.remove(0);
			} else {
				String key=(String)ht_keys.nextElement();
				Object ht_title=ht_summary_title.get(key);
				if (ht_title!=null) lineDis.add(ht_title);
				lineDis.addAll((Vector)ht_summary.get(key));
			}

			for (int i=0;i<lineDis.size();i++){
				DisplayFieldInfo dn=(DisplayFieldInfo)lineDis.get(i);
				dn.setY(dn.getY()+y);
			}

			int size[]=null;
			if (footer!=null){size=invisible(footer,lineDis,false);}
			else if(header!=null){size=invisible(header,lineDis,false);}
			else {return ;}

			int x=0;
			int deep=0;
			for (int i=0;i<lineDis.size();i++){
				DisplayFieldInfo dn=(DisplayFieldInfo)lineDis.get(i);
				int width=dn.getWidth();
				dn.setX(x);
				x+=width;

				if (dn.getRefClmIndex()<0) dn.setRefClmIndex(refClmIndex);//set the used column
			}

			y+=size[1];//y have add by one row
			refClmIndex++;//add one row or column
		}
	}

	private void insertGridRow(TableInfo table,Object headFoot,
			Vector dis,Vector groups, Vector createGroups,Vector curGroupCells, boolean isNew){
		HeaderInfo header=null;
		FooterInfo footer=null;
		DetailInfo detail=null;
		int refClmIndex=curGroupCells.size();
		// When the table is not newly created, columns count from the parent group's position in
		// curGroupCells, which is -1 if the group is not there.
		if(!isNew)refClmIndex=0;

		if (headFoot instanceof HeaderInfo){
			header=(HeaderInfo)headFoot;
			Object head=header.getParent();
			if (head instanceof GroupInfo) {
				((GroupInfo)head).getGroupFieldInfo();
				if(!isNew) refClmIndex=curGroupCells.indexOf(head);
			}
		} else if (headFoot instanceof FooterInfo){
			footer=(FooterInfo)headFoot;
			if (footer.getParent() instanceof GroupInfo) {
				((GroupInfo)footer.getParent()).getGroupFieldInfo();
				if(!isNew) refClmIndex=curGroupCells.indexOf(footer.getParent());
			}
		}else{return;}

		Object[] list=isChagneByFmtt(table,dis);
		Hashtable ht_summary=(Hashtable)list[0];
		Hashtable ht_summary_title=(Hashtable)list[1];
		Vector no_summary=(Vector)list[2];

		int createFlag=1;
		if(!isNew&&curGroupCells.size()>0)createFlag=0;
		Hashtable ht_create_group=isCreateGroupColumn(dis,ht_summary,groups,curGroupCells.size(),createFlag);
		// Group columns were created, so the field buckets are split again.
		if (ht_create_group.size()>0){
			list=isChagneByFmtt(table,dis);
		}
		ht_summary=(Hashtable)list[0];
		Hashtable ht_detail=(Hashtable)list[3];


		Vector lineDis=new Vector(0);
		Vector lineDis_detail=new Vector(0);

		int curGroupCellsSize=curGroupCells.size();

		int y=0;
		Vector used_title=new Vector(0);
		Vector sp_dis=new Vector(0);
		Vector title_dis=new Vector(0);
		// Walking backwards and inserting at index 0 keeps the original order while removing from
		// no_summary in place.
		for (int i=no_summary.size()-1;i>=0;i--){
			DisplayFieldInfo dn=(DisplayFieldInfo)no_summary.get(i);
			if (createGroups.contains(dn)||dn.isTitle())  {
				title_dis.add(0, dn);
				no_summary.remove(dn);
			} else if (dn.isSpecialLayout()) {
				sp_dis.add(0, dn);
				no_summary.remove(dn);
			}
		}

		Vector ht_keys_temp=(Vector)list[4];

		// Lines are emitted in a fixed order: all title and created-group cells together, then
		// each non-summary field alone, then all special-layout fields together, then one line per
		// aggregate key in first-seen order.
		while(sp_dis.size()>0 || title_dis.size()>0 || no_summary.size()>0 || ht_keys_temp.size()>0){
			DisplayFieldInfo singleTitle=null;
			lineDis.clear();
			lineDis_detail.clear();
			String key=null;
			boolean after_title=false;
			int lineRefClmIndex=curGroupCells.size();

			if (title_dis.size()>0){
				lineDis.addAll(title_dis);
				title_dis.clear();
				after_title=true;
			} else if (no_summary.size()>0){
				DisplayFieldInfo f=(DisplayFieldInfo)no_summary.get(0);
				lineDis.add(f);
				no_summary.remove(0);
				lineRefClmIndex=refClmIndex;
			} else if (sp_dis.size()>0){
				lineDis.addAll(sp_dis);
				sp_dis.clear();
			}else{
				key=(String)ht_keys_temp.get(0);
				if (ht_summary.containsKey(key)){
					Object ht_title=ht_summary_title.get(key);
					// A title shared by several keys is emitted only once; later lines with the
					// same title shift their column index by one, leaving the title's column
					// empty.
					if (ht_title!=null && (!used_title.contains(ht_title))){
						// In an existing table that already has group cells, the title goes on its
						// own at x 0 in the group's column instead of joining the line.
						if(curGroupCells.size()>0&&!isNew)singleTitle=(DisplayFieldInfo)ht_title;
						else lineDis.add(ht_title);
						used_title.add(ht_title);
					}else if(ht_title!=null && used_title.contains(ht_title)){
						if(curGroupCells.size()<=0||isNew)lineRefClmIndex++;
					}
					lineDis.addAll((Vector)ht_summary.get(key));
					Vector detailVec=(Vector)ht_detail.get(key);
					if (detailVec!=null) lineDis_detail.addAll(detailVec);
				} else {
					Object ht_title=ht_summary_title.get(key);
					if (ht_title!=null && (!used_title.contains(ht_title))){
						if(curGroupCells.size()>0&&!isNew)singleTitle=(DisplayFieldInfo)ht_title;
						else lineDis.add(ht_title);
						used_title.add(ht_title);
					}else if(ht_title!=null && used_title.contains(ht_title)){
						if(curGroupCells.size()<=0||isNew)lineRefClmIndex++;
					}
					lineDis_detail.addAll((Vector)ht_detail.get(key));
				}
				ht_keys_temp.remove(0);
			}

			// Every cell of the line is moved down by the height of the lines above it before the
			// line is measured.
			for (int i=0;i<lineDis.size();i++){
				DisplayFieldInfo dn=(DisplayFieldInfo)lineDis.get(i);
				dn.setY(dn.getY()+y);
			}
			if(singleTitle!=null)singleTitle.setY(singleTitle.getY()+y);

			if (lineDis_detail!=null){
				for (int i=0;i<lineDis_detail.size();i++){
					DisplayFieldInfo dn=(DisplayFieldInfo)lineDis_detail.get(i);
					dn.setY(dn.getY()+y);
				}
			}

			Vector totalVector=new Vector(lineDis);
			totalVector.addAll(lineDis_detail);

			int size[]=null;
			if (footer!=null){size=invisible(footer,totalVector,false);}
			else if(header!=null){size=invisible(header,totalVector,false);}
			else {return ;}

			y+=size[1];//y have add by one row

			int x=0;
			int curRefClmIndex=lineRefClmIndex;
			if(singleTitle!=null){
				singleTitle.setX(x);
				singleTitle.setRefClmIndex(refClmIndex);
				x+=singleTitle.getX()+singleTitle.getWidth();
			}

			for (int i=0;i<lineDis.size();i++){
				DisplayFieldInfo dn=(DisplayFieldInfo)lineDis.get(i);
				// A created group cell keeps its own x if it lies further right than the running
				// x.
				if(ht_create_group.containsKey(dn)&& x<dn.getX()) {
					x=dn.getX();
				}
				int width=dn.getWidth();

				// Title lines keep the positions already given to their cells.
				if(!after_title)dn.setX(x);//overrided created position if exist title cell
				x+=width;

				// Unassigned fields take consecutive columns; a field that already has a column
				// restarts the counter just after it.
				if (dn.getRefClmIndex()<0) {
					dn.setRefClmIndex(curRefClmIndex++);//set the used column
				}else{
					curRefClmIndex=dn.getRefClmIndex()+1;
				}
			}

			for (int i=0;lineDis_detail!=null && i<lineDis_detail.size();i++){
				DisplayFieldInfo dn=(DisplayFieldInfo)lineDis_detail.get(i);
				// Detail-column summaries sit after the group cells, at their own detail column
				// index.
				dn.setRefClmIndex(curGroupCellsSize+dn.getDetailColumnIndex());
			}
		}
	}

	private int insertGroup(Vector grps){
		int width=0;
		for (int i=0;i<grps.size();i++){
			width += insertReplaceElement((GroupInfo)grps.elementAt(i));
		}
		return width;
	}

	/**
	 * A group without a group-name cell gets a fixed width of 6000.
	 */
	private int insertReplaceElement(GroupInfo grp){
		if (grp.doseCreateWithGroupName()){return grp.getGroupFieldInfo().getWidth();}
		return 5*1200;
	}

	private Vector insertRow(DetailInfo detailInfo){
		Vector v=new Vector(0);
		// A null detail gives an empty list.
		if (detailInfo != null) {
			Vector dis=detailInfo.getDisplayInfos();
			for (int i=0;i<dis.size();i++){
				v.add((DisplayFieldInfo)dis.get(i));
			}
		}
		return v;
	}

	//find the first column that used for DynamicSummary.
	private int intValue(Vector lastDis,DisplayFieldInfo dn, String sum){
		// Returns the index in lastDis of the first matching summary, or -1. With a field name it
		// matches aggregate function and sum-on name; otherwise it matches the BL name.
		if(dn.getFieldType()!=10)return -1;

		String sumOn=dn.getFieldName();
		if(sumOn!=null && sumOn.trim().length()!=0){
			for(int i=0;i<lastDis.size();i++){
				DisplayFieldInfo ldn=(DisplayFieldInfo)lastDis.get(i);
				if (ldn.getAggFunc().equals(sum) && ldn.getSumOnFieldName().equals(sumOn))return lastDis.indexOf(ldn);
			}
		}else{
			for(int i=0;i<lastDis.size();i++){
				DisplayFieldInfo ldn=(DisplayFieldInfo)lastDis.get(i);
				if(ldn.getBLName().equals(dn.getBLName())){
					return lastDis.indexOf(ldn);
				}
			}
		}
		return -1;
	}

	/**
	 * Returns {width, height} of one line. Not horizontal: widths add and the tallest height wins,
	 * e.g. 1000x200 and 1500x300 give {2500, 300}. A field whose title attaches to this header or
	 * footer counts twice along the main axis.
	 */
	private int[] invisible(Object headFoot,Vector dv,boolean isHorizontal){
		int width=0,height=0;
		int size=dv.size();
		for (int i=0;i<size;i++){
			DisplayFieldInfo dn=(DisplayFieldInfo)dv.get(i);
			if (isHorizontal) {
				width=dn.getWidth()>width?dn.getWidth():width;
				height+=dn.getHeight();
				if(dn.getTitleAttachingPlace()==headFoot) height+=dn.getHeight();
			} else {
				width+=dn.getWidth();
				height=dn.getHeight()>height?dn.getHeight():height;
				if(dn.getTitleAttachingPlace()==headFoot) width+=dn.getWidth();
			}
		}

		return new int[]{width,height};
	}

	/**
	 * Only for data resource type 1, and only when isChangeByBL holds, a missing title is created
	 * for shown summaries that are not themselves titles.
	 */
	private void isAlignSummaryVertically(TableInfo table,Vector dis){
		if(table.getDataSet().getDataResourceType()!=1)return ;
		for (int i=0;i<dis.size();i++){
			DisplayFieldInfo dn=(DisplayFieldInfo)dis.get(i);
			if(dn.getFieldType()!=9 && dn.isSummary() && dn.getShowSummaryColumn()==1 && dn.getTitle()==null){
				DisplayFieldInfo title=null;
				if (isChangeByBL(table)){
					title=new DisplayFieldInfo(null,null,dn.getDisplayName(),null);
					title.setFieldType(9);
				}
				if (title!=null){
					isCombineGroupHeader(dn.getParent(),title);
					title.setProperty("LogicColumn", "2");
					dn.setTitle(title);
				}
			}
		}
	}

	/**
	 * Buckets summaries by aggregate function name: list[0] shown summaries, list[1] their title
	 * per key, list[2] everything else, list[3] detail-column summaries, list[4] the keys in
	 * first-seen order, since Hashtable keys have no fixed order.
	 */
	private Object[] isChagneByFmtt(TableInfo table,Vector curDis){
		if (curDis==null) return null;

		Object[] list=new Object[5];
		Hashtable ht_summary=new Hashtable(0);
		Hashtable ht_summary_title=new Hashtable(0);
		Vector no_summary=new Vector(0);
		Hashtable ht_detail=new Hashtable(0);
		Vector ht_keys_temp=new Vector();

		for (int i=0;i<curDis.size();i++){
			DisplayFieldInfo fld=(DisplayFieldInfo)curDis.get(i);
			if (fld.getFieldType()==9)continue; //summary title cell
			if (fld.isSummary()) { //is summary DisplayField or DynamicSummary DisplayField
				String sum=fld.getAggFunc();
				if (sum==null){
					//the aggregate function is only valid after isChangeByOther
					isChangeByOther(table.getDataSet(),fld);
					sum=fld.getAggFunc();
				}

				if (fld.getShowSummaryColumn()==1){
					// Special-layout summaries skip the buckets, so they end up in no_summary.
					if (isChangeByBL(table)){
						fld.setSpecialLayout(true);
						if(fld.getTitle()!=null)fld.getTitle().setSpecialLayout(true);
						continue;
					}else{
						Vector fldVec=(Vector)ht_summary.get(sum);
						if (fldVec==null){
							fldVec=new Vector(0);
							ht_summary.put(sum,fldVec);
						}
						fldVec.add(fld);
					}
				}else if (fld.getShowSummaryColumn()==2){
					Vector fldVec=(Vector)ht_detail.get(sum);
					if (fldVec==null){
						fldVec=new Vector(0);
						ht_detail.put(sum,fldVec);
					}
					fldVec.add(fld);
				}

				DisplayFieldInfo title=fld.getTitle();
				if (title!=null && curDis.contains(title)){
					title.setProperty("LogicColumn", "2");
					ht_summary_title.put(sum,title);
				}
				if (!ht_keys_temp.contains(sum)) ht_keys_temp.add(sum);
			}
		}


		for (int i=0;i<curDis.size();i++){
			DisplayFieldInfo fld=(DisplayFieldInfo)curDis.get(i);
			if (!ht_summary_title.containsValue(fld)
					&& !isDataRelative(ht_summary,fld) && !isDataRelative(ht_detail,fld)){
				no_summary.add(fld);
			}
		}
		list[0]=ht_summary;
		list[1]=ht_summary_title;
		list[2]=no_summary;
		list[3]=ht_detail;
		list[4]=ht_keys_temp;
		return list;
	}

	private boolean isChangeByBL(TableInfo table) {
		// True for data resource type 1 or table environment 1, unless createTableWay is 1.
		return (table.getDataSet().getDataResourceType()==1||table.getTableEnv()==1) && table.getCreateTableWay()!=1;
	}

	private void isChangeByOther(DataSet dataSet,DisplayFieldInfo fld){
		String refField=fld.getFieldName();
		if(refField!=null){
			JetUResourceEntity sr=dataSet.getCurrentUniverse().getResourceByName(refField);

			if (sr instanceof JetUSummary) {
				String refbreakField=((JetUSummary)sr).getFieldName();
				fld.setSummaryInfo(true,((JetUSummary)sr).getFunction(),"");
				Object ref=dataSet.getResourceByName(refbreakField);
				// Nested summaries are followed until a non-summary name is reached, so a summary
				// of a summary of Amount sums on Amount.
				while (ref instanceof JetUSummary){
					refbreakField=((JetUSummary)ref).getFieldName();
					ref=dataSet.getResourceByName(refbreakField);
				}
				fld.setSumOnFieldName(refbreakField);
			}else{
				// Not a summary resource: the aggregate function becomes empty while the summary
				// flag is kept.
				fld.setSummaryInfo(fld.isSummary(),"",fld.getBreakFieldName());
			}
		}else{
			String refName=fld.getBLName();
			if(refName!=null){
				BLNode be=ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet, refName);
				if(be==null){
					fld.setSummaryInfo(fld.isSummary(),"",fld.getBreakFieldName());
				}else if(be.getElementType()==5){
					fld.setSummaryInfo(true,((MeasureInfo)be).getAggFunction(),null);
					fld.setSumOnFieldName(((MeasureInfo)be).getRefMappingName());
				}
			}
		}
	}

	private void isCombineGroupHeader(Object groupHead,DisplayFieldInfo fld){
		// A field without a parent gets its title, but the title is attached to nothing.
		if (groupHead==null) return;

		if (groupHead instanceof HeaderInfo){
			((HeaderInfo)groupHead).addDisplayInfo(fld);
		} else if (groupHead instanceof FooterInfo){
			((FooterInfo)groupHead).addDisplayInfo(fld);
		} else if (groupHead instanceof DetailInfo){
			((DetailInfo)groupHead).addDisplayInfo(fld);
		}
	}
}
