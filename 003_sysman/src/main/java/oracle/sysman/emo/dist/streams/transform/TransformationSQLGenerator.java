/*
 * Builds PL/SQL anonymous blocks that call DBMS_TRANSFORM to drop, create and modify a message
 * transformation, all from the current attributes of a Transformation. Callers share one instance
 * from getInstance. The create path joins a CREATE_TRANSFORMATION call and any per-attribute
 * MODIFY_TRANSFORMATION calls into a single BEGIN ... END block. The commit variants put each part
 * in its own block, and the edit path compares current with original attributes. Every value goes
 * into a %s placeholder through the inherited doSubs, after escapeQuotes doubles its single
 * quotes.
 */
package oracle.sysman.emo.dist.streams.transform;

import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

import org.apache.log4j.Category;

public class TransformationSQLGenerator extends DBObjectSQLGenerator
{
	private static final Category s_log = Category.getInstance("emo.streams");
	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls still end up with
	 * one shared generator.
	 */
	private static TransformationSQLGenerator thisInstance = null;

	// string constants

	private static final String BEGIN = "BEGIN ";
	/**
	 * Every generated call ends in "; ", so calls can be concatenated between BEGIN and END to
	 * form one block.
	 */
	private static final String END = "END;";

	/**
	 * Gets the shared SQLGenerator instance, creating it on first use.
	 */

	public static synchronized TransformationSQLGenerator getInstance()
	{
		if(thisInstance == null)
		{
			thisInstance = new TransformationSQLGenerator();

		}
		// end of if
		return thisInstance;
	}  // end of getInstance()

	/**
	 * Returns a one-element Vector holding a DROP_TRANSFORMATION block. The object must be a
	 * Transformation or the cast throws ClassCastException.
	 */
	public Vector getDropSQLs( DBObject object )
	{
	        if(s_log.isDebugEnabled())
			s_log.debug("TransformationSQLGenerator.getDropSQLs:IN");
	     	Vector stmts = new Vector();
           	Transformation transform = (Transformation) object;
	
		TransformationAttributes currAttributes =  (TransformationAttributes) transform.getCurrentAttributes();	
	    	String []bindings = new String[2];
	    	// Doubling quotes keeps a name inside its '%s' literal, e.g. O'NEIL becomes O''NEIL.
	    	bindings[0] = escapeQuotes(currAttributes.getSchemaName());
	    	bindings[1] = escapeQuotes(currAttributes.getTransformationName());
	
		String dropSQL = "begin DBMS_TRANSFORM.DROP_TRANSFORMATION (schema => '%s', name => '%s'); end;";
		dropSQL =  doSubs(dropSQL, bindings);
	    	stmts.add(dropSQL);

	        if(s_log.isDebugEnabled())
			s_log.debug("TransformationSQLGenerator.getDropSQLs:OUT: DropSQL is: " + dropSQL);
	   	return stmts;
    	}	// end of getDropSQLs() 

	/**
	 * Gets the SQL for creating a Transformation.
	 *
	 * @param object - Tranformation being created.
	 */

	public String getCreateSQL(BaseAdminObject object)
	{
	     	if(s_log.isDebugEnabled())
			s_log.debug("TransformationSQLGenerator.getCreateSQL: IN");

	    	Transformation transform = (Transformation) object;	

		StringBuffer finalSQL = new StringBuffer();
		finalSQL.append(BEGIN);

		String createTransformationSQL = getCreateTransformationSQL(transform);
		// With false, an entireObject choice adds nothing here, because CREATE_TRANSFORMATION
		// already carries that expression; only the individualAttributes choice appends
		// per-attribute MODIFY calls.
		String modifyTransformationSQLs = getModifyTransformationSQLs(transform, false);

		finalSQL.append(createTransformationSQL);
		finalSQL.append(modifyTransformationSQLs);
		finalSQL.append(END);

		if(s_log.isDebugEnabled())
			s_log.debug("TransformationSQLGenerator.getCreateSQL: OUT: " + finalSQL.toString());

		return finalSQL.toString();

    	} // end of getCreateSQL()

	/**
	 * Returns only the create call in its own block, or an empty string when the generated call is
	 * blank.
	 */
	protected String getCreateTransSQLForCommit(Transformation transform) 
	{
	     	if(s_log.isDebugEnabled())
			s_log.debug("TransformationSQLGenerator.getCreateTransSQLForCommit: IN. Transformation:" + transform);

		StringBuffer finalSQL = new StringBuffer();

		String createTransformationSQL = getCreateTransformationSQL(transform);

		if(createTransformationSQL != null && !createTransformationSQL.trim().equals(""))
		{
			finalSQL.append(BEGIN);
			finalSQL.append(createTransformationSQL);
			finalSQL.append(END);
		}

		if(s_log.isDebugEnabled())
			s_log.debug("TransformationSQLGenerator.getCreateTransSQLForCommit: OUT: " + finalSQL.toString());

		return finalSQL.toString();
		
	}

	/**
	 * Uses isEdit false, so the result is an empty string when the choice is entireObject or when
	 * no individual attribute produced a call; callers can test for blank and skip execution.
	 */
	protected String getModifyTransSQLForCommit(Transformation transform)
	{
	     	if(s_log.isDebugEnabled())
			s_log.debug("TransformationSQLGenerator.getModifyTransSQLForCommit: IN. Transformation:" + transform);

		StringBuffer finalSQL = new StringBuffer();

		String modifyTransformationSQLs = getModifyTransformationSQLs(transform,false);

		if(modifyTransformationSQLs != null && !modifyTransformationSQLs.trim().equals(""))
		{
			 finalSQL.append(BEGIN);
			 finalSQL.append(modifyTransformationSQLs);
			 finalSQL.append(END);
		}

		if(s_log.isDebugEnabled())
			s_log.debug("TransformationSQLGenerator.getModifyTransSQLForCommit: OUT: " + finalSQL.toString());

		return finalSQL.toString();
		
	}

	/**
	 * Returns an empty string when current and original attributes are equal, so the result
	 * depends on TransformationAttributes.equals. Otherwise isEdit true makes an entireObject
	 * choice emit a MODIFY call for the whole object.
	 */
	public final String getEditSQL(BaseAdminObject object)
	{
	     	if(s_log.isDebugEnabled())
			s_log.debug("TransformationSQLGenerator.getEditSQL: IN");

	    	Transformation transform = (Transformation) object;	

		TransformationAttributes currAttributes =  (TransformationAttributes) transform.getCurrentAttributes();
		TransformationAttributes origAttributes = (TransformationAttributes) transform.getOriginalAttributes();	

		if(currAttributes.equals(origAttributes))
		{
		     	if(s_log.isDebugEnabled())
				s_log.debug("TransformationSQLGenerator.getEditSQL: OUT . Current and Original Attributes are same. Returning Null");		
			return "";
		}

		StringBuffer finalSQL = new StringBuffer();

		String modifySQL = getModifyTransformationSQLs(transform, true);
		if(modifySQL != null && !modifySQL.trim().equals(""))
		{
			 finalSQL.append(BEGIN);
			 finalSQL.append(modifySQL);
			 finalSQL.append(END);
		}

		return finalSQL.toString();

	} // end of getEditSQL()

	/**
	 * Fills seven bindings: schema, name, from schema, from type, to schema, to type and the
	 * quoted expression. Slots that are never set stay null.
	 */
	private String getCreateTransformationSQL(Transformation transform) 
	{
		TransformationAttributes currAttributes =  (TransformationAttributes) transform.getCurrentAttributes();	

	    	String []bindings = new String[7];
        	bindings[0] = currAttributes.getSchemaName();
		bindings[1] = currAttributes.getTransformationName();

		// fromSchema.fromType
		String transformFrom = currAttributes.getTransformFrom();
		if(transformFrom != null && !transformFrom.trim().equals(""))
		{
			String initialTransformFrom = transformFrom.trim();
			// Splits a "SCHEMA.TYPE" value on dots, e.g. "HR.EMP_T" gives bindings[2]="HR" and
			// bindings[3]="EMP_T". Only the first two tokens are used; a value without a dot
			// leaves the type slot null.
			StringTokenizer tokenizer = new StringTokenizer(initialTransformFrom, ".");

			//Schema
			if(tokenizer.hasMoreTokens())
			{
				String fromSchema = tokenizer.nextToken();
				bindings[2] = fromSchema;
			}
			//Type
			if(tokenizer.hasMoreTokens())
			{
				String fromType = tokenizer.nextToken();
				bindings[3] = fromType;
			}
		}//if

		// toSchema.toType
		String transformTo = currAttributes.getTransformTo();
		if(transformTo != null && !transformTo.trim().equals(""))
		{
			String initialTransformTo = transformTo.trim();
			StringTokenizer tokenizer = new StringTokenizer(initialTransformTo, ".");
			
			//Schema
			if(tokenizer.hasMoreTokens())
			{
				String toSchema = tokenizer.nextToken();
				bindings[4] = toSchema;
			}
			//Type
			if(tokenizer.hasMoreTokens())
			{
				String toType = tokenizer.nextToken();
				bindings[5] = toType;
			}
		}//if		

		String specifiedTransformation = null;
		String selAttributeType = currAttributes.getSelectTransformationAttribute();

		// An expression is bound only for the entireObject choice. For individualAttributes the
		// transformation slot stays null, and the per-attribute expressions arrive through later
		// MODIFY calls.
		if(selAttributeType != null && selAttributeType.equals("entireObject")) 
		{
			String selExprType = currAttributes.getTransformationExpression();

			// for user defined function
			if( (selExprType != null) && (selExprType.equals("userDefinedFunction")) ) 
			{
				String functionName = currAttributes.getTransformationFunction();
				specifiedTransformation = this.appendDefaultArguments(functionName);

			 } // if(userdefined)
			 else if(selExprType != null && selExprType.equals("sqlExpression")) 
			 {
				specifiedTransformation = currAttributes.getSqlExpression();

			 } // else
		}// if

		// If the transformation is specified, bind it
		if( (specifiedTransformation != null) && (!specifiedTransformation.trim().equals("")) ) 
		{
			// The template leaves the transformation placeholder unquoted, so the quotes are added
			// here, e.g. the expression a'b is bound as 'a''b'.
			String transformBinding = new StringBuffer().append("'").append(escapeQuotes(specifiedTransformation)).append("'").toString();
			bindings[6] = transformBinding;
		}//if 
		else 
		{
			bindings[6] = null;
		}

		// Stops before index 6 because that binding is already escaped and quoted; escaping it
		// again would double its quotes a second time.
		for(int i = 0; i < 6; i++)
			bindings[i] = escapeQuotes(bindings[i]);

		String returnStr = doSubs("DBMS_TRANSFORM.CREATE_TRANSFORMATION(" +
										"schema => '%s', " +
										"name => '%s', " +
										"from_schema => '%s', " +
										"from_type => '%s', " +
										"to_schema => '%s', " +
										"to_type => '%s', " +
										"transformation => %s); ", bindings);

	   	if(s_log.isDebugEnabled())
			s_log.debug("TransformationSQLGenerator.getCreateTransformationSQL: OUT."
										+ "The return str is " + returnStr);

		return returnStr;

	} // end of getCreateTransformationSQL()


	/**
	 * selChoice must be non-null, since equals is called on it directly. Any value other than the
	 * two handled choices produces an empty string.
	 */
	private String getModifyTransformationSQLs(Transformation transform, boolean isEdit) 
	{
		StringBuffer finalModifySQLs = new StringBuffer();
		String transformForEntireObject;

		TransformationAttributes currAttributes =  (TransformationAttributes) transform.getCurrentAttributes();	

		String selChoice = currAttributes.getSelectTransformationAttribute();

		if(selChoice.equals("entireObject")) 
		{
		
			if(isEdit)
			{
				transformForEntireObject = getModifySQLForEntireObject(transform);
				finalModifySQLs.append(transformForEntireObject);
			}

		}
		else if(selChoice.equals("individualAttributes")  ) 
		{
			getModifySQLForIndividualAttributes( transform, finalModifySQLs);	
		}
		
		if(s_log.isDebugEnabled())
			s_log.debug("FINAL MODIFY SQL IS: " + finalModifySQLs.toString());

		return finalModifySQLs.toString();

	} // end of getModifyTransformationSQLs()

	/**
	 * Builds one MODIFY_TRANSFORMATION call with attribute_number 0, the whole-object case. The
	 * expression type must be non-null because equals is called on it.
	 */
	private String getModifySQLForEntireObject(Transformation transform) 
	{
		TransformationAttributes currAttributes =  (TransformationAttributes) transform.getCurrentAttributes();	

		String returnStr = null;
		String []bindings = new String[4];

		bindings[0] = escapeQuotes(currAttributes.getSchemaName());
		bindings[1] = escapeQuotes(currAttributes.getTransformationName());

		//attribute number 0
		bindings[2] = "0";
		
		// Transformation Info
		String specifiedTransformation = null;

		String selExprType = currAttributes.getTransformationExpression();

		// A type other than the two handled ones leaves the expression null, so null is bound for
		// transformation.
		if(selExprType.equals("userDefinedFunction")) 
		{
			String functionName = currAttributes.getTransformationFunction();
			specifiedTransformation = appendDefaultArguments(functionName);
		}
		else if(selExprType.equals("sqlExpression")) 
		{
				specifiedTransformation = currAttributes.getSqlExpression();
		}

		// If the transformation is specified, bind it
		if((specifiedTransformation != null) && !specifiedTransformation.trim().equals( "") ) 
		{
			String transformBinding = new StringBuffer().append("'").append(escapeQuotes(specifiedTransformation)).append( "'" ).toString();
			bindings[3] = transformBinding;
		}//if 
		else 
		{
			bindings[3] = null;
		}

		returnStr = doSubs("DBMS_TRANSFORM.MODIFY_TRANSFORMATION(schema => '%s', name => '%s', attribute_number => %s, transformation => %s); ", bindings);

		return returnStr;

	} // end of getModifySQLForEntireObject()


	/**
	 * Appends one MODIFY_TRANSFORMATION call per ObjectExpression, in list order, to the caller's
	 * buffer. The list must be non-null and hold only ObjectExpression elements.
	 */
	private void getModifySQLForIndividualAttributes( Transformation transform, StringBuffer finalModifySQLs)
	{
		TransformationAttributes currAttributes =  (TransformationAttributes) transform.getCurrentAttributes();	

		Vector objExpressionList = currAttributes.getObjExpressionList();		

		for(int index = 0; index < objExpressionList.size(); index++) 
		{

			String returnStr = null;
			String []bindings = new String[4];

			bindings[0] = escapeQuotes(currAttributes.getSchemaName());
			bindings[1] = escapeQuotes(currAttributes.getTransformationName());
		
			ObjectExpression objExpr =  (ObjectExpression) currAttributes.getObjExpressionList().elementAt(index);

			// The number goes into an unquoted placeholder, e.g. 3 gives "attribute_number => 3".
			Integer attrNum = new Integer(objExpr.getAttributeNumber());
			bindings[2] = attrNum.toString();

			String specifiedTransformation = null;

			String selExprType = objExpr.getSelectedExpressionType();

			if(selExprType.equals ("userDefinedFunction")) 
			{
				String functionName =  objExpr.getFunctionName();
				specifiedTransformation = appendDefaultArguments(functionName) ;
			}
			// for sql expression
			else if(selExprType.equals("sqlExpression"))  
			{
				specifiedTransformation =   objExpr.getSqlExpression();
			} 

			// If the transformation is specified, bind it
			if(specifiedTransformation != null && !specifiedTransformation.trim().equals( "") ) 
			{
				String transformBinding = new StringBuffer().append("'").append(escapeQuotes(specifiedTransformation)).append("'").toString();
				bindings[3] =  transformBinding;
			}
			else
			{
				bindings[3] = null;
			}

			// Entries with no usable expression add no call, so an attribute without an expression
			// never produces a MODIFY with an empty transformation.
			if(bindings[3] != null)
			{
				returnStr = doSubs("DBMS_TRANSFORM.MODIFY_TRANSFORMATION(schema => '%s', name => '%s', attribute_number => %s, transformation => %s); ",bindings);

				finalModifySQLs.append(returnStr);
			}

			if(s_log.isDebugEnabled())
				s_log.debug("TransformationSQLGenerator.getModifySQLForIndividualAttributes: returnStr SQL: " + returnStr );
		}// end of for

		if(s_log.isDebugEnabled())
			s_log.debug("TransformationSQLGenerator.getModifySQLForIndividualAttributes: OUT. Generated SQL: " +  finalModifySQLs);
	}


	/**
	 * Adds the fixed argument list to a function name, e.g. "HR.CONV" becomes
	 * "HR.CONV(source.user_data)". A null or blank name is returned unchanged, and the callers'
	 * blank checks then drop it.
	 */
	private String appendDefaultArguments(String functionName) 
	{
		String defaultArgument = "(source.user_data)";

		if(functionName != null && !functionName.trim().equals(""))
			return functionName.concat(defaultArgument);

		return functionName;

	} // end of appendDefaultArguments(String functionName)

	/**
	 * Doubles every single quote so the value can sit inside a SQL string literal, e.g. it's
	 * becomes it''s. Null is returned as null.
	 */
	private static String escapeQuotes(String value)
	{
		if(value == null)
			return null;

		StringBuffer buf = new StringBuffer(value.length());
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if(c == '\'')
				buf.append('\'');
			buf.append(c);
		}
		return buf.toString();
	}

}//end of class
