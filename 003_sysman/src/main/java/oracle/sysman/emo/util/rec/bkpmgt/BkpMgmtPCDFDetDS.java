/*
 * Describes an eight-column table of backup details whose headings come from the locale's message
 * bundle and whose per-column type codes are fixed. The constructor fills the names first, then
 * hands names and types to the base data source, then sets the locale. The names must exist before
 * setColumnNames reads them.
 */
package oracle.sysman.emo.util.rec.bkpmgt;

import java.util.Locale;
import java.util.ResourceBundle;

public class  BkpMgmtPCDFDetDS extends BkpMgmtBaseDataSource
{
   protected String[] COLUMNNAMES;

   protected static final int[] COLUMNTYPES =
   { 0, 0, 0, 0,
         2, 2, 2,    0
   };
   public BkpMgmtPCDFDetDS(Locale loc)
   {
      initColumnNames(loc);
      setColumnNames(COLUMNNAMES);
      setColumnTypes(COLUMNTYPES);

      setLocale(loc);
   }
   protected void initColumnNames(Locale loc)
   {
      // get localized column names
	  ResourceBundle bkpMgmtMsg = ResourceBundle.getBundle((bkpMgmtMsgClass == null ? bkpMgmtMsgClass = loadClass("oracle.sysman.db.rsc.rec.BkpMgmtMsg") : bkpMgmtMsgClass).getName(), loc);

      int i = 0;
      // Sized from COLUMNTYPES so names and types stay one-to-one; a ninth getString line without
      // a ninth type would throw ArrayIndexOutOfBoundsException.
      COLUMNNAMES = new String[COLUMNTYPES.length];
      COLUMNNAMES[i++] = bkpMgmtMsg.getString("KEY");
      COLUMNNAMES[i++] = bkpMgmtMsg.getString("DATAFILE_NUMBER");
      COLUMNNAMES[i++] = bkpMgmtMsg.getString("NAME");
      COLUMNNAMES[i++] = bkpMgmtMsg.getString("SIZE");
      COLUMNNAMES[i++] = bkpMgmtMsg.getString("COMPLETION_TIME");
      COLUMNNAMES[i++] = bkpMgmtMsg.getString("FILE_CREATION_TIME");
      COLUMNNAMES[i++] = bkpMgmtMsg.getString("CHECKPOINT_TIME");
      COLUMNNAMES[i++] = bkpMgmtMsg.getString("FILE_CHECKPOINT_SCN");
   }

    // Lazily loaded class of the message bundle.
    static Class bkpMgmtMsgClass;

    static Class loadClass(String clsName
        ) 
    {
        try
        {
            return Class.forName(clsName); 
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }

    } 



}
