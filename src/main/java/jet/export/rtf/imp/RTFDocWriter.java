/*
 * Collects the pages of one RTF document while capping memory. Up to capacity pages stay in an
 * array; once it is full, the oldest page is written to a temporary file from the Cache and the
 * rest shift left. output writes the global document part, then the spilled pages, then the
 * in-memory pages, so pages keep their add order, and finally a closing brace. It always calls
 * free afterwards.
 */
package jet.export.rtf.imp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import jet.export.rtf.api.DocPage;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.RTFDoc;
import jet.export.rtf.api.writer.DocPageWriter;
import jet.export.util.Cache;

public class RTFDocWriter implements RTFDoc {
	private String encoding;
	private GlobalDocWriter globalDocWriter;
	private int capacity = 5;
    private DocPageWriter[] pages = new DocPageWriter[capacity];
	private int count = 0;
    private DiskPage diskPage;

	Cache cache;

	public RTFDocWriter(Cache cache, String encoding) {
		// A blank or null encoding is rejected up front because every page's text is encoded with
		// it.
		if (encoding == null || encoding.trim().length() == 0) {
			throw new NullPointerException("The encde can not be null");
		}

		this.cache = cache;
		this.encoding = encoding;
		globalDocWriter = new GlobalDocWriter(encoding);
	}

	public GlobalDoc getGlobalDoc() {
		return globalDocWriter;
	}

	public void setAuthor(String author) {
		globalDocWriter.writeAuthor(author);
	}

	public void setCompany(String company) {
		globalDocWriter.writeCompany(company);
	}


	public void output(BufferedOutputStream os) throws IOException {
		try {
			globalDocWriter.writeTo(os);

            if (diskPage != null) {
                diskPage.write(os);
			}
			// Stops at the first empty slot, since pages fill the array from index 0.
			for (int i = 0; i < pages.length && pages[i] != null; i++) {
				os.write(pages[i].getContents().getBytes(encoding));
			}

			os.write("}".getBytes());
			os.flush();
		} finally {
			free();
		}

	}

	public void addPage(DocPage docPage) throws IOException {
		if (count == capacity) {
            if (diskPage == null) {
				try {
                    diskPage = new DiskPage();
				} catch (IOException ex) {
					// If no temporary file can be made, the array doubles instead, e.g. from 5 to
					// 10 slots, and spilling is tried again when it fills.
					DocPageWriter[] arrayP = new DocPageWriter[2 * capacity];
					System.arraycopy(pages, 0, arrayP, 0, capacity);
					arrayP[count] = (DocPageWriter) docPage;
					pages = arrayP;
					capacity = 2 * capacity;
					count++;
					return;
				}
			}

            // count stays at capacity in this branch; the oldest page goes to disk so the newest
            // fits at the end.
            diskPage.writePage(pages[0]);

			for (int i = 1; i < capacity; i++) {
				pages[i - 1] = pages[i];
			}

			pages[capacity - 1] = (DocPageWriter) docPage;
		} else {
			pages[count] = (DocPageWriter) docPage;
			count++;
		}
	}


	public void free() {
        if (diskPage != null) {
            diskPage.free();
            diskPage = null;
		}
	}

    class DiskPage {
		private PrintWriter writer;
		private File file;

        void write(BufferedOutputStream os) throws IOException {
			// Closes the writer first so everything written to the file is flushed before it is
			// read back.
			free();

			if (file != null) {
				long size = file.length();

				if (size != 0) {
					FileInputStream fis = new FileInputStream(file);
					// The read buffer is capped at 5 MB; larger files are copied in several reads.
					if (size > 5 * 1024 * 1024) {
						size = 5 * 1024 * 1024;
					}

					byte[] data = new byte[(int) size];

					long len = fis.read(data);

					while (len > 0) {
						os.write(data, 0, (int) len);
						len = fis.read(data);
					}

					fis.close();
					fis = null;
					data = null;
				}
			}
		}

		void free() {
			if (writer != null) {
				writer.close();
				writer = null;
			}
		}

        DiskPage() throws IOException {
			file = cache.getNextTemporaryFile();
			FileOutputStream fos = new FileOutputStream(file);
			writer = new PrintWriter(new OutputStreamWriter(fos, encoding));
		}

        void writePage(DocPageWriter pageWriter) throws IOException {
            writer.write(pageWriter.getContents());
		}
	}

/**
 * @param head String
 */
    public void setPrintPageHeader(String head) {
        globalDocWriter.setHeader(head);
    }

/**
 * @param foot String
 */
    public void setPrintPageFooter(String foot) {
        globalDocWriter.setFooter(foot);
    }

 }
