/*
 * Sets up a nine-column table describing backup pieces. Each heading comes from the locale's
 * message bundle and each type code from a fixed array at the same position. Construction runs the
 * name lookup before passing names and types to the base data source.
 */
package oracle.sysman.emo.util.rec.bkpmgt;

import java.util.Locale;
import java.util.ResourceBundle;

public class  BkpMgmtPcDetDS extends BkpMgmtBaseDataSource
{
   protected String[] COLUMNNAMES;

   protected static final int[] COLUMNTYPES =
   { 1, 0, 1, 1,
         2, 0, 1, 0, 0
   };
   public BkpMgmtPcDetDS(Locale loc)
   {
      initColumnNames(loc);
      setColumnNames(COLUMNNAMES);
      setColumnTypes(COLUMNTYPES);

      setLocale(loc);
   }
   /**
    * The first call stores the loaded bundle class in the shared static field, so later instances
    * reuse it. Any key absent from the bundle makes getString throw MissingResourceException, and
    * construction fails.
    */
   protected void initColumnNames(Locale loc)
   {
      // get localized column names
	  ResourceBundle bkpMgmtMsg = ResourceBundle.getBundle((bkpMgmtMsgClass == null ? bkpMgmtMsgClass = loadClass("oracle.sysman.db.rsc.rec.BkpMgmtMsg") : bkpMgmtMsgClass).getName(), loc);

      int i = 0;
      COLUMNNAMES = new String[COLUMNTYPES.length];
      COLUMNNAMES[i++] = bkpMgmtMsg.getString("BACKUP_SET");
      COLUMNNAMES[i++] = bkpMgmtMsg.getString("TAG");
      COLUMNNAMES[i++] = bkpMgmtMsg.getString("PIECE_NUMBER");
      COLUMNNAMES[i++] = bkpMgmtMsg.getString("COPY_NUMBER");
      COLUMNNAMES[i++] = bkpMgmtMsg.getString("COMPLETION_TIME");
      COLUMNNAMES[i++] = bkpMgmtMsg.getString("DEVICE");
      COLUMNNAMES[i++] = bkpMgmtMsg.getString("SIZE");
      COLUMNNAMES[i++] = bkpMgmtMsg.getString("COMPRESSED");
      COLUMNNAMES[i++] = bkpMgmtMsg.getString("NAME");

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
