package oracle.sysman.emo.adm.security.audit;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.EMObjectInitializer;

/**
    <p>The AuditObjectItem class represents an object auditing item.
*/
public class AuditObjectItem extends BaseAuditItem implements AuditConstants
{
    /**
     * Map key for the localized label in each DictionaryData entry built by the list getters
     * below.
     */
    public static final String TEXT_KEY  = "textKey";
    /**
     * Map key for the raw object type string. getSelectedAuditObject and getCreateOnSynonym
     * compare against this raw value, not against the label.
     */
    public static final String VALUE_KEY = "valueKey";

     private Vector m_selectedValues = new Vector();
     private String m_loginName = "";
     private boolean m_showUserProxy = true;

     static Vector m_basicStmtOptions = null;
     static Vector m_additionalStmtOptions = null;
     
     /**
      * Types offered by getOnObjectTypes, in this order. Each entry must exist as a key in the
      * DBObjectMsg bundle, or getString throws MissingResourceException. The "SYNONYM" entry is
      * the same literal that getCreateOnSynonym tests for.
      */
     final static String[] AUDIT_OBJECT_ON_OBJECT_TYPES = new String[] {"TABLE", "VIEW", "SEQUENCE", "PROCEDURE", "FUNCTION", "PACKAGE", "MATERIALIZED_VIEW", "LIBRARY", "SYNONYM"};


    /**
     * Bundle classes are looked up on first use through classForName and then reused from these
     * static fields.
     */
    static Class dbObjectMsgClass;
    static Class auditMsgClass;
    
     public AuditObjectItem ()
     {
        // Current and original attributes both start empty. Every accessor casts
        // getCurrentAttributes() to AuditObjItemAttributes, so a different attributes type would
        // throw ClassCastException.
        setCurrentAttributes (new AuditObjItemAttributes ());
        setOriginalAttributes (new AuditObjItemAttributes ());
     }

    /**
     *  Initializes from the existing object unless in the creating mode.
     */
    public void initializeAll () throws AdminObjectException
     {
        // In creating mode nothing is loaded here; initCreating fills the object type choices
        // instead.
        if (isCreating() == false)
        {
            initialize ();
	}
     }

     /**
        Gets the initializer for this obect.
     */
     public EMObjectInitializer getInitializer ()
     {
        return DBAuditObjectInitializer.getInstance ();
     }

     /**
        Set audit options into availability section when object type on which to audit is selected.
     */
     public void initAvailableObjectOptions ()
     {
        AuditObjItemAttributes curr = (AuditObjItemAttributes)getCurrentAttributes ();

        // This dereferences the selected audit object, so a type must be chosen first or a
        // NullPointerException follows.
        if(!getCreateOnSynonym())
        {
            for (int i = 0; i < curr.m_objectAuditOptions.size (); i++)
            {
                ObjectAuditOption opt = (ObjectAuditOption)curr.m_objectAuditOptions.elementAt (i);
                // The first entry with a matching type wins. If none matches, the available
                // options keep whatever they held before.
                if (opt.m_objectType.equals (curr.m_auditObject) == true)
                {
                    setAvailableObjectOptions (opt.m_auditOptions);
                    break;
                }
            }
        }
        else 
        {
            initAvailableAuditSynonymOTypeOptions();
        }
     }
     
     /**
        Set audit options into availability section for the object type referenced by the synonym.
     */
     public void initAvailableAuditSynonymOTypeOptions ()
     {
        AuditObjItemAttributes curr = (AuditObjItemAttributes)getCurrentAttributes ();

        for (int i = 0; i < curr.m_objectAuditSynonymOTypeOptions.size (); i++)
        {
            ObjectAuditOption opt = (ObjectAuditOption)curr.m_objectAuditSynonymOTypeOptions.elementAt (i);
            // The synonym's referenced type picks the option list. A null or unknown type matches
            // nothing and leaves the available options unchanged.
            if (opt.m_objectType.equals (curr.m_synRefOType) == true)                
            {
                setAvailableObjectOptions (opt.m_auditOptions);
                break;
            }
        }
     }

    /**
        Sets the owner of the object.
        @param owner as String.
     */
    public void setOwner (String owner)
    {
        ((AuditObjItemAttributes)getCurrentAttributes ()).m_owner = owner;
    }

    /**
        Gets the owner of the object.
        @return string.
     */
    public String getOwner (){ return ((AuditObjItemAttributes)getCurrentAttributes ()).m_owner; }

    /**
        Sets the name of the audit object.
        @param name as string.
     */
    public void setName (String name){ ((AuditObjItemAttributes)getCurrentAttributes ()).m_name = name; }

    /**
        Gets the name of the audit object.
        @return the name of the audit object.
     */
    public String getName (){ return ((AuditObjItemAttributes)getCurrentAttributes ()).m_name; }

    // Availability
    /** Sets the available audit object options.
        @param vec the vector of options.
     */
    public void setAvailableObjectOptions (Vector vec){ ((AuditObjItemAttributes)getCurrentAttributes ()).m_availObjectOptions = vec; }

    /** Gets the available audit object options.
        @return the vector of options.
     */
    public Vector getAvailableObjectOptions (){ return ((AuditObjItemAttributes)getCurrentAttributes ()).m_availObjectOptions; }

    // Selection
    /**
        Clears the selected audit object options.
     */
    public void clearSelectedObjectOptions (){ ((AuditObjItemAttributes)getCurrentAttributes ()).m_selectedObjectOptions.clear (); }

    /** Sets the selected audit object options.
        @param vec the vector of options.
     */
    public void setSelectedObjectOptions (Vector vec){ ((AuditObjItemAttributes)getCurrentAttributes ()).m_selectedObjectOptions = vec; }

    /** Gets the selected audit object options.
        @return the vector of options.
     */
    public Vector getSelectedObjectOptions (){ return ((AuditObjItemAttributes)getCurrentAttributes ()).m_selectedObjectOptions; }

    // Audit object audit options  
    /**
      Sets the current audit options.
      @param v contains vector of options.
    */
    public void setCurrentAuditOptions (Vector v){ ((AuditObjItemAttributes)getCurrentAttributes ()).m_currentAuditOptions = v; }

    /**
      Gets the current audit options.
      @return a vector containing the options.
    */
    public Vector getCurrentAuditOptions (){ return ((AuditObjItemAttributes)getCurrentAttributes ()).m_currentAuditOptions; }

    /**
      Sets the selected audit options.
      @param v the vector of selected options.
    */
    public void setSelectedAuditOptions (Vector v)
    {
        ((AuditObjItemAttributes)getCurrentAttributes ()).m_selectedAuditOptions = v;
    }

    /**
      Gets the vector of selected audit options.
      @return the vector of selected audit options.
    */
    public Vector getSelectedAuditOptions (){ return ((AuditObjItemAttributes)getCurrentAttributes ()).m_selectedAuditOptions; }

    /**
      Sets the vector containing the available audit options.
      @param v the vector that contains the available audit options.
    */
    public void setAvailableAuditOptions (Vector v){ ((AuditObjItemAttributes)getCurrentAttributes ()).m_availAuditOptions = v; }

    /**
      Gets the vector containing the available audit options.
      @return the vector containing the available audit options.
    */
    public Vector getAvailableAuditOptions (){ return ((AuditObjItemAttributes)getCurrentAttributes ()).m_availAuditOptions; }

    /**
        Sets the audited options displayed in the edit mode.
        @param options the options to display.
     */
    public void setAuditedOptions (String options)
    {
        ((AuditObjItemAttributes)getCurrentAttributes ()).m_auditedOptions = options; 
    }

    /**
        Gets the audited options displayed in the edit mode.
        @return the options.
     */
    public String getAuditedOptions ()
    {
        return ((AuditObjItemAttributes)getCurrentAttributes ()).m_auditedOptions; 
    }

    /**
      Sets the selected On Audit Object object.
      @param otype the type of the object used with on clause.
    */
    public void setSelectedOnObjectType (String otype)
    {
        ((AuditObjItemAttributes)getCurrentAttributes ()).m_onAuditObjectType = otype;
    }

    /**
      Gets the type of the On Audit Object object.
      @return the type of the On Audit Object object.
    */
    public String getSelectedOnObjectType (){ return ((AuditObjItemAttributes)getCurrentAttributes ()).m_onAuditObjectType; }

    /**
      Sets the name of the On Audit Object object.
      @param oname the name of the object used with on clause.
    */
    public void setOnObjectName (String oname) { ((AuditObjItemAttributes)getCurrentAttributes ()).m_onObjectName = oname; }

    /**
      Gets the name of the On Audit Object object.
      @return oname the name of on the audit objects object.
    */
    public String getOnObjectName (){ return ((AuditObjItemAttributes)getCurrentAttributes ()).m_onObjectName; }

    // Audit Object
    /**
        Sets the selected audit object.
        @param object as String.
     */
    public void setSelectedAuditObject (String object){ ((AuditObjItemAttributes)getCurrentAttributes ()).m_auditObject = object; }

    /**
        Gets the selected audit object.
        @return the selected audit object object.
     */
    public String getSelectedAuditObject (){ return ((AuditObjItemAttributes)getCurrentAttributes ()).m_auditObject; }

    /**
        Gets whether we audit on a generic object type rather than on a synonym.
    */
    public boolean getCreateOnObject() { return !((getCreateOnSynonym())?true:false); }
    
    /**
        Gets whether we audit on a synonym.
    */
    public boolean getCreateOnSynonym() 
    { 
        // Case-sensitive exact match on "SYNONYM". A null selected audit object throws
        // NullPointerException.
        return  (getSelectedAuditObject().equals("SYNONYM"))?true:false; 
    }

    // Audit Object
    /**
        Sets the selected synonym name when we audit Object on synonym
        @param name synonym name string.
    */
    public void setOnSynonymName (String name)
    {
        ((AuditObjItemAttributes)getCurrentAttributes ()).m_onSynonymName = name;
    }

    /**
        Gets the selected synonym name when we audit Object on synonym only
        @return the selected synonym name.
    */
    public String getOnSynonymName (){ return ((AuditObjItemAttributes)getCurrentAttributes ()).m_onSynonymName; }

    /**
        Sets the REF AUDIT OTYPE when we audit Object on synonym
        @param object as String.
    */
    public void setSelectedSynRefAuditOType (String object){ ((AuditObjItemAttributes)getCurrentAttributes ()).m_synRefOType = object; }

    /**
        Gets the REF AUDIT OTYPE when we audit Object on synonym
        @return the selected synonym Ref Audit Object Type.
    */
    public String getSelectedSynRefAuditOType (){ return ((AuditObjItemAttributes)getCurrentAttributes ()).m_synRefOType; }

    /**
        Gets the display text of the selected audit object.
        @return the text of the selected audit object.
     */
    public String getSelectedAuditObjectText ()
    {
        // The raw type string is the bundle key. An unknown type throws MissingResourceException.
        ResourceBundle rb = ResourceBundle.getBundle((dbObjectMsgClass == null ? dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg") : dbObjectMsgClass).getName(), getLocale ());
        return rb.getString (getSelectedAuditObject ());
    }

    // Whenever statement auditing
    /**
        Sets whether No Audit Whenever is selected.
        @param v true so set.
     */
    public void setNoaudWhenever (boolean v){ ((AuditObjItemAttributes)getCurrentAttributes ()).m_noaudWhenever = v; }

    /**
        Gets whether No Audit Whenever is selected.
        @return true if so.
     */
    public boolean getNoaudWhenever (){ return ((AuditObjItemAttributes)getCurrentAttributes ()).m_noaudWhenever; }

    /**
        Sets the selection in the Whenever combo box.
        @param choice as String.
     */
    public void setNoaudWheneverChoice (String choice){ ((AuditObjItemAttributes)getCurrentAttributes ()).m_noaudWheneverChoice = choice; }

    /**
        Gets the selection in the Whenever combo box.
        @return the selection.
     */
    public String getNoaudWheneverChoice (){ return ((AuditObjItemAttributes)getCurrentAttributes ()).m_noaudWheneverChoice; }

    /**
     * Holds a free-form choice string; nothing in this class reads or checks it.
     */
    public String getOnObjOrSyn (){ return ((AuditObjItemAttributes)getCurrentAttributes ()).m_onObjOrSyn;}
    public void setOnObjOrSyn (String v){ ((AuditObjItemAttributes)getCurrentAttributes ()).m_onObjOrSyn = v;}
    
    /**
        Gets the audit objects types.
        @return the objects.
     */
    public ListDataObjectList getObjectAuditObjects ()
    {
        AuditObjItemAttributes curr = (AuditObjItemAttributes)getCurrentAttributes ();

        ResourceBundle rb = ResourceBundle.getBundle((dbObjectMsgClass == null ? dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg") : dbObjectMsgClass).getName(), getLocale ());
        ListDataObjectList objects = new ListDataObjectList();
        int size = curr.m_objectAuditOptions.size ();
        for (byte i = 0; i<size; i++)
        {
            String oname = ((ObjectAuditOption)curr.m_objectAuditOptions.elementAt (i)).m_objectType;
            DictionaryData data = new DictionaryData();
            // The label is looked up per type, so every type in m_objectAuditOptions needs a
            // DBObjectMsg key.
            data.put (TEXT_KEY, rb.getString (oname));
            data.put (VALUE_KEY, oname);
            objects.addItem (data);
        }
        return objects;
    }

    /**
        Gets the audit object by synonym OTYPE types.
        @return the objects.
     */
    public ListDataObjectList getObjectAuditSynonymOTypes ()
    {
        AuditObjItemAttributes curr = (AuditObjItemAttributes)getCurrentAttributes ();

        ResourceBundle rb = ResourceBundle.getBundle((dbObjectMsgClass == null ? dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg") : dbObjectMsgClass).getName(), getLocale ());
        ListDataObjectList objects = new ListDataObjectList();
        int size = curr.m_objectAuditSynonymOTypeOptions.size ();
        for (byte i = 0; i<size; i++)
        {
            String oname = ((ObjectAuditOption)curr.m_objectAuditSynonymOTypeOptions.elementAt (i)).m_objectType;
            DictionaryData data = new DictionaryData();
            data.put (TEXT_KEY, rb.getString (oname));
            data.put (VALUE_KEY, oname);
            objects.addItem (data);
        }
        return objects;
    }

    /**
     * Builds the choice list from the fixed AUDIT_OBJECT_ON_OBJECT_TYPES array rather than from
     * loaded attributes.
     */
    public ListDataObjectList getOnObjectTypes ()
    {
        ResourceBundle rb = ResourceBundle.getBundle((dbObjectMsgClass == null ? dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg") : dbObjectMsgClass).getName(), getLocale ());
        ListDataObjectList objects = new ListDataObjectList();
        int size = AUDIT_OBJECT_ON_OBJECT_TYPES.length;
        for (byte i = 0; i<size; i++)
        {
            String otype = AUDIT_OBJECT_ON_OBJECT_TYPES[i];
            DictionaryData data = new DictionaryData();
            data.put (TEXT_KEY, rb.getString (otype));
            data.put (VALUE_KEY, otype);
            objects.addItem (data);
        }
        return objects;
    }

    /**
     * Collects every error keyed by field name instead of stopping at the first. A later put under
     * the same key replaces an earlier one.
     */
    public void validate (Hashtable errors)
    {
        ResourceBundle rb = ResourceBundle.getBundle((auditMsgClass == null ? auditMsgClass = classForName("oracle.sysman.db.rsc.sec.AuditMsg") : auditMsgClass).getName(), getLocale ());
        // At least one audit option must always be selected. A null vector set through
        // setSelectedObjectOptions would throw here.
        if (getSelectedObjectOptions ().size () == 0)
        {
            errors.put ("selectedObjectOptions", rb.getString ("NEED_STATEMENTS"));
        }
       
        // Object or synonym names are only asked for when the item was not opened on a specific
        // object.
        if (getCreateNotInContext())
        {
            // A selected audit object is required here, because getCreateOnObject dereferences it.
            if( getCreateOnObject()){
                String onObjectName = getOnObjectName();
                // Whitespace-only input counts as missing.
                if (onObjectName == null || onObjectName.trim().length() == 0)
                {
                    errors.put ("onObjectName", rb.getString ("NEED_ONAME"));
                }
            }
            else{
                String onSynonymName = getOnSynonymName();
                if (onSynonymName == null || onSynonymName.trim().length() == 0)
                {
                    errors.put ("onSynonymName", rb.getString ("NEED_SYNONYM_NAME"));
                }
            }
        }
    }
    
    /**
     * True only when owner, name and object type are all set, meaning the dialog was opened for
     * one specific object.
     */
    public boolean isCreateInContext() 
    { 
        return ((getOwner() != null && getName() != null && getSelectedAuditObject() != null)?true:false); 
    }

    public boolean getCreateNotInContext() { return !((isCreateInContext() == true)?true:false); }

    public String getCreateHeader()
    {
        ResourceBundle rb = ResourceBundle.getBundle((auditMsgClass == null ? auditMsgClass = classForName("oracle.sysman.db.rsc.sec.AuditMsg") : auditMsgClass).getName(), getLocale ());
        MessageFormat fmt = null;
        Object[] args;
        
        // For example, owner "APP" and name "ORDERS" give the single argument "APP.ORDERS" for
        // {0}.
        if(isCreateInContext()){
            fmt = new MessageFormat(rb.getString("CREATE_OBJ_AUDIT_HDR_WITH_ARGS"));
            args = new Object[1];
            args[0] = getOwner()+"."+getName();
            return fmt.format(args);
        }
        return rb.getString("CREATE_OBJ_AUDIT_HDR");
    }

    public String getEditHeader () 
    {
        ResourceBundle rb = ResourceBundle.getBundle((auditMsgClass == null ? auditMsgClass = classForName("oracle.sysman.db.rsc.sec.AuditMsg") : auditMsgClass).getName(), getLocale ());
        // Owner fills {0} and name fills {1}. MessageFormat prints a null argument as "null".
        MessageFormat fmt = new MessageFormat (rb.getString ("MODIFY_AUDIT_OBJ_HDR"));
        Object[] args = new Object[2];
        args[0] = getOwner ();
        args[1] = getName ();
        return fmt.format (args);
    }

    public String getDeleteHeader () 
    {
        ResourceBundle rb = ResourceBundle.getBundle((auditMsgClass == null ? auditMsgClass = classForName("oracle.sysman.db.rsc.sec.AuditMsg") : auditMsgClass).getName(), getLocale ());
        MessageFormat fmt = new MessageFormat (rb.getString ("DELETE_OBJ_AUDIT_OPTION_HDR"));
        Object[] args = new Object[2];
        args[0] = getOwner ();
        args[1] = getName ();
        return fmt.format (args);
    }

   public String getAuditAttrHeader () 
   {
        ResourceBundle rb = ResourceBundle.getBundle((dbObjectMsgClass == null ? dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg") : dbObjectMsgClass).getName(), getLocale ());
        ResourceBundle audRb = ResourceBundle.getBundle((auditMsgClass == null ? auditMsgClass = classForName("oracle.sysman.db.rsc.sec.AuditMsg") : auditMsgClass).getName(), getLocale ());
        MessageFormat fmt = new MessageFormat ( audRb.getString("AUDIT_ATTR_HDR") );
        Object[] args = new Object [2];
        String header = "";

       // getCreateOnObject and getCreateOnSynonym are exact complements, so one branch always runs
       // and the initial empty header is never returned.
       if (getCreateNotInContext()){
            if(getCreateOnObject()){
                args[0] = rb.getString("OBJECT_TYPE");
                args[1] = rb.getString(getSelectedAuditObject());
                header = fmt.format(args);
            }else if( getCreateOnSynonym()){
                args[0] = audRb.getString("REF_OTYPE_TXT");
                // A referenced type must be chosen, since getString throws on a null key and on an
                // unknown one.
                args[1] = rb.getString(getSelectedSynRefAuditOType());
                header = fmt.format(args);
            }
      }else{
            args[0] = rb.getString("OBJECT_TYPE");
            args[1] = rb.getString(getSelectedAuditObject());
            header = fmt.format(args);
      }
    return header;
  }

    /**
        Initializes when in the existing mode.
     */
    public void initialize() throws AdminObjectException
    {
        // Loads the current attributes from the database through the EM connection; used for the
        // existing mode.
        getInitializer ().initialize (getCurrentAttributes (), getEMConnection ());
    }

    /**
        Initializes when in the creating mode,
     */
    protected void initCreating()
    {
        // The cast holds because getInitializer always returns a DBAuditObjectInitializer.
        AuditObjItemAttributes curr = (AuditObjItemAttributes)getCurrentAttributes ();
        ((DBAuditObjectInitializer)getInitializer ()).initObjectAuditObjects (getEMConnection (), curr);
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * bundle lookups need no throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
 }
