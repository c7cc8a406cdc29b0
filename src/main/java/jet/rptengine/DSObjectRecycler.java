/*
 * Reuses detail sections between pages through a 100-slot ring buffer and creates the other result
 * objects fresh from a type code. recycleSections runs over a finished page, decides once per
 * detail template whether its sections may be reused, and queues those whose height still equals
 * the template's. recycleSection then takes the oldest queued section if it belongs to the
 * requested template and otherwise returns a new one. recycleADSObject always goes through
 * createObject, so this class reuses only sections.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSArea;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSCTField;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGroupControlImg;
import jet.datastream.DSInputControlObject;
import jet.datastream.DSLabel;
import jet.datastream.DSMapTextField;
import jet.datastream.DSMarker;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSOLEObj;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPolyLine;
import jet.datastream.DSSelectControlObject;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubBody;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;

/**  
 * 对各对象的重用管理器
 */
public class DSObjectRecycler {

	private int capacity = 100;

	/**
	 * tail is the next slot to write and head the next slot to read; both wrap to 0 at capacity.
	 */
	private int tail, head;

	/**
	 * When head equals tail the buffer is either full or empty, and these two flags tell which.
	 */
	private boolean full;

	private boolean empty = true;

	private boolean suppressedIfNull=false;	
	
	private JDSSection[] sections = new JDSSection[capacity];

	public boolean rec;
	
	private	int wordWrap;
	
	/**
	 * 重用可以重用的SECTION
	 * @param page
	 */
	void recycleSections(DSPage page) {
		Vector v = page.getChildren();
		int len = v.size();
		for (int i = 0; i < len; i++) { 
			JRObjectResult o = (JRObjectResult) v.elementAt(i);
			// 519: 明细段
			if (o.getObjectType() == 519) {
				JDSSection sec = (JDSSection) o;
				JetRptDetailPanel srt = (JetRptDetailPanel) sec.getTemplate();
				int h = srt.iNHeight;
				// The template's flag is computed on its first section only; setRefreshed(true)
				// keeps later pages from computing it again.
				if (!srt.isRefreshed()) {
					setRecycleStatus(srt);
					srt.setRefreshed(true);
				}
				// A section whose height differs from the template's iNHeight is not queued, even
				// when the template allows recycling.
				if (sec.getHeight() == h) {
					// 满足不称被称之为真正可被使用的
					if (srt.canBeRecycled()) {
						storeSection(sec);
					}
				}
			}
		}
	}

	public static void setRecycleStatus(JetRptDetailPanel srt) {

		// The checks run in order, and the first that fails marks the template as not recyclable
		// and returns; a template passes only when none fails.
		if (!srt.bNCache) {			
			srt.setRecycled(false);
			return;
		}

		// 隐藏或被抑制的段不可回收
		if (srt.bFInvisible || srt.bFSuppressed) {
			srt.setRecycled(false);
			return;
		}

		Vector tmps = srt.getChildren();
		for (int j = 0; j < tmps.size(); j++) {
			JRObjectTemplate tmp = (JRObjectTemplate) tmps.elementAt(j);
			if (tmp instanceof JetRptSubReport
					|| tmp instanceof JetRptCTCrossTab) {
				// 子报告复杂
				srt.setRecycled(false);
				return;
			}
			// A child with any of bFX, bFY, bFWidth or bFHeight set blocks reuse, as do the word
			// wrap, auto fit and suppress-if-null flags on the field kinds checked below.
			if (tmp.bFX || tmp.bFY || tmp.bFWidth || tmp.bFHeight) {
				srt.setRecycled(false);
				return;
			}
			if (tmp.bFSuppressed || tmp.bFInvisible) {
				srt.setRecycled(false);
				return;
			}
			if(tmp instanceof JetRptDBField)
			{
				JetRptDBField field=(JetRptDBField) tmp;
				if(field.bFSuppressedIfNull||field.bNSuppressedIfNull
						||field.bFWordWrap||field.bNWordWrap||
						field.bFAutoFit||field.bNAutoFit ){
					srt.setRecycled(false);
					return;
				}
			}
			else if(tmp instanceof JetRptSystemField  )
			{
				JetRptSystemField field=(JetRptSystemField) tmp;
				// For system fields, the bN word wrap and auto fit flags matter only for field
				// types 12 and 8, while the bF flags block reuse for every type.
				int type=field.iNFieldType;
				if(			
						 (type==12 || type==8) && (field.bNWordWrap || field.bNAutoFit)
					 )
				{
					srt.setRecycled(false);
					return;
				}
				if( (field instanceof JetRptSystemField)&& (field.bFWordWrap || field.bFAutoFit))
				{
					srt.setRecycled(false);
					return;
				}
				
			}else
			{
				if(tmp instanceof JetRptField ){
				JetRptField field=(JetRptField) tmp;
				if(field.bFWordWrap||field.bFAutoFit ){
					
					srt.setRecycled(false);
					return;
				}}
			} 
		
		}

		srt.setRecycled(true);
	}

	void storeSection(JDSSection sec) {
		// When the buffer is full the section is dropped rather than overwriting the oldest entry;
		// after 100 stores with no reads, tail wraps back onto head and full is set.
		if (!full) {
			sec.setParent(null);
			sections[tail++] = sec;
			if (tail >= capacity)
				tail = 0;
			if (tail == head)
				full = true;
			empty = false;
		}
	}

	public  JDSSection recycleSection(JetRptDetailPanel template) {
		if (!empty) {
			JDSSection sec = sections[head];
			// Only the head entry is considered: if its template differs, a new section is
			// returned and the head entry stays queued, so later entries wait behind it.
			if (template == (JetRptDetailPanel) sec.getTemplate()) {
				head++;
				if (head >= capacity)
					head = 0;
				if (head == tail)
					empty = true;
				// Taking one entry always leaves room, so full is cleared; empty is set when head
				// catches up with tail.
				full = false;
				rec = true;
				return sec;
			}
		}
		return new JDSSection();
	}

	void releaseSections() {
		sections = null;
	}
	
	/**
	 * 获取一般类型对象重用,目前还没有优化,每次重建
	 * @param migicNumber
	 */
	public JRObjectResult recycleADSObject(int migicNumber) {
		JRObjectResult jo = null;

			// 获取DS对象
			jo = createObject(migicNumber);
			return jo;
	}

	private final static JRObjectResult createObject(int migicNumber) {
		JRObjectResult o = null;
		// Several codes share one class, for example all eleven codes in the 513 group yield
		// JDSSection; a code not listed leaves o null, so null is returned.
		switch (migicNumber) {
		case 2565:
		case 262181:
			o = new DSTextBox();
			break;
		case 65537:
			o = new DSInputControlObject();
			break;
		case 65538:
			o = new DSSelectControlObject();
			break;
		case 65539:
			o = new DSGroupControlImg();
			break;
		case 65540:
			o = new DSFilterControl();
			break;
		case 65541:
			o = new DSNavigateButton();
			break;
		case 65542:
			o = new DSSlider();
			break;
		case 257:
			o = new JDSField();
			break;
		case 258:
			o = new JDSDBField();
			break;
		case 265:
			o = new DSLabel();
			break;
		case 266:
			o = new JDSOtherField();
			break;
		case 260:
			o = new JDSSystemField();
			break;
		case 261:
			o = new JDSParameterField();
			break;
		case 263:
			o = new DSCTField();
			break;
		case 262184:
			o = new DSParameterForm();
			break;
		case 262183:
			o = new DSMultiValueContainer();
			break;
		case 262182:
			o = new DSSubBody();
			break;
		case 40:
			o = new JDSMap();
			break;
		case 128: 
		case 129:
			o = new JDSPicture();
			break;
		case 33:
			o = new JDSSubReport();
			break;
		case 45:
			o = new JDSSubReport();
			break;
		case 262178:
			o = new DSParagraph();
			break;
		case 262177:
			o = new DSBody();
			break;
		case 36:
			o = new JDSTextObj();
			break;

		case 18:
		case 19:
		case 20:
		case 22:
		case 23:
			o = new DSShape();
			break;
		case 393238:
			o = new DSPolyLine();
			break;
		case 34:
			o = new JDSCrossTab();
			break;
		case 69:
		case 70:
		case 74:
			o = new JRObjectResult();
			break;
		case 72:
			o = new DSChartCoordinatepaper();
			break;
		case 71:
			o = new DSChartPlatform();
			break;
		case 4096:
			o = new JRVisiableResult();
			break;
		case 513:
		case 514:
		case 515:
		case 516:
		case 517:
		case 518:
		case 519:
		case 2561:
		case 2562:
		case 2563:
		case 2564:
			o = new JDSSection();
			break;
		case 46:
			o = new DSTabular();
			break;
		case 47:
			o = new DSTabularCell();
			break;
		case 264:
			o = new DSBarcode();
			break;
		case 1048578:
			o = new DSOLEObj();
			break;
		case 41:
			o = new DSArea();
			break;
		case 393513:
			o =	new DSAreaLabel();
			break;
		case 393514:
			o =	new DSAreaDBField() ;
			break;
		case 33554465:
			o = new DSGMap();
			break;
		case 33554466:
			o = new DSMarker();
			break;
		case 393473:
			o = new DSMapTextField();
			break;
		case 262185:
			o = new DSNavigateControl();
			break;
		}
		return o;
	}
}
