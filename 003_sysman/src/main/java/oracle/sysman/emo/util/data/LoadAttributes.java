/*
 * Carries the load wizard's option values in public fields. LoadBean holds one instance, fills it
 * through its setters and copies the file names into it before the options are handed to the
 * command-line generator.
 */
package oracle.sysman.emo.util.data;

/**
 * The loader's options as the load wizard collected them; the command-line generator leaves out
 * an option that has the loader's own default.
 */
public class LoadAttributes
{
  /** The control file, the log file and whether the data file is named on the command line ("YES"). */
  public String controlFile = "";
  public String logFileName = "";
  public String specifyDataFile = "YES";
  /**
   * On by default; off leaves the log file name unchecked in validation.
   */
  public boolean generateLog = true;

  /** Records to skip at the start, and the most records to load. */
  public boolean skipRecords;
  /**
   * Each count is used only while its flag is on. The options page then requires it to be at least
   * 1.
   */
  public long skip;
  public boolean limitRecords;
  public long maxLoadRecords;

  /** The most errors before the load stops (the loader's default: 50). */
  public long maxErrorsSize = 50;

  /** The most records to discard. */
  public boolean limitDiscardRecords;
  /**
   * Meaningful only while limitDiscardRecords is on.
   */
  public long discardMax;

  public boolean skipUnusableIndexes;
  public boolean skipIndexMaintenance;

  /** Rows a commit, bind array and read buffer sizes (the loader's defaults: 64, 65535, 65535). */
  public long rows = 64;
  public long bindSize = 65535;
  public long readSize = 65535;

  /** The files of rejected and of discarded records. */
  public boolean generateBadFile;
  public String badFile = "";
  public boolean generateDiscardFile;
  public String discardFile = "";

  /** The database file a parallel direct load allocates its extents in. */
  public boolean overwriteDataFile;
  /**
   * Required to be named only when overwriteDataFile is on.
   */
  public String file = "";

  /** A parameter file, and further parameters as the user typed them. */
  public String parfile = "";
  public String other = "";
}
