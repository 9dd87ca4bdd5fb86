/*
 * Defines a three-column table for server parameter file backups. Headings are read by key from
 * the locale's message bundle, and type codes are fixed per position. The constructor must build
 * the names before registering them with the base data source.
 */
package oracle.sysman.emo.util.rec.bkpmgt;

import java.util.Locale;
import java.util.ResourceBundle;

public class BkpMgmtSPDetDS extends BkpMgmtBaseDataSource
{
    protected String[] COLUMNNAMES;

    protected static final int[] COLUMNTYPES =
        { 1, 2, 1
        };
    public BkpMgmtSPDetDS(Locale loc)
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
        // The array takes its length from COLUMNTYPES, so the three getString calls fill it
        // exactly; adding a heading means adding a type first.
        COLUMNNAMES = new String[COLUMNTYPES.length];
        COLUMNNAMES[i++] = bkpMgmtMsg.getString("BACKUP_SET");
        COLUMNNAMES[i++] = bkpMgmtMsg.getString("MODIFICATON_TIME");
        COLUMNNAMES[i++] = bkpMgmtMsg.getString("SIZE");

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
