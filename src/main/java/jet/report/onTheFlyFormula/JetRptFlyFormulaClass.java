/*
 * Stores a compiled formula class inside the report as three properties: its name, its bytes
 * compressed with Deflater at best compression, and the uncompressed length. Both data
 * constructors record the length and the compressed bytes. getClassBytes inflates the bytes back
 * into a buffer of exactly that length and checks the count. The index map places the three
 * properties after the superclass entries and is kept in a static cache.
 */
package jet.report.onTheFlyFormula;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import jet.controls.JetBytes;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptObject;

public class JetRptFlyFormulaClass extends JetRptObject{
    private final static boolean compressClassBytes = true;
    public String getInstancePrefix(){
        return "FlyFormulaClass";
    }
    private JetString className;
    private JetBytes deflate;
    private JetNumber originalLength;
    public JetRptFlyFormulaClass(){
        this.deflate = new JetBytes(this, "FormulaClassBytes");
        this.className = new JetString(this, "ClassName");
        this.originalLength = new JetNumber(this, "OriginalClassBytesLength");
    }

    public JetRptFlyFormulaClass(String name, String classPath){
        this();
        // The file length sizes the buffer and is cast to int. Any failure while reading is
        // rethrown as an Error carrying only the exception message.
        int length = (int)new File(classPath).length();
        byte[] classBytes = new byte[length];
        try {
            FileInputStream fs = new FileInputStream(classPath);
            fs.read(classBytes);
            fs.close();
        }
        catch (Exception ex) {
            throw new Error(ex.getMessage());
        }
        // The length before compression is kept because getClassBytes sizes its output buffer from
        // it.
        this.originalLength.set(classBytes.length);
        if(compressClassBytes){
            this.deflate.set(compress(classBytes));
        }
        else{
            this.deflate.set(classBytes);
        }
        this.className.set(name);
    }
    public JetRptFlyFormulaClass(String name, byte[] classBytes){
        this();
        this.originalLength.set(classBytes.length);
        if(compressClassBytes){
            this.deflate.set(compress(classBytes));
        }
        else{
            this.deflate.set(classBytes);
        }
        this.className.set(name);
    }
    /**
     * Deflates the class bytes. The output buffer starts at the size of the input and grows until
     * deflate finishes, and the copy below trims it to the byte count that deflate actually wrote.
     */
    public static byte[] compress(byte[] classBytes){
        // For 1000 input bytes the buffer starts at 1000 and, while deflate is unfinished, grows
        // to 2001 and then 4003, keeping the bytes already written. The +1 lets an empty input
        // grow from 0 to 1 and then 3.
        byte[] dest = new byte[classBytes.length];
        Deflater df = new Deflater(Deflater.BEST_COMPRESSION);
        df.setInput(classBytes);
        df.finish();
        int destLength = df.deflate(dest);
        while(!df.finished()){
            byte[] grown = new byte[dest.length * 2 + 1];
            System.arraycopy(dest, 0, grown, 0, destLength);
            dest = grown;
            destLength += df.deflate(dest, destLength, dest.length - destLength);
        }
        // Copies out exactly destLength bytes so the stored data has no unused tail.
        byte[] finalDest = new byte[destLength];
        for(int i=0; i<destLength; i++){
            finalDest[i] = dest[i];
        }
        return finalDest;
    }
    public String getClassName(){
        return this.className.get();
    }
    public byte[] getClassBytes()throws DataFormatException{
        byte[] classBytes = null;
        if(compressClassBytes){
            byte[] src = this.deflate.get();
            Inflater inflater = new Inflater();
            inflater.setInput(src);
            // The buffer holds exactly the recorded length, so one inflate call returns at most
            // that many bytes. A different count raises an Error, and corrupt data makes inflate
            // throw DataFormatException.
            byte[] original = new byte[this.originalLength.get()];
            int resultLength = inflater.inflate(original);
            inflater.end();
            src = null;
            if(resultLength != this.originalLength.get()){
                throw new Error("When decompress the class bytes , " +
                "the length of the decompressed bytes not equals the original ");
            }
            else{
                classBytes = original;
            }
        }
        else{
            classBytes = this.deflate.get();
        }
        return classBytes;
    }

    private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap map = new HashMap();
                    HashMap parent = super.getIndecialMap();
                    map.putAll(parent);
                    int index = parent.size();
                    // With 10 parent entries, FormulaClassBytes is 10, OriginalClassBytesLength 11
                    // and ClassName 12.
                    map.put("FormulaClassBytes", new Integer(index++));
                    map.put("OriginalClassBytesLength", new Integer(index++));
                    map.put("ClassName", new Integer(index++));
                    indecialMapCache = map;
                }
            }
        }
        return indecialMapCache;
    }

}
