package oracle.sysman.emo.util.rec.bkpmgt;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Detail table of datafile rows. Column names come from the resource bundle for the given locale,
 * one name per entry in COLUMNTYPES.
 */
public class BkpMgmtDFDetDS extends BkpMgmtBaseDataSource
{
  //Note: these two arrays need to be kept in sync
  protected String[] COLUMNNAMES;
  protected static final int[] COLUMNTYPES = {
    1, 100, 1, 1, 0, 2,
    1, 1, 1,
    2, 1, 1
  };
  
  /**
   * Same position as COMPRESSION_RATE in initColumnNames, so moving that column means moving this
   * index too.
   */
  protected static final int COL_COMPRESSION_RATE_INDEX = 7;
  
  public BkpMgmtDFDetDS(Locale nlsLocale)
  {
    // Must run before setColumnNames, because it creates and fills COLUMNNAMES.
    initColumnNames(nlsLocale);
    setColumnNames(COLUMNNAMES);
    setColumnTypes(COLUMNTYPES);
    setLocale(nlsLocale);
  }

  /**
   * Only the compression rate column is treated as a double. Every other column keeps the handling
   * its type code gives it.
   */
  protected boolean isColumnTypeDouble(int columnIndex)
  {
    return columnIndex == COL_COMPRESSION_RATE_INDEX;
  }

  protected void initColumnNames(Locale nlsLocale)
  {
    // the message bundle class is loaded lazily on first use
    ResourceBundle msgBundle = ResourceBundle.getBundle((bkpMgmtMsgClass == null
      ? (bkpMgmtMsgClass = classForName("oracle.sysman.db.rsc.rec.BkpMgmtMsg"))
      : bkpMgmtMsgClass).getName(),nlsLocale);
    int i=0;
    // Sized from COLUMNTYPES. A type with no name leaves a null entry, and a name with no type
    // throws ArrayIndexOutOfBoundsException.
    COLUMNNAMES = new String[COLUMNTYPES.length];
    
    // columns for Datafiles
    COLUMNNAMES[i++] = msgBundle.getString("DATAFILE_NUMBER");  // COL 0: File
    COLUMNNAMES[i++] = msgBundle.getString("CONTAINED_IN");     // COL 1: Contained In
    COLUMNNAMES[i++] = msgBundle.getString("CONTAINER_KEY");    // COL 2: Contained In Key
    COLUMNNAMES[i++] = msgBundle.getString("SIZE");             // COL 3: Size
    COLUMNNAMES[i++] = msgBundle.getString("TABLESPACE");       // COL 4: Tablespace
    COLUMNNAMES[i++] = msgBundle.getString("CHECKPOINT_TIME");  // COL 5: Checkpoint
    COLUMNNAMES[i++] = msgBundle.getString("INCREMENTAL_LEVEL");// COL 6: LVL
    COLUMNNAMES[i++] = msgBundle.getString("COMPRESSION_RATE"); // COL 7: Compression Rate
    COLUMNNAMES[i++] = msgBundle.getString("CORRUPTIONS");      // COL 8: Corruptions
    COLUMNNAMES[i++] = msgBundle.getString("FILE_CREATION_TIME");       // COL 9: File Creation Time
    COLUMNNAMES[i++] = msgBundle.getString("FILE_CHECKPOINT_SCN");      // COL 10: File Checkpoint SCN
    COLUMNNAMES[i++] = msgBundle.getString("RESETLOGS_SCN");            // COL 11: Resetlogs SCN
  }

  static Class bkpMgmtMsgClass;

  /**
   * Turns the checked ClassNotFoundException into an error so the lookup can sit inside an
   * expression with no throws clause.
   */
  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

}
