package oracle.sysman.db.util.rec;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.rec.CatalogListObject;

/**
 * Bean (Model) for the RECOVERY CATALOG page of DB Ctl
 */
public class CatalogListBean extends CatalogListObject
{
	// Used by getMsgBundle():
	private ResourceBundle catalogBundle;
	
	/**
	 * The constructor
	 * @param pageInfo 
	 */
	public CatalogListBean(PageInfo pageInfo)
	{
		super(pageInfo);
	}

	/**
	 * Returns the destination of this page (appended to the context path).
	 * @return page to the destination 
	 */
	public String getDestination()
	{
		return  "/console/database/rec/catalogList" ;
	}

	/**
	 * Returns the I18N resource bundle instance for the catalog messages.
	 * @param pageInfo 
	 * @return ResourceBundle for Catalog messages
	 */
	public ResourceBundle getMsgBundle(PageInfo pageInfo)
	{
		// Loaded once per bean and then reused, so the bundle keeps the locale of the first
		// request seen.
		if (catalogBundle == null)
		{
		    HttpServletRequest sq = pageInfo.getServletRequest();
			catalogBundle = NLSUtil.getBundle(
				(catalogMsgClass == null ?
					(catalogMsgClass = classForName("oracle.sysman.db.rsc.rec.CatalogMsg")) :
					catalogMsgClass
				).getName() , sq
			);
		}
		return catalogBundle;
	}
	/**
	 * Static cache shared by all beans; it is filled on the first getMsgBundle call.
	 */
	static Class catalogMsgClass;
	/**
	 * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError.
	 */
	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

}
