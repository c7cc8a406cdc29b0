/*
 * Turns a finished report into one multi-page TIFF file and opens it as a stream for faxing. The
 * constructor wraps the Communicator in an ExportToImage and, when cover information is given,
 * renders a CoverImage first. getFaxPages lists the cover followed by one image per report page,
 * and writeTiff encodes the first image with the rest attached as extra images. create writes to a
 * fixed temp path under ReportEnv.homePath and returns a buffered stream on it, and deleteTempfile
 * removes that file afterwards.
 */
package jet.report.fax;

import com.mirevo.util.JRLog;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.Image;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import jet.ReportEnv;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerException;
import jet.datastream.Communicator;
import jet.util.JRInterruptedException;

public class ExportReportToStream {
    private Communicator communicator;
    private int pageOffset = 0;
    Image coverPage;
    private boolean hasCover;
    private JRCoverInfo comment;
    ExportToImage eti;
    private ArrayList pages;
    private String encoderName;
    private String date;
    String tempFilePath = ReportEnv.homePath+ "faxtemp.tif";

    public ExportReportToStream(Communicator comm, String currentDate
                                 , JRCoverInfo comment) {

      this.communicator = comm;
      this.date = currentDate;
      this.comment = comment;
      // initComments must run first because buildCover reads eti.getPageNumber() for the cover's
      // page count.
      initComments();
      buildCover();
    }

    /**
     * An IOException becomes a JRFaxServerException, a JRInterruptedException is logged and
     * rethrown unchanged, and any other exception is wrapped with its message. The caller owns the
     * returned stream and must close it.
     */
    public InputStream create() throws JRFaxServerException {
        InputStream in = null;
        File file = new File(tempFilePath);

        try{
            writeTiff(tempFilePath);
            in = new BufferedInputStream(new FileInputStream(file));
            return in;
        }catch(IOException e){
            throw new JRFaxServerException("Temp file can't found");
        }catch( JRInterruptedException e ){
        	if ( JRLog.isError( 2 ))
        		JRLog.error( 2, "Fax ExportReportToStream JRInterruptedException", e );

        	throw e;
	}
	catch(Exception e){
	e.printStackTrace();
            throw new JRFaxServerException(e.getMessage());

        }
   }
    
    public  void deleteTempfile(){
      File file = new File(tempFilePath);
      file.delete();
    }

    /**
     * Without a Communicator eti stays null.
     */
    void initComments() {
      if (communicator != null)
        eti = new ExportToImage(communicator);
    }
    void buildCover() {
      String company= "";
       String from= "";
       String to= "";
       String faxNmu= "";
       String phone= "";
       String comments= "";
       String re= "";

      // A cover is built only when cover information was passed in; the current date comes from
      // the constructor, not from that information.
      if (comment !=null){
        hasCover = true;
      }
      if (hasCover) {
        CoverImage cover = new CoverImage(
          this.date,
          comment.from,
          comment.to,
          comment.company,
          comment.phone,
          comment.date,
          comment.re,
          comment.comments,
          comment.urgent,
          comment.review,
          comment.comment,
          comment.reply,
          eti.getPageNumber());
        cover.setComm(communicator);
        coverPage = cover.getCoverImage();
      }
    }
    public ArrayList getFaxPages() {
      ArrayList tmp = new ArrayList();
      if (hasCover) {
        tmp.add(coverPage);
      }
      // Each call renders every report page again through eti.getImage, and a page that fails to
      // render adds a null entry.
      for (int i = 0; i < eti.getPageNumber(); i++) {
        tmp.add(eti.getImage(i));
      }
      return tmp;
    }

    void writeTiff(String filePath) throws IOException {
      ArrayList faxPages = getFaxPages();
      // The first image becomes the primary TIFF image and is removed from the list so the extra
      // images do not repeat it.
      RenderedImage page1 = (RenderedImage)faxPages.get(0);
      faxPages.remove(0);
      String file = filePath;
      // A path lacking the .tif suffix gets one appended.
      if (!file.endsWith(".tif")) {
        file = new String(filePath + ".tif");
      }
      OutputStream os = new FileOutputStream(file);
      TIFFEncodeParam param = new TIFFEncodeParam();
      param.setCompression(32946);
      TIFFField[] extrafields = new TIFFField[2];
      long d[][] = new long[1][2];
      d[0][0] = 72;
      d[0][1] = 1;
      // Each extra field holds one RATIONAL value of 72/1, written as a numerator and denominator
      // pair.
      extrafields[0] = new TIFFField(0x11A, TIFFField.TIFF_RATIONAL, 1, d);
      long d1[][] = new long[1][2];
      d1[0][0] = 72;
      d1[0][1] = 1;
      extrafields[1] = new TIFFField(0x11B, TIFFField.TIFF_RATIONAL, 1, d1);
      param.setExtraFields(extrafields);
      param.setExtraImages(faxPages.iterator());
      ImageEncoder enc = ImageCodec.createImageEncoder("TIFF", os, param);
      enc.encode(page1);
      os.close();
    }
  }
