package jet.ie;

import com.mirevo.image.encoder.ImageEncoder;
import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.controls.JetCustomerProperty;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetMappingTable;
import jet.ie.io.PJFDataOutput;
import jet.report.JetRptPicture;
import jet.util.Propertiable;

/**
 * Writes property declarations and database values to data outputs.
 */
public class WriterTool {
    private static final Component component = new Component() {
    };

    /**
     * Writes the declaration of a Propertiable's property.
     *
     * @param propID the property id
     * @param pp     the property
     * @param pwo    the output to write to
     * @throws IOException if writing fails
     */
    public static final void writePropDecl(Short propID, Propertiable pp, DataOutput pwo) throws IOException {
        int type = pp.getPropType();
        if (type == 0) {
            pwo.writeShort(type);
            return;
        }
        Object obj = pp.getObject();
        if (type == 3 && obj != null && !(pp instanceof JetEnumeration)) { // a plain value: derive the type from the object's class
            if (obj instanceof String)
                type = 6;
            else if (obj instanceof Integer)
                type = 5;
            else if (obj instanceof Boolean)
                type = 1;
            else if (obj instanceof Color)
                type = 2;
            else if (obj instanceof Image)
                type = 7;
            else {
                pwo.writeShort(0);
                return;
            }
        }
        pwo.writeShort(type);
        pwo.writeShort(propID.shortValue());
        boolean isChangeByOther = pp.isChangeByOther() || pp.isChagneByFmtt() || pp.isChangeByBL();
        pwo.writeBoolean(isChangeByOther);
        if (isChangeByOther) // write the change info and the normal object
        {
            String changeMsg = changeInfo(pp);
            if (changeMsg == null) pwo.writeBoolean(true);
            else {
                pwo.writeBoolean(false);
                pwo.writeUTF((String) changeMsg);
            }
            if (pp.getNormalObject() == null) pwo.writeInt(0);
            else {
                byte[] changeObjCode = serialize(pp.getNormalObject());
                pwo.writeInt(changeObjCode.length);
                pwo.write(changeObjCode);
            }
            return;
        }
        // ************ propertiable's object
        if (obj == null) {
            pwo.writeBoolean(true);
        } else {
            pwo.writeBoolean(false);
            switch (type) {
                case 1:
                    pwo.writeBoolean(((Boolean) obj).booleanValue());
                    break;
                case 2:
                    pwo.writeInt(((Color) obj).getRGB());
                    break;
                case 3:
                    pwo.writeInt(((JetEnumeration) pp).intValue());
                    break;
                case 11:
                    pwo.writeDouble(((Number) obj).doubleValue());
                    break;
                case 4:
                case 5:
                    pwo.writeInt(((Number) obj).intValue());
                    break;
                case 6:
                    pwo.writeUTF((String) obj);
                    break;
                case 7: {
                    String imgSrc = ((JetImgProperty) pp).get();
                    if (imgSrc == null || imgSrc.length() == 0) pwo.writeInt(0);
                    else {
                        pwo.writeInt(imgSrc.length());
                        pwo.writeUTF(imgSrc);
                    }
                    byte[] rawData = encodeImage((Image) obj, ((JetImgProperty) pp).getImageType());
                    pwo.writeInt(rawData.length);
                    pwo.write(rawData);
                }
                break;
                case 8:
                case 13: {
                    byte[] code = ((JetCustomerProperty) pp).toByteArray();
                    pwo.writeInt(code.length);
                    pwo.write(code);
                }
                break;
                case 9: {
                    Vector v = (Vector) obj;
                    int vecSize = v.size();
                    pwo.writeInt(vecSize);
                    for (int k = 0; k < vecSize; k++)
                        pwo.writeUTF((String) v.elementAt(k));
                }
                break;
                case 14: {
                    byte[] code = ((JetMappingTable) pp).toByteArray();
                    pwo.writeInt(code.length);
                    pwo.write(code);
                }
                break;
                case 12:
                    Vector v = (Vector) obj;
                    List imgTypeVec = ((JetImgVector) pp).getImageTypeVec();
                    int vecSize = v.size();
                    pwo.writeInt(vecSize);
                    for (int k = 0; k < vecSize; k++) {
                        Image fig = (Image) v.get(k);
                        if (fig == null) pwo.writeInt(0);
                        else {
                            byte[] rawData = encodeImage(fig, (Integer) imgTypeVec.get(k));
                            pwo.writeInt(rawData.length);
                            pwo.write(rawData);
                        }
                    }
                    break;
                case 15:
                    String pCharset = "Unicode";
                    byte[] code = ((String) obj).getBytes(pCharset);
                    pwo.writeInt(code.length);
                    pwo.write(code);
                    break;
                default:
                    break;
            }
        }
    }

    public static final void writeDbValue(DbValue dv, PJFDataOutput po) throws IOException {
        boolean isNull = dv.isNull();
        po.writeByte(isNull ? 1 : 0);
        if (isNull) {
            po.write(new byte[dv.getColDesc().getPrecision() >= Integer.MAX_VALUE - 2 ? 2
		                                    :	PJFAux.getColLength(dv.getColDesc())]);
            return;
        }
        if (dv.getColDesc().isArray()) {
            writeArray(dv, po);
            return;
        }
        switch (dv.getSqlType()) {
            case java.sql.Types.BIT:
                po.writeBoolean(((DbBit) dv).get());
                break;
            case java.sql.Types.TINYINT:
                po.writeByte(((DbTinyInt) dv).get());
                break;
            case java.sql.Types.SMALLINT:
                po.writeShort(((DbSmallInt) dv).get());
                break;
            case java.sql.Types.INTEGER:
                po.writeInt(((DbInteger) dv).get());
                break;
            case java.sql.Types.BIGINT:
                po.writeLong(((DbBigInt) dv).get());
                break;
            case java.sql.Types.DECIMAL:
            case java.sql.Types.NUMERIC:
                po.writeBigDecimal(((DbDecimal) dv).get(), dv.getScale(),
		                    DbBuffer.decimalNeedBytes(dv.getColDesc()));
                break;

            case java.sql.Types.FLOAT:
            case java.sql.Types.REAL:
                po.writeFloat(((DbReal) dv).get());
                break;

            case java.sql.Types.DOUBLE:
                po.writeDouble(((DbDouble) dv).get());
                break;

            case java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR:
            case java.sql.Types.LONGVARCHAR:
                po.writeVariantBinary(((DbChar) dv).getRaw());
                break;

            case java.sql.Types.VARBINARY:
                po.writeFixedBinary(((DbBinary) dv).get(), dv.getPrecision());
                break;
            case java.sql.Types.LONGVARBINARY:
                po.writeVariantBinary(((DbBinary) dv).get());
                break;
            case java.sql.Types.DATE:
            case java.sql.Types.TIME:
                po.writeLong(((DbDateTime) dv).get());
                break;
            case java.sql.Types.TIMESTAMP:
                po.writeLong(((DbTimestamp) dv).get());
                po.writeInt(((DbTimestamp) dv).getNanos());
                break;
        } // end of switch
    }

    public static final void writeArray(DbValue dv, PJFDataOutput po)
		    throws IOException {
        switch (dv.getSqlType()) {
            case java.sql.Types.BIT: {
                boolean[] buf = (boolean[]) ((DbArray) dv).getValue();
                int len = buf.length;
                po.writeInt(len);
                for (int i = 0; i < len; i++)
                    po.writeBoolean(buf[i]);
            }
            break;
            case java.sql.Types.TINYINT: {
                byte[] buf = (byte[]) ((DbArray) dv).getValue();
                // write the length
                int len = buf.length;
                po.writeInt(len);
                for (int i = 0; i < len; i++)
                    po.writeByte(buf[i]);
            }
            break;

            case java.sql.Types.SMALLINT: {
                short[] buf = (short[]) ((DbArray) dv).getValue();
                // write the length
                int len = buf.length;
                po.writeInt(len);
                for (int i = 0; i < len; i++)
                    po.writeShort(buf[i]);
            }
            break;

            case java.sql.Types.INTEGER: {
                int[] buf = (int[]) ((DbArray) dv).getValue();
                // write the length
                int len = buf.length;
                po.writeInt(len);
                for (int i = 0; i < len; i++)
                    po.writeInt(buf[i]);
            }
            break;

            case java.sql.Types.BIGINT: {
                long[] buf = (long[]) ((DbArray) dv).getValue();
                // write the length
                int len = buf.length;
                po.writeInt(len);
                for (int i = 0; i < len; i++)
                    po.writeLong(buf[i]);
            }
            break;

            case java.sql.Types.DECIMAL:
            case java.sql.Types.NUMERIC: {
                BigDecimal[] buf = (BigDecimal[]) ((DbArray) dv).getValue();
                // write the length
                int len = buf.length;
                po.writeInt(len);
                for (int i = 0; i < len; i++) {
                    po.writeUTF(buf[i].toString());
                }
            }
            break;

            case java.sql.Types.FLOAT:
            case java.sql.Types.REAL: {
                float[] buf = (float[]) ((DbArray) dv).getValue();
                // write the length
                int len = buf.length;
                po.writeInt(len);
                for (int i = 0; i < len; i++)
                    po.writeFloat(buf[i]);
            }
            break;

            case java.sql.Types.DOUBLE: {
                double[] buf = (double[]) ((DbArray) dv).getValue();
                // write the length
                int len = buf.length;
                po.writeInt(len);
                for (int i = 0; i < len; i++)
                    po.writeDouble(buf[i]);
            }
            break;

            case java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR:
            case java.sql.Types.LONGVARCHAR: {
                String[] buf = (String[]) ((DbArray) dv).getValue();
                // write the length
                int len = buf.length;
                po.writeInt(len);
                for (int i = 0; i < len; i++) {
                    po.writeUTF(buf[i]);
                }
            }
            break;

            case java.sql.Types.DATE:
            case java.sql.Types.TIME: {
                long[] buf = (long[]) ((DbArray) dv).getValue();
                // write the length
                int len = buf.length;
                po.writeInt(len);
                for (int i = 0; i < len; i++) {
                    po.writeLong(buf[i]);
                }
            }
            break;

            case java.sql.Types.TIMESTAMP: {
                long[] bufs = (long[]) ((DbArray) dv).getValue();
                int[] bufn = ((DbArray) dv).getNanos();
                // write the length
                int len = bufs.length;
                po.writeInt(len);
                for (int i = 0; i < len; i++) {
                    po.writeLong(bufs[i]);
                    po.writeInt(bufn[i]);
                }
            }
            break;
        }
    }


    private static final byte[] encodeWithImageEncoder(Image fig)
            throws IOException {
        ImageEncoder imgEncoder = new ImageEncoder();
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(byteArrayOS);
        imgEncoder.encode(fig, dos);

        byte[] imageBytes = byteArrayOS.toByteArray();
        return imageBytes;
    }

    private static final byte[] encodeImage(Image fig, int imgType)
            throws IOException {
        byte[] imageBytes = null;
        if (fig != null) {
            jet.export.util.ImageEncoder imgEncoder = new jet.export.util.ImageEncoder();

            switch (imgType) {
                case 0:
                case 1:
                    imageBytes = imgEncoder.renderImageToJpeg(fig);
                    break;
                case 3:
                    imageBytes = imgEncoder.renderImageToPNG(fig);
                    break;
                case 4:
                    imageBytes = imgEncoder.renderImageToGif(fig);
                    break;
                default:
                    imageBytes = encodeWithImageEncoder(fig);
            }
        } else
            imageBytes = new byte[0];

        return imageBytes;
    }

    private static final byte[] serialize(Object obj) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            boolean isNull = (obj == null);
            oos.writeBoolean(isNull);
            if (!isNull)
                oos.writeObject(obj);
            oos.close();
            byte[] encodedObj = bos.toByteArray();
            return encodedObj;
        } catch (IOException e) {
            JRLog.trace(6, 6200000, e); // General IOException
        }
        return new byte[0];
    }

    private static String changeInfo(Propertiable pp) {
        StringBuffer sb = new StringBuffer();
        // object, business logic, formatter and runtime change, separated by \u0007
        if (pp.isChangeByOther())
            sb.append(pp.getObject());
        else sb.append("");
        sb.append("\u0007");

        if (pp.isChangeByBL())
            sb.append(pp.getChangeByBL());
        else sb.append("");
        sb.append("\u0007");

        if (pp.isChagneByFmtt())
            sb.append(pp.getChangeByFmtt());
        else sb.append("");
        sb.append("\u0007");

        if (pp.isSetRuntimeChgBy())
            sb.append(pp.getRuntimeChangeBy());
        else sb.append("");
        return sb.toString();
    }

    // ---------------------------------------------------------------- primitive values

    /**
     * Writes the head of a primitive value, as writePropDecl does for a property: its type, its
     * id and whether a formula gives it, followed by the formula when one does.
     *
     * @return true when the value itself must follow
     */
    private static boolean writePrimHead(int type, Short id, boolean isFormula, String formula, DataOutput out)
            throws IOException {
        out.writeShort(type);
        out.writeShort(id.shortValue());
        boolean byFormula = isFormula && formula != null;
        out.writeBoolean(byFormula);
        if (byFormula)
            out.writeUTF(formula);
        return !byFormula;
    }

    /** Writes a primitive boolean (type 1). */
    public static final void writePrimBool(Short id, boolean isFormula, boolean value, String formula,
            DataOutput out) throws IOException {
        if (writePrimHead(1, id, isFormula, formula, out))
            out.writeBoolean(value);
    }

    /**
     * Writes a primitive number of the given property type: 3 an enumeration, 4 a length in
     * units, 5 an integer.
     */
    public static final void writePrimUnit(Short id, boolean isFormula, int value, String formula, DataOutput out,
            int type) throws IOException {
        if (writePrimHead(type, id, isFormula, formula, out))
            out.writeInt(value);
    }

    /** Writes a primitive colour (type 2); a null colour is written as a null flag only. */
    public static final void writePrimColor(Short id, boolean isFormula, Color value, String formula,
            DataOutput out) throws IOException {
        if (writePrimHead(2, id, isFormula, formula, out)) {
            out.writeBoolean(value == null);
            if (value != null)
                out.writeInt(value.getRGB());
        }
    }

    /** Writes a primitive string (type 6); a null string is written as a null flag only. */
    public static final void writePrimString(Short id, boolean isFormula, String value, String formula,
            DataOutput out) throws IOException {
        if (writePrimHead(6, id, isFormula, formula, out)) {
            out.writeBoolean(value == null);
            if (value != null)
                out.writeUTF(value);
        }
    }

    /**
     * Writes the picture of a picture object (type 7): its path, and, when no file stands at the
     * path to read it from again, the bytes of the picture itself (its embedded image, else its
     * image as GIF).
     */
    public static final void writePrimImage(Short id, boolean isFormula, String path, String formula,
            DataOutput out, JetRptPicture picture, boolean noFile) throws IOException {
        if (!writePrimHead(7, id, isFormula, formula, out))
            return;
        out.writeUTF(path == null ? "" : path);
        byte[] data = null;
        if (noFile) {
            data = picture.getEmbedImageBytes();
            if (data == null)
                data = picture.getGif();
        }
        if (data == null) {
            out.writeInt(0);
        } else {
            out.writeInt(data.length);
            out.write(data);
        }
    }

    /** Writes the place of a primitive value that is not written (type 0, as for no property). */
    public static final void writePrimIgnore(DataOutput out) throws IOException {
        out.writeShort(0);
    }
}
