/*
 * Describes a seven-column table for the base data source. The constructor loads localized headers
 * from the backup message bundle, then passes them, the type codes and the locale to the inherited
 * setters. Headers and COLUMNTYPES pair up by position, so a column change must edit both
 * together.
 */
package oracle.sysman.emo.util.rec.bkpmgt;

import java.util.Locale;
import java.util.ResourceBundle;

public class BkpMgmtPCCFDetDS extends BkpMgmtBaseDataSource
{
  protected String[] COLUMNNAMES;
  /**
   * Seven codes matched by position with the headers; unlike the ICCF and ICDF layouts, this one
   * has no corruptions column.
   */
  protected static final int[] COLUMNTYPES = {
                                              0, // key
                                              0, // name
                                              0, // size
                                              2, // completion time
                                              2, // creation time
                                              2, // checkpoint time
                                              0 // checkpoint scn
                                             };
  /**
   * Filled on the first initColumnNames call and reused afterwards.
   */
  static Class bkpMgmtMsgClass;
    
  public BkpMgmtPCCFDetDS(Locale nlsLocale)
  {
    // Runs before setColumnNames because it creates and fills COLUMNNAMES; the other order would
    // pass null.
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
    // Sized from COLUMNTYPES, so exactly seven getString calls must follow. An extra call
    // overflows, a missing one leaves a null header, and an unknown key throws
    // MissingResourceException.
    COLUMNNAMES = new String[COLUMNTYPES.length];
    COLUMNNAMES[i++] = msgBundle.getString("KEY");// Key     
    COLUMNNAMES[i++] = msgBundle.getString("NAME");
    COLUMNNAMES[i++] = msgBundle.getString("SIZE");
    COLUMNNAMES[i++] = msgBundle.getString("COMPLETION_TIME");
    COLUMNNAMES[i++] = msgBundle.getString("FILE_CREATION_TIME"); // file creation time
    COLUMNNAMES[i++] = msgBundle.getString("CHECKPOINT_TIME"); // file checkpoint time
    COLUMNNAMES[i++] = msgBundle.getString("FILE_CHECKPOINT_SCN"); // file checkpoint scn      
  }
  
  /**
   * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError, so the bundle lookup
   * declares nothing.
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
