/*
 * Fills a TransformationAttributes bean from the data dictionary in two steps that initialize runs
 * in a fixed order. The first step reads the from-type, to-type and expression of the selected
 * attribute from sys.dba_attribute_transformations. The second step lists every attribute of the
 * to-type from sys.all_type_attrs as ObjectExpression entries. The second step depends on the
 * to-type and expression kind stored by the first, so the order cannot be swapped. Any
 * SQLException becomes an AdminObjectException, and statements and result sets are closed in
 * finally blocks.
 */
package oracle.sysman.emo.dist.streams.transform;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class TransformationInitializer extends EMObjectInitializer
{

	private static final Category s_log = Category.getInstance("emo.streams");

	public TransformationInitializer(Locale locale)
	{
		setLocale(locale);
	}

	//Retrieve details about the Transformation using the attribute values set in TransformationAttributes instance
	public void initialize(Attributes attr, EMConnection conn) throws AdminObjectException
	{
		if (s_log.isDebugEnabled()) {
			s_log.debug("TransformationInitializer.initialize IN");
		}
		// The cast means any Attributes passed in must be a TransformationAttributes, or a
		// ClassCastException escapes.
		TransformationAttributes attributes = (TransformationAttributes) attr;
		// Must run before populateObjectExpressions, which parses getTransformTo and reads
		// getTransformationExpression as set here.
		setTransformationAttributes(attributes,conn);
		populateObjectExpressions(conn,attributes);
		if (s_log.isDebugEnabled()) {
			s_log.debug("TransformationInitializer.initialize  OUT");
		}
	}
	
	// Method to set the Transformation AttributesBean
	public void setTransformationAttributes(TransformationAttributes attributes,EMConnection conn)  throws AdminObjectException
	{
		if (s_log.isDebugEnabled()) {
			s_log.debug("TransformationInitializer.setTransformationAttributes  IN");
		}
				
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Matches on owner, transformation name and attribute number; only the first row
			// returned is used.
			stmt = conn.prepareStatement("select from_type, to_type, attribute_transformation " +
			"from sys.dba_attribute_transformations where owner=? and name=? and attribute=?");
			stmt.setString(1, attributes.getSchemaName());
			stmt.setString(2, attributes.getTransformationName());
			stmt.setInt(3, attributes.getSelectedAttributeNumber());
			
			if (s_log.isDebugEnabled()) {
				s_log.debug("SchemaName: " + attributes.getSchemaName() + 
				" TransformationName: " + attributes.getTransformationName() + 
				" AttributeNumber: " + attributes.getSelectedAttributeNumber());
			}
							
			rs = stmt.executeQuery();
			// When no row matches, the bean is left exactly as it was and no error is raised.
			if (rs.next()) {
				attributes.setTransformFrom(rs.getString(1));
				attributes.setTransformTo(rs.getString(2));
				
				String userExpression = rs.getString(3);
				
				// A non-empty stored expression selects "sqlExpression" and keeps the text; null
				// or "" selects "userDefinedFunction", and no function name is set here.
				if (userExpression != null && !userExpression.equals("")) {
					attributes.setTransformationExpression("sqlExpression");
					attributes.setSqlExpression(userExpression);
				}
				else {
					attributes.setTransformationExpression("userDefinedFunction");
				}
			}//close if(rs.next())
		}//close try
		catch (SQLException e) {
			// Only the driver message is carried over; the original exception is not chained.
			throw new AdminObjectException("Failed initialize Transformation " + e.getMessage());
		}
		finally {
			JDBCUtil.close(stmt, rs);
		}
		if (s_log.isDebugEnabled()) {
			s_log.debug("TransformationInitializer.setTransformationAttributes  OUT");
		}
	}//close setTransformationAttributes(TransformationAttributes attributes,EMConnection conn)
	
	
	// Method to get the list of user Expression
	public void populateObjectExpressions(EMConnection conn, TransformationAttributes transformAttr)  throws AdminObjectException
	{
		if (s_log.isDebugEnabled()) {
			s_log.debug("TransformationInitializer:populateObjectExpressions : IN");
		}
		
		PreparedStatement stmt = null;	
		ResultSet rset = null;
		
		try {
			stmt = conn.prepareStatement("SELECT attr_name, attr_no FROM sys.all_type_attrs " +
				"WHERE owner=? AND type_name=? ORDER BY attr_no");

			// Splits the to-type "OWNER.TYPE" into owner and type name, e.g. "HR.ADDR_T" gives
			// {"HR", "ADDR_T"}. A null or blank to-type leaves both bind values null.
			String transFromArray[] = getTransformSchemaAndObject(transformAttr, true);
			String schemaName = transFromArray[0];
			String objectName = transFromArray[1];

			// Rows are appended to the vector the bean already holds; it is not cleared first.
			Vector objExpList = transformAttr.getObjExpressionList();
			
			stmt.setString(1, schemaName);
			stmt.setString(2, objectName);
			rset =  stmt.executeQuery();
			
			int iRow = -1;
			while(rset.next()) {
				if (s_log.isDebugEnabled()) {
					s_log.debug("Setting ObjectExpressions data to the bean. ");
				}
				ObjectExpression objExp = new ObjectExpression();
				
				objExp.setAttributeName(rset.getString(1));
				objExp.setAttributeNumber(rset.getInt(2));
				
				
				String function = null;
				String sqlExpression =null;
				String selectedExpType = transformAttr.getTransformationExpression();
				// Every row gets the expression type, whichever attribute it describes.
				objExp.setSelectedExpressionType(selectedExpType);
				
				// Only the row whose attr_no equals a positive selected attribute number gets a
				// function name or SQL expression. For example, with selected number 2, only the
				// attr_no 2 row is filled and the others stay blank.
				if (selectedExpType != null && transformAttr.getSelectedAttributeNumber()>0 && transformAttr.getSelectedAttributeNumber() == objExp.getAttributeNumber() ) {
					if (selectedExpType.equals("userDefinedFunction")) {
						function = transformAttr.getTransformationFunction();
						objExp.setFunctionName(function);
					}
					else if (selectedExpType.equals("sqlExpression")) {
						sqlExpression = transformAttr.getSqlExpression();
						objExp.setSqlExpression(sqlExpression);
					}
				}
				objExpList.addElement(objExp);
			}//close while(rset.next())
		}//close try
		catch(SQLException e){
			if (s_log.isDebugEnabled()) {
				s_log.debug("SQLException in TransformationInitializer:populateObjectExpressions "+ e.toString());
			}
			throw new AdminObjectException("Failed initialize Transformation " + e.getMessage());
		}
    finally {
			JDBCUtil.close(stmt,rset);
		}
		if (s_log.isDebugEnabled()) {
			s_log.debug("TransformationInitializer:populateObjectExpressions : OUT");
		}
	}//close populateObjectExpressions(EMConnection conn, TransformationAttributes transformAttr)
	
	
	//Private Method to return the schema name,object name
	private String[] getTransformSchemaAndObject(TransformationAttributes transformAttr, boolean transformTo) {
		// Index 0 holds the schema and index 1 holds the object; both stay null when the chosen
		// type string is null or blank.
		String retArray[] = new String[2];
		String initialTransformFrom = null;
		// true reads the to-type and false the from-type; this class only passes true.
		if (transformTo) {
			initialTransformFrom = transformAttr.getTransformTo();
		}
		else {
			initialTransformFrom = transformAttr.getTransformFrom();
		}
		if (initialTransformFrom != null && !initialTransformFrom.trim().equals("")) {
			initialTransformFrom = initialTransformFrom.trim();
			// Splits on '.', so "ADDR_T" with no dot gives {"ADDR_T", null}, and tokens after the
			// second are ignored.
			StringTokenizer tokens = new StringTokenizer(initialTransformFrom, ".");

			if (tokens.hasMoreTokens())
				retArray[0] = tokens.nextToken();

			if (tokens.hasMoreTokens())
				retArray[1] = tokens.nextToken();
		}
		return retArray;
	}//close getTransformSchemaAndObject(TransformationAttributes transformAttr, boolean transformTo)
	
}
