/*
 * Builds the DDL script for one baseline version and streams it, deflate-compressed, into a BLOB
 * returned by a database function. process() issues the start call, fetches the LOB, then walks
 * s_genDDLTypes in order. For each type, stored XML definitions are inflated, parsed and run
 * through a per-type XSL stylesheet, and grants, quotas, proxy users and consumer groups are
 * assembled as SQL text from grant tables. Every piece goes through one lazily created buffered
 * deflater stream over the LOB, which is closed and committed at the end before the end call. A
 * failure while generating types or committing issues the fail call instead; every query shares
 * the connection, baseline GUID and version.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.servlet.ServletContext;

import oracle.jdbc.OracleCallableStatement;
import oracle.sql.BLOB;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.GenMdDDLBean;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;

import org.apache.log4j.Category;

/**
 * Generates the DDL for a baseline version from its stored object
 * definitions and writes it, compressed, to the generate LOB.
 *  
 */
public class CMGenDDLProcessor
{	
	
	/**
	 * Only read when no servlet context was given; it is then prefixed to the stylesheet path, so
	 * it must be set before process() in that case.
	 */
	public  void setXSLRoot(String root)
	{
		m_XSLRoot = root;
	}
	
	
	/**
	 * @param baselineGuid
	 * @param version
	 * @param context
	 * @param repConn must be completely configured (e.g. for non-implicit commit)
	 */
	public CMGenDDLProcessor(
		String baselineGuid,
		int version,
		ServletContext context,
		Connection repConn
	)
	{
		super();
		// Only stores the inputs; no database work happens until process() runs.
		m_baselineGuid = baselineGuid;
		m_version = version;
		m_context = context;
		m_repConn = repConn;
		return;
	}

	/**
	 * Drives the whole generation. Start call, LOB fetch, per-type generation, stream close plus
	 * commit, and end call must run in this order.
	 */
	public void process() throws java.sql.SQLException
	{
		System.out.println (" CMGenDDLProcessor process IN" );
		try 
		{
			// startGenerateDDL commits its own call before the LOB is fetched. getLob caches the
			// LOB and its buffer size for every later write.
			startGenerateDDL();
			getLob();
		}
		catch (java.sql.SQLException sqle)
		{
			if (s_log.isDebugEnabled()) sqle.printStackTrace();
			throw sqle;
		}		
		// Types run in the fixed array order, so type 0 definitions come before type 1 and its
		// constraints, and type 12 (comments, object grants) comes last. The first type that
		// throws stops the loop.
		for (int i=0,len=s_genDDLTypes.length; i < len; i++)
		{
			try 
			{
				genDDLForType(s_genDDLTypes[i]);
			}
			catch  (Throwable e)
			{
				if (s_log.isDebugEnabled())
				{
					System.out.println("Non Recoverable Exception genDDLForType >>> " );
					e.printStackTrace();
				}
				try 
				{
					failGenerateDDL();
				}
				catch (java.sql.SQLException sqle)
				{
					if (s_log.isDebugEnabled()) sqle.printStackTrace();
					throw sqle;
				}		
				// Returns normally after the fail call; the original error is only printed in
				// debug mode, and only a SQLException from the fail call itself propagates.
				return;  
			}
		}
		
		try 
		{
			// Closing the buffered deflater flushes buffered bytes and writes the deflate trailer,
			// so it must precede the commit. If no type wrote anything, getDOS creates the stream
			// here and an empty compressed stream is still written.
			getDOS().close();
			if (s_log.isDebugEnabled())
				System.out.println("GENERATE DDL Total length: " 
				 + getLob().length());
			m_repConn.commit();					
		}
		catch  (Throwable e)
		{
			if (s_log.isDebugEnabled())
			{
				System.out.println("Exception While Committing >>> " );
				e.printStackTrace();
			}
			try 
			{
				failGenerateDDL();
			}
			catch (java.sql.SQLException sqle)
			{
				if (s_log.isDebugEnabled()) sqle.printStackTrace();
				throw sqle;
			}		
			return;  
		}

		try 
		{
			// Reached only after the LOB commit succeeded; issueCall commits this call separately.
			endGenerateDDL();
		}
		catch (java.sql.SQLException sqle)
		{
			if (s_log.isDebugEnabled()) sqle.printStackTrace();
			throw sqle;
		}		
		System.out.println (" CMGenDDLProcessor process OUT" );
		return;		
	}

	

	



	/////////////////////////////////////////////////
	//  members
	
	private String m_baselineGuid;
	private int m_version;
	private ServletContext m_context;
	private java.sql.Connection m_repConn;
	/**
	 * Null until getLob's first call, then reused for the rest of the run.
	 */
	private oracle.sql.BLOB m_theLob;
	/**
	 * The LOB's buffer size, passed to CMIOUtils.pipe in writeDDL; zero until getLob has run.
	 */
	private int m_lobbufsize;
	/**
	 * Shared by all writers for the whole run and closed once in process(); the buffer sits above
	 * the deflater so small writes are batched before compression.
	 */
	private BufferedOutputStream m_dos = null;
	/**
	 * Stylesheet root used when m_context is null; see setXSLRoot.
	 */
	protected String m_XSLRoot = null;


	/////////////////////////////////////////////////

	private OutputStream getDOS() throws java.sql.SQLException
	{
		// Built on first use over the LOB's binary output stream, opened with the offset 0 passed
		// here; getLob fetches the LOB first if needed.
		if (m_dos == null)
			m_dos = new BufferedOutputStream (
				new DeflaterOutputStream(getLob().setBinaryStream(0))
			);
		return m_dos;
	}

	/////////////////////////////////////////////////


	private oracle.sql.BLOB getLob() throws java.sql.SQLException
	{
		// Calls the init function once: parameter 1 is the BLOB out value, 2 the GUID, 3 the
		// version.
		if (m_theLob != null)
			return m_theLob; // LOB already initialized
		oracle.jdbc.OracleCallableStatement stmt = null;
		try
		{
			stmt = (oracle.jdbc.OracleCallableStatement)
			m_repConn.prepareCall(s_initLobCall);
			stmt.registerOutParameter(1,java.sql.Types.BLOB);
			stmt.setString(2, m_baselineGuid);
			stmt.setInt(3, m_version);
			stmt.execute();
			m_theLob = (oracle.sql.BLOB)stmt.getBlob(1);
			m_lobbufsize = m_theLob.getBufferSize();
		}
		catch (java.sql.SQLException sqle)
		{
			if (s_log.isDebugEnabled()) sqle.printStackTrace();
			throw sqle;
		}
		finally
		{
			JDBCUtil.close(stmt);
		}
		return m_theLob;
		
	}

	/**
	 * @param	type	the type of ddl
	 */
	private void genDDLForType(int type)
	throws Throwable
	{
		// Binds the version twice, so only rows with first_version <= version <= last_version, the
		// objects alive in this version, are returned.
		java.sql.ResultSet rs = null;
		java.sql.PreparedStatement stmt = null;

		try
		{
			stmt = m_repConn.prepareStatement(s_getObjsOnType);
			stmt.setString(1, m_baselineGuid);
			stmt.setInt(2, m_version);
			stmt.setInt(3, m_version);
			stmt.setInt(4, type);
			rs = stmt.executeQuery();
			
			// transform entities from baseline
			if (rs != null)
			{
				// After the type 1 pass the same statement is re-run with type 0 twice. Plain
				// table constraints (CONSTRAINTS=1, REF_CONSTRAINTS=0) are emitted first and
				// referential ones second, so both follow the type 1 objects.
				transformDefinitions(type,rs);
				// after type 1, the constraints of the type 0 objects
				// are processed separately
				JDBCUtil.close(rs);
				if (type == 1)
				{
					System.out.println (" ~~~ Transform table constr. " );
					stmt.setInt(4, 0);
					rs = stmt.executeQuery();
					if (rs != null)
					{
						transformDefinitions (0,rs,false,false,true);
					}
					JDBCUtil.close(rs);
					System.out.println (" ~~~ Transform table REF constr. " );
					rs = stmt.executeQuery();
					if (rs != null)
					{
						transformDefinitions (0,rs,false,false,true,true);
					}
					JDBCUtil.close(rs);
				}
			}
			// Closed here because the grant generators below prepare their own statements.
			JDBCUtil.close(stmt);

			// quota and proxy grants
			if (type == 16)
			{
				generateQuotaGrantsSQLs();
				generateProxyGrantsSQLs();
			}
			
			// system grants, role grants and consumer groups
			if (type == 17)
			{
				generateSYSGrantsSQLs();
				generateRoleGrantsSQLs();
				generateConsGroupsSQLs();
			}

			// after type 12, the COMMENT dependents
			// and the object grants are generated
			if (type == 12)
			{
				stmt = m_repConn.prepareStatement(s_getDependentsOnType);
				stmt.setString(1, m_baselineGuid);
				stmt.setInt(2, m_version);
				stmt.setInt(3, m_version);
				stmt.setInt(4, S_COMMENT_CODE);
				rs = stmt.executeQuery();
			
				// transform comments
				if (rs != null)
				{
					System.out.println (" ~~~ Transform Comments. " );
					transformDefinitions (S_COMMENT_CODE,rs,false,true);
				}
				JDBCUtil.close(stmt, rs);
				
				generateObjGrantsSQLs();
			}
			
		}
		catch (Throwable t)
		{
			throw t;
		}
		finally
		{
			JDBCUtil.close(stmt, rs);
		}
		return;
	}


	/**
	 * All overloads funnel into the six-argument form.
	 */
	private void transformDefinitions(int type, java.sql.ResultSet rs)
	throws Throwable
	{
		transformDefinitions (type,rs,false,false,false,false);
		return;
	}

	private void transformDefinitions(int type, java.sql.ResultSet rs,
	boolean isGrant, boolean isComment)
	throws Throwable
	{
		// Forwards isComment and passes false for the other three flags.
		transformDefinitions (type,rs,false,isComment,false,false);
		return;		
	}
	
	private void transformDefinitions(int type, java.sql.ResultSet rs,
	boolean isGrant, boolean isComment, boolean isTableConstr)
	throws Throwable
	{
		// Forwards isComment and isTableConstr; the grant and referential flags are passed as
		// false.
		transformDefinitions (type, rs,false,isComment,isTableConstr,false);
		return;   
	}
	/**
	 * Loads the stylesheet for the type, then transforms each row's compressed XML definition and
	 * writes the DDL to the LOB stream.
	 */
	private void transformDefinitions(int type, java.sql.ResultSet rs,
	boolean isGrant, boolean isComment, boolean isTableConstr, boolean tableRefConstr)
	throws Throwable
	{			
		System.out.println (" IN transformDefinitions. object type: " + type );			
		
		// Moves to the first row, so the loop below reads the current row before advancing; an
		// empty result returns before any stylesheet is loaded.
		if (!rs.next()) // [0] check if rs has any content
		{
			System.out.println("No objects of this type in baseline.");
			return;
		}
		
		Blob lob = null;
		XMLDocument xml = null;
		// load/parse the stylesheet first (depending on the object type)
		String xslfile = null;
		// With a servlet context the XSL directory is resolved through the web app. Otherwise
		// m_XSLRoot is used as a plain string prefix.
		if (! (m_context == null) )
		{
			xslfile = m_context.getRealPath(GenMdDDLBean.WEBAPPS_XSL_PATH) 
				+ GenMdDDLBean.FILE_SEPARATER + GenMdDDLBean.getStyleSheetName(type,false,isComment);
		}
		else
		{
			xslfile = m_XSLRoot
				+ GenMdDDLBean.WEBAPPS_XSL_PATH 
				+ GenMdDDLBean.FILE_SEPARATER 
				+ GenMdDDLBean.getStyleSheetName(type, false,isComment);
		}
		System.out.println (" xslfile name=" + xslfile);

		URL xslURL = null;
		DOMParser parser = null;
		ByteArrayOutputStream bos = null;
		XSLProcessor processor = null;
		XSLStylesheet sst = null;
		String ddl; int totalcnt;		

		try 
		{
			parser = new DOMParser();
			parser.setPreserveWhitespace (true);
			xslURL = CMXMLUtils.createURL(xslfile);
			parser.parse(xslURL);
			
			processor = new XSLProcessor();
			// The base URL lets relative references inside the stylesheet resolve against its own
			// location.
			processor.setBaseURL (xslURL);
			processor.showWarnings(true);
			
			// apply different parameters to select processing
			// options in stylesheet

			if (type == 0)
			{
				if (isTableConstr)
				{
					processor.setParam(
						"", s_paramCons, (tableRefConstr? s_paramOff:s_paramOn)
					);
					processor.setParam(
						"", s_paramRefCons,
						(tableRefConstr? s_paramOn:s_paramOff)
					);
				}
			}
			else if (type == 16  || type == 17)
			{
				processor.setParam(
					"", "EMUSAGE", "2"
				);  
			}
			
			// Compiled once per call and reused for every row of the result set.
			sst = processor.newXSLStylesheet(parser.getDocument());
			
			ddl = null; totalcnt = 0; 

		}
		catch (Throwable t)
		{
			throw t;
		}
		
		
		try 
		{
			//	if there is 	>>definition >> 
			while ( (lob = rs.getBlob("definition")) != null)
			{				
				xml = null;
				ddl = null;
				// [1] parse the xml
				xml = (XMLDocument)CMXMLUtils.parseXMLDocument(
					new java.util.zip.InflaterInputStream(lob.getBinaryStream()				)
				);
				// A null document means the parse failed; that row is skipped and the loop moves
				// on.
				if (xml == null) 
				{
					if (s_log.isDebugEnabled())
						s_log.debug(
							"~~Known parsing error. Additional info: " + 
							rs.getString(2) + ", " + rs.getString(3)
						);
					if (rs.next()) continue;
					break;
				}

				//  [2] apply default transformation
				if (isGrant || isComment || type != 0)
				{
					processor.processXSL(sst, xml, getDOS());
					++totalcnt;
				}
				else
				{
					// Table output is buffered so it can be split. For "CREATE TABLE T
					// (..);\nALTER TABLE T ADD ..;" the normal pass keeps text up to and including
					// the first ";" and the constraint pass keeps text from "ALTER TABLE" on. With
					// no ALTER TABLE after index 0, the normal pass writes everything and the
					// constraint pass writes nothing.
					bos = new ByteArrayOutputStream();
					processor.processXSL(sst, xml, bos);
					ddl = bos.toString();
					int alterStart = ddl.indexOf(s_alterTable);
					if (alterStart > 0) 
					{
						int createEnd = ddl.indexOf(s_sqlTerminator);
						if (createEnd > 0 && !isTableConstr)
							ddl = ddl.substring(0, createEnd+1);
						else
							ddl = ddl.substring(alterStart);
					}
					else if (isTableConstr)
						ddl = "";
					// Empty results, such as a constraint pass on a table without ALTER TABLE, are
					// not written or counted.
					if (ddl != null && !ddl.equals(""))
					{							
						writeDDL(ddl);
						++totalcnt;
					}
				}
				if (!rs.next()) break;
			}
			System.out.println
			(" ==> transform: total ddls generated: " +totalcnt);
		}
		catch  (Throwable t)
		{
			throw t;
		}
		return;
	}
	
	/**
	 * Encodes the text with the platform default charset and pipes it into the shared compressed
	 * stream, using m_lobbufsize as the chunk size.
	 */
	private void writeDDL(String ddl) throws Exception
	{
		try 
		{
			java.io.ByteArrayInputStream bis = 
				new java.io.ByteArrayInputStream(ddl.getBytes());
			CMIOUtils.pipe(bis, getDOS(), m_lobbufsize);
			return;
		}
		catch (Exception sqle)
		{
			throw sqle;
		}
		
	}

	/**
	 * Marks the start of generation; issueCall commits it at once.
	 */
	private void startGenerateDDL() throws java.sql.SQLException
	{
		try 
		{
			issueCall(s_startGenerateCall);
			return;
		}
		catch (java.sql.SQLException sqle)
		{
			throw sqle;
		}
		
	}
	/**
	 * Records a failed generation; used from process() when type generation or the final commit
	 * throws.
	 */
	private void failGenerateDDL() throws java.sql.SQLException
	{
		try 
		{
			issueCall(s_failGenerateCall);
			return;
		}
		catch (java.sql.SQLException sqle)
		{
			throw sqle;
		}
		
	}
	/**
	 * Records the end of generation after the LOB has been committed.
	 */
	private void endGenerateDDL() throws java.sql.SQLException
	{
		try 
		{
			issueCall(s_endGenerateCall);
			return;
		}
		catch (java.sql.SQLException sqle)
		{
			throw sqle;
		}
		
	}
	/**
	 * Binds GUID and version, executes and commits. The commit covers the whole connection
	 * transaction, not only this call. If execute or commit throws, the finally block rolls back
	 * before closing the statement.
	 */
	private void issueCall(String call)
	throws java.sql.SQLException
	{
		oracle.jdbc.OracleCallableStatement stmt = null;
		boolean commited = false;
		try
		{
			stmt = (oracle.jdbc.OracleCallableStatement) m_repConn.prepareCall(call);
			stmt.setString(1, m_baselineGuid);
			stmt.setInt(2, m_version);			
			stmt.execute();
			m_repConn.commit();
			commited = true;
		}
		catch (java.sql.SQLException sqle)
		{
			if (s_log.isDebugEnabled()) sqle.printStackTrace();
			throw sqle;
		}
		finally
		{
			if (!commited && m_repConn != null)
			{
				JDBCUtil.forceTransactionRollback(m_repConn);
			}
			JDBCUtil.close(stmt);
		}
		return;
	} 
	
	/**
	 * Generate system grants ddls.
	 */
	private void generateSYSGrantsSQLs()
	throws Throwable
	{
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs     = null;
	  
		int cnt = 0;
		System.out.println( " ~~ SYS Grants " );
	  
		try 
		{
			stmt = getGrantsStmt(s_getSysGrants);
			rs = stmt.executeQuery();
	  			
			StringBuffer ddlbuf = null;
			String grantee = null;
			String privilege = null;
			int flag = -1;
	  		
			while (rs.next())
			{
				grantee = rs.getString("grantee_name");
				privilege = rs.getString("privilege");
				flag = rs.getInt("flag");
				ddlbuf = new StringBuffer();				
				addSysOrRoleGrantCommonSQLs(ddlbuf, grantee, privilege, flag);
				writeDDL(ddlbuf.toString());
				cnt ++;
			}    
		}
		catch (Throwable e)
		{
			throw e;
		}
			
		finally
		{
			JDBCUtil.close(stmt, rs);
		}
		System.out.println (" ==> total ddls generated: " + cnt);
		return;
	}  

	/**
	 * Generate role grants ddls.
	 */
	private void generateRoleGrantsSQLs()
	throws Throwable
	{
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs     = null;
	  
		int cnt = 0;
		System.out.println( " ~~ ROLE Grants " );
  		
		try {
			stmt = getGrantsStmt(s_getRoleGrants);
			rs = stmt.executeQuery();

			StringBuffer ddlbuf = null;
			String grantee = null;
			String lastgrantee = null;
			String privilege = null;
			int flag = -1;
			
			while (rs.next())
			{
				grantee = rs.getString("grantee_name");
				privilege = rs.getString("rolepriv");
				flag = rs.getInt("flag");
				ddlbuf = new StringBuffer();
				//	[1] test if there any default role clause
				if (grantee != null && lastgrantee != null
					&& !grantee.equals(lastgrantee))
				{
					addDefaultClause(ddlbuf, lastgrantee);
				}
				lastgrantee = grantee;
				//	[2] apply common grants sql
				addSysOrRoleGrantCommonSQLs(ddlbuf, grantee, quote(privilege), flag);
				writeDDL(ddlbuf.toString());
				cnt ++;
			}// WHILE
			// Emits the default clause for the last grantee, which the in-loop change check never
			// reaches.
			if (lastgrantee != null)
			{
				ddlbuf = new StringBuffer();
				//	[1] test if there any default role clause
				addDefaultClause(ddlbuf, lastgrantee);
				writeDDL(ddlbuf.toString());
			}
		} 
		catch (Throwable e)
		{
			throw e;
		} 
		finally
		{
			JDBCUtil.close(stmt, rs);
		}
		System.out.println (" ==> total ddls generated: " + cnt);
		return;
	}

	/**
	 * Generate object grants ddls.
	 */
	private void generateObjGrantsSQLs()
	throws Throwable
	{
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs     = null;
	  
		int cnt = 0;
		System.out.println( " ~~ Object Grants " );
  		
		try 
		{
			stmt = getGrantsStmt(s_getObjectGrants);
			rs = stmt.executeQuery();

			StringBuffer ddlbuf = null;
			String grantee = null;
			String privilege = null;
			String objowner= null;
			String objname = null;
			String colname = null;
			int flag = -1;
			
			while (rs.next())
			{
				grantee = rs.getString("grantee_name");
				privilege = rs.getString("privilege");
				objowner = rs.getString("obj_owner");
				objname = rs.getString("obj_name");
				colname = rs.getString("col_name");
				flag = rs.getInt("flag");
							
				ddlbuf = new StringBuffer(s_grant); // "GRANT ..."
				ddlbuf
					.append(" ")
					.append(privilege);
				addColNameClause(ddlbuf, colname);
				ddlbuf
					.append(" ").append(s_on).append(" ")
					.append(quote(objowner)).append(".")
					.append(quote(objname));
				ddlbuf
					.append(" ").append(s_to).append(" ")
					.append(quote(grantee));
				addGrantClause(ddlbuf, flag);
				addHierarchyClause(ddlbuf, flag);
				ddlbuf
					.append(s_sqlTerminator).append("\n");
				
				writeDDL(ddlbuf.toString());

				cnt ++;
			}// WHILE
		}
		catch (Throwable e)
		{
			throw e;
		}
		finally
		{
			JDBCUtil.close(stmt, rs);
		}
		System.out.println (" ==> total ddls generated: " + cnt);
		return;
	}

	/**
	 * Generate quota grants ddls.
	 * <i>Should be called after user definitions have been generated</i>
	 */
	private void generateQuotaGrantsSQLs()
	throws Throwable
	{
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs     = null;
	  
		int cnt = 0;
		System.out.println( " ~~ Quota Grants " );
  		
		try {
			stmt = getGrantsStmt(s_getQuotaGrants);
			rs = stmt.executeQuery();

			StringBuffer ddlbuf = null;
			String grantee = null;
			String prevGrantee = null;
			String tablespace = null;
			long maxBytes = -2;
			
			while (rs.next())
			{
				grantee = rs.getString(1);
				tablespace = rs.getString(2);
				maxBytes = rs.getLong(3);

				String q = ( maxBytes == -1 ) ? "UNLIMITED" : (maxBytes/1024) + " K";

				// A new grantee first terminates and writes the previous grantee's pending
				// statement, then starts a new buffer.
				if (prevGrantee == null || !prevGrantee.equals(grantee))
				{
					if (prevGrantee != null)
					{
						// terminate previous alter user stmt
						ddlbuf.append(s_sqlTerminator).append("\n");
						writeDDL(ddlbuf.toString());
						cnt ++;
					}
					ddlbuf = new StringBuffer(s_alterUser).append(" \"").append(grantee)
						.append("\"");
					prevGrantee = grantee;
				}					
				ddlbuf.append("\n  QUOTA ").append(q).append(" ON \"")
					.append(tablespace).append("\"");
			} // WHILE
			
			// After the loop grantee holds the last row's value, so this flushes the final
			// statement; with no rows nothing is written.
			if (grantee != null) 
			{
				ddlbuf.append(s_sqlTerminator).append("\n");
				writeDDL(ddlbuf.toString());
				cnt ++;
			}
		} 
		catch (Throwable e)
		{
			throw e;
		} 
		finally
		{
			JDBCUtil.close(stmt, rs);
		}
		
		System.out.println (" ==> total ddls generated: " + cnt);
		return;
	}


	/**
	 * Generate proxy grants ddls.
	 * <i>Should be called after user definitions have been generated</i>
	 */
	private void generateProxyGrantsSQLs()
	throws Throwable
	{
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs     = null;
	  
		int cnt = 0;
		System.out.println( " ~~ Proxy Grants " );
  		
		try 
		{
			stmt = getGrantsStmt(s_getProxyGrants);
			rs = stmt.executeQuery();
			
			StringBuffer ddlbuf = null;
			String grantee = null;
			String prevGrantee = null;
			String proxyUser = null;
			boolean firstPU = true;
			
			while (rs.next())
			{
				grantee = rs.getString(1);
				proxyUser = rs.getString(2);

				if (prevGrantee == null || !prevGrantee.equals(grantee))
				{
					if (prevGrantee != null)
					{
						// terminate previous alter user stmt
						ddlbuf.append(s_sqlTerminator).append("\n");
						writeDDL(ddlbuf.toString());
						cnt ++;
					}
					ddlbuf = new StringBuffer(s_alterUser).append(" \"").append(grantee)
						.append("\" GRANT CONNECT THROUGH \"");
					prevGrantee = grantee;
					// Reset for each grantee so the comma separator starts only from its second
					// proxy user.
					firstPU = true;
				}					
				if (!firstPU) ddlbuf.append(", \"");
				ddlbuf.append(proxyUser).append("\"");
				firstPU = false;
			} // WHILE
			
			if (grantee != null) 
			{
				ddlbuf.append(s_sqlTerminator).append("\n");
				writeDDL(ddlbuf.toString());
				cnt ++;
			}
		} 
		catch (Throwable e)
		{
			throw e;
		} 
		finally
		{
			JDBCUtil.close(stmt, rs);
		}
		System.out.println (" ==> total ddls generated: " + cnt);
		return;
	}
	
	/**
	 * Generate consumer groups ddls.
	 */
	private void generateConsGroupsSQLs()
	throws Throwable
	{
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs     = null;
	  
		int cnt = 0;
		System.out.println( " ~~ Consumer Groups " );
	  	
		try 
		{
			stmt = getGrantsStmt(s_getConsGroups);
			rs = stmt.executeQuery();
			
			StringBuffer ddlbuf = null;
			String grantee = null;
			String consGroup = null;
			int flags = -1;
			
			while (rs.next())
			{
				grantee = rs.getString(1);
				consGroup = rs.getString(2);
				flags = rs.getInt(3);
				boolean isAdmin = (flags & 1) > 0;
				boolean isInitial = (flags & 2) > 0;
				
				ddlbuf = new StringBuffer(
					"BEGIN\n  dbms_resource_manager_privs.grant_switch_consumer_group(\n"
					+ "    grantee_name => '"
				).append(grantee).append("',\n    consumer_group => '")
				.append(consGroup).append("',\n    grant_option => ")
				.append (isAdmin? "TRUE" : "FALSE")
				.append("\n  );\nEND;\n");
				
				if (isInitial) 
					ddlbuf.append(
					"BEGIN\n  dbms_resource_manager.set_initial_consumer_group(\n"
					+ "    user => '")
					.append(grantee).append("',\n    consumer_group => '")
					.append(consGroup).append("'\n  );\nEND;\n");
				
				writeDDL(ddlbuf.toString());
				
				cnt ++;
			}
		} 
		catch (Throwable e)
		{
			throw e;
		} 
		finally
		{
			JDBCUtil.close(stmt, rs);
		}
		System.out.println (" ==> total ddls generated: " + cnt);
		return;
	}
	

	/////////////////////////////////////////////////
	
	/**
	 * Add common for system, role grants ddl tokens.
	 */	
	private static void addSysOrRoleGrantCommonSQLs(
		StringBuffer ddlbuf, String grantee, String priv, int flag)
	{
		if (ddlbuf == null || grantee == null || priv == null)
			return;
			
		// [1] set role/sys privilege string
			addGrantToClause(ddlbuf, grantee, priv);
		// [2] apply admin option
			addAdminClause(ddlbuf, flag);
		//	[3] terminate statement
			ddlbuf.append(s_sqlTerminator).append("\n");
			return;
	}

	/**
	 * Trims the privilege and quotes the grantee, e.g. GRANT DBA TO "U1".
	 */
	private static void addGrantToClause(StringBuffer ddl,
	String grantee, String priv)
	{
		if (ddl == null || priv == null || grantee == null)
			return;
		ddl.append(s_grant)
			.append(" ").append(priv.trim())
			.append(" ").append(s_to).append(" ")
			.append(quote(grantee));
		return;
	}
	/**
	 * Bit value 1 of the flag selects the admin option.
	 */
	private static void addAdminClause(StringBuffer ddl, int flag)
	{
		if (ddl == null || (flag & 1) != 1)	return;
		ddl.append(" ").append(s_adminOption);
		return;
	}
	
	/**
	 * Bit value 1 selects the grant option for object grants.
	 */
	private static void addGrantClause(StringBuffer ddl, int flag)
	{
		if (ddl == null || (flag & 1) != 1)	return;
		ddl.append(" ").append(s_grantOption);
		return;
	}
	/**
	 * Bit value 2 selects the hierarchy option.
	 */
	private static void addHierarchyClause(StringBuffer ddl, int flag)
	{
		if (ddl == null || (flag & 2) != 2)	return;
		ddl.append(" ").append(s_hierarchyOption);
		return;
	}
	/**
	 * Queries the grantee's role grants joined to its type-16 object in the baseline, so only
	 * grantees that exist as such objects get a clause. The header is written once on the first
	 * row. Roles with flag bit 2 clear form the EXCEPT list: R1 flag 2, R2 flag 0, R3 flag 1 give
	 * ALTER USER "U" DEFAULT ROLE ALL EXCEPT R2, R3;
	 */
	private void addDefaultClause(StringBuffer ddl,	String grantee)
	throws java.sql.SQLException
	{
		if (ddl == null || grantee == null)
			return;
	
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs     = null;
		boolean hasDefaultClause = false;
		try
		{
			stmt = m_repConn.prepareStatement(s_getUserRolePrivs);
			stmt.setString(1, m_baselineGuid);
			stmt.setInt(2, m_version);
			stmt.setInt(3, m_version);
			// Version is bound four times, for the rolegrants and the objects version ranges.
			stmt.setInt(4, m_version);
			stmt.setInt(5, m_version);
			stmt.setString(6,grantee);
			rs = stmt.executeQuery();
			
			String rolepriv = null;
			int flag = -1;
			boolean hasExceptClause = false;
			
			while (rs.next())
			{
				if (!hasDefaultClause)
				{
					ddl.append(s_alterUser)
						.append(" ").append(quote(grantee))
						.append(" ").append(s_default);
					hasDefaultClause = true;
				}
				rolepriv = rs.getString("rolepriv");
				flag = rs.getInt("flag");
				if ((flag & 2) == 0)
				{
					if (!hasExceptClause)
					{
						ddl.append(" ").append(s_except)
							.append(" ").append (rolepriv);
						hasExceptClause = true;
					}
					else
						ddl.append(", ").append (rolepriv);
				}
			}
		}
		catch (java.sql.SQLException sqle)
		{
			throw sqle;
		}
		finally
		{
			JDBCUtil.close(stmt, rs);
		}
	
		// With no matching rows the buffer is left untouched and no terminator is added.
		if (hasDefaultClause)
			ddl.append(s_sqlTerminator).append("\n");
		return;
	}
	
	/**
	 * Blank values and the literal text "null" are treated as no column, so the grant applies to
	 * the whole object.
	 */
	private static void addColNameClause(StringBuffer ddl, String colname)
	{
		if (ddl == null || colname == null 
			|| colname.trim().equals("") || colname.trim().equals("null")) 
			return;
			ddl
				.append(" ")
				.append(parenth(colname));
		return;
	}

	/**
	 * Trims and wraps in double quotes; null passes through unchanged.
	 */
	private static String quote(String value)
	{
		return value == null ? value : 
		(new StringBuffer("\"")).append(value.trim()).append("\"").toString();
	}

	/**
	 * Trims and wraps in parentheses; null passes through unchanged.
	 */
	private static String parenth(String value)
	{
		return value == null ? value : 
		(new StringBuffer("(")).append(value.trim()).append(")").toString();
	}

	/**
	 * Get prepared statement for grants generator.
	 * <i>Caller is responsible for closing stmt or rs</i>
	 * 
	 * @return statement
	 */
	private java.sql.PreparedStatement getGrantsStmt(String sql)
	throws java.sql.SQLException
	{
		java.sql.PreparedStatement stmt = null;
		try 
		{
			// All grant queries share this parameter order: GUID, then version as lower and upper
			// bound.
			stmt = m_repConn.prepareStatement(sql);
			stmt.setString(1, m_baselineGuid);
			stmt.setInt(2, m_version);
			stmt.setInt(3, m_version);
		}
		catch (java.sql.SQLException sqle)
		{
			throw sqle;
		}		
		return stmt;
	}

///////////////////////////////////////////////////////	
/////////////////////////////////////////////////////// 

	private static final Category s_log =
		Category.getInstance(CMGenDDLProcessor.class);

	/**
	 * Select 
	 *  "select definition, object_name, object_schema " +
	 *  "from mgmt_cm_baseline_objects " +
	 *  "where baseline_guid  = hextoraw(?) " +
	 *  "and first_version <= (?) " +
	 *  "and last_version  >= (?) " +
	 *  "and object_type    = (?) " +
	 *  "order by object_schema";

	 */
	private static final String s_getObjsOnType =
	  "select definition, object_name, object_schema " +
	  "from mgmt_cm_baseline_objects " +
	  "where baseline_guid  = hextoraw(?) " +
	  "and first_version <= (?) " +
	  "and last_version  >= (?) " +
	  "and object_type    = (?) " +
	  "order by object_schema";

	/**
	 * Call
	 * "begin " +
	 * "mgmt_cm.start_generate_ddl(hextoraw(?),?); " +
	 * "end;";
	 */
	private static final String s_startGenerateCall =
	  "begin mgmt_cm.start_generate_ddl(hextoraw(?),?); end;";

	/**
	 * Call
	 * "begin " +
	 * "mgmt_cm.end_generate_ddl(hextoraw(?),?); " +
	 * "end;";
	 */
	private static final String s_endGenerateCall =
	  "begin mgmt_cm.end_generate_ddl(hextoraw(?),?); end;";

	/**
	 * Call
	 * "begin " +
	 * "mgmt_cm.fail_generate_ddl(hextoraw(?),?); " +
	 * "end;";
	 */
	private static final String s_failGenerateCall =
	  "begin mgmt_cm.fail_generate_ddl(hextoraw(?),?); end;";



	/**
	 * Call to init procedure
	 * "begin " +
	 * "? := mgmt_cm.get_ddl_for_generate(hextoraw(?),?); " +
	 * "end;";
	 */
	private static final String s_initLobCall =
	  "begin ? := mgmt_cm.get_ddl_for_generate(hextoraw(?),?); end;";

	/**
	 * Select 
	 * "select grantee_name, obj_owner, obj_name, col_name, grantor_name, privilege, flag " +
	 * "from mgmt_cm_baseline_objgrants " +
	 * "where baseline_guid  = hextoraw(?) " +
	 * "and first_version <= (?) " +
	 * "and last_version  >= (?) " +
	 * "order by grantee_name";

	 */
	private static final String s_getObjectGrants =
	  "select grantee_name, obj_owner, obj_name, col_name, grantor_name, privilege, flag " +
	  "from mgmt_cm_baseline_objgrants " +
	  "where baseline_guid  = hextoraw(?) " +
	  "and first_version <= (?) " +
	  "and last_version  >= (?) " +
	  "order by grantee_name";

	private static final String s_getRoleGrants =
	  "select grantee_name, rolepriv, flag " +
	  "from mgmt_cm_baseline_rolegrants " +
	  "where baseline_guid  = hextoraw(?) " +
	  "and first_version <= (?) " +
	  "and last_version  >= (?) " +
	  "order by grantee_name";

	private static final String s_getSysGrants =
	  "select grantee_name, privilege, flag " +
	  "from mgmt_cm_baseline_sysgrants " +
	  "where baseline_guid  = hextoraw(?) " +
	  "and first_version <= (?) " +
	  "and last_version  >= (?) " +
	  "order by grantee_name";

	private static final String s_getQuotaGrants =
	  "select grantee_name, tablespace, maxbytes " +
	  "from mgmt_cm_baseline_quotagrants " +
	  "where baseline_guid  = hextoraw(?) " +
	  "and first_version <= (?) " +
	  "and last_version  >= (?) " +
	  "order by grantee_name";

	/**
	 * Only direction 1 rows are read; the constant third column is never fetched by the generator.
	 */
	private static final String s_getProxyGrants =
	  "select grantee_name, proxy_user, 1 " +
	  "from mgmt_cm_baseline_proxygrants " +
	  "where baseline_guid  = hextoraw(?) " +
	  "and first_version <= (?) " +
	  "and last_version  >= (?) " +
	  "and direction = 1 " +
	  "order by grantee_name";
	  
	private static final String s_getConsGroups =
	  "select grantee_name, cons_group, flag " +
	  "from mgmt_cm_baseline_cons_groups " +
	  "where baseline_guid  = hextoraw(?) " +
	  "and first_version <= (?) " +
	  "and last_version  >= (?) " +
	  "order by grantee_name";
	  
	  
	///////////////////////////////////
	private static final String s_getUserRolePrivs =
	  "select rg.rolepriv as rolepriv, rg.flag as flag " +
	  "from mgmt_cm_baseline_rolegrants rg, mgmt_cm_baseline_objects bo " +
	  "where rg.baseline_guid = hextoraw(?) " +
	  "and rg.baseline_guid = bo.baseline_guid " +
	  "and rg.grantee_name  = bo.object_name " +
	  "and rg.first_version <= (?) " +
	  "and rg.last_version  >= (?) " +
	  "and bo.first_version <= (?) " +
	  "and bo.last_version  >= (?) " +
	  "and bo.object_type = " + 16 + " " +
	  "and grantee_name = ?";



	/**
	 * Ordered by base_object_type, so comments are grouped by the kind of object they belong to.
	 */
	private static final String s_getDependentsOnType =
	  "select definition, base_object_name, base_object_schema " +
	  "from mgmt_cm_baseline_dependents " +
	  "where baseline_guid  = hextoraw(?) " +
	  "and first_version <= (?) " +
	  "and last_version  >= (?) " +
	  "and dependent_type = (?) " +
	  "order by base_object_type";


	private static final String s_grant = "GRANT";
	private static final String s_on = "ON";
	private static final String s_to = "TO";
	private static final String s_adminOption = "WITH ADMIN OPTION";
	private static final String s_grantOption = "WITH GRANT OPTION";
	private static final String s_hierarchyOption = "WITH HIERARCHY OPTION";
	private static final String s_default = "DEFAULT ROLE ALL";
	private static final String s_except = "EXCEPT";
	private static final String s_alterUser = "ALTER USER";
	/**
	 * Also serves as the split point in transformDefinitions, where the first ";" marks the end of
	 * the CREATE statement.
	 */
	private static final String s_sqlTerminator = ";";
	/**
	 * Its position in the transformed table text decides the split between the create part and the
	 * constraint part.
	 */
	private static final String s_alterTable = "ALTER TABLE";
	
	/**
	 * Parameter names passed to the table stylesheet to switch constraint output on or off.
	 */
	private static final String s_paramCons = "CONSTRAINTS";
	private static final String s_paramRefCons = "REF_CONSTRAINTS";
	private static final String s_paramOn = "1"; // turn on
	private static final String s_paramOff = "0"; // turn off

	public static final int S_OBJECT_GRANT_CODE = 0;
	public static final int S_SYSTEM_GRANT_CODE = 1;
	public static final int S_ROLE_GRANT_CODE = 2;


	/**
	 * Used both as the dependent_type bind value and as the type passed to the stylesheet name
	 * lookup for comments.
	 */
	public static final int S_COMMENT_CODE = 1;

	public static final int S_DDL_STATUS_OK = -5;
	public static final int S_DDL_STATUS_RUNNING = -2;
	public static final int S_DDL_STATUS_NEVERRUN = -999;

	/**
	 * The ordered list of object types for which DDL
	 * has to be generated.
	 */
	private static final int[] s_genDDLTypes =
	{
		14,
		18,
		16,
		17,
		15,
		10,
		9,
		4,
		13,
		0,
		1,
		5,
		8,
		7,
		2,
		3,
		11,
		12
	};

}
