/*
 * Describes an eight-column table for the base data source. The constructor builds localized
 * headers from the backup message bundle, then hands the names, the per-column type codes and the
 * locale to the inherited setters. Headers and COLUMNTYPES are matched by position, so adding,
 * removing or reordering a column means changing both arrays in step.
 */
package oracle.sysman.emo.util.rec.bkpmgt;

import java.util.Locale;
import java.util.ResourceBundle;

public class BkpMgmtICCFDetDS extends BkpMgmtBaseDataSource
{
  protected String[] COLUMNNAMES;
  /**
   * Type codes per column, in header order; its length also sets the size of COLUMNNAMES.
   */
  protected static final int[] COLUMNTYPES = {
                                              1, // key
                                              0, // name
                                              1, // size
                                              2, // completion time
                                              1, // corruptions
                                              2, // file creation time
                                              2, // checkpoint time
                                              1 // file checkpoint scn
                                             };
  /**
   * Caches the bundle class after the first lookup, so later instances skip Class.forName.
   */
  static Class bkpMgmtMsgClass;
    
  public BkpMgmtICCFDetDS(Locale nlsLocale)
  {
    // Must run first: it fills COLUMNNAMES, which the next call passes on, so swapping these two
    // lines would hand over null.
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
    // Sized from COLUMNTYPES, so exactly eight getString calls must follow. A ninth would overflow
    // the array and a missing one would leave a null header. A key absent from the bundle throws
    // MissingResourceException.
    COLUMNNAMES = new String[COLUMNTYPES.length];
    COLUMNNAMES[i++] = msgBundle.getString("KEY");// Key
    COLUMNNAMES[i++] = msgBundle.getString("NAME");
    COLUMNNAMES[i++] = msgBundle.getString("SIZE");
    COLUMNNAMES[i++] = msgBundle.getString("COMPLETION_TIME");
    COLUMNNAMES[i++] = msgBundle.getString("CORRUPTIONS"); // corruptions blocks
    COLUMNNAMES[i++] = msgBundle.getString("FILE_CREATION_TIME"); // file creation time
    COLUMNNAMES[i++] = msgBundle.getString("CHECKPOINT_TIME"); // file checkpoint time
    COLUMNNAMES[i++] = msgBundle.getString("FILE_CHECKPOINT_SCN"); // file checkpoint scn
  }
  
  /**
   * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the lazy
   * bundle lookup needs no throws clause.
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
