/*
 * Backs a console page that lists a schema's invalid database objects and lets the user recompile
 * or drop a selection of them. Page text comes from the DBObjectMsg resource bundle, which is
 * looked up by class name at run time and filled with either the schema name or the data source's
 * selected-row count. recompile and deleteObjects follow one path: return on an empty selection,
 * require a live connection, get statements from the lazily created InvalidObjSQLGenerator, then
 * run them one by one through executeDDL. The page must set the data source, schema name and
 * context path before the getters that read them are called.
 */
package oracle.sysman.emo.util.invalidObj;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.util.jdbc.EMConnection;

public class InvalidObject extends DBObject {
    // The key which stores the value of text component defined in InvalidObjectDataSource.
    public static final String TEXT_KEY = "textKey";
    // The key which stores the value of value component defined in InvalidObjectDataSource.
	public static final String VALUE_KEY = "valueKey";

    private static final String INVALID_OBJ_DEST =
        "/console/database/invalidObj/invalidObj";

    // private data members

    private InvalidObjSQLGenerator m_invalidObjSQLGenerator = null;
    private InvalidObjDataSource   m_invalidObjDS = null;
    // Objects that have previously been checked (selected)
    private Vector          m_selectedValues = new Vector();
    
    private String          m_refreshTimestamp = "";
    private String          m_sname = "";
    
    private String          m_contextPath = "";
    
    
    /**
     * Runs initialize only for an existing object; while the object is being created, nothing is
     * loaded.
     */
    public void initializeAll() throws AdminObjectException
    {
        if (!isCreating())    // not creating then initialize regular objects
        {
                initialize();
        }
    }

    /**
     * Called to initialize the object; nothing to do here.
     * @throws AdminObjectException
     */
    public void initialize() throws AdminObjectException {

    }

    /**
     * Fetches the generator singleton once and keeps it in the field; recompile and deleteObjects
     * cast the result to InvalidObjSQLGenerator to reach its compile and drop statement builders.
     */
    public EMObjectSQLGenerator getSQLGenerator () {

        // if not created, create it
        if (m_invalidObjSQLGenerator == null)
        m_invalidObjSQLGenerator = InvalidObjSQLGenerator.getInstance();
        return m_invalidObjSQLGenerator;
    }

    /**
     * No initializer is supplied, so callers always receive null.
     */
    public EMObjectInitializer getInitializer ()
    { return null; }

    
    public InvalidObjDataSource  getInvalidObjDataSource ()  
    { return m_invalidObjDS; } 
    

    public void setInvalidObjDataSource (InvalidObjDataSource ds) 
    { m_invalidObjDS = ds; } 
        
    
    /**
     * Fills the TABLE_ROW_SELECTION_TIP pattern with the selected-row count as its only argument,
     * so 3 selected rows put "3" in place of {0}. setInvalidObjDataSource must have been called
     * first, or reading the count throws NullPointerException.
     */
    public String getTableRowSelectionTip () {

        // Use the classForName technique to avoid compile-time dependency on
        // DBObjectMsg
        if (dbObjectMsgClass == null)
            dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg");
        ResourceBundle msgs = ResourceBundle.getBundle (dbObjectMsgClass.getName(), getLocale());
        MessageFormat msgFmt = new MessageFormat (
            msgs.getString ("TABLE_ROW_SELECTION_TIP"));

        // insert the num of selected
        Object[] args = { m_invalidObjDS.getNumSelected() + "" };
        return msgFmt.format (args);

    }
    
    
    public void validate (Hashtable errors) {

        // call base class validate
        super.validate (errors);
    }
    
    
    public void setSchemaName(String name) { m_sname = name; }
    /* get the schema name for the displayed jsp */
    public String getSchemaName() { return m_sname; }
    
    public void setContextPath(String contextPath) { m_contextPath = contextPath; }
    /**
     * Builds the icon path from the context path: "/em" gives "/em/images/refresh.gif", and the
     * default empty path gives "/images/refresh.gif".
     */
    public String getRefreshImage() { return m_contextPath + "/images/refresh.gif"; }
    
    /* this method converts the displayed object type to the real object
       type that can be used by EM SDK function calls. */
    public String getRealObjectType(String objtype)
    {
        String realObjType = objtype;
        // The two Java types map to names without a separator; every other type is upper-cased
        // with spaces turned into underscores, so "package body" becomes "PACKAGE_BODY". objtype
        // must not be null.
        if (objtype.compareToIgnoreCase("JAVA SOURCE") == 0)
        {
            realObjType = "JAVASOURCE";
        }
        else if (objtype.compareToIgnoreCase("JAVA CLASS") == 0)
        {        
            realObjType = "JAVACLASS";
        }
        else
            realObjType = objtype.toUpperCase().replace(' ', '_');
        
        return realObjType;
    }
    
    
    /**
     * Returns the destination for onClose events from this OBJECT
     * @returns the dests
     */
    public String getDestination () {

        // The context path starts as an empty string, so by default the destination is the bare
        // INVALID_OBJ_DEST; a null path set through setContextPath gives the same result.
        String dest = "";

        // construct the default post onclose destination
        if (m_contextPath != null)
            dest = m_contextPath + INVALID_OBJ_DEST;
        else
            dest = INVALID_OBJ_DEST;
       
        return dest;
    }
    
    public void recompile(Vector selected) throws AdminObjectException
    {
        // do nothing when no selections made
        int iNumSelected = selected.size();
        // An empty selection returns before the connection is checked, so no error is raised even
        // when there is no connection; a null vector throws NullPointerException.
        if (iNumSelected == 0) return;

        EMConnection conn = getEMConnection();
        if (conn == null)
          throw new AdminObjectException(
                  "There is no existing database connection");
        
        // Statements for the whole selection are built up front and run in vector order. The first
        // SQLException stops the loop, so later statements are not run, and it is rethrown as
        // AdminObjectException with its message.
        Vector allSQLCmds = 
            ((InvalidObjSQLGenerator)getSQLGenerator()).getCompileSQLs(selected);
        try
        {
            int len = 0;
            if (allSQLCmds != null) len = allSQLCmds.size();
            for (int i = 0; ((allSQLCmds != null) && (i < len)); i++)
            {
                // execute command
                conn.executeDDL((String)allSQLCmds.elementAt(i));
            }
        }
        catch (SQLException ex) {
            throw new AdminObjectException("Failed to compile: "+ex.getMessage());
        }
    }
    
    public void deleteObjects(Vector selected) throws AdminObjectException
    {
        // do nothing when no selections made
        int iNumSelected = selected.size();
        if (iNumSelected == 0) return;

        EMConnection conn = getEMConnection();
        if (conn == null)
          throw new AdminObjectException(
                  "There is no existing database connection");
        
        // Same flow as recompile but with drop statements; the loop reads the vector size on each
        // pass, and a null vector runs nothing.
        Vector allSQLCmds = 
            ((InvalidObjSQLGenerator)getSQLGenerator()).getDropSQLs(selected);
        try
        {
            for (int i = 0; ((allSQLCmds != null) && (i < allSQLCmds.size())); i++)
            {
                // execute command
                conn.executeDDL((String)allSQLCmds.elementAt(i));
            }
        }
        catch (SQLException ex) {
            throw new AdminObjectException("Failed to delete: "+ex.getMessage());
        }
    }
    
    /**
     * This method is used to construct the header text for the page
     */
    public String getHeader()
    {
      // Resolves the message class once and caches it in the shared static field, then fills
      // INVALID_OBJECTS_HDR with the schema name, which is "" until setSchemaName is called.
      if (dbObjectMsgClass == null)
          dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg");
      ResourceBundle msgs = (ResourceBundle) ResourceBundle.getBundle(dbObjectMsgClass.getName(), getLocale());
      MessageFormat msgFmt = new MessageFormat(msgs.getString("INVALID_OBJECTS_HDR"));

      // insert the schema name
      
      Object[] args = {getSchemaName()};
      
      return msgFmt.format(args);
    }
    
    public String getRefreshTimestamp()
    {
        return m_refreshTimestamp;
    }
    
    public void setRefreshTimestamp(String refreshTimestamp)
    {
        m_refreshTimestamp = refreshTimestamp;
    }

    // This method is used instead of the .class construct, in order to allow
    // building without the class to dereference being available
    static Class classForName(String className)
    {
        try
        {
            // Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the
            // message getters need no throws clause and a missing class fails them unchecked.
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Shared by all instances; it stays null until the first getTableRowSelectionTip or getHeader
     * call resolves it.
     */
    static Class dbObjectMsgClass;

}
