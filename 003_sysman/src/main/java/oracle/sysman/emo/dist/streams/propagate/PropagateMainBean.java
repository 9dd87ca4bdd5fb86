package oracle.sysman.emo.dist.streams.propagate;

import java.sql.SQLException;
import java.util.Locale;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * This is a bean which acts as an interface towards propagation functionality.
 * Such as adding from main bean to command handler.
 */
public class PropagateMainBean implements Cloneable
{

    /**
     * Uses the same log category as PropagateDataSource, so both classes log together.
     */
    private static final Category s_log =
            Category.getInstance("eml.streams.propagate");
    /** Database connection.*/
    EMConnection con = null;
    /** Data Source.*/
    PropagateDataSource propds = null;
    /** UI Data Source.*/
    PropagateUIDataSource propuids = null;
    /** Refrece to a PropagationCommandHandler.*/
    PropagateCommandHandler commandHandler = null;
    /** GlobalTarGet Name.*/
    String dbName = null;
    /** GlobalTarGet Type.*/
    String dbType = null;
    /** Current path.*/
    String path = null;
    /** Database version.*/
    String dbVersion = null;
    /** locale.*/
    Locale locale = null;

    /**
     * Constructor.
     * @param aPath Current path.
     */
    public PropagateMainBean(String aPath)
    {
        this.path = aPath;
        // The command handler is fetched once and kept for the life of the bean.
        commandHandler = PropagateCommandHandler.getInstance();
    }

    /**
     * Sets the database connection.
     * @param aCon Database connection.
     */
    public void setEMConnection(EMConnection aCon)
    {
        con = aCon;
    }

    /**
     * Returns the database connection.
     * @return Database connection..
     */
    public EMConnection getEMConnection()
    {
        return con;
    }

    /**
     * Sets the current locale.
     * @param aLocale Current locale.
     */
    public void setLocale(Locale aLocale)
    {
        this.locale = aLocale;
    }

    /**
     * Returns the locale.
     * @return Locale.
     */
    public Locale getLocale()
    {
        return this.locale;
    }

    /**
     * Sets the GlobalTarGet name.
     * @param s String GlobalTarGet name.
     */
    public void setDbName(String s)
    {
        dbName = s;
    }

    /**
     * Returns the GlobalTarGet name.
     * @return GlobalTarGet name.
     */
    public String getDbName()
    {
        return this.dbName;
    }

    /**
     * Sets the GlobalTarGet type.
     * @param s String GlobalTarGet type.
     */
    public void setDbType(String s)
    {
        dbType = s;
    }

    /**
     * Returns the GlobalTarGet type.
     * @return GlobalTarGet type.
     */
    public String getDbType()
    {
        return this.dbType;
    }

    /**
     * Refreshes the data.
     * @throws AdminObjectException if there is any errors
     */
    public void refreshData() throws AdminObjectException
    {
        try
        {
            // After loading, the rows are sorted by name ascending, so every refresh starts in
            // that order. Any exception, including runtime ones, is rethrown as
            // AdminObjectException carrying only its text.
            Vector vPropagateProcesses =
                        commandHandler.getStrmPropagateData(this.getEMConnection());            
    		if (s_log.isDebugEnabled())
    		{
    			s_log.debug("PropagateMainBean : refreshData()  -> no of rows = "+ 
    					vPropagateProcesses.size());
    		}            
            this.getPropagateDataSource().populateData(vPropagateProcesses);
        	this.getPropagateDataSource().sort(
        			0, true);            
        }

        catch (Exception ex)
        {
            throw new AdminObjectException(ex.toString());
        }
    }

    /**
     * Returns the UI Data Source.
     * @throws AdminObjectException if there is any errors
     * @return UI Data Source.
     */
    public PropagateUIDataSource getPropagateUIDataSource()
                throws AdminObjectException
    {
        // Built once. The first build also loads the data through refreshData. dbName and dbType
        // are copied at that moment, so setting them later does not reach the UI source.
        if (propuids == null)
        {
            propuids =
                        new PropagateUIDataSource(this.getPropagateDataSource(),
                        this.path);
            propuids.setDbName(this.getDbName());
            propuids.setDbType(this.getDbType());
            this.refreshData();

        }
        return propuids;
    }

    /**
     * Returns the Data Source.
     * @return Data Source.
     */
    public PropagateDataSource getPropagateDataSource()
    {
        if (propds == null)
        {
            // Uses the locale and connection current at the first call. Both must be set before
            // the first use, because later changes are not picked up.
            propds = new PropagateDataSource(locale, this.getEMConnection());
        }
        return propds;
    }

    /**
     * Returns the Propagation Name.
     * @param row Selected row.
     * @return Propagation Name.
     */
    public String getPropagateName(int row)
    {
        // row counts from the first visible row; for example, with first visible row 20 and row 3,
        // index 23 is read. propuids must already exist, so getPropagateUIDataSource has to be
        // called first. An out-of-range index returns "".
        String propagateName = (String) this.getPropagateDataSource().getDataAt(
                    this.propuids.getIndexOfFirstVisibleRow() + row, 0);
        return propagateName;
    }

    /**
     * Returns the Error Details for the Propagation.
     * 
     * @param propagateName Propagation Name.
     * 
     * @throws AdminObjectException if there is any errors
     * @return Error Details.
     */
    public Vector getErrorDetails(String propagateName)
                throws AdminObjectException
    {
        Vector errorDetails = null;
        try
        {
            errorDetails = commandHandler.getErrorDetails(this.getEMConnection(), 
            							propagateName, (this.locale));
        }
        catch (SQLException ex)
        {
            throw new AdminObjectException(ex.toString());
        }
        return errorDetails;
    }

    /**
     * Removes the Propagation.
     * 
     * @param propagateName Propagation Name.
     * 
     * @throws AdminObjectException if there is any errors
     */
    public void dropPropagation(String propagateName)
                throws AdminObjectException
    {
        try
        {
            // The rows are not reloaded here; only the visible window is reset to the start.
            commandHandler.dropPropagation(this.getEMConnection(),
                       propagateName);
            // To remove the selection when try to delete it without
            // refresh
            this.propuids.setIndexOfFirstVisibleRow(0);
        }
        catch (Exception ex)
        {
            throw new AdminObjectException(ex.toString());
        }
    }

    /**
     * Returns the Database Version.
     * 
     * @param conn database connection
     *  
     * @throws SQLException if there is any errors
     * @return Database Version.
     */
    public String getDbVersion(OracleConnection conn) throws SQLException
    {
        // Looked up once and cached. Later calls return the first result even if dbName, dbType or
        // the connection has changed.
        if (dbVersion == null)
        {
    		if (s_log.isDebugEnabled())
    		{
    			s_log.debug("PropagateMainBean.getDbVersion() target:"+ 
    					dbName+",type:"+dbType);
    		}            
            dbVersion = commandHandler.getDBVersion(conn, dbName, dbType);
        }
        return dbVersion;
    }
};
