/*
 * Queues the insertion of one or more report objects into a container at a given index, each
 * shifted by a common x/y offset. For each object, build() derives a type code, queues X and Y
 * property edits plus an OtherObjectAction, and collects how far the object overruns the
 * container. The largest overruns are then passed to increaseParent unless growth is turned off.
 * The constructors differ only in which flags they set; each stores the vector, index and offsets
 * that build() reads.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;

public class InsertOtherObjectActionBuilder extends InsertingActionBuilder
{
	private IReport report;
	private JetContainable container;
	private Vector objects;
	private int insertIndex;
	private AtomicAction objectAction;
	private int objectType;
	private int offsetX;
	private int offsetY;
	/**
	 * Defaults to true. Only the nine-argument constructor can turn it off, so every other
	 * constructor lets build() grow the parent.
	 */
	private boolean shouldIncreaseParent = true;
	private boolean withCurrentView;
	/**
	 * Passed unchanged to every OtherObjectAction this builder creates.
	 */
	private boolean withName = false;

	/**
	 * Wraps the single object in a one-element vector so build() handles it exactly like the
	 * vector case.
	 */
	public InsertOtherObjectActionBuilder(
		Object report,
		Object rparent,
		Object object,
		int index,
		int xCoord,
		int yCoord)
	{

		// Only the single-object constructors set objectType; with a Vector it stays 0.
		objectType = checkType(object);
		
		this.report = (IReport) report;
		this.container = (JetContainable) rparent;
		this.objects = new Vector(1);
		objects.add((JetRptObject) object);
		this.insertIndex = index;
		this.offsetX = xCoord;
		this.offsetY = yCoord;
	}

	public InsertOtherObjectActionBuilder(
		Object report,
		Object rparent,
		Vector objects,
		int index,
		int xCoord,
		int yCoord)
	{
		this.report = (IReport) report;
		this.container = (JetContainable) rparent;
		this.objects = objects;
		this.insertIndex = index;
		this.offsetX = xCoord;
		this.offsetY = yCoord;
	}

	public InsertOtherObjectActionBuilder(
		Object report,
		Object rparent,
		Object object,
		int index,
		int xCoord,
		int yCoord,
		boolean withCurrentView)
	{

		objectType = checkType(object);
		
		this.report = (IReport) report;
		this.container = (JetContainable) rparent;
		this.objects = new Vector(1);
		objects.add((JetRptObject) object);
		this.insertIndex = index;
		this.offsetX = xCoord;
		this.offsetY = yCoord;
		this.withCurrentView = withCurrentView;
	}

	public InsertOtherObjectActionBuilder(
		Object report,
		Object rparent,
		Vector objects,
		int index,
		int xCoord,
		int yCoord,
		boolean withCurrentView)
	{
		// Delegates with shouldIncrease true and withName false.
		this(report,rparent,objects,index,xCoord,yCoord,true,withCurrentView,false);
	}
	
	public InsertOtherObjectActionBuilder(
			Object report,
			Object rparent,
			Vector objects,
			int index,
			int xCoord,
			int yCoord,
			boolean withCurrentView,
			boolean withName)
	{
		// Delegates with shouldIncrease true, passing both flags through.
		this(report,rparent,objects,index,xCoord,yCoord,true,withCurrentView,withName);
	}
	
	public InsertOtherObjectActionBuilder(
		Object report,
		Object rparent,
		Vector objects,
		int index,
		int xCoord,
		int yCoord,
		boolean  shouldIncrease,
		boolean withCurrentView,
		boolean withName)
	{
		this.report = (IReport) report;
		this.container = (JetContainable) rparent;
		this.objects = objects;
		this.insertIndex = index;
		this.offsetX = xCoord;
		this.offsetY = yCoord;
		this.shouldIncreaseParent = shouldIncrease;
		this.withCurrentView = withCurrentView;
		this.withName = withName;
	}
	
	/**
	 * Создает действие вставки объекта
	 * @return набор действий
	 */
	@Override
	public Action build()
	{
		int heightFlag = 0;
		int widthFlag = 0;
		int type;
		
		for(int i = 0; i < objects.size(); i++)
		{
			JetObject obj=(JetObject) objects.get(i);

			type = checkType(obj);
			insertObject(offsetX, offsetY, type, obj);

			// Only JRObjectTemplate objects are checked against the container. The flags keep the
			// largest values that checkObjectCoordinate returns: width overruns of 10 and 25 give
			// widthFlag 25.
			if(obj instanceof JRObjectTemplate)
			{
				int compensate[] = checkObjectCoordinate(
					(JRObjectTemplate) obj,
					type,
					offsetX,
					offsetY);
				widthFlag = widthFlag < compensate[0] ? compensate[0] : widthFlag;
				heightFlag = heightFlag < compensate[1] ? compensate[1] : heightFlag;
			}
		}

		// Because both flags start at 0, increaseParent receives 0 on an axis where no object
		// produced a positive value.
		if (shouldIncreaseParent)
			increaseParent(report, container, widthFlag, heightFlag, withCurrentView);

		return getAction();
	}

	private void insertObject(int xCoord, int yCoord, int type, Object obj)
	{
		JetObject JetObject;
		AtomicAction propAction;

		// Coordinate edits are skipped when there is no report or the object is not a template.
		// The object is then inserted with its coordinates unchanged.
		if(this.report != null && obj instanceof  JRObjectTemplate)
		{
			JetObject = (JetObject) obj;

			// Each axis is edited only when the object exposes a property under that coordinate's
			// name. The new value is the current unit plus the offset: x 15 with offset 100
			// becomes "115".
			if(JetObject.nameToProperty(((JRObjectTemplate)obj).x.getName()) != null)
			{
				propAction = new PropertyAction();
				((PropertyAction) propAction).prepareToEditProperty(
					getCurrentViewObj(report),
					obj,
					((JRObjectTemplate)obj).x.getName(),
					String.valueOf(((JRObjectTemplate)obj).x.getUnit() + xCoord),
					false);
				getAction().addAtomicAction(propAction);
			}

			if(JetObject.nameToProperty(((JRObjectTemplate)obj).y.getName()) != null)
			{
				propAction = new PropertyAction();
				((PropertyAction) propAction).prepareToEditProperty(
					getCurrentViewObj(report),
					obj,
					((JRObjectTemplate)obj).y.getName(),
					String.valueOf(((JRObjectTemplate)obj).y.getUnit() + yCoord),
					false);
				getAction().addAtomicAction(propAction);
			}
		}

		// The insert is queued after the coordinate edits and always uses the same container and
		// insertIndex, so several objects share one index. objectAction is replaced on each call.
		objectAction = new OtherObjectAction();
		((OtherObjectAction) objectAction).prepareToInsert(
			type,
			report,
			container,
			obj,
			insertIndex,
			withName);
		getAction().addAtomicAction(objectAction);
	}
}
