/*
 * Builds change-management baseline objects for display from a repository guid, version, schema,
 * object name and numeric object type. getBLObject checks the type against the viewable list, then
 * maps the type to an admin-object class name and gets an existing object from AdminObjectFactory.
 * It sets that object's schema, locale and, for indexes, its event type. It then opens a
 * repository connection, fetches the stored definition as XML and runs it through a per-type XSL
 * stylesheet with type-specific parameters. The transformed node goes to the object's
 * initializeAll before the connection is closed, and class lookups are cached in static fields the
 * first time each type is seen.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.xdiffer.CMStylesheetCache;
import oracle.sysman.dbTarget.db.changemgr.emo.xdiffer.CMXSLParameter;
import oracle.sysman.emSDK.admObj.AdminObject;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.schema.SchemaAttributes;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.emo.adm.schema.index.Index;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XSLException;
import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XmlInitHandler
{

  
  // constants: object types that can be viewed (see getObjectTypeName for the mapping)
  public static final int[] S_CM_VIEWABLE_OBJTYPES =
  { 0, 
    1,
    4,
    9, 
    10,
    3,
    7, 
    8,
    5, 
    6, 
    14,
    2,
    16, 
    18,
    15,
    17,
    11,
    12
    };

  /**
   * Created lazily by instance(); none of the static methods below read it.
   */
  private static XmlInitHandler s_instance = null;
  /*
   * Singleton design pattern.
   */
  public static XmlInitHandler instance()
  {
    if (s_instance == null)
      s_instance = new XmlInitHandler();
    return s_instance;
  }

  /**
   * Private so that instances come only through instance().
   */
  private XmlInitHandler()
  {
  }

  /**
   * Example: 13 is not in S_CM_VIEWABLE_OBJTYPES, so isCMComparable(13) is true while
   * isCMViewable(13) is false, and getBLObject with valid params returns null for it.
   */
  public static boolean isCMComparable(int otype)
  {
    // the viewable types, plus type 13, can be compared
    return isCMViewable(otype) || otype == 13;
  }
  
  public static boolean isCMViewable(int otype)
  {
    // only view certain types of objects
    int size = S_CM_VIEWABLE_OBJTYPES.length;
    // Scans all 18 entries, returning on the first match and false when none matches.
    for (int i = 0; i < size; i++)
    {
      if (S_CM_VIEWABLE_OBJTYPES[i] == otype)
        return true;
    }
    return false;
  }

  /**
   * Returns an initialized DBObject for a viewable type, null for a non-viewable type whose params
   * pass the checks, and throws when a param check fails on a non-viewable type.
   */
  public static AdminObject getBLObject(HttpServletRequest request,
                                        ServletContext context, 
                                        String guid, 
                                        int version,
                                        String schemaName, 
                                        String objectName, 
                                        int objectType)
                                 throws AdminObjectException
  {
    // only rejected when the params are invalid and the type is not viewable
    if ((request==null || context==null || guid==null || 
        version < 1 || version > 99999 || objectName == null)
        && !isCMViewable(objectType))
      throw new AdminObjectException("Invalid init params or un-supported "+
                                     "object type., "+
                                     "guid="+guid+", "+
                                     "version="+version+", "+
                                     "schema="+schemaName+", "+
                                     "object="+objectName+", "+
                                     "type="+objectType);

    // Because the throw above needs both a failed check and a non-viewable type, a viewable type
    // reaches this point even with bad params; for example version 0 with type 0 still calls
    // getBLObjectForType.
    if (isCMViewable(objectType))
    {
      return getBLObjectForType(request, context, guid, version, schemaName,
                                objectName, objectType);
    }
    
    return null;
  }   
  
  /**
   * Callers get either the transformed node or an AdminObjectException, since SQL and XSL failures
   * are both wrapped with the guid, version, schema and object in the message.
   */
  private static Node getCMXml(Connection rep, ServletContext context, String guid, int version,
                               String schemaName, String objectName, int objectType)
                        throws AdminObjectException
  {
    Document xml = null;
    Node cmxml = null;
    
    try 
    {
      // Reads the stored baseline definition through the given connection; getBLObjectForType owns
      // and later closes that connection.
      xml = CMCommandHandler.getBaselineObjectDefinition(rep, guid, version,
                                                schemaName, objectName, objectType);

      XSLProcessor xslProcessor = new XSLProcessor();
      // The cache is built per call from the servlet context, and getCMXSLStylesheet picks the
      // stylesheet by objectType using the same processor that will apply it.
      CMStylesheetCache cmsstCache = 
        new CMStylesheetCache(context);
                                                  
      CMXSLParameter[] xslParams = buildAccessorXSLTParameters(objectType);
      XSLStylesheet cmsst = cmsstCache.getCMXSLStylesheet(xslProcessor,
                                                     xslParams,
                                                     objectType);

      // The cast needs the definition to be an Oracle parser XMLDocument, otherwise a
      // ClassCastException escapes unwrapped; the node returned here is what initializeAll
      // receives.
      cmxml = xslProcessor.processXSL(cmsst, (XMLDocument)xml);
    } 
    catch (SQLException e) 
    {
      throw new AdminObjectException("getCMXml: Error occurred retrieving bl object xml: "+
                                     "  guid="+guid+", "+
                                     "version="+version+", "+
                                     "schema="+schemaName+", "+
                                     "object="+objectName+"  >>> "+
                                     e.getMessage());
    } 
    catch (XSLException ex)
    {
      throw new AdminObjectException("getCMXml: Error occurred retrieving bl object xsl: "+
                                     "  guid="+guid+", "+
                                     "version="+version+", "+
                                     "schema="+schemaName+", "+
                                     "object="+objectName+"  >>> "+
                                     ex.getMessage());
    }
    
    return cmxml;
  }

  /**
   * Example: objectType 0 yields three params, USAGE=2, INCLUDE_STATISTICS=1 and
   * COLUMN_SORTBY=POS_NUM; every other type yields only USAGE=2.
   */
  private static CMXSLParameter[] buildAccessorXSLTParameters(int objectType)
  {                
    int numParams = 1;
    
    // tables get two extra params
    if (0==objectType)
      numParams += 2;

    if (numParams > 0)
    {
      int i = 0;
      // i tracks the next free slot, so the writes below fill the array exactly to numParams, 1 or
      // 3.
      CMXSLParameter[] params = new CMXSLParameter[numParams];
     
      // always collecting USAGE
      params[i++] = new CMXSLParameter("USAGE", "2");
      
      if (0 == objectType)
      {
        params[i++] = new CMXSLParameter("INCLUDE_STATISTICS", "1");
        params[i++] = new CMXSLParameter("COLUMN_SORTBY", "POS_NUM");
      }

      return params;
    }
    return null;
  }

  /**
   * Per-type Class caches, each null until getObjectTypeName first needs its type; they are
   * package-visible rather than private.
   */
  static Class triggerClass, synonymClass, sequenceClass, dbLinkClass,
    procedureClass, functionClass, tableClass, userClass,
    roleClass, packageClass, packageBodyClass, indexClass,
    tablespaceClass, mViewClass, viewClass, profileBeanClass,
    rbsegmentClass, mViewLogClass,
    dbObjectClass;
  /**
   * Maps an object type code to the fully qualified class name passed to AdminObjectFactory;
   * loading the class first means a class that can't be found fails here with NoClassDefFoundError
   * from loadClass.
   */
  private static String getObjectTypeName(int objectType)
  {
    if (objectType == 3)
    {
      // The conditional returns the cached Class when set, otherwise loads it and stores it in the
      // same expression, so later calls for this type skip Class.forName; every branch below
      // repeats this pattern.
      return ((triggerClass != null) ? triggerClass :
        (triggerClass = loadClass("oracle.sysman.emo.adm.schema.srctype.trigger.Trigger"))).getName();
    }
    
    if (objectType == 4)
    {
      return ((synonymClass != null) ? synonymClass :
        (synonymClass = loadClass("oracle.sysman.emo.adm.schema.synonym.Synonym"))).getName();
    }
    
    if (objectType == 9)
    {
      return ((sequenceClass != null) ? sequenceClass :
        (sequenceClass = loadClass("oracle.sysman.emo.adm.schema.sequence.Sequence"))).getName();
    }

    if (objectType == 10)
    {
      return ((dbLinkClass != null) ? dbLinkClass :
        (dbLinkClass = loadClass("oracle.sysman.emo.adm.schema.dblink.DbLink"))).getName();
    }

    if (objectType == 7)
    {
      return ((procedureClass != null) ? procedureClass :
        (procedureClass = loadClass("oracle.sysman.emo.adm.schema.srctype.plsqlobject.Procedure"))).getName();
    }

    if (objectType == 8)
    {
      return ((functionClass != null) ? functionClass :
        (functionClass = loadClass("oracle.sysman.emo.adm.schema.srctype.plsqlobject.Function"))).getName();
    }

    if (objectType == 0)
    {
      return ((tableClass != null) ? tableClass :
        (tableClass = loadClass("oracle.sysman.emo.adm.schema.table.Table"))).getName();
    }
    
    if (objectType == 16)
    {
      return ((userClass != null) ? userClass  : 
        (userClass = loadClass("oracle.sysman.emo.adm.security.user.User"))).getName();
    }
    
    if (objectType == 17)
    {
      return ((roleClass != null) ? roleClass 
        : (roleClass = loadClass("oracle.sysman.emo.adm.security.role.Role"))).getName();
    }
    
    if (objectType == 5)
    {
      return ((packageClass != null) ? packageClass 
        : (packageClass = loadClass("oracle.sysman.emo.adm.schema.srctype.plsqlobject.Package"))).getName();
    }
    
    if (objectType == 6)
    {
      return ((packageBodyClass != null) ? packageBodyClass 
        :  (packageBodyClass = loadClass("oracle.sysman.emo.adm.schema.srctype.plsqlobject.Packagebody"))).getName();
    }

   if (objectType == 1)
    {
      return ((indexClass != null) ? indexClass 
        : (indexClass = loadClass("oracle.sysman.emo.adm.schema.index.Index"))).getName();
    }

   if (objectType == 14)
   {
     return ((tablespaceClass != null) ? tablespaceClass
       : (tablespaceClass = loadClass("oracle.sysman.emo.adm.storage.tablespace.Tablespace"))).getName();
   }
   
   if (objectType == 11)
   {
     return ((mViewClass != null) ? mViewClass
       : (mViewClass = loadClass("oracle.sysman.emo.adm.schema.mview.MView"))).getName();
   }

   if (objectType == 2)
   {
     return ((viewClass != null) ? viewClass
       : (viewClass = loadClass("oracle.sysman.emo.adm.schema.view.View"))).getName();
   }

   if (objectType == 18)
   {
     return ((profileBeanClass != null) ? profileBeanClass
       : (profileBeanClass = loadClass("oracle.sysman.emo.adm.security.profiles.ProfileBean"))).getName();
   }

   if (objectType == 15)
   {
     return ((rbsegmentClass != null) ? rbsegmentClass
       : (rbsegmentClass = loadClass("oracle.sysman.emo.adm.storage.rbsegment.Rbsegment"))).getName();
   }
   
   if (objectType == 12)
   {
     return ((mViewLogClass != null) ? mViewLogClass
       : (mViewLogClass = loadClass("oracle.sysman.emo.adm.schema.mvlog.MViewLog"))).getName();
   }
   
   // fallback for any other type
   return ((dbObjectClass != null) ? dbObjectClass
       : (dbObjectClass = loadClass("oracle.sysman.emo.adm.DBObject"))).getName();
    
  }
  
  /**
   * Order matters here: the object gets its schema, event type and locale before initializeAll
   * receives the XML and connection, and the connection is closed only after initialization
   * returns.
   */
  private static DBObject getBLObjectForType(HttpServletRequest request,
                                             ServletContext context, 
                                             String guid, 
                                             int version, 
                                             String schemaName, 
                                             String objectName, 
                                             int objectType)
                                      throws AdminObjectException
  {
    // get instance of corresponding jo
    AdminObjectContext admContext = new AdminObjectContext();
    // The factory result is cast to DBObject, so each class mapped in getObjectTypeName has to be
    // a DBObject or this throws ClassCastException.
    DBObject dbObject = (DBObject) AdminObjectFactory.getExistingObject(getObjectTypeName(objectType), 
                                                        objectName,
                                                        admContext,
                                                        false);

    // set jo schema name
    if (dbObject instanceof SchemaObject)
    {
      ((SchemaAttributes)dbObject.getCurrentAttributes()).setSchemaName(BeanUtils.prepForDisplay(schemaName));
      ((SchemaObject)dbObject).setSchemaName(BeanUtils.prepForDisplay(schemaName));
      
      // if Index, need to check for event param
      if (dbObject instanceof Index)
        ((Index)dbObject).setEventType(CMUIUtils.getParameterValue(request, "event"));
    }
    
    
    // Takes the locale from the client request, so the object is set up for the caller's language
    // before initialization.
    dbObject.setLocale(NLSUtil.getClientLocale(request));

    EMConnection rep = null;
    Node cmxml = null;

    try
    {
      // The cast expects CMDBUtils to return an EMConnection; if this call throws, rep stays null
      // and the finally block still runs.
      rep = (EMConnection) CMDBUtils.getRepConnection(request, context);
      cmxml = getCMXml(rep, context, guid, version, schemaName, objectName, objectType);
      dbObject.initializeAll(cmxml, rep, guid, version);
    }
    catch (AdminObjectException e)
    {
      // AdminObjectException from the calls above passes straight through with its own message;
      // only SQLException is wrapped below.
      throw e;
    }
    catch (SQLException e) 
    {
      // Wraps SQLException from the connection lookup or initializeAll, keeping the guid, version,
      // schema and object in the message.
      throw new AdminObjectException("getCMXml: Error occurred retrieving bl object xml: "+
                                     "  guid="+guid+", "+
                                     "version="+version+", "+
                                     "schema="+schemaName+", "+
                                     "object="+objectName+"  >>> "+
                                     e.getMessage());
    }
    finally
    {
      // Runs on every path, success or failure, after initializeAll has finished using the
      // connection.
      JDBCUtil.close(rep);
    }

    return dbObject;
  }
  
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the
   * getObjectTypeName branches need no throws clause or try block.
   */
  static Class loadClass(String className)
  {
    try 
    {
       return Class.forName(className);
    } 
    catch (ClassNotFoundException e) 
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
