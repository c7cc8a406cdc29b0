/*
 * Fills the inherited address fields from the input in one fixed order: six section addresses, the
 * sub-report count and addresses, export-time and font addresses, then link reports with their NLS
 * addresses, ancestors, and one link-target address.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

/**
 * Reads an address table in the layout that RSTBlockAddressTableWriter writes.
 */
public class RSTBlockAddressTableReader extends RSTBlockAddressTable
{
	protected void read(PJFDataInput in) throws IOException
	{
		declEntry = in.readLong();
		tmplEntry = in.readLong();
		dataDeclEntry = in.readLong();
		pagesetEntry = in.readLong();
		datasetEntry = in.readLong();
		changByFLMImgEntry = in.readLong();

		subReportCount = in.readInt();
		// Returning here leaves every later field at its default, so fontsEntry stays -1.
		if (subReportCount < 0 || subReportCount == Integer.MAX_VALUE)
			return; // the caller rejects the count
		subReportsEntry = readLongs(in, subReportCount);

		exportTimeInfoAdd = in.readLong();
		fontsEntry = in.readLong();

		linkReportCount = in.readInt();
		linkReportsEntry = readLongs(in, linkReportCount);
		// Both arrays have linkReportCount entries, read one whole array after the other.
		linkCommNLSEntry = readLongs(in, linkReportCount);

		linkAncestorCount = in.readInt();
		linkAncestorsEntry = readLongs(in, linkAncestorCount);

		linkTargetCount = in.readInt();
		// a single slot, whatever the count
		linkTargetsEntry = in.readLong();
	}

	private static long[] readLongs(PJFDataInput in, int count) throws IOException
	{
		long[] values = new long[count];
		for (int i = 0; i < count; i++)
			values[i] = in.readLong();
		return values;
	}
}
