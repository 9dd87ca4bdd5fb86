package oracle.sysman.emo.xdb.res;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.xdb.XDBUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class XDBResourceInitializer extends EMObjectInitializer 
{
	// Logging...
	private static final Category m_logger = Category.getInstance("em.xdb");

	/**
	* Loads the general and security details of the XDB resource into the attributes
	*/
	public void initialize( Attributes attribute, EMConnection con )
	throws AdminObjectException
	{
		logDebugMessage( "##### XDBResourceInitializer.initialize() called ....." );
		initializeGeneralDetails( attribute, con );
		// Both lookups match on the resource path and the owner schema. A resource owned by
		// another schema is therefore left unfilled rather than rejected.
		initializeSecurityDetails( attribute, con );
	}

	/**
	* Logs a message with the given priority
	*
	* @param		- msg, the message to be displayed
	*				- priority, severity of the message
	* @return		- <none>
	**/
	protected void logMessage( String msg, Priority priority )
	{
		// DEBUG goes through the guarded helper so the enabled check runs first. Other priorities
		// go straight to log4j, which still applies its own level filter.
		if( priority.equals( Priority.DEBUG ) )
		{
// Log Debug messages only when debug is enabled.
// Otherwise, just dont waste time in the following expensive steps.

			logDebugMessage( msg );
		}
		else
		{
			m_logger.log( priority, msg );
		}
	}

	/**
	* Logs the exception and a message
	*
	* @param		- msg, The message to be logged
	*				- excp, the Throwable instance which needs to be logged
	*				- priority, the severity of the message
	* @return		- <none>
	**/
	protected void logException( String msg, Throwable excp, Priority priority )
	{
		if( priority.equals( Priority.DEBUG ) )
		{
// Log Debug messages only when debug is enabled.
// Otherwise, just dont waste time in the following expensive steps.

			logDebugMessage( msg, excp );
		}
		else
		{
			m_logger.log( priority, msg, excp );
		}
	}

	/**
	* Logs a debug mode message
	* The message is logged only if the debug log level is enabled
	*
	* @param		- msg, the message string to be logged
	* @return		- none
	**/
	protected void logDebugMessage( String msg )
	{
		if( m_logger.isDebugEnabled() )
		{
			m_logger.log( Priority.DEBUG, msg );
		}
	}

	/**
	* Logs the exception and a message as a debug message
	*
	* @param		- msg, The message to be logged
	*				- excp, the Throwable instance which needs to be logged
	* @return		- <none>
	**/
	protected void logDebugMessage( String msg, Throwable excp )
	{
		if( m_logger.isDebugEnabled() )
		{
			m_logger.log( Priority.DEBUG, msg, excp );
		}
	}


	/**
	* Reads the resource properties from resource_view into the attributes
	*/
	private void initializeGeneralDetails( Attributes attr, EMConnection con )
	throws AdminObjectException
	{		
		// Throws ClassCastException if the caller passes any other Attributes type.
		XDBResourceAttributes xdbResAttrs = ( XDBResourceAttributes )attr;
		logDebugMessage( new StringBuffer()
                      .append( "##### XDBResourceInitializer.initializeGeneralDetails() called for object name: " )
                      .append( xdbResAttrs.getResName() )
                      .append( "....." ).toString() );
		logDebugMessage( new StringBuffer().append( "Attributes are: " ).append( xdbResAttrs.toString() ).toString() );

		PreparedStatement pStmt = null;
		ResultSet rs = null;
        String sql =
            " SELECT  any_path \"resNameCol\", " + "extractValue( res, '/Resource/Owner' ) \"resOwnerCol\", " + "extractValue( res, '/Resource/Creator' ) \"resCreatorCol\", " + "extractValue( res, '/Resource/LastModifier' ) \"lastModifierCol\", " + "extractValue( res, '/Resource/CreationDate' ) \"crDateCol\", " + "extractValue( res, '/Resource/ModificationDate') \"modDateCol\", " + "extract( res, '/Resource/@Container' ).getStringVal() \"typeCol\", " + "extractValue( res, '/Resource/Language' ) \"langCol\", " + "extractValue( res, '/Resource/Author' ) \"authorCol\", " + "extractValue( res, '/Resource/Comment' ) \"commentCol\", " + "extractValue( res, '/Resource/ContentType' ) \"contTypeCol\", " + "extractValue( res, '/Resource/CharacterSet' ) \"charSetCol\", " + "extractValue( res, '/Resource/DisplayName' ) \"dispNameCol\" " + "FROM resource_view " + "WHERE EQUALS_PATH( res, ? ) = 1 AND extractValue( res, '/Resource/Owner' ) = ?";

		try
		{
			logDebugMessage( "Preparing sql [" + sql + "]" );
			pStmt = con.prepareStatement( sql );			

			logDebugMessage( new StringBuffer().append( "Setting res name as:" ).append( xdbResAttrs.name ).append( " and owner as:" ).append( xdbResAttrs.getSchemaName() ).toString() );
			// Parameter 1 is the path for EQUALS_PATH and parameter 2 is the owner, matching the
			// order of the placeholders.
			pStmt.setString( 1, xdbResAttrs.name );			
	    	pStmt.setString( 2, xdbResAttrs.getSchemaName() );

	    	rs = pStmt.executeQuery(); 

	    	if( rs != null )
	    	{
	    		// With no matching row, the attributes keep whatever they held before and no error
	    		// is raised. With several rows, the last one's values win.
	    		while( rs.next() )
	    		{
					logDebugMessage( "Setting name...." );
					xdbResAttrs.setResName(rs.getString("resNameCol"));
					logDebugMessage( "Setting owner..." );
					// The owner column is filtered to equal the bound schema name, so this writes
					// back the same value.
					xdbResAttrs.setSchemaName(rs.getString("resOwnerCol"));
					logDebugMessage( "Setting creator..." );
					xdbResAttrs.setCreator(rs.getString("resCreatorCol"));
					logDebugMessage( "Setting last modifier..." );
					xdbResAttrs.setLastModifier(rs.getString("lastModifierCol"));
					logDebugMessage( "Setting date created..." );
					xdbResAttrs.setDateCreated(XDBUtil.getFormattedDate( rs.getTimestamp("crDateCol"), getLocale() ));
					logDebugMessage( "Setting date modified..." );
					xdbResAttrs.setDateModified(XDBUtil.getFormattedDate( rs.getTimestamp("modDateCol"), getLocale() ));
					logDebugMessage( "Setting res type..." );
					// Only the text "true", in any case, marks a folder. A null column or any
					// other value gives RESFILE.
					boolean folder = (new Boolean(rs.getString("typeCol"))).booleanValue();
					if(folder)
						xdbResAttrs.setResType("RESFOLDER");
					else
						xdbResAttrs.setResType("RESFILE");

					logDebugMessage( "Setting language..." );
					xdbResAttrs.setLanguage(rs.getString("langCol"));
					logDebugMessage( "Setting author..." );
					xdbResAttrs.setAuthor(rs.getString("authorCol"));
					logDebugMessage( "Setting comment..." );
					xdbResAttrs.setComments(rs.getString("commentCol"));
					logDebugMessage( "Setting content type..." );
					xdbResAttrs.setContentType(rs.getString("contTypeCol"));
					logDebugMessage( "Setting character set..." );
					xdbResAttrs.setCharacterSet(rs.getString("charSetCol"));
					logDebugMessage( "Setting display name.." );
					xdbResAttrs.setDisplayName(rs.getString("dispNameCol")); 

			    }
	    	}
		}
		catch( SQLException excp )
		{
			logException( "SQL Exception while getting XDB Resource details", excp, Priority.ERROR );
		    // The failure is logged at ERROR first, then wrapped so callers see only
		    // AdminObjectException.
		    throw new AdminObjectException(excp);
		}
		finally
		{
			// This runs on success and on failure. Either handle may still be null if preparing or
			// executing failed.
			JDBCUtil.close (pStmt, rs);	
		}	       
	}
	
	/**
	* Looks up the path of the ACL file that protects the resource
	*/
	private void initializeSecurityDetails( Attributes attr, EMConnection con )
	throws AdminObjectException
	{
		XDBResourceAttributes resAttr = ( XDBResourceAttributes )attr;
		logDebugMessage( new StringBuffer()
                      .append( "##### XDBResourceInitializer.initializeSecurityDetails() called for name: " )
                      .append( resAttr.name )
                      .append( "....." ).toString() );

		PreparedStatement pStmt = null;
		ResultSet rs = null;

	    // Finds the path of the resource whose XMLRef, passed through sys_op_r2o, equals the
	    // ACLOID of the resource matched by path and owner.
	    String sql = 
	    	" SELECT a.any_path " + "FROM resource_view a " + "WHERE sys_op_r2o( extractValue( a.res, '/Resource/XMLRef' ) ) = " + "( SELECT extractValue( r.res, '/Resource/ACLOID') " + "FROM resource_view r " + "WHERE EQUALS_PATH( r.res, ? ) = 1 AND extractValue( r.res, '/Resource/Owner' ) = ? )";

		try
		{
			logDebugMessage( "Preparing SQL Statement: [" + sql + " ]" );
			pStmt = con.prepareStatement( sql );

			logDebugMessage( new StringBuffer().append( "Setting res name as:" ).append( resAttr.name ).append( " and owner as:" ).append( resAttr.getSchemaName() ).toString() );
			pStmt.setString( 1, resAttr.name );			
	    	pStmt.setString( 2, resAttr.getSchemaName() );

			rs = pStmt.executeQuery();

			// Only the first row is used. If the ACL lookup finds nothing, the ACL file attribute
			// is left untouched.
			if( rs != null && rs.next() )
			{
				resAttr.setResACLFile( rs.getString( 1 ) );
			}
		}
		catch( SQLException excp )
		{
			logException( "SQL Exception while getting XDB Resource details", excp, Priority.ERROR );
		    // This is the same handling as the general query, so a failure here surfaces after the
		    // general details were already set.
		    throw new AdminObjectException(excp);
		}
		finally
		{
			JDBCUtil.close (pStmt, rs);	
		}
	}	
}
