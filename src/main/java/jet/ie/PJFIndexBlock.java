package jet.ie;

/**
 * The index block of a PJF file, as PJFIndexBlockWriter describes it: the file's tag, version, id
 * and times, and the offsets of its entry, key, blob and tail blocks.
 */
public class PJFIndexBlock {
    /**
     * The fields are package-private; only classes of jet.ie read or set them.
     */
    long tag;
    long version;
    long fileId;
    long createTime;
    long modifyTime;
    int entryBlockCount;
    long[] entryOffsets;
    long entryCount;
    int keyBlockCount;
    long[] keyOffsets;
    int blobBlockCount;
    long[] blobOffsets;
    int tailLength;
    long tailOffset;
}
