/*
 * Builds and reads a byte frame kept in a buffer with a used length: byte 0 is the address, byte 1
 * the control byte marking the last frame, byte 2 the frame type, then the payload. The default
 * constructor writes a three-byte header, addByte appends, setLast and setFrameType patch header
 * bytes, and the getters pull out the type, the payload or the whole frame.
 */
package com.peltanor.rfax;

public class HDLCFrame {
  protected static final int FRAME_DELIMITER = 0x7e;
  protected static final int FRAME_ADDRESSFIELD = 0xff;
  protected static final int LAST_FRAME = 0x13;
  protected static final int NO_LAST_FRAME = 0x3;

  protected static final int TYPE_DIS = 0x80;
  protected static final int TYPE_CSI = 0x40;
  protected static final int TYPE_NFS = 0x20;
  protected static final int TYPE_DTC = 0x81;
  protected static final int TYPE_CIG = 0x41;
  protected static final int TYPE_NSC = 0x21;
  protected static final int TYPE_DCS_REC = 0x82;
  protected static final int TYPE_DCS_SEND = 0x83;
  protected static final int TYPE_TSI_REC = 0x42;
  protected static final int TYPE_TSI_SEND = 0x43;
  protected static final int TYPE_NSS_REC = 0x22;
  protected static final int TYPE_NSS_SEND = 0x23;
  protected static final int TYPE_CFR_REC = 0x84;
  protected static final int TYPE_CRF_SEND = 0x85;
  protected static final int TYPE_FTT_REC = 0x44;
  protected static final int TYPE_FTT_SEND = 0x45;
  protected static final int TYPE_EOM_REC = 0x8e;
  protected static final int TYPE_EOM_SEND = 0x8f;
  protected static final int TYPE_MPS_REC = 0x4e;
  protected static final int TYPE_MPS_SEND = 0x4f;
  protected static final int TYPE_EOP_REC = 0x2e;
  protected static final int TYPE_EOP_SEND = 0x2f;
  protected static final int TYPE_PRI_EOM_REC = 0x9e;
  protected static final int TYPE_PRI_EOM_SEND = 0x9f;
  protected static final int TYPE_PRI_MPS_REC = 0x5e;
  protected static final int TYPE_PRI_MPS_SEND = 0x5f;
  protected static final int TYPE_PRI_EOP_REC = 0x3e;
  protected static final int TYPE_PRI_EOP_SEND = 0x3f;
  protected static final int TYPE_MCF_REC = 0x8c;
  protected static final int TYPE_MCF_SEND = 0x8d;
  protected static final int TYPE_RTP_REC = 0xcc;
  protected static final int TYPE_RTP_SEND = 0xcd;
  protected static final int TYPE_RTN_REC = 0x4c;
  protected static final int TYPE_RTN_SEND = 0x4d;
  protected static final int TYPE_PIP_REC = 0xac;
  protected static final int TYPE_PIP_SEND = 0xad;
  protected static final int TYPE_PIN_REC = 0x2c;
  protected static final int TYPE_PIN_SEND = 0x2d;
  protected static final int TYPE_DCN_REC = 0xfa;
  protected static final int TYPE_DCN_SEND = 0xfb;

  protected static final int TYPE_CRP_REC = 0x1a;
  protected static final int TYPE_CRP_SEND = 0x1b;

  private int state = 0;
  private int index = 0;
  private byte[] savedData = null;


  /**
   * Fixed at 256 bytes for frames built here; the array constructor replaces it with the caller's
   * array, used directly.
   */
  byte buffer[] = new byte[256];
  int length = 0;

  public HDLCFrame(byte[] buffer, int length) {
    this.buffer = buffer;
    this.length = length;
  }

  public HDLCFrame() {
    buffer[0] = (byte) 0xff;
    length++;
    buffer[1] = (byte) 0x3;
    length++;
    buffer[2] = (byte) 0x00;
    length++;
  }

  /**
   * No bounds check: this throws ArrayIndexOutOfBoundsException once length reaches the array
   * size.
   */
  public void addByte(byte b) {
    buffer[length++] = b;
  }

  /**
   * Writes the values of LAST_FRAME and NO_LAST_FRAME; isLast compares byte 1 with the first.
   */
  public void setLast(boolean last) {
    if (last) buffer[1] = (byte) 0x13;
    else buffer[1] = (byte) 0x3;
  }

  public int getFrameType() {
    if (length > 2) {
      // Bytes are signed, so negatives are shifted into 0..255: byte 0x83 reads as -125 and
      // returns 131. With two bytes or fewer the method returns 0.
      int type = (int) buffer[2];
      if (type < 0) type = 256 + type;
      return type;
    }
    return 0;

  }

  public void setFrameType(byte type) {
    // Ignored until the frame holds a type byte, that is, until length is above 2.
    if (length > 2) buffer[2] = type;
  }

  public boolean isLast() {
    if (length > 1)
      return (buffer[1] == (byte) 0x13);
    else return false;
  }

  public byte[] getData() {
    // The payload leaves out the three header bytes and the final two bytes; e.g. length 8 yields
    // buffer[3..5]. Five bytes or fewer give null, not an empty array.
    if (length <= 5) return null;
    byte[] data = new byte[length - 5];
    for (int i = 0; i < data.length; i++) data[i] = buffer[i + 3];
    return data;
  }

  public byte[] getRawData() {
    // Returns a new array of exactly length bytes, so later addByte calls do not change it.
    byte[] raw = new byte[length];
    for (int i = 0; i < raw.length; i++) raw[i] = buffer[i];
    return raw;
  }

 
}
