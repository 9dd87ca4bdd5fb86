package oracle.sysman.emo.adm.storage.tablespace.tblviewer;

import java.awt.Color;
import java.util.Hashtable;

import oracle.viz.iview.types.NodeAttribute;

/**
 * A TSNodeDesc stores descriptive information used when
 * laying out and rendering an individual node.
 * 
 */

public class TSNodeDesc 
{
    /**
     * Holds both NodeAttribute settings and user attributes in one table, so a user key equal to a
     * NodeAttribute shares its entry. Hashtable accepts no null values, so a null value removes
     * the entry instead.
     */
    Hashtable properties = new Hashtable();
      
    /**
     * Set to true by every setProperty call and not cleared anywhere in this class.
     */
    boolean different;
    
    private final static boolean debug=false;
    
    private void log(String s)
    {
      log(false, s);
    }
    private void log(boolean debug, String s)
    {
  if(debug)System.out.println("NodeDesc: "+s);
    }
    /**
     * Construct a new descriptor.
     */
    public TSNodeDesc ()
    {
        System.out.println("* created TSNodeDescriptor");
        log(false," creating TSNodeDesc");
        // Runs from the constructor, so a subclass override of setDefaults runs before that
        // subclass's own fields are initialised.
        setDefaults ();
    }
    
   
  /*
     * Set default atrributes for this object
     */
    protected void setDefaults ()
    {
      Color c = new Color(240,240,240);
        // Setting the background also sets DROPSHADOWCOLOR and OUTLINECOLOR through
        // setNodeAttribute. Color.darker() scales each channel by 0.7, so 240,240,240 gives
        // 168,168,168.
        setNodeAttribute (NodeAttribute.BACKGROUNDCOLOR, c);
        setNodeAttribute (NodeAttribute.HIGHLIGHTCOLOR, new Color(0, 204, 255));
        setNodeAttribute (NodeAttribute.DRAWONTOP, Boolean.FALSE);
    }

    /**
     * Set a descriptive attribute. 
     * @param attribute  The attribute to set
     * @param value The new attribute value. If null
     * the attribute is removed
     */
    public void setNodeAttribute (NodeAttribute attribute, Object value)
    {
  boolean debug = false;
        log(debug,"setNodeAttribute("+attribute+","+value+")");
        setProperty(attribute, value);
        
        // If background color is set, set the drop shadow and
        // outline colors to a darker shade of it as well.
        if (attribute == NodeAttribute.BACKGROUNDCOLOR)
        {
            Color c = null;
            // A non-null background value must be a Color, or the cast throws ClassCastException.
            if (value != null)
              c = ((Color) value).darker ();
            // A null background removes both derived colours. The recursion stops because neither
            // derived attribute is BACKGROUNDCOLOR.
            setNodeAttribute (NodeAttribute.DROPSHADOWCOLOR, c);
            setNodeAttribute (NodeAttribute.OUTLINECOLOR, c);
        }
    }
      
    /**
     * Get a descriptive attribute.
     * @param attribute  The attribute to get
     * @return The attribute value
     */
    public Object getNodeAttribute (NodeAttribute attribute)
    {
  boolean debug = false;
        log(debug,"getNodeAttribute("+attribute+")");
        return getProperty(attribute);
    }
   
  /** Set an arbitrary property as a key-value pair
   *  @param prop The property
   * @param value The value for the property. If null,
   * the property is removed.
   */
  protected void setProperty (NodeAttribute prop, Object value)
  {
    if (value == null)
      properties.remove(prop);
    else
      properties.put(prop, value);
    
    different = true;
  }
  
  /** Get an arbitrary property
   *  @param prop The property
   *  @return Value of the property if it exists,
   * null otherwise
   */
  protected Object getProperty (NodeAttribute prop)
  {
    Object v  = (Object) properties.get(prop);
    return(v);
  }
  
  /**
   * Removes a user attribute value.
   * @param key a unique key identifying the user attribute.
   */
  public void removeUserAttribute(Object key)
  {
    // Unlike setProperty, the user attribute methods do not mark the descriptor as different.
    properties.remove(key);
  }
  /**
   * Store a user attribute value.
   * @param key a unique key identifying the user attribute
   * @param value the attribute value. If null, the attribute is removed.
   */
  public void setUserAttribute(Object key, Object value)
  {
    if(value==null)
      properties.remove(key);
    else
      properties.put(key,value);
  }
  /**
   * Get a user attribute value.
   * @param key a unique key identifying the user attribute
   * @return the attribute value or null if not found.
   */
  public Object getUserAttribute(Object key)
  {
    Object ret;
    ret =  properties.get(key);

    return ret;
  }

}
