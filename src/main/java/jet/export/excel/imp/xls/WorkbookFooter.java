/*
 * Builds the tail of the compound-document file that follows the workbook stream: directory
 * entries and the block allocation table (BAT) with its extension blocks (XBAT). computeLayout
 * must run first, because it sizes the workbook stream, counts the blocks and writes their counts
 * and start positions into the header. writeTo then emits the directory, the BAT chains and any
 * XBAT blocks. Every table entry passes through one 512-byte buffer, which writeLittle fills and
 * which is flushed whenever it is full.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import jet.report.xls.DirectoryProperty;
import jet.report.xls.DocumentProperty;
import jet.report.xls.Property;
import jet.report.xls.RootProperty;

class WorkbookFooter implements DataConstants {
    /**
     * 128 four-byte entries fill a 512-byte block; an XBAT block holds 127 entries because its
     * last four bytes, at offset 508, link to the next XBAT block.
     */
    public static int BLOCKSPERBAT = 128;
    public static int BLOCKSPERXBAT = BLOCKSPERBAT - 1;
    /**
     * Offset of the next-XBAT pointer inside an XBAT block
     */
    public static int XBATCHAINOFFSET;

    int workbookBlocks;
    int propertyBlocks;
    int batBlocks;
    int xbatBlocks;
    int batStart;
    int xbatStart;
    /**
     * Write position in buffer, kept across writeBatBlocks calls so successive chains pack into
     * blocks without gaps.
     */
    int bufferOffset;

    byte[] buffer;
    DirectoryProperty directory;

    public WorkbookFooter() {
        bufferOffset = 0;
        buffer = new byte[512];
        directory = new RootProperty();
    }

    /**
     * write the footer to the stream
     * @param outputstream
     * @throws IOException
     */
    void writeTo(OutputStream outputstream) throws IOException {
        directory.writeTo(outputstream);
        // Four directory entries fit per block, so blank Property entries fill the last block; for
        // example, 5 entries in 2 blocks get 3 blanks.
        int i = propertyBlocks * 4 - directory.count();
        if (i != 0) {
            Property property = new Property();
            for (int k = 0; k < i; k++) {
                property.writeTo(outputstream);
            }
        }
        // The chains cover the workbook blocks, then the directory blocks, then the BAT blocks,
        // then any XBAT blocks; each links block k to k+1 and ends with -2.
        writeBatBlocks(outputstream, 0, workbookBlocks - 1);
        writeBatBlocks(outputstream, workbookBlocks, batStart - 1);
        writeBatBlocks(outputstream, batStart, xbatStart - 1);
        if (xbatBlocks > 0) {
            writeBatBlocks(outputstream, xbatStart, (xbatStart + xbatBlocks) - 1);
        }
        // The rest of the last BAT block is filled with -1 entries before it is flushed.
        if (bufferOffset < 512) {
            int k;
            for (k = bufferOffset; k < 512; k += 4) {
                bufferOffset += writeLittle(bufferOffset, -1, 4);
            }
            outputstream.write(buffer);
        }
        if (xbatBlocks > 0) {
            bufferOffset = 0;
            int k = 1;
            // BAT block numbers past the first 109, which fit in the header, go into XBAT blocks;
            // after 127 entries with more to come, the next XBAT block number is written at offset
            // 508 and the block flushed, and the final block is padded with -1 and linked with -2.
            for (int l = batStart + 109; l < batStart + batBlocks; l++) {
                bufferOffset += writeLittle(bufferOffset, l, 4);
                if (bufferOffset >= XBATCHAINOFFSET && l + 1 < batStart + batBlocks) {
                    writeLittle(XBATCHAINOFFSET, xbatStart + k++, 4);
                    outputstream.write(buffer);
                    bufferOffset = 0;
                }
            }

            for (int i1 = bufferOffset; i1 < XBATCHAINOFFSET; i1 += 4) {
                bufferOffset += writeLittle(bufferOffset, -1, 4);
            }
            writeLittle(XBATCHAINOFFSET, -2, 4);
            outputstream.write(buffer);
        }
    }

    /**
     * write the BAT chain from sector i to sector j, terminated by the
     * end-of-chain marker
     * @throws IOException
     */
    void writeBatBlocks(OutputStream outputstream, int i, int j)
            throws IOException {
        // Example: writeBatBlocks(out, 0, 3) appends entries 1, 2, 3, -2; with i equal to j, only
        // -2 is appended.
        for (int k = i; k < j; k++) {
            bufferOffset += writeLittle(bufferOffset, k + 1, 4);
            if (bufferOffset >= 512) {
                outputstream.write(buffer);
                bufferOffset = 0;
            }
        }

        bufferOffset += writeLittle(bufferOffset, -2, 4);
        if (bufferOffset >= 512) {
            outputstream.write(buffer);
            bufferOffset = 0;
        }
    }

    /**
     * write the value j little-endian with k bytes at offset i of the buffer
     * @return the number of bytes written
     */
    int writeLittle(int i, int j, int k) {
        // The low byte goes first; for example, -2 with four bytes becomes FE FF FF FF.
        int l = k + i;
        long l1 = j;
        for (int i1 = i; i1 < l; i1++) {
            buffer[i1] = (byte) (int) (l1 & 255L);
            l1 >>= 8;
        }

        return k;
    }

    /**
     * compute the block layout and fill the header fields
     * @return the size of the workbook stream
     */
    int computeLayout(ArrayList arraylist, GlobalWorksheet globalworksheet,
            WorkbookHeader workbookheader) {
        int i = 0;
        int j = 0;
        // The stream size comes from the global worksheet laying out sheet offsets; at least 4096
        // bytes are reserved for it.
        int k = globalworksheet.assignSheetOffsets(arraylist);
        directory.add(new DocumentProperty(
                "Workbook", k < 4096 ? 4096 : k));
        directory.sort();
        // Rounds up to whole 512-byte blocks: k=5000 gives (5000+511)/512 = 10 blocks.
        workbookBlocks = (
                ((k < 4096 ? 4096 : k) + 512) - 1) / 512;
        propertyBlocks = (directory.count() + 3) / 4;
        // BAT blocks need entries of their own, so the count is estimated twice; with 10 workbook
        // blocks and 1 directory block, both passes give 1.
        batBlocks = (workbookBlocks + propertyBlocks) / BLOCKSPERBAT + 1;
        batBlocks = (workbookBlocks + propertyBlocks + batBlocks)
                / BLOCKSPERBAT + 1;
        batStart = workbookBlocks + propertyBlocks;
        workbookheader.writeInt(48, workbookBlocks, 4);
        // At most 109 BAT block numbers go into the header, starting at offset 76.
        int l = batBlocks < 109 ? batBlocks : 109;
        int i1 = 76;
        for (int j1 = 0; j1 < l; j1++) {
            i1 += workbookheader.writeInt(i1, batStart + j1, 4);
        }
        if (batBlocks > 109) {
            xbatBlocks = (((batBlocks - 109) + BLOCKSPERXBAT) - 1)
                    / BLOCKSPERXBAT;
            // XBAT blocks also need BAT entries, so both counts are recomputed until neither
            // changes.
            for (;
                    batBlocks != i || xbatBlocks != j;
                    xbatBlocks =
                    (((batBlocks - 109) + BLOCKSPERXBAT) - 1) / BLOCKSPERXBAT) {
                i = batBlocks;
                j = xbatBlocks;
                batBlocks =
                        (workbookBlocks + propertyBlocks + xbatBlocks + batBlocks)
                        / BLOCKSPERBAT + 1;
            }

            // XBAT blocks follow the BAT blocks; their count goes to header offset 72 and their
            // start to offset 68.
            xbatStart = batStart + batBlocks;
            workbookheader.writeInt(72, xbatBlocks, 4);
            workbookheader.writeInt(68, xbatStart, 4);
        } else {
            // Without XBAT blocks, xbatStart still marks the end of the BAT, so writeTo's chain
            // from batStart to xbatStart-1 covers exactly the BAT blocks.
            xbatStart = batStart + batBlocks;
        }
        workbookheader.writeInt(44, batBlocks, 4);
        return k;
    }

    static {
        XBATCHAINOFFSET = BLOCKSPERXBAT * 4;
    }
}
