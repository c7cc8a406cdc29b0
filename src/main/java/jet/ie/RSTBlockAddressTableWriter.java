/*
 * Reserves the block address table in the output and fills it in later, in two passes. skip writes
 * a zero long for each address slot and records that slot's stream position, writing each count as
 * an int ahead of its slots. fillBack then seeks to each recorded position and overwrites the
 * zeros with the real addresses held in the inherited fields. skip must run before the addressed
 * content is written, and fillBack after the addresses are known. The counts must not change
 * between the two calls, since they decide both how many slots were reserved and how many are
 * rewritten.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataOutput;

// Based on RSTBlockAddressTable and implement the skip and
// fillBack functions. All other functions are inherited from RSTBlockAddressTable
public class RSTBlockAddressTableWriter extends RSTBlockAddressTable
{
	/**
	 * Stream positions of the placeholder slots. skip records them, and fillBack uses them as seek
	 * targets.
	 */
	protected long offdeclEntry;
	protected long offtmplEntry;
	protected long offdataDeclEntry;
	protected long offpagesetEntry;
	protected long offdatasetEntry;
	protected long offsubReportsEntry;
	protected long offExportTimeInfoAdd;
	protected long offfontsEntry;
	protected long offlinkReportsEntry;
	protected long offlinkCommNLSEntry;
	protected long offlinkAncestorsEntry;
	protected long offlinkTargetsEntry;
	protected long offchangeByFMLImgEntry;

	protected RSTBlockAddressTableWriter()
	{
	}
		

	/**
	 * skip all the address first.
	 * and remember the position of every address.
	 */
	protected void skip(PJFDataOutput out)  throws IOException
	{
		offdeclEntry = out.getPosition();
		out.writeLong(0);
		offtmplEntry = out.getPosition();
		out.writeLong(0);
		offdataDeclEntry = out.getPosition();
		out.writeLong(0);
		offpagesetEntry = out.getPosition();
		out.writeLong(0);
		offdatasetEntry = out.getPosition();
		out.writeLong(0);
		offchangeByFMLImgEntry = out.getPosition();
		out.writeLong(0);

		// The count goes ahead of its slots, so a subReportCount of 3 gives one int followed by 24
		// zero bytes.
		out.writeInt(subReportCount);
		offsubReportsEntry = out.getPosition();
		for(int i=0; i<subReportCount; i++)
			out.writeLong(0);

		offExportTimeInfoAdd = out.getPosition();
		out.writeLong(0);

		offfontsEntry = out.getPosition();
		out.writeLong(0);

		// write some info of the storage position
		out.writeInt(linkReportCount);

        offlinkReportsEntry = out.getPosition();
		for(int i=0; i<linkReportCount; i++)
			out.writeLong(0);

        offlinkCommNLSEntry = out.getPosition();
		for(int i=0; i<linkReportCount; i++)
			out.writeLong(0);

		out.writeInt(linkAncestorCount);
    	offlinkAncestorsEntry = out.getPosition();
		for(int i=0; i<linkAncestorCount; i++)
			out.writeLong(0);

		// Only one long slot follows this count, whatever its value.
		out.writeInt(linkTargetCount);
		offlinkTargetsEntry = out.getPosition();
		out.writeLong(0);
	}
	
	/**
	 * After all the things are written, lots of values will be available at this time.
	 * Fill the values of the array into the addresses.
	 */
	protected void fillBack(PJFDataOutput out)  throws IOException
	{
		out.seek(offdeclEntry);
		out.writeLong(declEntry);

		out.seek(offtmplEntry);
		out.writeLong(tmplEntry);

		out.seek(offdataDeclEntry);
		out.writeLong(dataDeclEntry);

		out.seek(offpagesetEntry);
		out.writeLong(pagesetEntry);

		out.seek(offdatasetEntry);
		out.writeLong(datasetEntry);

		out.seek(offchangeByFMLImgEntry);
		out.writeLong(this.changByFLMImgEntry);
								
		// A zero count reserved no slots, so nothing is written here. Seeking would land on the
		// next field's slot.
		if(subReportCount!=0)
		{
			out.seek(offsubReportsEntry);
			for(int i=0; i<subReportCount; i++)
				out.writeLong(subReportsEntry[i]);
		}


		out.seek(offExportTimeInfoAdd);
		out.writeLong(exportTimeInfoAdd);

		out.seek(offfontsEntry);
		out.writeLong(this.fontsEntry);

		// Report and NLS slots share linkReportCount, so both runs are skipped together when it is
		// zero.
		if(linkReportCount!=0)
		{
		out.seek(offlinkReportsEntry);
		for(int i=0; i<linkReportCount; i++)
			out.writeLong(this.linkReportsEntry[i]);

		out.seek(offlinkCommNLSEntry);
		for(int i=0; i<linkReportCount; i++)
			out.writeLong(this.linkCommNLSEntry[i]);
		}

		if(linkAncestorCount!=0)
		{
			out.seek(offlinkAncestorsEntry);
			for(int i=0; i<linkAncestorCount; i++)
				out.writeLong(this.linkAncestorsEntry[i]);
		}

		if(this.linkTargetCount!=0)
		{
				out.seek(offlinkTargetsEntry);
				out.writeLong(this.linkTargetsEntry);
		}
	}
}
