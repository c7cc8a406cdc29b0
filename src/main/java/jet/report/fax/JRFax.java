/*
 * Sends report pages as a fax through a serial fax modem. Each constructor stores the dial,
 * flow-control and cover settings, obtains a JRImageProducer (built from a Communicator as
 * ExportToImage, or passed in), computes the page count and configures a FaxModem. send checks the
 * port and builds the cover image if one is wanted. It then opens the modem with this object as
 * producer and status listener, dials each number and closes the modem. getFaxPage serves the
 * cover at index 0 followed by the producer's pages, and faxProgress records a status text and
 * page number.
 */
package jet.report.fax;

import com.peltanor.rfax.FaxModem;
import com.peltanor.rfax.FaxProducer;
import com.peltanor.rfax.FaxStatusListener;
import com.mirevo.util.JRLog;

import java.awt.Image;
import java.util.StringTokenizer;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;

import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.util.EngineErrorListener;
import jet.util.JRInterruptedException;

public class JRFax implements FaxStatusListener, FaxProducer {

	private Communicator communicator;
	/**
	 * Number of pages the modem will send: the producer's pages, plus one when a cover is added.
	 */
	private int numPages;
	private FaxModem modem;
	private String faxNumber = "";
	private String from = "";
	private String to = "";
	private String company = "";
	private String phone = "";
	private String date = "";

	private String re = "";
	private String comments = "";
	// check marks shown on the cover page
	private boolean firstCoverCheck;
	private boolean secondCoverCheck;
	private boolean thirdCoverCheck;

	private boolean fourthCoverCheck;
	private boolean addCover;
	private String initString = "";
	private String portName = "";
	private String flowCommand = "";
	private String status = "";
	/**
	 * True when the latest sendFax call reported success; it is reset at the start of send and
	 * again before each recipient.
	 */
	private boolean flag;

	private int dialMode;
	private int faxClassType;
	private int flowControlType;
	private int txtTimeOut;
	private int txtRetries;
	int curPage;
	
	private java.awt.Image coverImage;
	private java.awt.Image image;
	java.util.Vector images;
	public boolean log = false ;  // writes the modem's last error to faxlog.txt if set to true
	
	/**
	 * Resolution handed to ExportToImage when it renders the report pages.
	 */
	private int dpi = 196;
	private JRImageProducer imageProducer;
	
	private EngineErrorListener listeners[];

	/**
	 * Leaves modem and imageProducer null, so setImageProducer, computeNumPages and setModem must
	 * run before send, getFaxPage or getOwnId.
	 */
	public JRFax(){}
	
	/**
	 * comm must be non-null; otherwise createImageProducer leaves imageProducer null and
	 * computeNumPages dereferences it. The call order matters, because the page count needs the
	 * producer and setModem reads the fields assigned above.
	 */
	public JRFax(Communicator comm, String p2,
		String ic, int ds, int fs, String sc, int fc, 
		int txt, int reTxtField, boolean unusedFlag1, boolean unusedFlag2, boolean unusedFlag3, boolean isAddCover, 
		String faxTo, String from, String txtTo, String txtCo, String txtPh, String txtDa, 
		String txtRe, String txtCom, boolean chbFirst, boolean chbSecond, boolean chbThird, boolean chbFourth
	) {
		this.communicator = comm;
		this.initString = ic;
		this.portName = p2;
		this.dialMode = ds;
		this.faxClassType = fc;
		this.flowCommand = sc;
		this.flowControlType = fs;
		this.txtTimeOut = txt;
		this.txtRetries = reTxtField;
		this.addCover = isAddCover;
		this.faxNumber = faxTo;
		this.from = from;
		this.to = txtTo;
		this.company = txtCo;
		this.phone = txtPh;
		this.date = txtDa;
		this.re = txtRe;
		this.comments = txtCom;
		this.firstCoverCheck = chbFirst;
		this.secondCoverCheck = chbSecond;
		this.thirdCoverCheck = chbThird;
		this.fourthCoverCheck = chbFourth;
		createImageProducer();
		computeNumPages();
		setModem();
	}
	
	/**
	 * Uses the given producer as it is, and computeNumPages requires it to be non-null.
	 */
	public JRFax(JRImageProducer imgProducer, String p2,
		String ic, int ds, int fs, String sc, int fc, 
		int txt, int reTxtField, boolean unusedFlag1, boolean unusedFlag2, boolean unusedFlag3, boolean isAddCover, 
		String faxTo, String from, String txtTo, String txtCo, String txtPh, String txtDa, 
		String txtRe, String txtCom, boolean chbFirst, boolean chbSecond, boolean chbThird, boolean chbFourth
	) {
		this.imageProducer = imgProducer;
		this.initString = ic;
		this.portName = p2;
		this.dialMode = ds;
		this.faxClassType = fc;
		this.flowCommand = sc;
		this.flowControlType = fs;
		this.txtTimeOut = txt;
		this.txtRetries = reTxtField;
		this.addCover = isAddCover;
		this.faxNumber = faxTo;
		this.from = from;
		this.to = txtTo;
		this.company = txtCo;
		this.phone = txtPh;
		this.date = txtDa;
		this.re = txtRe;
		this.comments = txtCom;
		this.firstCoverCheck = chbFirst;
		this.secondCoverCheck = chbSecond;
		this.thirdCoverCheck = chbThird;
		this.fourthCoverCheck = chbFourth;
		computeNumPages();
		setModem();
	}
	
	/**
	 * In this short form the cover texts stay empty strings and the check marks stay false.
	 */
	public JRFax(JRImageProducer imgProducer, String p2, String ic, int ds, int fs, String sc, int fc, int txt, int reTxtField, boolean unusedFlag1, boolean unusedFlag2, boolean unusedFlag3, boolean isAddCover, String faxTo) {
		this.imageProducer = imgProducer;
		this.initString = ic;
		this.portName = p2;
		this.dialMode = ds;
		this.faxClassType = fc;
		this.flowCommand = sc;
		this.flowControlType = fs;
		this.txtTimeOut = txt;
		this.txtRetries = reTxtField;
		this.addCover = isAddCover;
		this.faxNumber = faxTo;
		computeNumPages();
		setModem();
	}
	
	/**
	 * comm must be non-null here as well, or the page count cannot be computed.
	 */
	public JRFax(Communicator comm, String p2, String ic, int ds, int fs, String sc, int fc, int txt, int reTxtField, boolean unusedFlag1, boolean unusedFlag2, boolean unusedFlag3, boolean isAddCover, String faxTo) {
		this.communicator = comm;
		this.initString = ic;
		this.portName = p2;
		this.dialMode = ds;
		this.faxClassType = fc;
		this.flowCommand = sc;
		this.flowControlType = fs;
		this.txtTimeOut = txt;
		this.txtRetries = reTxtField;
		this.addCover = isAddCover;
		this.faxNumber = faxTo;
		
		createImageProducer();
		computeNumPages();
		setModem();
	}
	
	void createImageProducer() {
		if (communicator != null) {
			ExportToImage et = new ExportToImage(communicator);
			et.setDPI(dpi);
			imageProducer = et;
		}
	}
	
	void computeNumPages() {
		// For example, a 3-page report with a cover gives numPages 4.
		if( addCover)
			numPages = imageProducer.getPageNumber() + 1;
		else
			numPages = imageProducer.getPageNumber();
	}

	private void buildCoverImage() {
		// The cover is built from the current faxNumber and page count, so send rebuilds it for
		// each recipient.
		if( addCover) {
			CoverImage cImage = new CoverImage(faxNumber, from, to, company,
					phone, date, re, comments, this.firstCoverCheck,
					this.secondCoverCheck, this.thirdCoverCheck, this.fourthCoverCheck,imageProducer.getPageNumber());
			coverImage = cImage.getCoverImage();
		}
	}
	public void setModem() {
		modem = new FaxModem();
		modem.resolution = 1;
		modem.bitRate = 4;
		modem.timeout = 60;
		modem.debug = false;
		modem.directBitOrder = true;
		modem.setPortName(portName);
		modem.setInitString(initString);
		// Either branch leaves modem.timeout equal to txtTimeOut and maxRetries equal to
		// txtRetries, including a value of 0.
		if(txtTimeOut != modem.timeout)
			modem.timeout = (txtTimeOut);
		if(txtRetries !=modem.maxRetries)
			modem.maxRetries = (txtRetries);
		// Invoking Fax Class
		switch(faxClassType) {
			// Selectors 0, 1 and 2 map to modem classes 1, 2 and 20; any other value keeps the
			// FaxModem default.
			case 0: modem.faxClass = 1;break;
			case 1: modem.faxClass = 2;break;
			case 2: modem.faxClass = 20;break;
			default:break;
		}
		// Setting Flow Control
		if(flowControlType == 0) {
			// Selectors 0, 1 and 2 set flowControl to 2, 1 and 0, and store flowCommand in the
			// matching command field only; other values change nothing.
			modem.flowControl = 2;
			modem.ATFlowControlRTSCTS = flowCommand;
		}
		if(flowControlType == 1) {
			modem.flowControl = 1;
			modem.ATFlowControlXONXOFF =  flowCommand;
		}
		if(flowControlType  == 2) {
			modem.flowControl = 0;
			modem.ATFlowControlNone = flowCommand;
		}
		// Setting Dialing Mode
		if(dialMode == 0)
			modem.dialTone = true;
		// dialMode 0 turns dialTone on and 1 turns it off; any other value keeps the modem
		// default.
		if(dialMode == 1)
			modem.dialTone = false;
	}
	
	public Image getFaxPage(int index) {
		
		// Example with a cover and a 3-page producer: numPages is 4, index 0 is the cover, indexes
		// 1 to 3 return producer pages 0 to 2, and index 4 returns null.
		if( index >= numPages ) return null;
		
		if( addCover) {
			if( index == 0) {
				return getCoverImage();			
			}else if(index == imageProducer.getPageNumber() +1)
               return null;
			else if( imageProducer.getImage(index - 1) == null)
			   return null;		   
			else 
			   return imageProducer.getImage(index - 1);
		} else {
			if( index == imageProducer.getPageNumber())
			   return null;
			else if( imageProducer.getImage(index) == null)
			   return null;
			else
			   return imageProducer.getImage(index);
		}
	}

	public void setListeners(EngineErrorListener[] list) {
		listeners = list;
	}

	/**
	 * Synchronized on this object, so concurrent sends through one JRFax run one after another.
	 */
	public synchronized void send() throws FaxException {
		try {
				// This only checks that javax.comm knows the port name, so an unknown name fails
				// before the modem is touched.
				CommPortIdentifier.getPortIdentifier(portName);
		} catch(NoSuchPortException e) {
				throw new FaxException("couldn't find port " + portName);
		}
		
		flag = false;

		// several fax numbers separated by ';'
		if(faxNumber.indexOf(";") > 0){
			StringTokenizer st = new StringTokenizer(faxNumber,";");
			while(st.hasMoreTokens()){
				// Each trimmed token overwrites faxNumber, so "111; 222" dials "111" and then
				// "222", leaving faxNumber as "222".
				faxNumber = st.nextToken();
				faxNumber = faxNumber.trim();
				
				if( addCover) 
					buildCoverImage();
				try {
					// Passing this gives the modem both the FaxProducer and the FaxStatusListener
					// this class implements.
					modem.open(this);
			}catch( JRInterruptedException e) { 
				if(JRLog.isError(2))
					JRLog.error(2,"JRInterruptedException",e);
				throw e;
			}
			catch( Exception e) {
				// On failure the modem is closed, any error from that close is dropped, and the
				// original message is rethrown as FaxException, so the remaining numbers are not
				// dialed.
				try {
					modem.close();
				}catch( JRInterruptedException e1) { 
					if(JRLog.isError(2))
						JRLog.error(2,"JRInterruptedException",e1);
					throw e1;
				}
				catch( Exception e1) {}
				throw new FaxException( e.getMessage());
			}
			
			// Because flag is reset for each recipient, after the loop it reflects only the last
			// number dialed.
			flag = false;
			try {
				if(  modem.sendFax( faxNumber) )
					flag = true;
			} catch( JRInterruptedException e) { 
				if(JRLog.isError(2))
					JRLog.error(2,"JRInterruptedException",e);
				throw e;
			} catch( Exception e) {
				try {
					modem.close();
				}catch( JRInterruptedException e1) { 
					if(JRLog.isError(2))
						JRLog.error(2,"JRInterruptedException",e1);
					throw e1;
				}
				catch( Exception e1) {}
				throw new FaxException( e.getMessage());
			}
			
			// A failure while closing after a send is not ignored; it becomes a FaxException.
			try {
				modem.close();
			} catch( JRInterruptedException e) { 
				if(JRLog.isError(2))
					JRLog.error(2,"JRInterruptedException",e);
				throw e;
			} catch( Exception e) {
				throw new FaxException( e.getMessage());
			}
		}
		}else{

		// For a single number the same open, send and close steps run once.
		if( addCover) 
			buildCoverImage();
		try {
			modem.open(this);
		}catch( JRInterruptedException e) { 
			if(JRLog.isError(2))
				JRLog.error(2,"JRInterruptedException",e);
			throw e;
		}
		catch( Exception e) {
			try {
				modem.close();
			}catch( JRInterruptedException e1) { 
				if(JRLog.isError(2))
					JRLog.error(2,"JRInterruptedException",e1);
				throw e1;
			}
			catch( Exception e1) {}
			throw new FaxException( e.getMessage());
		}
		
		try {
			if(  modem.sendFax( faxNumber) )
				flag = true;
		} catch( JRInterruptedException e) { 
			if(JRLog.isError(2))
				JRLog.error(2,"JRInterruptedException",e);
			throw e;
		} catch( Exception e) {
			try {
				modem.close();
			}catch( JRInterruptedException e1) { 
				if(JRLog.isError(2))
					JRLog.error(2,"JRInterruptedException",e1);
				throw e1;
			}
			catch( Exception e1) {}
			throw new FaxException( e.getMessage());
		}
		
		try {
			modem.close();
		} catch( JRInterruptedException e) { 
			if(JRLog.isError(2))
				JRLog.error(2,"JRInterruptedException",e);
			throw e;
		} catch( Exception e) {
			throw new FaxException( e.getMessage());
		}
		}
		// The log is written only after every number has been handled without an exception.
		writeFaxLog();
	}
	
	private void clear() {
		// The communicator check marks a producer built by createImageProducer, which is an
		// ExportToImage.
		if( communicator != null )
			((ExportToImage)imageProducer).clear();
	}
	
	public void faxProgress(int stage, int pageno) {
		// An unknown stage keeps the previous status text, while curPage is updated in every case.
		if(stage == 5)
			status = "Closing...";
		if(stage == 3)
			status = "Dialing...";
		if(stage == 6)
			status = "Converting fax files...";
		if(stage == 2)
			status = "Initializing modem...";
		if(stage == 1)
			status = "Opening port...";        
		if(stage == 4)
			status = "Sending page ";
		curPage = pageno;
	}	
   
	public String getStatus() {
		return status;
	}

	public boolean getFlag() {
		return flag;
	}
	
	public java.util.Vector getImages() {
		return images;
	}

	// provides the cover page image
	public java.awt.Image getCoverImage() {
		return coverImage;
	}
	
	public void setCoverImage(java.awt.Image theImage) {
		coverImage = theImage;
	}
	
	public void setImages( java.util.Vector vc) {
		this.images = vc;		
	}
	
	/**
	 * Overrides the computed count, which getFaxPage uses as its upper bound.
	 */
	public void setNumPage( int num) {
		this.numPages = num;
	}

	public int getCurPage() {
		return this.curPage;
	}

   public void setFaxnum( String theFaxNumber) {
   		this.faxNumber = theFaxNumber;
	}
	
	/**
	 * send checks this name, but the modem keeps the port from setModem until setModem runs again.
	 */
	public void setPortStr( String thePortName) {
		this.portName = thePortName;
	}
	
	public void setInitStr( String theInitString) {
		this.initString = theInitString;
	}
	
	public void setDialing(int theDialing) {
		this.dialMode = theDialing;
	}
	
	public void setFlowControl(int theFlowControl){
		this.flowControlType = theFlowControl;
	}
	
	public void setFlowCommand(String theFlowcommand) {
		this.flowCommand = theFlowcommand;
	}
	
	public void setClass(int theClass) {
		this.faxClassType = theClass;
	}
	
	public void setIsAddCover(boolean isAddCover) {
		this.addCover = isAddCover;
	}
	
	public void setFrom(String theFrom) {
		this.from = theFrom;
	}
	
	public void setTo(String theTo) {
		this.to = theTo;
	}
	
	public void setCompany(String theCompany) {
		this.company = theCompany;
	}
	
	public void setPhone(String thePhone) {
		this.phone = thePhone;
	}
	
	public void setDate(String theDate) {
		this.date = theDate;
	}
	
	public void setRe(String theRe) {
		this.re = theRe;
	}
	
	public void setComments(String theComments) {
		this.comments = theComments;
	}
  
  	/**
  	 * Fails while modem is null, which is the case after the no-argument constructor until
  	 * setModem runs.
  	 */
  	public String getOwnId(){
	   return modem.ownId;
	}
  
  	public void setTxtTimeOut(int time){
		this.txtTimeOut = time;
	}
	
	public int getTxtTimeOut(){
		return txtTimeOut;
	}
	
	public void setTxtRetries(int retries){
		this.txtRetries = retries;
	}
	
	public int getTxtRetries(){
		return txtRetries;
	}
	
	public void setImage(java.awt.Image theImage, int pos){
		this.image = theImage;
	}
	
	public java.awt.Image getImage(){
		return image;
	}
		
	/**
	 * numPages is not recomputed here, so call computeNumPages when the page count changes.
	 */
	public void setImageProducer( JRImageProducer imgProducer) {
		this.imageProducer = imgProducer;
	}
	
	private void writeFaxLog(){
		// Nothing is written unless log is true. The file under ReportEnv.homePath is replaced on
		// each send, and errors other than interruption are printed to standard error and then
		// swallowed.
		if (log) {
			try {
				java.io.FileOutputStream out = new java.io.FileOutputStream(
					ReportEnv.homePath+"faxlog.txt");
				out.write(modem.lastError.toString().getBytes(), 0,
					modem.lastError.length());
				out.close();
			} catch (JRInterruptedException e) {
				if(JRLog.isError(2))
					JRLog.error(2,"JRFax JRInterruptedException",e);
				throw e;
			} catch (Exception e) {
				System.err.println("Error writing to file " + e.getMessage());
			}
		}
	}
}
