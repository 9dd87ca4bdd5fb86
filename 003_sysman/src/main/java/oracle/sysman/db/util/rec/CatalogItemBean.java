/*
 * Supplies the page model for the recovery catalog add/edit wizard. At construction it builds its
 * absolute URL from the request's context path. It lazily loads a localized message bundle and
 * turns those messages and the inherited catalog settings into titles, intro text, step labels and
 * a review summary. getMsgBundle must run before any text getter, since those read catalogBundle
 * directly and would throw NullPointerException while it is null. Titles follow
 * getCatalogOperation: 0 selects the add text, 1 the edit text, and any other value yields an
 * empty string.
 */
package oracle.sysman.db.util.rec;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.rec.CatalogItemObject;

public class CatalogItemBean extends CatalogItemObject
{

	/**
	 * Set only by getMsgBundle, then reused for every later text lookup on this bean.
	 */
	private ResourceBundle catalogBundle;
	private String         m_fullDestination;

	/**
	* The constructor.
	*/
	public CatalogItemBean(PageInfo pageInfo)
	{
		super(pageInfo);
		// Computed once, so getFullDestination returns the context path plus the page path; for
		// example, context /em gives /em/console/database/rec/catalogItem.
		setFullDestination(pageInfo);
	}

	/**
	* Returns the destination of this page (appended to the context path).
	*/
	public String getDestination()
	{
		return  "/console/database/rec/catalogItem" ;
	}

	public void setFullDestination(PageInfo pageInfo)
	{
		String contextPath = ((pageInfo.getServletRequest())).getContextPath();
		String destination = "/console/database/rec/catalogItem";

		this.m_fullDestination = contextPath + destination;
	}

	public String getFullDestination()
	{
		return m_fullDestination;
	}


	/**
	* Returns the I18N resource bundle instance for the
	* add/edit 'wizard'.
	*/
	public ResourceBundle getMsgBundle(PageInfo pageInfo)
	{
		if (catalogBundle == null)
		{
		    HttpServletRequest sq = pageInfo.getServletRequest();
			// The bundle's class is looked up once and kept in the static catalogMsgClass, shared
			// by all instances; the request decides which locale's messages are loaded.
			catalogBundle = NLSUtil.getBundle(
				(catalogMsgClass == null ?
					(catalogMsgClass = classForName("oracle.sysman.db.rsc.rec.CatalogMsg")) :
					catalogMsgClass
				).getName(), sq
			);
		}
		return catalogBundle;
	}

	/**
	* Sets the trainLinks.
	*/
	public void setTrainLinks(Link[] trainLinks)
	{
	}

	/**
	* Returns the trainLinks.
	*/
	public String[] getTrainLinks()
	{
		// Get the strings from the resource bundle:
		Vector vect = new Vector();
		String linkName = null;
		
		// Three labels in wizard order, matching the three steps reported by getMaxPageSequence.
		linkName = catalogBundle.getString("ADD_CREDS_FUNC");
		vect.addElement(linkName);
		linkName = catalogBundle.getString("ADD_USER_FUNC");
		vect.addElement(linkName);
		linkName = catalogBundle.getString("ADD_REVIEW_FUNC");
		vect.addElement(linkName);

		String[] links = new String[vect.size()];
		vect.copyInto(links);
		return links;
	}

	/**
	 * Must stay equal to the number of labels built by getTrainLinks.
	 */
	public int getMaxPageSequence()
	{
		return 3;
	}


	public String getAddIntro()
	{
		return catalogBundle.getString("ADD_REVIEW_INTRO1");
	}

	public DataObjectList getAddSummary()
	{
		DictionaryData option;
		// Each row maps "name" to a localized label and "value" to the setting. The database and
		// user rows are always added, and the role and privilege rows only when their flags are
		// set, so the list holds two to four rows.
		GenDataObjectList list = new GenDataObjectList(false);

		// catalog database
		option = new DictionaryData();
		option.put("name", catalogBundle.getString("ADD_REVIEW_DATABASE"));
		option.put("value", getRcDatabase());
		list.addItem(option);

		// catalog username
		option = new DictionaryData();
		option.put("name", catalogBundle.getString("ADD_REVIEW_USER"));
	    option.put("value", getRcUsername());
		list.addItem(option);

		// role to be added
 		if (getNeedRmanRole())
		{
			option = new DictionaryData();
			option.put("name", catalogBundle.getString("ADD_REVIEW_ADD_ROLE"));
			option.put("value", catalogBundle.getString("ROLE_RECOVERY_CATALOG_OWNER"));
			list.addItem(option);
		}

		// privilege to be added
	    if (getNeedRmanPriv())
		{
			option = new DictionaryData();
			option.put("name", catalogBundle.getString("ADD_REVIEW_ADD_PRIV"));
			// The privilege name is a fixed literal, while the role value above comes from the
			// bundle.
			option.put("value", "CREATE SESSION");
			list.addItem(option);
		}

		return list;
	}

	// Catalog operation 0 is add, 1 is edit.
	public String getDatabaseTitle()
	{
		String title = "";
		if (getCatalogOperation() == 0)
		{
			title = catalogBundle.getString("ADD_DATABASE_TITLE");
		}
		else if (getCatalogOperation() == 1)
		{
			title = catalogBundle.getString("EDIT_DATABASE_TITLE");
		}
		return title;
	}

	public String getDatabaseIntro()
	{
		String intro = "";
		// The mode picks the first sentence; the second sentence is shared and joined with a
		// single space.
		if (getEmbeddedDBConsoleMode())
		{
		    intro = catalogBundle.getString("ADD_DATABASE_INTRODB") + " "
				+ catalogBundle.getString("ADD_DATABASE_INTRO2");
		}
		else
		{
			intro = catalogBundle.getString("ADD_DATABASE_INTROGC") + " "
				+ catalogBundle.getString("ADD_DATABASE_INTRO2");
		}

		return intro;
	}

	public String getCredentialsTitle()
	{
		String title = "";
		if (getCatalogOperation() == 0)
		{
			title = catalogBundle.getString("ADD_CREDS_TITLE");
		}
		else if (getCatalogOperation() == 1)
		{
			title = catalogBundle.getString("EDIT_CREDS_TITLE");
		}
		return title;
	}

	public String getUserTitle()
	{
		String title = "";
		if (getCatalogOperation() == 0)
		{
			title = catalogBundle.getString("ADD_USER_TITLE");
		}
		else if (getCatalogOperation() == 1)
		{
			title = catalogBundle.getString("EDIT_USER_TITLE");
		}
		return title;
	}

	public String getReviewTitle()
	{
		String title = "";
		if (getCatalogOperation() == 0)
		{
			title = catalogBundle.getString("ADD_REVIEW_TITLE");
		}
		else if (getCatalogOperation() == 1)
		{
			title = catalogBundle.getString("EDIT_REVIEW_TITLE");
		}
		return title;
	}
	
	static Class catalogMsgClass;
	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			// Turns the checked exception into an Error so callers need no throws clause; a
			// missing class surfaces with the original message.
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

}
