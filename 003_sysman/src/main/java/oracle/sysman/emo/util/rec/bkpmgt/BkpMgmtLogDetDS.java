package oracle.sysman.emo.util.rec.bkpmgt;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Detail table of archive log rows, one localized name per entry in COLUMNTYPES.
 */
public class BkpMgmtLogDetDS extends BkpMgmtBaseDataSource
{
  //Note: these two arrays need to be kept in sync
  protected String[] COLUMNNAMES;
  protected static final int[] COLUMNTYPES = {
    0, 1, 1, 1, 1,
    2, 2, 1, 1
  };
  
  /**
   * Same position as COMPRESSION_RATE in initColumnNames, so the two must move together.
   */
  protected static final int COL_COMPRESSION_RATE_INDEX = 7;
  
  public BkpMgmtLogDetDS(Locale nlsLocale)
  {
    // Must precede setColumnNames, which takes the array built here.
    initColumnNames(nlsLocale);
    setColumnNames(COLUMNNAMES);
    setColumnTypes(COLUMNTYPES);
    setLocale(nlsLocale);
  }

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
    // Sized from COLUMNTYPES. A type without a name leaves a null entry, and an extra name throws
    // ArrayIndexOutOfBoundsException.
    COLUMNNAMES = new String[COLUMNTYPES.length];
    
    // columns for Archive logs
    COLUMNNAMES[i++] = msgBundle.getString("CONTAINED_IN");            // COL 0: Contained In
    COLUMNNAMES[i++] = msgBundle.getString("CONTAINER_KEY");           // COL 1: Contained In Key
    COLUMNNAMES[i++] = msgBundle.getString("THREAD_NUMBER");           // COL 2: Thread #
    COLUMNNAMES[i++] = msgBundle.getString("SEQUENCE_NUMBER");         // COL 3: Seq #
    COLUMNNAMES[i++] = msgBundle.getString("SIZE");                    // COL 4: Size
    COLUMNNAMES[i++] = msgBundle.getString("LOW_TIME");                // COL 5: Low Time of Backup
    COLUMNNAMES[i++] = msgBundle.getString("HIGH_TIME");               // COL 6: High Time of Backup
    COLUMNNAMES[i++] = msgBundle.getString("COMPRESSION_RATE");        // COL 7: Compression Rate
    COLUMNNAMES[i++] = msgBundle.getString("RESETLOGS_SCN");           // COL 8: Resetlogs scn
  }

  static Class bkpMgmtMsgClass;

  /**
   * Turns ClassNotFoundException into an error so the lazy lookup needs no throws clause.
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
