/*
 * Singleton helper that runs the transformation listing queries. populateTransformationsList fills
 * a TransformationsList table from sys.dba_attribute_transformations, stopping at 2000 rows and
 * flagging the cap. populateSourceObjectAttributesList resets a transformation's current
 * attributes, then adds one ObjectExpression per attribute of its to-type. Both methods log and
 * rethrow SQLExceptions and close their statements in finally. Its private name parser handles
 * double-quoted identifiers and uppercases unquoted names.
 */
package oracle.sysman.emo.dist.streams.transform;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class TransformationSQLCommandUtil
{

	private static final Category s_log = Category.getInstance("emo.streams");

	private static TransformationSQLCommandUtil thisInstance = null;
	
	private TransformationSQLCommandUtil()
	{}
	
	/**
	 * Synchronized lazy creation, so concurrent first callers still share a single instance.
	 */
	public static synchronized TransformationSQLCommandUtil getInstance()
	{
		if(thisInstance == null)
		{
			thisInstance = new TransformationSQLCommandUtil();
		}
		return thisInstance;
	}
	
	public void populateTransformationsList(EMConnection conn, 
			TransformationsList transformList) throws SQLException
	{
		if (s_log.isDebugEnabled()) {
			s_log.debug("TransformationSQLCommandUtil:populateTransformationsList : IN");
		}
		
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		try {
			// The UNION's first branch joins per-attribute transformations to their attribute
			// names by attr_no and "OWNER.TYPE". The second branch adds rows with attribute 0,
			// labelled 'ENTIRE'. Binds 1 and 2 feed the first branch, and 3 and 4 feed the second.
			pstmt = conn.prepareStatement("select a.name, a.owner, " +
					"a.from_type, a.to_type, a.ATTRIBUTE, b.attr_name, " +
					"a.attribute_transformation from sys.dba_attribute_transformations a, " +
					"sys.all_type_attrs b where a.owner like ? and a.name like ? " +
					"and a.ATTRIBUTE=b.ATTR_NO and a.TO_TYPE=(b.OWNER||'.'||b.TYPE_NAME) " +
					"UNION select name, owner, from_type, to_type, attribute, 'ENTIRE', " +
					"attribute_transformation from sys.dba_attribute_transformations " +
					"where owner like ? and name like ? AND attribute = 0 ORDER BY name ");

			String tmpSchemaName = transformList.getSchemaSearchName();
			String tmpTransformName =
					transformList.getTransformationSearchName();

			// A null or empty search key binds "%" so LIKE matches everything; otherwise the key
			// converted by SearchKeyUtils is bound into both branches.
			if(tmpSchemaName == null || tmpSchemaName.equals(""))
			{
				pstmt.setString(1, "%");
				pstmt.setString(3, "%");
			}
			else
			{
				pstmt.setString(1, SearchKeyUtils.convertSearchKey(tmpSchemaName));
				pstmt.setString(3, SearchKeyUtils.convertSearchKey(tmpSchemaName));
			}
			if(tmpTransformName == null || tmpTransformName.equals(""))
			{
				pstmt.setString(2, "%");
				pstmt.setString(4, "%");
			}
			else
			{
				pstmt.setString(2, SearchKeyUtils.convertSearchKey(tmpTransformName));
				pstmt.setString(4, SearchKeyUtils.convertSearchKey(tmpTransformName));
			}
			
			if (s_log.isDebugEnabled()) {
				s_log.debug("schemaSearchName: " + tmpSchemaName + " transformationSearchName " 
					+ tmpTransformName);
			}

			rset =  pstmt.executeQuery();
			int iRow = -1;
        
			// at most 2000 rows are loaded into the list
			while(rset.next() && transformList.getRowCount() < 2000) {

				if (s_log.isDebugEnabled()) {
					s_log.debug("Setting Transformation data to the bean. "
							+ "The list bean is " + transformList);
				}

				iRow++;
				// The row is created first so putDataAt can fill it at index iRow.
				transformList.addARow();

				// Column layout: 0 name, 1 owner, 2 from-type, 3 to-type, 4 attribute name or
				// 'ENTIRE', 5 expression, 6 attribute number as an Integer.
				transformList.putDataAt(iRow, 0,rset.getString(1));
				transformList.putDataAt(iRow, 1,rset.getString(2));
				transformList.putDataAt(iRow, 2,rset.getString(3));
				transformList.putDataAt(iRow, 3,rset.getString(4));
				transformList.putDataAt(iRow, 6, new Integer(rset.getInt(5)));
				transformList.putDataAt(iRow, 4,rset.getString(6));
				transformList.putDataAt(iRow, 5,rset.getString(7));

				// The excess flag is set when the count reaches exactly 2000, whether or not the
				// query had further rows.
				if(transformList.getRowCount() == 2000)
				{
					transformList.setExcessRows(true);
				}
			}
		}//close try
		catch(SQLException ex){
			// Logged without a debug guard, then the original exception is rethrown unchanged.
			s_log.debug("SQLException in TransformationSQLCommandUtil:populateTransformationsList " +
				ex.toString());
			throw ex;
		}
		finally {
			JDBCUtil.close(pstmt,rset);
		}
	}
	
	//Method to populate the Object Expression Atttributes of the Transformation Attributes
	public void populateSourceObjectAttributesList(EMConnection conn, 
			Transformation transform) throws SQLException
	{
		if (s_log.isDebugEnabled()) {
			s_log.debug("TransformationSQLCommandUtil:populateSourceObjectAttributesList : IN");
		}
				
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement("SELECT attr_name, attr_no FROM sys.all_type_attrs "
			+ "WHERE owner=? AND type_name=? ORDER BY attr_no");

			TransformationAttributes transformAttr = (TransformationAttributes)transform.getCurrentAttributes();

      // Blank out the transformation attributes associated with a transformation
      transformAttr.resetTransformationAttributes();

			// The vector is fetched after the reset, and entries are appended to it below.
			Vector objExpList = transformAttr.getObjExpressionList();

			// Parses the to-type with quote handling; unquoted "hr.addr_t" becomes owner "HR" and
			// type "ADDR_T".
			String transFromArray[] = getTransformSchemaAndObject(transformAttr, true);
			String tmpSchema = transFromArray[0];
			String tmpObject = transFromArray[1];
			
			stmt.setString(1, tmpSchema);
			stmt.setString(2, tmpObject);
			
			if (s_log.isDebugEnabled()) {
				s_log.debug(" Transform To Schema "+ tmpSchema +" Object: "+ tmpObject );
			}
			
			rs = stmt.executeQuery();
			int iRow = -1;
			// One entry per type attribute in attr_no order, each carrying only its name and
			// number.
			while(rs.next()) {
				
				if (s_log.isDebugEnabled()) {
					s_log.debug("Setting ObjectExpression data to the bean.... ");
				}

				ObjectExpression objExp = new ObjectExpression();
				objExp.setAttributeName(rs.getString(1));
				objExp.setAttributeNumber(rs.getInt(2));
				objExpList.addElement(objExp);
			}
		}
		catch(SQLException ex){
			if (s_log.isDebugEnabled()) {
				s_log.debug("SQLException in TransformationSQLCommandUtil:populateSourceObjectAttributesList "+ ex.toString());
			}
			throw ex;
		}
		finally {
			JDBCUtil.close(stmt,rs);
		}
	}
	
	private String[] getTransformSchemaAndObject(TransformationAttributes transformAttr,
				boolean transformTo) {
                                      
		// Index 0 holds the schema and index 1 holds the object name, and each stays null when it
		// has no token.
		String retArray[] = new String[2];
		String initialTransformFrom = null;

		if (transformTo) {
			initialTransformFrom = transformAttr.getTransformTo();
		}
		else {
			initialTransformFrom = transformAttr.getTransformFrom();
		}
    
    // Save if identifier is quoted
    boolean isTransformQuoted = SearchKeyUtils.isDoubleQuoted(initialTransformFrom);

    // Strip quotes if any
    if (isTransformQuoted)
    {
      initialTransformFrom = SearchKeyUtils.stripDoubleQuotes(initialTransformFrom);
    }

    // If not null and not empty
		if (initialTransformFrom != null && !initialTransformFrom.trim().equals("")) {
			initialTransformFrom = initialTransformFrom.trim();
			StringTokenizer tokens = new StringTokenizer(initialTransformFrom, ".");

			// tokenize
      if (tokens.hasMoreTokens())
      {
        retArray[0] = tokens.nextToken();

        // put back in double quotes if original had double quotes
        if (retArray[0] != null)
        {
          if (isTransformQuoted)
          {
            retArray[0] = SearchKeyUtils.addDoubleQuotes(retArray[0]);
          }
          else
          {
            // otherwise make it uppercase
            retArray[0] = retArray[0].toUpperCase();
          }  
        }
      }
			
      // The second token is the type name; any tokens after it are ignored.
      if (tokens.hasMoreTokens())
      {
        retArray[1] = tokens.nextToken();
        // put back in double quotes if original had double quotes
        if (retArray[1] != null)
        {
          if (isTransformQuoted)
          {
            retArray[1] = SearchKeyUtils.addDoubleQuotes(retArray[1]);
          }
          else
          {
            // otherwise make it uppercase
            retArray[1] = retArray[1].toUpperCase();
          }  
        }
      }
		}

		return retArray;
	}
}
