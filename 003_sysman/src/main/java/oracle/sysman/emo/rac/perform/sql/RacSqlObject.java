/*
 * Holds one SQL statement's text, database user, breadcrumbs, last-updated time and its
 * per-instance statistics data source for a monitoring page. init fills these fields through
 * RacSqlObjectInitializer, and getHeader returns the localized page title. m_sqlText stays null
 * until it is set.
 */
package oracle.sysman.emo.rac.perform.sql;

import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.util.jdbc.EMConnection;

public class RacSqlObject extends DBMonitoringObject
{
    public String m_sqlText = null;
    public String m_dbUser ; 
	public HashMap m_breadCrumbs ;	
	public Date m_lastUpdatedTime;
	public RacSqlByInstDS m_sqlByInstDS = new RacSqlByInstDS();

    public void init(EMConnection con)
    {
	try {
        // Any exception from the initializer is discarded, so fields it did not reach keep their
        // earlier values.
        RacSqlObjectInitializer.initialize(this, con);
	}catch(Exception e){
	}
    }

    public String getSqlText()
    {
        return m_sqlText;
    }

    public void setSqlText(String sqlText)
    {
        m_sqlText = sqlText;
    }

    public String getDbUser()
    {
        return m_dbUser ;
    }

    public void setDbUser(String dbUser)
    {
        m_dbUser = dbUser;
    }

	public void setBreadCrumbs(HashMap breadCrumbs)
    {
        m_breadCrumbs = breadCrumbs;
    }

	public HashMap getBreadCrumbs()
    {
        return m_breadCrumbs ;
    }

    public void setProperties(String dbUser, String sqlText)
    {
        m_dbUser = dbUser;
        m_sqlText = sqlText;
    }
	
    public RacSqlByInstDS getSqlByInstDS()
    {
        return m_sqlByInstDS ;
    }

    public void setSqlByInstDS(RacSqlByInstDS sqlByInstDS)
    {
        m_sqlByInstDS = sqlByInstDS;
    }

    public String getHeader() 
    {
        // The message class is looked up once and cached in racCommonMsgClass. Its name is the
        // bundle base name, read for the page locale under the key "SQL_OBJECT".
        ResourceBundle resourceBundle = ResourceBundle.getBundle((racCommonMsgClass == null ? (racCommonMsgClass = classForName("oracle.sysman.db.rsc.rac.RacCommonMsg")) : racCommonMsgClass).getName(), getLocale());
        return resourceBundle.getString("SQL_OBJECT");
    }
    
    public Vector getSqlTexts()
    {
      // Returns a vector of exactly one element, which is null when no SQL text has been set.
      Vector sqlTexts = new Vector(1);

      // Return this object's sql text in a Vector form. 
      sqlTexts.addElement(getSqlText());

      return sqlTexts;
    }
	
	public Date getLastUpdatedTime()
	{
		return m_lastUpdatedTime;
	}

	static Class classForName(String className)
    {
        try
        {
            Class receiver = Class.forName(className);
            return receiver;
        }
        catch(ClassNotFoundException classNotFoundException)
        {
            // Turns the checked lookup failure into an unchecked error, so getHeader declares no
            // exception.
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }

    static Class racCommonMsgClass;
}
