package jet.export.excel.imp.xls;

/**
 * Has no fields of its own; only its opcode 0 sets it apart.
 */
class FtEnd extends Biff {
  /**
   * Constructor
   */
  public FtEnd() {
  }

  /**
   * The opcode for this record
   */
  @Override
  public final int opcode() {
    return 0;
  }
}
