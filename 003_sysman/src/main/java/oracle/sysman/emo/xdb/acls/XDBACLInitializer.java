/*
 * Loads an existing ACL's entries into XDBACLAttributes. It queries resource_view for the resource
 * whose owner equals the schema name and whose path equals the object name. It then streams the
 * extracted acl element through XDBACLDataXMLParser. The parser gets the locale set on this
 * initializer, which XDBACLObject.getInitializer refreshes before each use.
 */
package oracle.sysman.emo.xdb.acls;

import java.io.Reader;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class XDBACLInitializer extends EMObjectInitializer
{
	private static final Category m_logger = Category.getInstance("em.xdb");

	public void initialize(Attributes attrs, EMConnection conn) throws AdminObjectException
	{
		logDebugMessage(" ##### XDBACLInitializer.initialize called... ");

		XDBACLAttributes aclAttribs = (XDBACLAttributes) attrs;
		logDebugMessage("owner name is: " + aclAttribs.getSchemaName() +
						" and object name is: " + aclAttribs.name);

		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			// Both the owner and the path are bind parameters, and only the first matching row is
			// read; the acl subtree comes back as a CLOB named acedata.
			String sql =	"SELECT extractValue( res, '/Resource/Owner' ) \"aclowner\", " +
							"any_path \"aclpath\", " +
							"extract( res, '/a:Resource/a:Contents/b:acl', "+
							"'xmlns:a=\"http://xmlns.oracle.com/xdb/XDBResource.xsd\" "+
							"xmlns:b=\"http://xmlns.oracle.com/xdb/acl.xsd\"" +
							"').getClobVal() \"acedata\" " +
							"FROM resource_view " +
							"WHERE " +
							" extractValue( res, '/Resource/Owner' ) = ? " +
							"AND any_path = ?";
			logDebugMessage("Preparing sql: " + "[" + sql + "] ....");
			ps = conn.prepareStatement(sql);
			ps.setString(1, aclAttribs.getSchemaName());
			ps.setString(2, aclAttribs.name);
			logDebugMessage("Executing query...");
			long t1 = System.currentTimeMillis();
			rs = ps.executeQuery();
			long t2 = System.currentTimeMillis();
			logDebugMessage("Executed query in : " + new Long(t2-t1) + " milliseconds ...");
			// With no matching row or a null CLOB, setACEData is not called, so the attributes
			// keep whatever ACE list they already held.
			if(rs.next())
			{
				Clob clobObj = rs.getClob( "acedata" );
				Reader reader = null;
				if(clobObj != null)
				{
				 	reader = clobObj.getCharacterStream();
					XDBACLDataXMLParser parser = new XDBACLDataXMLParser(this.getLocale());
					ArrayList data = parser.parseACLData( reader );
					aclAttribs.setACEData( data );
				}
			}
			logDebugMessage("Attributes are:" + aclAttribs);
		}
		catch(SQLException excp)
		{
			logException("SQL Exception while getting XDB Resource details", excp, Priority.ERROR);
			// A SQLException is logged and rethrown wrapped, and parser errors never reach here
			// because parseACLData returns an empty list instead.
			throw new AdminObjectException(excp);
		}
		finally
		{
			// Runs on both success and failure so the statement and result set are always
			// released.
			JDBCUtil.close(ps, rs);
		}
		logDebugMessage(" ##### XDBACLInitializer.initialize completed... ");
	}

	protected void logMessage(String msg, Priority logPriority)
	{
		m_logger.log(logPriority, msg);
	}

	protected void logException(String msg, Throwable t, Priority logPriority)
	{
		if(logPriority.equals(Priority.DEBUG))
			logDebugMessage(msg, t);
		else
			m_logger.log(logPriority, msg, t);
	}

	protected void logDebugMessage(String msg)
	{
		if(m_logger.isDebugEnabled())
			m_logger.log(Priority.DEBUG, msg);
	}

	protected void logDebugMessage(String msg, Throwable t)
	{
		if(m_logger.isDebugEnabled())
			m_logger.log(Priority.DEBUG, msg, t);
	}
}
