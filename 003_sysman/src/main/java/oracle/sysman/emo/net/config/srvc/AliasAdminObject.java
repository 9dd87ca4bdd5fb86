/*
 * Edits one service alias through current and original AliasAttributes, reading from and writing
 * to the Services collection stored in the admin context under SERVICES. initialize fills the
 * attributes from the service object that their name selects, while initCreating and
 * initializeCreating prepare a new alias, either blank or from another object's original
 * attributes. validate checks the alias name, the referenced service name and the Oracle context,
 * and also records the original name in oldAliasName. In edit mode commit removes that recorded
 * name before adding and saving the alias, so validate has to run before commit for an edit or
 * rename to replace the right entry. Header and title text come from resource bundles whose
 * classes are loaded once and cached in static fields.
 */
package oracle.sysman.emo.net.config.srvc;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.net.common.netObject.NetObject;
import oracle.net.common.netObject.ServiceAlias;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emSDK.admObj.BaseAttributes;
import oracle.sysman.emo.net.common.WebIOHandler;
import oracle.sysman.emo.net.config.NetObjectInitializer;
import oracle.sysman.emo.net.config.NetworkObject;

import org.apache.log4j.Category;

/**
 * NetworkObject (AdminObject) for a Service Alias.
 *
 */
public class AliasAdminObject extends NetworkObject implements NetObjectInitializer
{
  /** reference to the logger facility */
  private final static Category s_log = Category.getInstance("emo.net.config.srvc");

  private String[] m_names;
  /**
   * Name from the original attributes, captured in validate; commit removes this name from
   * Services when editing.
   */
  private String oldAliasName;
  /**
   * Message classes resolved by loadClass on first use and then reused; their names serve as
   * resource bundle base names.
   */
  static Class sdkUIMsgClass;
  static Class serviceMsgClass;
  static Class netMsgClass;

  /**
   * Constructor (Extended Admin)
   */
  public AliasAdminObject() {
    super();
    setCurrentAttributes(new AliasAttributes());
    setOriginalAttributes(new AliasAttributes());
  }

  /**
   * Called when the object instance been initialized with attributes.
   */
  public void initializedWithAttributes()
  {
    setModified(false);
    setInitialized(true);
  }

  /**
   * Used to initialize the Service Alias object.
   *
   * @return
   */
  public NetObjectInitializer getInitializer()
  {
    return this;
  }

  protected void initializeCreating(BaseAdminObject copyObj)
  {
    if (s_log.isDebugEnabled())
      s_log.debug("AliasAdminObject.initializeCreating IN ");
    // After the base copy, the original attributes are replaced by the result of cloning copyObj's
    // original attributes, so this object does not hold that same instance.
    super.initializeCreating(copyObj);

    BaseAttributes curr = copyObj.getOriginalBaseAttributes();
    BaseAttributes attr = (BaseAttributes) curr.clone();
    setOriginalBaseAttributes(attr);
    if (s_log.isDebugEnabled())
      s_log.debug("AliasAdminObject.initializeCreating OUT ");
  }

  protected void initCreating()
  {
    if (s_log.isDebugEnabled()) s_log.debug ( "AliasAdminObject.initCreating IN " );
    try
    {
      if (s_log.isDebugEnabled())
      {
        s_log.debug("initializing attribute...");
      }
      AliasAttributes attrNetService = (AliasAttributes) getCurrentAttributes();
      if (s_log.isDebugEnabled()) s_log.debug ( "attrNetService.initCreating called" );
      Services services = (Services) getContext().getContextAttribute("SERVICES");
      // Current attributes are reset for creation first, and a clone of them becomes the original,
      // so both start from the same values.
      attrNetService.initializeCreate();
      setOriginalAttributes((Attributes) attrNetService.clone());
    } catch (Exception e)
    {
      // Exceptions are only logged at debug level; the method still returns normally.
      if (s_log.isDebugEnabled())
      {
        s_log.debug("Exception " + e.getMessage());
      }
    }
    if (s_log.isDebugEnabled ())
    {
      s_log.debug ( "AliasAdminObject.initCreating OUT");
    }
  }

  /**
   * This Method is invoked during InitController. It initializes the attributes from the service object of the same name.
   */
  public void initialize(Attributes attribute) throws AdminObjectException
  {
    if (s_log.isDebugEnabled())
      s_log.debug("AliasAdminObject.initialize IN : name-->" + attribute.name);

    try
    {
      if (s_log.isDebugEnabled()) s_log.debug ( "initializing attribute..." );
      // The attribute name selects the service object to load; any exception in looking it up or
      // loading it is rethrown as an AdminObjectException carrying only the message.
      Services services = (Services) getContext().getContextAttribute("SERVICES");
      NetObject netObject = services.getServiceObject(attribute.name);
      if (s_log.isDebugEnabled()) s_log.debug ( "netObject =" + netObject );
      AliasAttributes attrNetService = (AliasAttributes) attribute;
      if (s_log.isDebugEnabled()) s_log.debug ( "attrNetService.initialize called" );
      attrNetService.initialize(netObject);
    }
    catch (Exception e)
    {
      if (s_log.isDebugEnabled()) s_log.debug ( "Exception " + e.getMessage() );
      throw new AdminObjectException(e.getMessage());
    }
    if (s_log.isDebugEnabled())
      s_log.debug("AliasAdminObject.initialize OUT");
  }

  public String getTitle()
  {
    // The page header is substituted into the SDK TITLE pattern as argument 0.
    String args[] = { getHeader() };
    return MessageFormat.format(ResourceBundle.getBundle((sdkUIMsgClass != null ? sdkUIMsgClass : (sdkUIMsgClass = loadClass("oracle.sysman.emSDK.eml.SDKUIMsg"))).getName()).getString("TITLE"), args);
  }

  public String getHeader()
  {
    ResourceBundle rb = ResourceBundle.getBundle((serviceMsgClass != null ? serviceMsgClass : (serviceMsgClass = loadClass("oracle.sysman.db.rsc.net.srvc.ServiceMsg"))).getName(),getLocale());

    // Create mode uses a fixed header; edit mode formats ALIAS_HDR_EDIT with the current name.
    if (isCreating())
      return rb.getString("ALIAS_HDR_CREATE");
    else
    {
      String headerStr = rb.getString("ALIAS_HDR_EDIT");
      MessageFormat msgFmt = new MessageFormat(headerStr);
      Object[] args = {getName()};
      return msgFmt.format(args);
    }
  }

  /**
   * For Extended Admin, this Commit method retrieves the Service object from
   * the AdmContext hashtable and modify it according to the values in the current attribute.
   */
  public void commit(WebIOHandler ioHandler) throws AdminObjectException
  {
    // The mode is read before super.commit runs, and that value chooses between adding and
    // replacing below.
    boolean bCreating = isCreating();
    if (s_log.isDebugEnabled())
      s_log.debug("In AliasAdminObject.commit: for isCreating=" + bCreating);

    super.commit(ioHandler);
    try
    {
      AliasAttributes netServiceAttr = (AliasAttributes) getCurrentAttributes();
      Services services = (Services) getContext().getContextAttribute("SERVICES");
      ServiceAlias serviceAlias = netServiceAttr.getAlias();
      if (s_log.isDebugEnabled())
      {
        s_log.debug("@@@@@@@ Setting net service:=" + serviceAlias.getName());
        s_log.debug("@@@@@@@@@@ OLD net service:=" + this.oldAliasName);
      }

      if(bCreating == true)
      {
        // A new alias is only added.
        services.add(serviceAlias);
      }
      else
      {
        // Removing then adding handles renames: if validate recorded A and the name is now B, A is
        // removed, the alias is added and B is saved.
        services.remove(this.oldAliasName);
        services.add(serviceAlias);
      }
      if (s_log.isDebugEnabled())
        s_log.debug("Saving net service:=" + serviceAlias);
      // Saving goes through the caller's ioHandler, keyed by the alias's current name.
      services.saveService(ioHandler, serviceAlias.getName());
      if (s_log.isDebugEnabled())
        s_log.debug("Saved net service:=" + serviceAlias);

    } catch (Exception e)
    {
      if (s_log.isDebugEnabled())
      {
        s_log.debug("In AliasAdminObject.commit:=exception =" + e.getMessage());
      }
      // Any failure in the Services update or save reaches the caller as an AdminObjectException
      // with the original message.
      throw new AdminObjectException(e.getMessage());
    }
  }

  public String getOracleContext()
  {
    return ((AliasAttributes)getCurrentAttributes()).getOracleContextDN();
  }

  public void setOracleContext(String value)
  {
    ((AliasAttributes)getCurrentAttributes()).setOracleContextDN(value);
  }

  public String[] getOracleContexts()
  {
    Services services = (Services) getContext().getContextAttribute("SERVICES");
    // Choices for the Oracle context come from the Services search object.
    return services.getSearchObject().getContexts();
  }

  public String getAliasedName()
  {
    return ((AliasAttributes)getCurrentAttributes()).getAliasedName();
  }

  public void setAliasedName(String value)
  {
    ((AliasAttributes)getCurrentAttributes()).setAliasedName(value);
  }

  public String[] getAliasedNames()
  {
    Services services = (Services) getContext().getContextAttribute("SERVICES");
    // Candidate target services are read from the Services data store.
    return ((AliasAttributes)getCurrentAttributes()).getAliasedNames(services.getDataStore());
  }

  public void resetAliasesName()
  {
    String[] names = getAliasedNames();
    // Picks the first candidate, or an empty name when there are none, which validate then reports
    // under REF_SERVICE_NAME.
    if(names.length > 0)
      setAliasedName(names[0]);
    else
      setAliasedName("");
  }


  /**
   * This method is used for validating the attribute
   * values of the existing Service Alias object.
   *
   */
  public void validate(Hashtable errors) {
    if (s_log.isDebugEnabled ()) s_log.debug ( "AliasAdminObject.validate IN" );

    if (s_log.isDebugEnabled())
    {
      s_log.debug("@@@@@ AliasAdminObject.CurrentAttributes().name" + getCurrentAttributes().name);
      s_log.debug("@@@@@ AliasAdminObject.OriginalAttributes().name" + getOriginalAttributes().name);
    }
    // Recorded here for commit, which uses it to remove the old entry when editing.
    this.oldAliasName = getOriginalAttributes().name;

    ResourceBundle rb = ResourceBundle.getBundle((serviceMsgClass != null ? serviceMsgClass : (serviceMsgClass = loadClass("oracle.sysman.db.rsc.net.srvc.ServiceMsg"))).getName(),getLocale());
    String name = getName();
    // Errors are keyed by field, and a later put under ALIAS_NAME replaces an earlier message, so
    // a duplicate-name error overrides an invalid-characters one.
    if (name == null || name.trim().length() == 0) {
      errors.put("ALIAS_NAME", rb.getString("NO_NAME"));
    }
    else {
      // The character checks and the existence test below use the trimmed name.
      name = name.trim();

      // Check for invalid characters
      boolean flag = false;
      char[] l_chars = name.toCharArray();
      for (int i = 0; i < l_chars.length; i++) {
        // These six characters are rejected outright; the UTF-8 check runs only if none is found.
        if((l_chars[i] == '@') || (l_chars[i] == '(') || (l_chars[i] == ')') || (l_chars[i] == '+') || (l_chars[i] == '#') || (l_chars[i] == '=')){
          flag = true;
          break;
        }
      }

      if(flag == false){
        // Handle multibyte characters
        byte[] byt = null;
        try{
          // Any non-ASCII character makes the UTF-8 byte count differ from the char count: sales
          // gives 5 and 5 and passes, while four chars with one accented letter give 5 bytes and
          // are rejected.
          byt = name.getBytes("UTF-8");
          flag = byt.length != name.length();
        } catch (UnsupportedEncodingException u){
          flag=true;
        }

        if (s_log.isDebugEnabled()){
          s_log.debug("@@@@@ byt.length " + byt.length);
          s_log.debug("@@@@@ name.length() " + name.length());
        }
      }

      if(flag == true){
        String args[] = {name};
        String msg = MessageFormat.format(rb.getString("NAME_INVALID_CHARS"), args);
       errors.put("ALIAS_NAME", msg);
      }

    }

    // check if service already exists or not. if exists, record an error.
    if (isCreating()) {
      // Only new aliases are checked for an existing service of the same name; edits keep their
      // own name.
      Services services = (Services) getContext().getContextAttribute(
          "SERVICES");
      if (services.exists(name))
      {
        String args[] = { name };
        String msg = MessageFormat.format(ResourceBundle.getBundle((netMsgClass != null ?
            netMsgClass :
            (netMsgClass = loadClass("oracle.sysman.db.rsc.net.NetMsg"))).getName(), getLocale())
            .getString("NAME_ALREADY_EXISTS"), args);
        errors.put("ALIAS_NAME", msg);
      }

    }

    // The variable is reused for the referenced service name and then for the Oracle context; each
    // blank value gets the NO_NAME message under its own key.
    name = getAliasedName();
    if (name == null || name.trim().length() == 0) {
      errors.put("REF_SERVICE_NAME", rb.getString("NO_NAME"));
    }

    name = getOracleContext();
    if (name == null || name.trim().length() == 0) {
      errors.put("ORACLE_CONTEXT", rb.getString("NO_NAME"));
    }
    if (s_log.isDebugEnabled ()) s_log.debug ("AliasAdminObject.validate OUT: errors.isEmpty()=" + errors.isEmpty() );
  }
  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked Error, so the inline lookups
   * need no try block.
   */
  static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
