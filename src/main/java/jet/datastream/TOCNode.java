/*
 * Keeps one node of a table-of-contents tree, writes it to a stream, and aligns its page number
 * and x/y position with the laid-out report object it points to. While a node holds a report
 * object in dsObj, refreshCurrentPageNode and update walk the tree recursively, work out the
 * node's position from that object's enclosing sections, subreports and containers, and then clear
 * the reference. getLength and getTotalLength size the fields that outputProps writes, summed over
 * the subtree. dup and clone copy the display and position fields and rebuild the children, but
 * not dsObj or field.
 */
package jet.datastream;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.JRecord;

import util.Node;
import util.RandomAccessStream;
import util.StreamObject;

public class TOCNode extends StreamObject 
{


	String img="";	
	String value="";
	String anchor="";
	String name="";
	String nodeDisplayValue="";
	int page=-1;
	DSField field;
	boolean tocAnchor;
	//字段的格式
	String format;
	/**
	 * x and y are the position written to the stream; layoutX and layoutY hold the latest position
	 * given to setXY. All of them start at -1.
	 */
	int x=-1;
	int y=-1;
	int layoutX=-1;
	int layoutY=-1;
	int invisible=-1;
	int width=-1;
	/**
	 * 判别该对象是否是分页后的第一次布局
	 * */
	boolean firstLayout=true;
	/**
	 * 目录树对应的jrDSObject对象
	 * */
	public JRVisiableResult dsObj=null;
	
	/**
	 * 标记是否需要刷新全部节点
	 * */
	boolean refreshAllNode=true;
	
	/**
	 * Written to the stream, and also decides which branch refreshCurrentPageNode takes.
	 */
	int objType=0;
	/**
	 * 临时记录的x,y坐标
	 * */
	Vector tempXY=null;
	
	/**
	 * 标记当前节点是否是子节点的某一个不存在了(即存在空节点)
	 * 若存在则true,不存在则用默认值false
	 * */
	private boolean hasEmptyNodes=false;
	
	/**
	 * section的高度
	 * */
	int sectionHeight=-1;
	/**
	 *存储当前节点组织了子节点之后孩子节点的个数,
	 *并用于判别是否需要重新组织子节点 
	 * */
	private int lastNodeCount=0;  

	public int getLength()
	{
		// The 16 bytes are the four ints that outputProps writes (page, x, y, objType), and each
		// string is sized by RandomAccessStream, so a field added to outputProps needs a matching
		// term here.
		return RandomAccessStream.getLength(value) + RandomAccessStream.getLength(name) 
			 + 16/*page:4+x:4+y:4+objType:4*/
			+ RandomAccessStream.getLength(nodeDisplayValue);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getPage()
	{
		return page;
	}

	public void setPage(int page)
	{
		this.page = page;
	}

	public String getImg()
	{
		return this.img;
	}
	public void setImg(String img)
	{
		this.img=img;
	}


	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}


	public DSField getField()
	{
		return field;
	}

	public void setField(DSField field)
	{

		this.field = field;
		// The format comes from the field's template, and dsObj points at the same field so that
		// later position refreshes can read its coordinates.
		this.format=field.getTemplate().getFormat(field);
		this.dsObj=field;

	}
	/**
	 * 要删除的TOC节点对应的对象
	 * */
	List removeDSObjs=null;
	
	public void setRemoveDSObjs(List removeDSObjs){
		this.removeDSObjs=removeDSObjs;
	}
	
	public boolean isRemoveTocNode(){
		for(int i=0;removeDSObjs!=null&&i<removeDSObjs.size();i++){
			Object thisDsObj=removeDSObjs.get(i);
			// Matches by identity (==), not equals, and is false when no list is set or dsObj is
			// already cleared.
			if(this.dsObj!=null&&this.dsObj==thisDsObj){
				return true;
			}
		}
		return false;
	}
	
	public void update(){
	
		//当前节点要被删掉时从父节点中移除
		if(isRemoveTocNode()){
			// A removed node leaves its parent without visiting its own children, so its whole
			// subtree is dropped.
			this.parent.remove(this);
			this.field=null;
			this.dsObj=null;
		}else{
	
			if(this.field!=null){
				// Kept nodes re-read their text from the field's calculated record before the
				// reference is cleared.
				JRecord record=field.getCalculateRecord();
				this.value=field.getText(record);
			}
			//同步一下y轴偏移
			this.field=null;
			if(this.dsObj!=null){
				this.y+=getSectionOffsetY(dsObj);
				this.dsObj=null;
			}
			// Going from the last index down means that a child removing itself from this node
			// does not shift the indices still to be visited.
			for(int i=this.length-1;i>=0;i--){
				((TOCNode)nodes[i]).setRemoveDSObjs(this.removeDSObjs);
				((TOCNode)nodes[i]).update();
			}
		}
		this.removeDSObjs=null;
	}

	public String getFormat()
	{
		return format;
	}

	public String getAnchor()
	{
		return this.anchor;
	}

	public void setAnchor(String anchor)
	{
	}	
	public void setTocAnchor(boolean tocAnchor)
	{
		this.tocAnchor=tocAnchor;
	}

	public boolean getTocAnchor()
	{
		return this.tocAnchor;
	}

	public int getType()
	{
		return 43;
	}

	public void setNodeDisplayValue(String name)
	{
		this.nodeDisplayValue = name;
	}


	public String getNodeDisplayValue()
	{
		return this.nodeDisplayValue;
	}	


	public int getTotalLength()
	{
		Node [] nodes = getNodes();
		int totalLen = 0;
		// Recursive: this node's length plus the full length of every child subtree.
		for(int i=0; i < nodes.length; i++) totalLen += ((TOCNode)nodes[i]).getTotalLength();
		return getLength()+totalLen;
	}

	protected void outputProps(RandomAccessStream out)
		throws IOException
	{
		// The fields after the base properties are written in this order: value, name, page,
		// display value, x, y, objType.
		super.outputProps(out);
		out.writeString(value);
		out.writeString(name);
		out.writeInt(page);
		out.writeString(nodeDisplayValue);
		out.writeInt(x);
		out.writeInt(y);
		//输出节点类型
		out.writeInt(objType);
	}


	public Object clone(){
		return (TOCNode)dup(new TOCNode());
	}

	public TOCNode dup(TOCNode toc){
		toc.setImg(this.img);
		toc.setValue(this.value);
		toc.setAnchor(this.anchor);
		toc.setName(this.name);
		toc.setPage(this.page);
		toc.setNodeDisplayValue(this.nodeDisplayValue);
		toc.setX(this.x);
		toc.setY(this.y);
		toc.setObjType(this.objType);
		// Each child is copied recursively into a fresh node, so the copy shares no child objects
		// with the source.
		int count=this.getNodeCount();
		if(count>0)
			for(int i=0;i<count;i++){
				TOCNode node=(TOCNode)this.getNode(i);
				TOCNode		newNode=new TOCNode();
				newNode=node.dup(newNode);
				toc.add(newNode);
				
			}
		return toc;
		
	}
	public void setY(int y) {
		this.y = y;		
	}
	public void setX(int x) {
		this.x = x;			
	}
	public int getX(){
		return this.x;
	}
	public int getY(){
		return this.y;
	}
	
	public void setTempXY(int x,int y){
		// Replaces any earlier record, so the vector only ever holds one int[2] of x and y.
		tempXY=new Vector();
		if(tempXY!=null){
			int[] previousXY=new int[2];
			previousXY[0]=x;
			previousXY[1]=y;
			tempXY.add(previousXY);
		}
	}
	
	private int[] getTempXY(){
		int[] tempXY=new int[2];
		// Returns {0,0} when no position has been recorded.
		if(this.tempXY!=null&&this.tempXY.size()!=0){
			tempXY=(int[])this.tempXY.elementAt(0);
		}
		return tempXY;
	}
	

	public int getObjType() {
		return objType;
	}
	public void setObjType(int objType) {
		this.objType = objType;
	}
	
	public static void output(DataOutput out,TOCNode root)throws IOException{
		// Uses a temporary RandomAccessStream with an initial size of 255, closed after the tree
		// is output.
		RandomAccessStream rs = new RandomAccessStream(255);
		root.output(out, rs);
		rs.close();
	}
	
	public void setXY(int x,int y){
		
		// Only the first call after firstLayout is set fixes x and y, but every call records the
		// layout position. For example, calls with (10,20) and then (30,40) leave x,y at 10,20 and
		// layout at 30,40. setIsFirstLayout(true) re-arms this.
		if(firstLayout){			
			this.x=x;
			this.y=y;
			firstLayout=false;
		}
		this.layoutX=x;
		this.layoutY=y;
	}
	
	public int getLayoutTimeX(){
		return layoutX;		
	}
	
	public int getLayoutTimeY(){
		return layoutY;
	}
	
	public void setIsFirstLayout(boolean isFL){
		this.firstLayout=isFL;
	}
	
	public void updataChildrenNodeXY(int destX,int destY){
		// Shifts the whole subtree by the same delta.
		this.x=this.x+destX;
		this.y=this.y+destY;
		for(int i=0;i<this.getNodeCount();i++){
			TOCNode node=(TOCNode)this.getNode(i);
			node.updataChildrenNodeXY(destX,destY);
		}
	}

	public void refreshCurrentPageNode(int currentPage){

		//目录树初始都在第一页，传递到后面各个页面的话，由于父节点无法更新
		//需要为未更新的页码同步一下。
		if(((TOCNode)this.getParent())!=null&&((TOCNode)this.getParent()).page>this.page)
			this.page=((TOCNode)this.getParent()).page;
		
		// For a type 262177 node, takes the height of a type 514 object on its page (the last one
		// found wins), then clears dsObj so this runs only once.
		if(this.getObjType()==262177&&this.dsObj!=null){
			DSPage page=(DSPage)this.dsObj.getParent();
			for(int m=0;m<page.children.size();m++){
				if(page.getObject(m).getTemplate().getObjectType()==514)
					this.sectionHeight=((DSSection)page.getObject(m)).getHeight();
			}
			this.dsObj=null;
		}		
		
		if(this.page==currentPage){
			if(this.dsObj!=null&&this.objType!=262177){
				int []parentXY=new int[2];
				// A nonzero section offset places the node relative to its section. Otherwise the
				// offsets of the enclosing containers are added up instead.
				int tempY=getSectionOffsetY(dsObj);
				if(tempY==0){
					parentXY=getParentOffsetXY(dsObj);
				}
				//更新节点的y,x坐标
				this.x=this.dsObj.getX()+parentXY[0];
				// Example: dsObj y=5, section offset 100 and sectionHeight 30 give y=135. With
				// offset 0, parent offset (8,12) and current y 4, the result is y=5+12+4=21 and
				// x=dsObj.x+8.
				this.y=tempY>0?dsObj.getY()+tempY+sectionHeight:dsObj.getY()+parentXY[1]+this.y;
				this.dsObj=null;
			}else if(this.dsObj==null&&(this.getParent()!=null&&(this.objType==45||this.objType==44)))
				this.y+=this.sectionHeight;
			else 
				this.y+=this.sectionHeight;
		}
		
		/**
		 * 统一将没有名称或者是名称为空的子节点删除掉
		 * */
		this.removeEmptyNodes();			
			
		// The count is re-read after pruning, so the loop covers only the remaining children.
		this.length=this.getNodeCount();
		for(int j=0;j<this.length;j++){
			TOCNode node=((TOCNode)this.getNode(j));
			//递归传递section高度到各个子节点
			node.sectionHeight=this.sectionHeight;
			node.refreshCurrentPageNode(currentPage);
		}		
	}	
		

	/**
	 * 将当前节点下的子节点中子节点名称为empty的全部删除掉
	 * */
	private void removeEmptyNodes() {
		int nodesCount=this.getNodeCount();
		int removeCount=0;
		int index=0;
		// Pruning runs only when the child count has grown since the last pass.
		if(this.lastNodeCount>=nodesCount)
			return;
		
		for(int i=0;i<nodesCount;i++){
			TOCNode childNode=((TOCNode)this.getNode(i));
			if(childNode.getNodeDisplayValue()==null||childNode.getNodeDisplayValue().equals("")){
				index=i;
				this.hasEmptyNodes=true;
				break;
			}
		}
		if(this.hasEmptyNodes){
			Vector removeIndex=new Vector();
			for(int i=index;i<nodesCount;i++){
				TOCNode childNode=((TOCNode)this.getNode(i));
				if(childNode.getNodeDisplayValue()==null||childNode.getNodeDisplayValue().equals("")){
					removeCount++;
					removeIndex.add(new Integer(i));
				}
			}
			for(int i=0;i<removeCount;i++){
				// Subtracting i allows for the children already removed, each of which shifted
				// later ones left by one. Example: empty children at 1 and 3 are removed as index
				// 1 and then index 2.
				this.remove((TOCNode)this.getNode(((Integer)removeIndex.get(i)).intValue()-i));
			}
			this.hasEmptyNodes=false;
		}
		this.lastNodeCount=this.getNodeCount();
	}


	/**
	 * 累加各级父对象的x,y坐标
	 * */
	private int[] getParentOffsetXY(JRVisiableResult innerObj) {
		int []previousXY=new int[2];
		// Climbs the parents and sums their x and y, stopping at a null parent, a DSPage parent or
		// a type 262177 object. The object's own coordinates are not included. Example: containers
		// at (10,20) and (3,4) under a page give (13,24).
		if(innerObj.getParent()!=null&&!(innerObj.getObjectType()==262177)
			&&!(innerObj.getParent()instanceof DSPage)){
			int []tempXY=new int[2];
			
			tempXY=getParentOffsetXY((JRVisiableResult)innerObj.getParent());
			previousXY[0]=tempXY[0]+((JRVisiableResult)innerObj.getParent()).getX();
			previousXY[1]=tempXY[1]+((JRVisiableResult)innerObj.getParent()).getY();
		}
		return previousXY;
	}
		
	/**
	 * 计算对象所在section在页面中的y偏移
	 * */
	private int getSectionOffsetY(JRVisiableResult innerObj){
		// Applies only when the object's parent is a DSSection, and returns 0 otherwise.
		int y=0;
		if(innerObj.getParent()!=null&&innerObj.getParent() instanceof DSSection){
			JRObjectResult subReportResult=null;
			DSPage dsPage=null;
			if(((DSSection)innerObj.getParent()).getParent()!=null){
				if(!(((DSSection)innerObj.getParent()).getParent()instanceof DSPage))
					subReportResult=((JRObjectResult)((DSSection)innerObj.getParent()).getParent());
				else{
					dsPage=(DSPage)((DSSection)innerObj.getParent()).getParent();
				}
			}
			
			int count=0;
			if(subReportResult!=null&&((DSSubReport)subReportResult).getChildren()!=null){
				count=((DSSubReport)subReportResult).getChildren().size();
			}
			int  tempY=0;
			if(subReportResult!=null)
				tempY=((DSSubReport)subReportResult).getY();
			// Starting from the subreport's y, adds the heights of the visible sections and
			// subreports placed before this section. Example: y=50 with visible predecessors of
			// height 20 and 30 gives 100.
			for(int i=0;i<count;i++){
				if(!((DSSubReport)subReportResult).getChildren().get(i).equals(innerObj.getParent())){
					if(((DSSubReport)subReportResult).getChildren().get(i) instanceof DSSection){
						DSSection ds=(DSSection)(DSSection)((DSSubReport)subReportResult).getChildren().get(i);
						if(!ds.getTemplate().getInvisible(ds))
							tempY+=((DSSection)(DSSection)((DSSubReport)subReportResult).getChildren().get(i)).getHeight();
					}else if(((DSSubReport)subReportResult).getChildren().get(i) instanceof DSSubReport){
						DSSubReport ds=(DSSubReport)(DSSubReport)((DSSubReport)subReportResult).getChildren().get(i);
						if(!ds.getTemplate().getInvisible(ds))
							tempY+=((DSSubReport)(DSSubReport)((DSSubReport)subReportResult).getChildren().get(i)).getHeight();
					}
				}else
					break;
			}
			if(dsPage!=null){
				// When the section sits directly on a page, its own y is the offset.
				tempY=((DSSection)innerObj.getParent()).getY();
			}
			y+=tempY;
			
			if(subReportResult!=null&&subReportResult.getObjectType()!=262177)
				y+=getSectionOffsetY(((JRVisiableResult)subReportResult));
				
		}
		return y;
	}
	
	public void setIsRefreshAllNode(boolean isrefreshAllNode){
		// Applies the flag to every descendant.
		this.refreshAllNode=isrefreshAllNode;
		int count=this.getNodeCount();
		for(int i=0;i<count;i++){
			TOCNode node=(TOCNode)this.getNode(i);
			node.setIsRefreshAllNode(isrefreshAllNode);
		}
	}		
	

	public void updataAllNodePageNum(int page) {
		// Gives the whole subtree the same page number.
		this.page=page;
		int count=this.getNodeCount();
		for(int i=0;i<count;i++){
			TOCNode node=(TOCNode)this.getNode(i);
			node.updataAllNodePageNum(page);
		}
	}

}
