/*
 * Names the load wizard's choices as string constants whose values equal their own names, so a
 * choice kept as text reads back as the same word. The constants fall into groups: how the control
 * file comes about, where the data file is, the file format, how fixed-length records end, and the
 * load method. The three LOAD_ keys name entries of the user's choices rather than values.
 * PREVIEW_RECORDS is the only number and bounds how many records the preview reads.
 */
package oracle.sysman.emo.util.data;

/**
 * The choices of the load wizard: how the control file comes about, where the data file is, its
 * format and how its records end, and the load method.
 */
public interface LoadConstants
{
  /** The wizard writes a control file from the table and the file format chosen. */
  public static final String CREATE_CONTROL_FILE = "CREATE_CONTROL_FILE";

  /** A control file on the database's host describes the load. */
  public static final String USE_EXISTING_CONTROL_FILE = "USE_EXISTING_CONTROL_FILE";

  /** The data file is uploaded from the browser's machine to the database's host. */
  public static final String DATA_FILE_LOCATED_ON_BROWSER = "DATA_FILE_LOCATED_ON_BROWSER";

  /** The data file is on the database's host already. */
  public static final String DATA_FILE_LOCATED_ON_TARGET = "DATA_FILE_LOCATED_ON_TARGET";

  /** Fields separated by a delimiter character, optionally enclosed. */
  public static final String CHARACTER_DELIMITED = "CHARACTER_DELIMITED";

  /** Fields at fixed positions. */
  public static final String FIXED_LENGTH = "FIXED_LENGTH";

  /** Fixed-length records end with the record delimiter. */
  public static final String USE_RECORD_DELIMITER = "USE_RECORD_DELIMITER";

  /** Fixed-length records are of the record length. */
  public static final String USE_RECORD_LENGTH = "USE_RECORD_LENGTH";

  /** The load methods. */
  public static final String CONVENTIONAL = "CONVENTIONAL";
  /**
   * DIRECT and PARALLEL_DIRECT belong with CONVENTIONAL as the load methods, and only one of the
   * three applies to a load.
   */
  public static final String DIRECT = "DIRECT";
  public static final String PARALLEL_DIRECT = "PARALLEL_DIRECT";

  /** The keys of the user's choices handed to the command-line generator. */
  public static final String LOAD_TYPE = "LOAD_TYPE";
  /**
   * LOAD_FILE and LOAD_PARFILE join LOAD_TYPE as keys; they are looked up in the choices, not
   * compared with them.
   */
  public static final String LOAD_FILE = "LOAD_FILE";
  public static final String LOAD_PARFILE = "LOAD_PARFILE";

  /** The number of records of the data file the wizard reads for its preview. */
  public static final int PREVIEW_RECORDS = 25;
}
