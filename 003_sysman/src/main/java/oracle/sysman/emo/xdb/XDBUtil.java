package oracle.sysman.emo.xdb;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.emSDK.nav.Link;

/**
 * XDB utility class
 */

public class XDBUtil
{
  /**
   * Filled on first use by the breadcrumb methods. Only the class name is read, as the
   * ResourceBundle base name.
   */
  static Class     xdbConfigMsgClass;
  static Class     dbObjectMsgClass;
  /**
   *Returns XDBConfig URL
   * @param reqParams XDBRequestParams
   * @param eventCtxt String
   */
  public static String getXDBConfigURL(XDBRequestParams reqParams, String eventCtxt)
  {
    return  getURL(reqParams, "/console/database/xdb/XDBConfig", eventCtxt);
  }

  /**
   *Returns URL
   * @param reqParams XDBRequestParams
   * @param urlContext e.g /console/database/xdb/XDBConfig
   * @param eventCtxt String
   */
  public static String getURL(XDBRequestParams reqParams, String urlContext, String eventCtxt)
  {
    // Values are appended as given. Example: context "/em", urlContext
    // "/console/database/xdb/XDBConfig", event "show", target "db1", type "t" gives
    // "/em/console/database/xdb/XDBConfig?event=show&target=db1&type=t".
    StringBuffer buff = new StringBuffer();
    buff.append(reqParams.getContextPath()); 
    buff.append(urlContext);
    
    // Set the event param, if one is given
    if (eventCtxt != null)
    {
      buff.append("?event=");
      buff.append(eventCtxt);
    }    
    
    // add target and type info
    buff.append(eventCtxt != null ? "&target=" : "?target=");
    buff.append(reqParams.getTarget());
    buff.append("&type=");
    buff.append(reqParams.getTargetType());

    return buff.toString();
  }
  
  /**
   * Adds page breadcrumbs links to the Vector passed in
   * @param reqParams XDBRequestParams
   * @param pageName String
   * @param vLinks Vector
   */  
  public static void addXDBConfigPageBreadCrumbs(XDBRequestParams reqParams, String pageName, Vector vLinks)
  {
    // getString throws MissingResourceException if a key is absent from the bundle for this
    // locale.
    ResourceBundle xdbConfigMsg = ResourceBundle.getBundle((xdbConfigMsgClass == null ? (xdbConfigMsgClass = XDBUtil.loadClass("oracle.sysman.db.rsc.xdb.XDBConfigMsg")) : xdbConfigMsgClass).getName(),
                                                           reqParams.getLocale());

    // XDBConfig breadcrumb
    Link xdbConfigLink = new Link();
    xdbConfigLink.setName(xdbConfigMsg.getString("XDBCONFIG_TITLE"));
    xdbConfigLink.setText(xdbConfigMsg.getString("XDBCONFIG_TITLE"));
    xdbConfigLink.setDestination(XDBUtil.getXDBConfigURL(reqParams, "xdbCfgReDisplay"));    
    vLinks.add(xdbConfigLink);

    // Added only when pageName is one of the three paths below; otherwise only the XDBConfig crumb
    // is added. The empty destination marks the current page.
    Link pageLink = new Link();
    
    // find the current page
    if ("/database/xdb/config/mimeMappings".equals(pageName))
    {
      pageLink.setName(xdbConfigMsg.getString("XDBCONFIG_MIMEMAPPINGS"));
      pageLink.setDestination("");
      pageLink.setText(xdbConfigMsg.getString("XDBCONFIG_MIMEMAPPINGS"));    
      vLinks.add(pageLink);
    }
    else if ("/database/xdb/config/otherMappings".equals(pageName))
    {
      pageLink.setName(xdbConfigMsg.getString("XDBCONFIG_OTHERMAPPINGS"));
      pageLink.setDestination("");
      pageLink.setText(xdbConfigMsg.getString("XDBCONFIG_OTHERMAPPINGS"));    
      vLinks.add(pageLink);
    }
    else if ("/database/xdb/config/welcomeFileList".equals(pageName))
    {
      pageLink.setName(xdbConfigMsg.getString("XDBCONFIG_WELCOMELIST"));
      pageLink.setDestination("");
      pageLink.setText(xdbConfigMsg.getString("XDBCONFIG_WELCOMELIST"));    
      vLinks.add(pageLink);
    }

    

  }
  
  /**
   * Compares values in 2 strings. NULL or empty string are considered equal
   * @param orig String
   * @param current String
   * @return boolean
   */  

  public static boolean isSame(String orig, String current)
  {
    // Non-null values are compared ignoring case but without trimming, so "" and " " differ, while
    // null matches either one.
    boolean same = false;
    if ((orig != null) && (current != null))
    {
      same = orig.equalsIgnoreCase(current);
    }
    else if((orig == null) && (current == null))
    {
      same = true;
    }  
    else if (((orig != null)&& (current == null)&& (orig.trim().length()==0)) ||
             ((orig == null)&& (current != null)&& (current.trim().length()==0)))
    {
      same = true;
    }

    return same;
  }  
  
  /**
   * Formats the date for the locale with medium date style and long time style
   * @param inputDate Date
   * @param locale Locale
   * @return String
   */
  public static String getFormattedDate(Date inputDate, Locale locale)
  {
    // The calendar round trip keeps the same instant. Formatting uses the JVM default time zone,
    // and a null date throws.
    Calendar cal = new GregorianCalendar();
    cal.setTime(inputDate);
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, locale).format(cal.getTime());   
  }
  
  /**
   * Adds XDB Search Results breadcrumbs links to the Vector passed in for PG Resources
   */
  public static void addXDBResourceSearchResultsLink(XDBRequestParams reqParams, Vector vLinks)
  {
   ResourceBundle dbObjectMsg = ResourceBundle.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = XDBUtil.loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(),
                                                           reqParams.getLocale());

    // Search Results breadcrumb
    Link searchLink = new Link();
    searchLink.setName(dbObjectMsg.getString("XDBRESOURCES"));
    searchLink.setText(dbObjectMsg.getString("XDBRESOURCES"));
    // Without a cancel URL, the link keeps whatever destination Link starts with.
    if (reqParams.getCancelURL() != null)
      searchLink.setDestination(reqParams.getCancelURL());
    vLinks.add(searchLink);
  }

  /**
   * Adds XDB Search Results breadcrumbs links to the Vector passed in for PG XML Schemas
   */
  public static void addXDBSchemaSearchResultsLink(XDBRequestParams reqParams, Vector vLinks, String destURL)
  {
    ResourceBundle dbObjectMsg = ResourceBundle.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = XDBUtil.loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(),
                                                           reqParams.getLocale());

    // Search Results breadcrumb
    Link searchLink = new Link();
    searchLink.setName(dbObjectMsg.getString("XMLSCHEMAS"));
    searchLink.setText(dbObjectMsg.getString("XMLSCHEMAS"));
    searchLink.setDestination(destURL);
    vLinks.add(searchLink);
  }

  /**
   * Adds XDB Search Results breadcrumbs links to the Vector passed in for PG ACLs
   */
  public static void addXDBACLSearchResultsLink(XDBRequestParams reqParams, Vector vLinks)
  {
    ResourceBundle dbObjectMsg = ResourceBundle.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = XDBUtil.loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(),
                                                           reqParams.getLocale());

    // Search Results breadcrumb
    Link searchLink = new Link();
    searchLink.setName(dbObjectMsg.getString("XDBACLS"));
    searchLink.setText(dbObjectMsg.getString("XDBACLS"));
    if (reqParams.getCancelURL() != null)
      searchLink.setDestination(reqParams.getCancelURL());
    vLinks.add(searchLink);
  }

  /**
   *add breadcrumb
   */
  public static void addLink(String name, String url,Vector vLinks)
  {
    Link tmpLink = new Link();
    tmpLink.setName(name);
    tmpLink.setText(name);
    tmpLink.setDestination(url);
    vLinks.add(tmpLink);
  }


  /**
   * Process the value for display
   * This method checks for null, '%' or '*' values and returns appropriately
   * @param val
   * @return String
   */
  public static String prepForDisplay(String val, boolean  preserveCase)
  {
    String retVal = null;
    // The wildcards "%" and "*" mean match everything, so they are shown as blank.
    if(val == null ||  val.equals("%") || val.equals("*"))
    {
      retVal = "";
    }
    else
    {
      // To support case-sensitivity, need to check if the String is doubleQuoted
      // if val is doubleQuoted, return val without processing; else process val based on preserveCase
      if (SearchKeyUtils.isDoubleQuoted(val))
      {
        retVal = val;
      }
      else
      {
        if (!preserveCase)
          retVal = val.toUpperCase();
        else
          retVal = val;
      }
    }
    return retVal;
  }

  /**
   * Convert search key to suit SQL query
   * i.e. replace any * with % sign and append a % sign.
   * @param origValue
   * @return newValue
   */
  public static String convertSearchKey(String origValue)
  {
    String retValue = null;
    // Examples: null or "" gives "%"; "a*b" gives "a%b%"; "abc" gives "abc%". A quoted key only
    // loses its quotes and gets no trailing "%", so it matches exactly.
    if (origValue == null || origValue.length() == 0)
      retValue = "%";
    else
    {
      // To support case-sensitivity, check for doubleQuoted value.
      if (SearchKeyUtils.isDoubleQuoted(origValue))
      {
        retValue = SearchKeyUtils.stripDoubleQuotes(origValue);
      }
      else
      {
        int index = origValue.indexOf("*");

        if (index != -1)
        {       
          retValue = new StringBuffer().append(origValue.replace('*', '%')).append("%").toString();
        }
        else
        {
          retValue = new StringBuffer().append(origValue).append("%").toString();
        }
      }
    }
    return retValue;
  }


  /**
   *Check if the number passed in is a valid integer
   *@param val String
   *@param nonZero boolean, indicate if the value can be zero or not
   */
  public static boolean isValidPositiveInt(String val, boolean nonZero)
  {
    boolean ret = false;

    // A blank or null value is accepted only when zero is allowed. parseInt does not trim, so " 5"
    // is rejected, and so is a value past Integer.MAX_VALUE.
    if (val != null && val.trim().length() > 0)
    {
      // try and parse it
      try
      {
        int intValue = Integer.parseInt(val);

        if ((intValue > 0))
          ret = true;
        else if ((0 == intValue) && (nonZero == false))
          ret = true;
      }
      catch(Exception e)
      {
        // invalid
        ret = false;
      }
    }
    else
    {
      if (nonZero)
        ret = false;
      else
        ret = true;
    }

    return ret;
  }

  /**
   *Check if the number passed in is a valid double
   *@param val String
   */
  public static boolean isValidPositiveDouble(String val, boolean nonZero)
  {
    boolean ret = false;

    if (val != null && val.trim().length() > 0)
    {
      // try and parse it
      try
      {
        // parseDouble trims surrounding spaces. "NaN" fails both tests and is rejected. "Infinity"
        // is accepted. "-0.0" equals 0.0 and passes when zero is allowed.
        double doubleVal = Double.parseDouble(val);

        if (doubleVal > 0.0)
          ret = true;
        else if ((0.0 ==doubleVal ) && (nonZero == false))
          ret = true;
      }
      catch(Exception e)
      {
        // invalid
        ret = false;
      }
    }
    else
    {
      if (nonZero)
        ret = false;
      else
        ret = true;
    }

    return ret;
  }

  /**
   *isNumeric : checks that every character of the String is a digit
   *@param val String
   */
   public static boolean isNumeric(String val)
  {
    // An empty string has no characters to fail, so it returns true. Character.isDigit also
    // accepts non-ASCII digits, while any sign or decimal point fails.
    boolean isNumber = true;
    char[] arrChars = null;

    if (val != null)
    {
      arrChars = val.toCharArray();

      for (int i = 0;i < arrChars.length; i++)
      {
        isNumber = Character.isDigit(arrChars[i]);
        if (isNumber == false)
           return isNumber;
      }
    }
    else
      isNumber = false;

    return isNumber;
  }
  
  /**
   * Holds only static helpers and is never instantiated.
   */
  private XDBUtil()
  {
  }
  
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Turns the checked exception into an Error so the caching expressions need no try block. A
      // missing bundle class fails on first use.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
