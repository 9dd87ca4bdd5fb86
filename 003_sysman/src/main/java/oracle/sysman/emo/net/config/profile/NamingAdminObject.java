/*
 * Keeps two Naming beans for a network profile's naming settings (naming methods, default domain,
 * cell name and meta map). The original bean is loaded from the web context, and the current bean
 * is a copy that the getters and setters edit. initialize fills the original and then makes the
 * current bean a clone of it; the constructor puts beans in both slots first, so the casts below
 * always find a Naming. validate reports problems with the current values into a caller's
 * Hashtable, and isModified compares the current bean against the original field by field.
 */
package oracle.sysman.emo.net.config.profile;

import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.net.config.NetObjectInitializer;
import oracle.sysman.emo.net.config.NetworkObject;

import org.apache.log4j.Category;

public class NamingAdminObject extends NetworkObject implements NetObjectInitializer
{
  private static final Category s_log = Category.getInstance( "emo.net" );
  
  /**
   * Both slots get an empty Naming so the accessors and isModified have beans to cast before
   * initialize runs.
   */
  public NamingAdminObject()
  {
    setCurrentAttributes (new Naming());
    setOriginalAttributes(new Naming());
  } 
    
  /**
   * Returns the object itself, so the framework's initialization callback lands in initialize
   * below.
   */
  public NetObjectInitializer getInitializer()
  { 
    return this; 
  }

  /**
   * Refreshes the original bean from the web context, then replaces the current bean with a clone
   * of it, so editing starts from the loaded values.
   */
  public void initialize (Attributes attributes) throws AdminObjectException
  {
    Naming origBean = (Naming) getOriginalAttributes();
    Naming currentBean  = (Naming) attributes;

    // IN / OUT type initialize
    origBean.initialize(getWebContext());
    setCurrentAttributes ((Attributes) origBean.clone());
  }

  /**
   * These accessors go through the current bean; the original bean is refilled only by initialize.
   */
  public String getCellName()
  {
    return ((Naming) getCurrentAttributes ()).getCellName();
  }

  public void setCellName (String cellName)
  {
    ((Naming) getCurrentAttributes ()).setCellName (cellName);
  }

  public String getMetaMap()
  {
    return ((Naming) getCurrentAttributes ()).getMetaMap();
  }

  public void setDefaultDomain(String domain)
  {
    ((Naming) getCurrentAttributes ()).setDefaultDomain(domain);
  }

  public String getDefaultDomain()
  {
    return ((Naming) getCurrentAttributes ()).getDefaultDomain();
  }

  public void setMetaMap(String metaMap)
  {
    ((Naming) getCurrentAttributes ()).setMetaMap(metaMap);
  }

  public String[] getNamingMethods()
  {
    return  ((Naming) getCurrentAttributes ()).getNamingMethods();
  }

  public void setNamingMethods(String[] methods)
  {
    ((Naming) getCurrentAttributes ()).setNamingMethods(methods);
  }

  public String[] getAvailableMethods()
  {
    return ((Naming) getCurrentAttributes ()).getAvailableMethods();
  }
  
  public void setAvailableMethods(String[] methods)
  { 
  }

    /**
     * Clears errors first, then adds at most one entry per field, keyed by the field's localized
     * label. Hashtable.put replaces an existing key, so a special-character error on the default
     * domain or meta map overwrites that field's invalid-name message. Cell name gets only the
     * special-character check, and blank or null values pass every check.
     */
    public void validate(Hashtable errors)
    {
      if(s_log.isDebugEnabled() ) { s_log.debug( "NamingAdminObject  :validate IN" ); }

      errors.clear();
      // The class is loaded once and cached in profileMsgClass; only its name is used, as the
      // bundle base name, together with the object's locale.
      ResourceBundle rb = ResourceBundle.getBundle(((profileMsgClass == null) ? (profileMsgClass = loadClass("oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(), getLocale());

      if ( !isValidDomainName(getDefaultDomain())) {        
        errors.put(rb.getString("DEFAULT_DOMAIN"),rb.getString("INVLAID_DOMAIN")); 
      }
      if ( !isValidMetaMap(getMetaMap())) {
        errors.put(rb.getString("META_MAP"), rb.getString("INVLAID_METAMAP"));
      }

      ResourceBundle rbNet = ResourceBundle.getBundle(((netMsgClass == null) ? (netMsgClass = loadClass("oracle.sysman.db.rsc.net.NetMsg")) : netMsgClass).getName(), getLocale());
      String valU;
      valU = getDefaultDomain();
      if (valU != null && valU.trim().length() > 0 && invalidSpecialCharsFound(valU))
      {
        errors.put(rb.getString("DEFAULT_DOMAIN"), rbNet.getString("INVALID_INPUT_SPECIAL_CHARS_FOUND"));
      }
      valU = getCellName();
      if (valU != null && valU.trim().length() > 0 && invalidSpecialCharsFound(valU))
      {
        errors.put(rb.getString("CELL_NAME"), rbNet.getString("INVALID_INPUT_SPECIAL_CHARS_FOUND"));
      }
      valU = getMetaMap();
      if (valU != null && valU.trim().length() > 0 && invalidSpecialCharsFound(valU))
      {
        errors.put(rb.getString("META_MAP"), rbNet.getString("INVALID_INPUT_SPECIAL_CHARS_FOUND"));
      }

      if(s_log.isDebugEnabled() ) { s_log.debug( "NamingAdminObject  :validate OUT" ); }
   } //end of validate()
  
    /**
     * A null or blank domain counts as valid. Any other value must pass isValidName untrimmed, so
     * a leading or trailing space makes it fail.
     */
    private boolean isValidDomainName(String domainName) {
      boolean result = false;

      if(domainName != null && domainName.trim().length() > 0) {
        result = isValidName(domainName);
      } else {
        result = true; // empty domain is allowed
      }
      return result;
    }
    
    private boolean isValidCellName(String cellName) {
      boolean result = false;
      
      if(cellName != null && cellName.trim().length() > 0) {
        result = true; // no restrictions on cellname
      } else {
        result = true; // empty cellname is allowed
      }
      return result;
    }

    private boolean isValidMetaMap(String metaMap) {
      boolean result = false;
      
      if(metaMap != null && metaMap.trim().length() > 0) {
        result = isValidName(metaMap);
      } else {
        result = true; // empty meta map is allowed
      }
      return result;
    }

    /**
     * Scans character codes and stops at the first one that is not a digit, letter, '.', '_' or
     * '-'. It returns the flag from the last character it examined. For example "db-1.example"
     * yields true, while "my domain" stops at the space (32) and yields false. An empty string
     * never enters the loop and returns false, which is why callers test for blank first.
     */
    private boolean isValidName(String name) {
      boolean result = false;
      StringBuffer buffer = new StringBuffer(name);
      int value;
      
      for (int i = 0; i < buffer.length(); i++) {
        value = (int)buffer.charAt(i);
        result = false;

        if (value > 47 && value < 58)  {  //numerics
          result = true;
        }
        if(value > 64 && value < 91) {   //capital letters
          result = true;
        }
        if(value > 96 && value < 123) {  //small letters
          result = true;
        }
        if(value == 46)  {               //period(.)
          result = true;
        }  
        if(value == 95)  {               //underscore(_)
          result = true;
        }  
        if(value == 45)  {               //hyphen(-)
          result = true;
        }  
        
        if(!result) { // stop processing when we reach the invalid character
          break;
        }
      } // end for loop
      return result;
    }

  /**
   * Joins the current values with '**' separators for debugging. arrayToString keeps a trailing
   * comma, so {"A","B"} prints as [A,B,] and null prints as [].
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    
    buf.append("**Available Methods :" + (arrayToString(getAvailableMethods()) ) ) ;
    buf.append("**Naming Methods : " + (arrayToString(getNamingMethods()) ) ) ;      
    buf.append("**Default Domain : " + getDefaultDomain() );
    buf.append("**Cell Name :" + getCellName() );
    buf.append( "**Meta Map : " + getMetaMap() );
    
    return buf.toString();    
  } 
  
  private String arrayToString(String[] array)
  {
    StringBuffer buf = new StringBuffer();
    buf.append( "[" );
    if (array != null)
    {
      for (int i=0; i < array.length; ++i)
      {
        buf.append( array[i] );
        buf.append( "," );
      }
    }
    buf.append( "]" );
    return buf.toString();
  }//end of arrayToString()
 
  /**
   * This method and getCurrentValues use Naming.toString on the bean, not this class's toString.
   */
  public String getOriginalValues()
  {
    Naming origBean = (Naming) getOriginalAttributes();
    return origBean.toString();
  }

  public String getCurrentValues()
  {
    Naming currBean  = (Naming) getCurrentAttributes();
    return currBean.toString();
  }
  
  /*
   * Compares the current values against the original ones.
   */
  public boolean isModified () 
  {
    // For each string field: when the original is null, only a non-blank current value counts as a
    // change, so spaces alone do not. Otherwise the current value is trimmed and compared with the
    // original as stored, so an original "abc" against a current " abc " is unchanged.
    Naming orgBean = (Naming)getOriginalAttributes();
    Naming currBean  = (Naming)getCurrentAttributes();

    if(orgBean.getCellName() == null)
    {
       // checking for space as a input.
       if( currBean.getCellName() != null && (currBean.getCellName().trim().length() != 0 ) )
          return  true;
    }
    else    
      if( !(currBean.getCellName().trim().equals(orgBean.getCellName()) ) )
        return  true;

    if(orgBean.getMetaMap() == null)
    {
       // checking for space as a input.
       if( currBean.getMetaMap() != null && (currBean.getMetaMap().trim().length() != 0 ) )
          return  true;
    }
    else    
      if( !(currBean.getMetaMap().trim().equals(orgBean.getMetaMap()) ) )
        return  true;
    
    if(orgBean.getDefaultDomain() == null)
    {
       // checking for space as a input.
       if( currBean.getDefaultDomain() != null && (currBean.getDefaultDomain().trim().length() != 0 ) )
          return  true;
    }
    else    
      if( !(currBean.getDefaultDomain().trim().equals(orgBean.getDefaultDomain()) ) )
        return  true;

    // Naming methods count as changed when the lengths differ or an original entry is missing from
    // the current list. Order is ignored, so {A,B} against {B,A} is unchanged, and {A,A} against
    // {A,B} also passes because each A is found.
    String[] orgNamingMethods = orgBean.getNamingMethods();
    String[] currNamingMethods = currBean.getNamingMethods();

    if(orgNamingMethods.length != currNamingMethods.length)
      return  true;

    for(int i=0; i<orgNamingMethods.length; i++)
    {
      boolean present=false;
      for(int j=0; j<currNamingMethods.length; j++)
      {
        if(orgNamingMethods[i].equals(currNamingMethods[j]))
          present = true;
      }
      if(!present)
        return  true;
    }
      
    return false;
  }//End of isModified() method
    
  // To initialize message bundle objects
  //
  static Class profileMsgClass;
  static Class netMsgClass;

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the bundle
   * lookups in validate need no try block.
   */
  static Class loadClass( String className )
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
 

}
