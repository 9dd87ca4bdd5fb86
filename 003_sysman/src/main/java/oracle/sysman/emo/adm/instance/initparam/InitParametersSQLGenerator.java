/*
 * Builds ALTER SYSTEM statements for initialization parameters by comparing an InitParameters
 * object's current attribute lists with its original ones. getChanges runs the in-memory pass
 * (getApplyDynamicParamsSqls) and then the server-parameter-file pass (getApplySPParamsSqls) into
 * the same output vectors, so their statements appear in that order, and merges the two result
 * codes. Each pass picks changed or edit-flagged rows, formats values through processValue,
 * appends COMMENT, DEFERRED, SCOPE and SID clauses, and adds each statement and its attribute to
 * parallel vectors. getApplySPtoDynSqls is a separate pass that applies changed dynamic
 * file-parameter rows to memory only.
 */
package oracle.sysman.emo.adm.instance.initparam;

import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * This is a subclass of EMObjectSQLGenerator. It gives you a concrete SQL
 * generator for the BaseAdminObject interface.
 */
public class InitParametersSQLGenerator extends EMObjectSQLGenerator
{
  /**
   * Single shared instance created on first call to getInstance; the constructor is private, so
   * getInstance is the only way to obtain one.
   */
  private static InitParametersSQLGenerator s_instance = null;
  /** Constants */
  public final static int PARAM_NOALTER = 0;
  /**
   * Result codes; their numeric order matters because getChanges takes Math.max of two results, so
   * deferred (3) outranks immediate (2), while SHUTDOWN (1) would lose under max and is
   * special-cased there.
   */
  public final static int PARAM_SHUTDOWN = 1;
  public final static int PARAM_IMM_ALTERED = 2;
  public final static int PARAM_DEF_ALTERED = 3;


  /**
   * Names indexed by result code, so msg[code] gives the name of a value returned by the get
   * methods.
   */
  public static final String[] msg = new String[] {
     "PARAM_NOALTER", 
     "PARAM_SHUTDOWN", 
     "PARAM_IMM_ALTERED", 
     "PARAM_DEF_ALTERED"
  };



  public static InitParametersSQLGenerator getInstance()
  {
     if (s_instance == null)
        s_instance = new InitParametersSQLGenerator();
     return s_instance;
  }

  private InitParametersSQLGenerator()
  {
  }

  /**
   * Both passes append to the same vectors, so in-memory statements come before file statements.
   * Merging examples: dynamic pass 3 and file pass 1 gives 1; 2 and 3 gives 3; 0 and 2 gives 2.
   */
  public int getChanges(BaseAdminObject object,
		      Vector sqls, Vector sqlParams,
                      Vector nonDynParams)
  { 
	int rst = getApplyDynamicParamsSqls (sqls, sqlParams, nonDynParams, object); 
        int spRst = getApplySPParamsSqls (sqls, sqlParams, nonDynParams, object); 
        // SHUTDOWN has to be tested explicitly because its value 1 is lower than IMM_ALTERED and
        // DEF_ALTERED.
        if (rst == PARAM_SHUTDOWN || spRst == PARAM_SHUTDOWN)
            rst = PARAM_SHUTDOWN;
        else
            rst = Math.max(rst, spRst);
	return rst;	
  }

  // ================= This function returns a Vector of SQLs that will 
  //                   be utilized by the Edit process
  public Vector  getEditSQLs(BaseAdminObject object)
  {
    Vector sqls = new Vector();
    // Passing null for sqlParams and nonDynParams makes both passes skip recording attributes and
    // non-dynamic parameters, so only statement text is gathered.
    getChanges(object, sqls, null, null);
    return sqls;
  }

  
	/**
	 * Formats a value for the right-hand side of SET. Empty String or Filename becomes ''; a
	 * multi-value string "a, b" becomes 'a', 'b'; a single string or quoted value abc becomes
	 * "abc". Values already containing either quote character are kept as typed, and other types
	 * are returned trimmed.
	 */
	public String processValue(OneInitParameterAttribute att){
		String newValue = att.value.trim();
		// Type names are compared case-insensitively, and Filename is quoted exactly like String.
		boolean isStringType = (att.type.equalsIgnoreCase("String") || att.type.equalsIgnoreCase("Filename"));

		if(isStringType && newValue.equals("")){
			// set a blank value enclosed in ''					
			newValue = "''";
		}
		else if(isStringType && att.isMultiValue){
			// check if user has provided values enclosed in '
			// or "
			if(newValue.indexOf("'") != -1 || newValue.indexOf("\"") != -1){
				//user has already enclosed with ' now processing not required
			}
			else{
				//set enclosed with ' if user has not provided
				StringTokenizer t = new StringTokenizer(newValue,",");
				// StringTokenizer skips empty tokens, so "a,,b" yields 'a', 'b'; a value made only
				// of commas has no tokens and is returned unchanged.
				if(t.hasMoreTokens()){
					newValue = "'"+t.nextToken().trim()+"'"; 
				}
				while(t.hasMoreTokens()){
					newValue = newValue + ", '"+t.nextToken().trim()+"'";
				}		
			}
		}
		else if(att.isQuoted || isStringType){
			//old logic for "
			if(newValue.indexOf("'") != -1 || newValue.indexOf("\"") != -1){
				//user has already enclosed the value, nothing to do
			}else{
				// Wraps att.value rather than the trimmed newValue, so leading or trailing spaces
				// stay inside the double quotes.
				newValue = "\"" + att.value + "\"";
			}
		}
		return newValue;
	}

  public int getApplyDynamicParamsSqls (Vector sqls, Vector sqlParams, 
                                        Vector changedNonDynParams,
					BaseAdminObject object) 
  {
	  String sql = null;
	  // RAC mode changes which statements are produced here and whether a SID clause is added.
	  boolean isRAC = isRACSupported(((DBObject)object).getEMConnection());
	  boolean alteredDeferredParam  = false;
	  InitParameters obj = (InitParameters) object;
	  //1. which attributes are changed
	  boolean useSPFile = ((InitParametersAttributes)obj.getCurrentAttributes()).useSPFile;
	  
	  // Current and original lists are paired by index, so both must hold the same parameters in
	  // the same order; the current list's size drives the loop.
	  InitParametersAttributesList curAttsList = ((InitParametersAttributes)obj.getCurrentAttributes()).allParameterList;
	  InitParametersAttributesList orgAttsList = ((InitParametersAttributes)obj.getOriginalAttributes()).allParameterList;
	  // create a new list with 
	  // a. those attributes where user has changed the value 
	  // b. those attributes whose edit status marks them as included (1)
	  InitParametersAttributesList newValueElements = new InitParametersAttributesList();
	  for(int i = 0; i < curAttsList.size(); i++)
	  {
	     OneInitParameterAttribute curA = (OneInitParameterAttribute)curAttsList.elementAt(i);
	     OneInitParameterAttribute orgA = (OneInitParameterAttribute)orgAttsList.elementAt(i);
	     // An editStatus of 1 includes the row even when its value is unchanged.
	     if(curA.editStatus == 1)
		newValueElements.addElement(curA);
	     else if( curA.type.equalsIgnoreCase("Boolean"))
	     {
	       //changing from true to TRUE should also be detected as a change
	       if( ! curA.value.equalsIgnoreCase(orgA.value))
		  newValueElements.addElement(curA);
	     }
	     else
	     {
	       // Non-Boolean values are compared case-sensitively, so abc versus ABC counts as a
	       // change.
	       if( ! curA.value.equals(orgA.value))
		  newValueElements.addElement(curA);
	     }
	  }
	  //2. no parameter changed
	  if( newValueElements.size() == 0) 
	    return PARAM_NOALTER;
	    
	  //3. These are the changes
	  //   they have to be saved 
	  boolean alteredNonDynParam = false;
	  OneInitParameterAttribute newItem = null ;
	  for( int index = 0 ; index < newValueElements.size() ; index++)
          {
	       newItem = ( OneInitParameterAttribute ) newValueElements.elementAt(index) ; 
	       // isDynamic of zero or less means non-dynamic; such rows are recorded and flagged even
	       // in cases where no statement is produced for them.
	       if ( newItem.isDynamic <= 0 )
	       {
		  if ( changedNonDynParams != null )
		      changedNonDynParams.addElement(newItem) ;
		  alteredNonDynParam = true;
               }
	       // Only a single-instance database using an SPFILE gets statements for non-dynamic
	       // parameters here, for example "ALTER SYSTEM SET p = 300 SCOPE=SPFILE"; otherwise this
	       // loop only records them.
	       if (!isRAC&&useSPFile && newItem.isDynamic <=0){
		       String name = newItem.name;
		       // control_files is skipped after being flagged, so it can still make the result
		       // SHUTDOWN.
		       if (name.equalsIgnoreCase("control_files"))
			       continue;
		       sql = "ALTER SYSTEM SET " + newItem.name +
	                       " = " + processValue(newItem) +
			       " SCOPE=SPFILE" ;

		       String updateComment = newItem.updateComment;		       

		       if ( updateComment != null && ( !updateComment.trim().equals(""))){
			       // Single quotes are doubled to stay inside the SQL literal: it's becomes
			       // COMMENT='it''s'.
			       updateComment = " COMMENT='" + updateComment.replace("'", "''") + "'";
			       sql = sql+updateComment;
		       }

		       if (sqls != null)
			       sqls.addElement(sql) ;
		       if (sqlParams != null)
			       sqlParams.addElement(newItem) ;
		       
	       }
	  } 
          // Second pass over the same rows handles dynamic parameters, so their statements follow
          // all non-dynamic ones in sqls.
          for( int index = 0 ; index < newValueElements.size() ; index++)
          {
               newItem = ( OneInitParameterAttribute ) newValueElements.elementAt(index) ;
	       // Chooses SCOPE=BOTH over SCOPE=MEMORY; it only has an effect when an SPFILE is in use.
	       boolean applyToMemory = obj.getApplyToBothModes() ;
	       if ( newItem.isDynamic > 0 )
	       {
		       String name = newItem.name;
		       // control_files is never altered here
		       if (name.equalsIgnoreCase("control_files"))
			       continue;
		       sql = "ALTER SYSTEM SET " + newItem.name +
	                       " = " + processValue(newItem) ;
		       String updateComment = newItem.updateComment;		       

		       if ( updateComment != null && ( !updateComment.trim().equals(""))){
			       updateComment = " COMMENT='" + updateComment.replace("'", "''") + "'";
			       sql = sql+updateComment;
		       }

		       // isDynamic 2 marks a deferred parameter
		       if ( newItem.isDynamic == 2 )
		       {
			  // DEFERRED goes after COMMENT and before SCOPE, giving for example "... COMMENT='x'
			  // DEFERRED SCOPE=BOTH".
			  sql = sql + " DEFERRED";
			  alteredDeferredParam = true;
		       }
		       // Without an SPFILE no SCOPE clause is added.
		       if ( useSPFile )
		       {
			  if (  applyToMemory )
			     sql += " SCOPE=BOTH";
			  else
			     sql += " SCOPE=MEMORY";
		       }
		       // The row's sid is used as it is here, unlike the file passes, which substitute '*'
		       // for null or empty.
		       if ( isRAC )
			  sql += " SID='" + newItem.sid + "'";

		       if (sqls != null)
			       sqls.addElement(sql) ;
		       if (sqlParams != null)
			       sqlParams.addElement(newItem) ;
		       
	       }
	  } 

	 // On RAC, non-dynamic changes do not make this pass return SHUTDOWN; the file pass decides
	 // that.
	 if (alteredNonDynParam && !isRAC )
	    return PARAM_SHUTDOWN;
	 else if(alteredDeferredParam)
	    return PARAM_DEF_ALTERED;
	 else
	    return PARAM_IMM_ALTERED;		  	
		    
  }

  // SPFile changes to be done in this function
  public int getApplySPParamsSqls (Vector sqls, Vector sqlParams, 
                                        Vector changedNonDynParams,
					BaseAdminObject object) 
  {
	  String sql = null;
	  boolean isRAC = isRACSupported(((DBObject)object).getEMConnection());
	  boolean alteredDeferredParam  = false;
	  InitParameters obj = (InitParameters) object;
	  boolean useSPFile = ((InitParametersAttributes)obj.getCurrentAttributes()).useSPFile;
	  
	  // Without an SPFILE there is no file to write, so nothing is generated.
	  if(!useSPFile){
		  return PARAM_NOALTER;
	  }

	  //1. which attributes are changed
	  InitParametersAttributesList curAttsList = ((InitParametersAttributes)obj.getCurrentAttributes()).allSPParameterList;
	  // Uses the separate SP parameter lists, compared by index as in the in-memory pass.
	  InitParametersAttributesList orgAttsList = ((InitParametersAttributes)obj.getOriginalAttributes()).allSPParameterList;
	  // create a new list with 
	  // a. those attributes where user has changed the value 
	  // b. those attributes whose edit status marks them as included (1)
	  InitParametersAttributesList newValueElements = new InitParametersAttributesList();
	  for(int i = 0; i < curAttsList.size(); i++)
	  {
	     OneInitParameterAttribute curA = (OneInitParameterAttribute)curAttsList.elementAt(i);
	     OneInitParameterAttribute orgA = (OneInitParameterAttribute)orgAttsList.elementAt(i);
	     if(curA.editStatus == 1)
		newValueElements.addElement(curA);
	     else if( curA.type.equalsIgnoreCase("Boolean"))
	     {
	       //changing from true to TRUE should also be detected as a change
	       if( ! curA.value.equalsIgnoreCase(orgA.value))
		  newValueElements.addElement(curA);
	     }
	     else
	     {
	       if( ! curA.value.equals(orgA.value))
		  newValueElements.addElement(curA);
	     }
	  }
	  //2. no parameter changed
	  if( newValueElements.size() == 0) 
	    return PARAM_NOALTER;
	    
	  //3. These are the changes
	  //   they have to be saved 
	  boolean alteredNonDynParam = false;
	  OneInitParameterAttribute newItem = null ;
	  
	  for( int index = 0 ; index < newValueElements.size() ; index++)
          {
	       newItem = ( OneInitParameterAttribute ) newValueElements.elementAt(index) ; 
	       // applyToMemory is recomputed per row and forced to false for non-dynamic rows, so
	       // those are written with SCOPE=SPFILE only.
	       boolean applyToMemory = obj.getApplyToBothModes();
	       if ( newItem.isDynamic <=0 ) {
		       if ( changedNonDynParams != null )
			       changedNonDynParams.addElement(newItem) ;
		       alteredNonDynParam = true;
		       applyToMemory = false;
               }

	       String name = newItem.name;
	       // control_files is skipped after the non-dynamic flag is set, matching the in-memory
	       // pass.
	       if (name.equalsIgnoreCase("control_files"))
		       continue;
	       String sid = null;
	       
	       // On RAC, a null, empty or "*" sid becomes "*", so the statement targets all instances;
	       // any other sid is used as given.
	       if( isRAC ){
		       if(newItem.sid != null && !(newItem.sid.equals("") ) && !( newItem.sid.equals("*") ) )
			       sid = newItem.sid;
		       else
			       sid = "*";
	       }
	       sql = "ALTER SYSTEM SET " + name +
		       " = " + processValue(newItem) ;
	       
	       String updateComment = newItem.updateComment;		       
	       
	       if ( updateComment != null && (!(updateComment.trim().equals("")))){
		       updateComment = " COMMENT='" + updateComment.replace("'", "''") + "'";
		sql =  sql+updateComment ;
	       }
	       // Example: a deferred row (isDynamic 2) with apply-to-both gives "... DEFERRED
	       // SCOPE=BOTH"; with apply-to-both off it gives "... SCOPE=SPFILE" and no DEFERRED.
	       if(applyToMemory){
		       // isDynamic 2 marks a deferred parameter
		       if( newItem.isDynamic == 2 )		       
			  sql = sql + " DEFERRED SCOPE=BOTH";
		       else
			  sql = sql + " SCOPE=BOTH";
	       }
	       else{
		       sql = sql + " SCOPE=SPFILE";
	       }
	       
	       if ( isRAC && sid != null)
		       sql += " SID='" + sid + "'";
	       
	       if (sqls != null)
		       sqls.addElement(sql) ;
	       if (sqlParams != null)
		       sqlParams.addElement(newItem) ;
		       
	  } 
          // This loop only sets the deferred flag, and it counts every deferred row, including
          // control_files and rows written with SCOPE=SPFILE.
          for( int index = 0 ; index < newValueElements.size() ; index++)
          {
               newItem = ( OneInitParameterAttribute ) newValueElements.elementAt(index) ;
	       if ( newItem.isDynamic == 2 )
	       {
		  alteredDeferredParam = true;
	       }

	}

	 // Any non-dynamic change yields SHUTDOWN here, whether or not the database is RAC.
	 if (alteredNonDynParam)
	    return PARAM_SHUTDOWN;
	 else if(alteredDeferredParam)
	    return PARAM_DEF_ALTERED;
	 else
	    return PARAM_IMM_ALTERED;		  	
		    
  }

  /**
   * Pushes changed dynamic file-parameter rows into memory. Rows are picked only by value
   * difference (editStatus is ignored), non-dynamic rows produce nothing, and the result is
   * IMM_ALTERED whenever the changed list is non-empty, even if no statement was added.
   */
  public int getApplySPtoDynSqls (Vector sqls, Vector sqlParams,
					BaseAdminObject object)
  {
          String sql = null;
          boolean isRAC = isRACSupported(((DBObject)object).getEMConnection());
          boolean alteredDeferredParam  = false;
          InitParameters obj = (InitParameters) object;
          boolean useSPFile = ((InitParametersAttributes)obj.getCurrentAttributes()).useSPFile;

          if(!useSPFile){
                  return PARAM_NOALTER;
          }

          //1. which attributes are changed
          InitParametersAttributesList curAttsList = ((InitParametersAttributes)obj.getCurrentAttributes()).allSPParameterList;
          InitParametersAttributesList orgAttsList = ((InitParametersAttributes)obj.getOriginalAttributes()).allSPParameterList;
          // create a new list with those attributes where user has changed the value
          InitParametersAttributesList newValueElements = new InitParametersAttributesList();
          for(int i = 0; i < curAttsList.size(); i++)
          {
             OneInitParameterAttribute curA = (OneInitParameterAttribute)curAttsList.elementAt(i);
             OneInitParameterAttribute orgA = (OneInitParameterAttribute)orgAttsList.elementAt(i);
             if( curA.type.equalsIgnoreCase("Boolean"))
             {
               //changing from true to TRUE should also be detected as a change
               if( ! curA.value.equalsIgnoreCase(orgA.value))
                  newValueElements.addElement(curA);
             }
             else
             {
               if( ! curA.value.equals(orgA.value))
                  newValueElements.addElement(curA);
             }
          }
          //2. no parameter changed
          if( newValueElements.size() == 0)
            return PARAM_NOALTER;


          //3. These are the changes
          //   they have to be saved
          OneInitParameterAttribute newItem = null ;

          for( int index = 0 ; index < newValueElements.size() ; index++)
          {
               newItem = ( OneInitParameterAttribute ) newValueElements.elementAt(index) ;
               if ( newItem.isDynamic >0 ) {
                       String name = newItem.name;
                       if (name.equalsIgnoreCase("control_files"))
                               continue;
                       String sid = null;

                       if( isRAC ){
                               if(newItem.sid != null && !(newItem.sid.equals("") ) && !( newItem.sid.equals("*") ) )
                                       sid = newItem.sid;
                               else
                                       sid = "*";
                       }
                       sql = "ALTER SYSTEM SET " + name +
                               " = " + processValue(newItem) ;

                       String updateComment = newItem.updateComment;

                       if ( updateComment != null && (!(updateComment.trim().equals("")))){
                               updateComment = " COMMENT='" + updateComment.replace("'", "''") + "'";
                        sql =  sql+updateComment ;
                       }
                       // isDynamic 2 marks a deferred parameter
                       if( newItem.isDynamic == 2 )
                       {
                               sql = sql + " DEFERRED";
                               alteredDeferredParam = true;
                       }
                 // SCOPE=MEMORY always follows any DEFERRED, so the file stays untouched.
                 sql = sql + " SCOPE=MEMORY";

                       if ( isRAC && sid != null)
                               sql += " SID='" + sid + "'";

                       if (sqls != null)
                               sqls.addElement(sql) ;
                       if (sqlParams != null)
                               sqlParams.addElement(newItem) ;


               }
          }


         if(alteredDeferredParam)
            return PARAM_DEF_ALTERED;
         else
	    return PARAM_IMM_ALTERED;

  }

	/**
	 * A null connection counts as non-RAC, so callers need no separate null check.
	 */
	public boolean isRACSupported(EMConnection con){
		// option 2 is the RAC option
		return con != null && con.isOptionSupported((short) 2);
	}
	
}
