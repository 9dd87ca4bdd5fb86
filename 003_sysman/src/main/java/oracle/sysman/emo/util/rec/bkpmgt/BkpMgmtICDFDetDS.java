/*
 * Describes a nine-column table for the base data source. The constructor fills localized headers
 * from the backup message bundle and passes them, the type codes and the locale to the inherited
 * setters. The header order in initColumnNames and the entries of COLUMNTYPES are paired by
 * position, so a column change must edit both together.
 */
package oracle.sysman.emo.util.rec.bkpmgt;

import java.util.Locale;
import java.util.ResourceBundle;

public class BkpMgmtICDFDetDS extends BkpMgmtBaseDataSource
{
  protected String[] COLUMNNAMES;
  /**
   * Nine type codes in header order. The second is for the data file number column, which sets
   * this layout apart from the eight-column ICCF one.
   */
  protected static final int[] COLUMNTYPES = {
                                              1, // File Key
                                              1, // Data file number
                                              0, // NAME 
                                              1, // Size
                                              2, // Completion Time
                                              1, // Corruptions (Blocks)
                                              2, // File Creation Time
                                              2, // File Checkpoint Time
                                              1 // File Checkpoint SCN
                                             };
  /**
   * Set on the first initColumnNames call and reused afterwards.
   */
  static Class bkpMgmtMsgClass;
    
  public BkpMgmtICDFDetDS(Locale nlsLocale)
  {
    // Fills COLUMNNAMES before setColumnNames reads it; reversing the order would pass null.
    initColumnNames(nlsLocale);
    setColumnNames(COLUMNNAMES);
    setColumnTypes(COLUMNTYPES);
    setLocale(nlsLocale);
  }

  protected void initColumnNames(Locale nlsLocale)
  {
    // the message bundle class is loaded lazily on first use
    ResourceBundle msgBundle = ResourceBundle.getBundle((bkpMgmtMsgClass == null
      ? (bkpMgmtMsgClass = classForName("oracle.sysman.db.rsc.rec.BkpMgmtMsg"))
      : bkpMgmtMsgClass).getName(),nlsLocale);

    int i=0;
    // Sized from COLUMNTYPES, so the nine getString calls below must match it in count. An extra
    // call overflows the array, a missing one leaves a null header, and an unknown key throws
    // MissingResourceException.
    COLUMNNAMES = new String[COLUMNTYPES.length];
    COLUMNNAMES[i++] = msgBundle.getString("KEY");// Key     
    COLUMNNAMES[i++] = msgBundle.getString("DATAFILE_NUMBER");
    COLUMNNAMES[i++] = msgBundle.getString("NAME");
    COLUMNNAMES[i++] = msgBundle.getString("SIZE");
    COLUMNNAMES[i++] = msgBundle.getString("COMPLETION_TIME");
    COLUMNNAMES[i++] = msgBundle.getString("CORRUPTIONS"); // corruptions blocks
    COLUMNNAMES[i++] = msgBundle.getString("FILE_CREATION_TIME"); // file creation time
    COLUMNNAMES[i++] = msgBundle.getString("CHECKPOINT_TIME"); // file checkpoint time
    COLUMNNAMES[i++] = msgBundle.getString("FILE_CHECKPOINT_SCN"); // file checkpoint scn     
  }
  
  /**
   * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError, so callers need not
   * declare it.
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
