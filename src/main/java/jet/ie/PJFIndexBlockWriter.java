package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataOutput;

/**
 * <p>
 * Title:IndexBlock for Writing
 * </p>
 * <p>
 * Description: provide facitilities for writing an index block, stored as:
 * 
 * <p>
 * &nbsp;&nbsp;- <code>long</code>, <b>tag</b>.
 * <p>
 * &nbsp;&nbsp;- <code>long</code>, <b>version</b>.
 * <p>
 * &nbsp;&nbsp;- <code>long</code>, <b>fileId</b>.
 * <p>
 * &nbsp;&nbsp;- <code>long</code>, <b>createTime</b> timestamp.
 * <p>
 * &nbsp;&nbsp;- <code>long</code>, <b>modifyTime</b>.
 * 
 * <p>
 * &nbsp;&nbsp;- <code>int</code>, <b>entryBlockCount</b>, the length of the array which
 * is following.
 * <p>
 * &nbsp;&nbsp;- <code>long</code>, <b>entryOffsets</b>, an array storing the offsets of
 * the entry blocks.
 * <p>
 * &nbsp;&nbsp;- <code>long</code>, <b>entryCount</b>.
 * 
 * <p>
 * &nbsp;&nbsp;- <code>int</code>, <b>keyBlockCount</b>, the length of the array
 * which is following.
 * <p>
 * &nbsp;&nbsp;- <code>long</code>, <b>keyOffsets</b>, an array storing the offsets of
 * the key blocks.
 * 
 * <p>
 * &nbsp;&nbsp;- <code>int</code>, <b>blobBlockCount</b>, the length of the array
 * which is following.
 * <p>
 * &nbsp;&nbsp;- <code>long</code>, <b>blobOffsets</b>, an array storing the offsets of
 * the blob blocks.
 * 
 * <p>
 * &nbsp;&nbsp;- <code>int</code>, <b>tailLength</b>, the length of the tail
 * block.
 * <p>
 * &nbsp;&nbsp;- <code>long</code>, <b>tailOffset</b>, the offset of the tail block.
 * 
 */
public class PJFIndexBlockWriter extends PJFIndexBlock {

    long tagPos;

    long versionPos;

    long fileIdPos;

    long createTimePos;

    long modifyTimePos;

    long entryOffsetsPos;

    long entryCountPos;

    long keyOffsetsPos;

    long blobOffsetsPos;

    long tailPos;

    /**
     * leave space in the underlying stream for the block information. It stores
     * the stream offset for each field of interest, and then leave the
     * specified space.
     * 
     * @param stream
     *            the underlying stream to which the block data is written.
     */
    public void skip(PJFDataOutput stream) throws IOException {
        // longBytes is never read.
        int longBytes = 8;
        this.tagPos = stream.getPosition();
        stream.writeLong(0);

        this.versionPos = stream.getPosition();
        stream.writeLong(0);

        this.fileIdPos = stream.getPosition();
        stream.writeLong(0);

        this.createTimePos = stream.getPosition();
        stream.writeLong(0);

        this.modifyTimePos = stream.getPosition();
        stream.writeLong(0);

        // Array lengths are written now and not filled back. The counts must not change between
        // skip and fillBack, or the offset arrays overrun the reserved space.
        stream.writeInt(this.entryBlockCount);
        this.entryOffsetsPos = stream.getPosition();
        for (int i = 0; i < this.entryBlockCount; i++) {
            stream.writeLong(0);
        }

        this.entryCountPos = stream.getPosition();
        stream.writeLong(0);

        stream.writeInt(this.keyBlockCount);
        this.keyOffsetsPos = stream.getPosition();
        for (int i = 0; i < this.keyBlockCount; i++) {
            stream.writeLong(0);
        }

        stream.writeInt(this.blobBlockCount);
        this.blobOffsetsPos = stream.getPosition();
        for (int i = 0; i < this.blobBlockCount; i++) {
            stream.writeLong(0);
        }

        stream.writeInt(this.tailLength);
        this.tailPos = stream.getPosition();
        stream.writeLong(0);
    }

    /**
     * fill back the skipped space with data.
     * 
     * @param stream
     *            the underlying random access stream to which the block data is
     *            written.
     */
    public void fillBack(PJFDataOutput stream) throws IOException {

        stream.seek(this.tagPos);
        stream.writeLong(this.tag);

        stream.seek(this.versionPos);
        stream.writeLong(this.version);

        stream.seek(this.fileIdPos);
        stream.writeLong(this.fileId);

        stream.seek(this.createTimePos);
        stream.writeLong(this.createTime);

        stream.seek(this.modifyTimePos);
        stream.writeLong(this.modifyTime);

        if (this.entryBlockCount != 0) {
            stream.seek(this.entryOffsetsPos);
            for (int i = 0; i < this.entryBlockCount; i++) {
                stream.writeLong(this.entryOffsets[i]);
            }
        }

        stream.seek(this.entryCountPos);
        stream.writeLong(this.entryCount);

        if (this.keyBlockCount != 0) {
            stream.seek(this.keyOffsetsPos);
            for (int i = 0; i < this.keyBlockCount; i++) {
                stream.writeLong(this.keyOffsets[i]);
            }
        }

        if (this.blobBlockCount != 0) {
            // These seeks use the full long positions recorded by skip.
            stream.seek(this.blobOffsetsPos);
            for (int i = 0; i < this.blobBlockCount; i++) {
                stream.writeLong(this.blobOffsets[i]);
            }
        }

        if (this.tailLength != 0) {
            stream.seek(this.tailPos);
            stream.writeLong(this.tailOffset);
        }
    }
}
