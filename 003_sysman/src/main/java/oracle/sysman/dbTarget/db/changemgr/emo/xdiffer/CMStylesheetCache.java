/*
 * Loads comparison stylesheets by object type code and keeps each parsed XSL document and its URL
 * in maps keyed by that code. getCMXSLStylesheet takes the cached document, loading it on a miss,
 * and points the caller's processor at the stylesheet URL. It then sets any supplied parameters
 * and builds a new XSLStylesheet from the cached document on each call. The stylesheet directory
 * comes from the servlet context when one is given, otherwise from setXslPath or a fixed default.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import java.net.URL;
import java.util.HashMap;

import javax.servlet.ServletContext;

import oracle.sysman.dbTarget.db.changemgr.emo.comm.GenMdDDLBean;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMXMLUtils;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;

/*
*  This loads the stylesheet for comparison and save it on a map
*/

public class CMStylesheetCache 
{
	/**
	 * File names returned by getCMStylesheetName; some type codes map to literal names instead.
	 */
	public static final String S_CMKUROLE = "cmkurole.xsl";
	public static final String S_CMKUSYN = "cmkusyn.xsl";
	public static final String S_CMKUTABLE = "cmkutable.xsl";
	public static final String S_CMKUUSER = "cmkuuser.xsl";
	public static final String S_CMKUTRIG = "cmkutrig.xsl";
	public static final String S_CMKUPROC = "cmkuproc.xsl";
	public static final String S_CMKUTBLSPC = "cmkutblspc.xsl";
	public static final String S_CMKUMVIEW = "cmkumview.xsl";
	public static final String S_CMKUVIEW = "cmkuview.xsl";
	public static final String S_CMKUPROFIL = "cmkuprofil.xsl";
	public static final String S_CMKUROLLBK = "cmkurollbk.xsl";
	public static final String S_CM_MVIEW_LOG = "cmkumviewl.xsl";
	/**
	 * Subdirectory appended under the webapp XSL path when a servlet context is present.
	 */
	public static final String CMXSL = "cmxsl";

	private ServletContext m_svltCtx;
	private String m_xslRoot = null;
	/**
	 * Both maps are keyed by the Integer type code: one holds parsed XSL documents, the other the
	 * URL each was loaded from.
	 */
	private HashMap m_xslCache;
	private HashMap m_xslURLCache;

	/**
	 * Used only when there is no servlet context, and only for types not yet cached; documents
	 * already loaded keep their earlier path.
	 */
	public void setXslPath(String xslRoot)
	{
		m_xslRoot = xslRoot;
	}

	public CMStylesheetCache(ServletContext svltCtx)
	{
		m_svltCtx = svltCtx;
		m_xslCache = new HashMap();
		m_xslURLCache = new HashMap();
	}

	public XSLStylesheet getCMXSLStylesheet( XSLProcessor processor, CMXSLParameter[] params, int otype) 
																			throws NullPointerException
	{
		if ( processor == null )
			throw new NullPointerException();
		//Load XSL doc from cache into a sheet
		XMLDocument xsldoc = null;
		Integer key = new Integer(otype);
		if ( m_xslCache != null)
			xsldoc = (XMLDocument)m_xslCache.get(key);

		if ( xsldoc  == null ) //not in cache yet
		{
			xsldoc = newXSLDocAndSaveInCache(otype);
		}
		// The URL is present only if the document loaded; after a failed load this is null.
		URL xslURL = (URL)m_xslURLCache.get(key);

				
		try 
		{
			//Get a Stylesheet out of the xsl doc for default settings
			processor.setBaseURL(xslURL);
			processor.showWarnings(true);
			
			//Set stylesheet parameters
			if ( params != null )
			{
				int size = params.length;
				for(int i=0; i<size; i++)
				{
					CMXSLParameter param = (CMXSLParameter)params[i];
					if ( param != null )
					{
						// Parameters are set in the empty namespace; null entries in the array are
						// skipped.
						processor.setParam("", param.getName(), param.getValue() );
					}
				}	
			}
			// Only the parsed document is cached; each call builds a new stylesheet from it with
			// the parameters just set.
			return processor.newXSLStylesheet(xsldoc);
		}
		catch (Exception e)
		{
			// Any failure building the stylesheet is printed and the method returns null.
			e.printStackTrace();
		}
		return null;

	
	}

	private XMLDocument newXSLDocAndSaveInCache(int otype)
	{
		String root = null;

		if( m_svltCtx == null )
		{
			if( m_xslRoot != null )
				root = m_xslRoot;
			else
				root = "/ade/devuser_main2/emdb/sysman/webapps/em/WEB-INF/xsls/cmxsl/"; 
		}
		else
		{
			// Builds the directory as real path of the XSL folder, separator, "cmxsl", separator.
			root = new StringBuffer().append(m_svltCtx.getRealPath(GenMdDDLBean.WEBAPPS_XSL_PATH))
						.append(GenMdDDLBean.FILE_SEPARATER)
						.append(CMXSL)
						.append(GenMdDDLBean.FILE_SEPARATER).toString();
		}
		// For example, otype 11 gives root + "cmkumview.xsl"; an unmapped code makes
		// getCMStylesheetName return null, which StringBuffer appends as "null".
		String xslfile = new StringBuffer().append(root).append(getCMStylesheetName(otype)).toString();

		try {
			URL xslURL  = CMXMLUtils.createURL(xslfile);
			DOMParser parser = new DOMParser();
			parser.setPreserveWhitespace(false);

			parser.parse(xslURL);
			XMLDocument xsldoc = (XMLDocument)parser.getDocument();
			// Entries are stored only after a successful parse, so a failed load is retried on the
			// next request for that type.
			m_xslCache.put(new Integer(otype),xsldoc);
			m_xslURLCache.put(new Integer(otype),xslURL);
			return xsldoc;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			return null;
		}
	}


	/**
	 * Codes 5 to 8 all share the stored-code stylesheet; any code outside 0 to 18 returns null.
	 */
	public static String getCMStylesheetName(int typecode)
	{
		if (0 == typecode) //"TABLE"
			return S_CMKUTABLE;
		else if (1 == typecode) //"INDEX"
			return "cmkuindex.xsl";
		else if (2 == typecode) //"VIEW"
			return S_CMKUVIEW;
		else if (3 == typecode) //"TRIGGER"
			return S_CMKUTRIG;
		else if (4 == typecode) //"SYNONYM"
			return S_CMKUSYN;
		else if( 7 == typecode || 8 == typecode || 5 == typecode || 6 == typecode) { // stored code objects
			return S_CMKUPROC;
		} else if( 9 == typecode ) { //sequence
			return "cmkuseq.xsl";
		} else if( 10 == typecode ) { //database link
			return "cmkudblink.xsl";
		} else if( 11 == typecode ) { //mat view 
			return S_CMKUMVIEW;
		} else if( 12 == typecode ) {//mat view log
			return S_CM_MVIEW_LOG;
		} else if( 13 == typecode ) { //cluster
			return "cmkuclus.xsl";
		} else if( 14 == typecode ) { //tablespace
			return S_CMKUTBLSPC;
		} else if( 15 == typecode ) { //rollback segment
			return S_CMKUROLLBK;
		} else if( 16 == typecode ) { //user
			return S_CMKUUSER;
		} else if( 17 == typecode ) { //role
			return S_CMKUROLE;
		} else if( 18 == typecode ) { //profile
			return S_CMKUPROFIL;
		}
		return null;
	}


}
