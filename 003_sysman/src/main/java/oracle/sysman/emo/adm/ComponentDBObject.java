/*
 * Base for a sub-part of a database object whose values live inside its parent's attributes. setup
 * must attach the parent first, since connection and locale fall back to the parent and initialize
 * runs the component's initializer against the parent's current attributes. Create and edit SQL
 * come from the component's own generator and are fragments, not whole statements.
 */
package oracle.sysman.emo.adm;

import java.util.Locale;

import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * A part of a database object (a table's columns or spatial settings, a chain's steps or rules)
 * with its own initializer and SQL generator. A component keeps no values of its own: its
 * current and original attributes are parts of its parent's, and it works on its parent's
 * connection and locale. Its SQL generator gives the parts of the parent's statements.
 */
public abstract class ComponentDBObject extends DBObject
{
  /**
   * Null until setup or setParentAdminObject; while it is null, initialize skips the initializer
   * and the fallbacks give only the component's own values.
   */
  private DBObject m_parent;

  public ComponentDBObject()
  {
  }

  public DBObject getParentAdminObject()
  {
    return m_parent;
  }

  public void setParentAdminObject(DBObject parent)
  {
    m_parent = parent;
  }

  /** Joins the component to its parent and gives the parent's attributes their part. */
  public void setup(DBObject parent)
  {
    // The parent is set before setCurrentAndOriginal so an override can already reach the parent's
    // attributes.
    setParentAdminObject(parent);
    setCurrentAndOriginal();
  }

  /** Puts this component's part in the parent's current and original attributes; none by default. */
  protected void setCurrentAndOriginal()
  {
  }

  /** The component's part of the parent's current attributes. */
  public abstract ComponentAttributes getCurrentAttributes();

  /** The component's part of the parent's original attributes. */
  public abstract ComponentAttributes getOriginalAttributes();

  public abstract void setCurrentAttributes(ComponentAttributes attributes);

  public abstract void setOriginalAttributes(ComponentAttributes attributes);

  public void setCurrentAttributes(Attributes attributes)
  {
    // An Attributes that is not a ComponentAttributes fails here with a ClassCastException.
    setCurrentAttributes((ComponentAttributes) attributes);
  }

  public void setOriginalAttributes(Attributes attributes)
  {
    setOriginalAttributes((ComponentAttributes) attributes);
  }

  /** The component's own connection, else its parent's. */
  public EMConnection getEMConnection()
  {
    EMConnection conn = super.getEMConnection();
    // The component's own connection wins; with neither its own connection nor a parent the result
    // is null.
    if (conn == null && m_parent != null)
      conn = m_parent.getEMConnection();
    return conn;
  }

  /** The component's own locale, else its parent's. */
  public Locale getLocale()
  {
    Locale locale = super.getLocale();
    if (locale == null && m_parent != null)
      locale = m_parent.getLocale();
    return locale;
  }

  /**
   * Reads the component's values: its initializer is given the parent's current attributes and
   * fills the component's part of them; a copy of that part becomes the original values.
   */
  public void initialize() throws oracle.sysman.emSDK.admObj.AdminObjectException
  {
    EMObjectInitializer init = getInitializer();
    if (init != null && m_parent != null)
    {
      init.setLocale(getLocale());
      // The initializer fills the parent's current attributes, the set that the component's part
      // belongs to.
      init.initialize(m_parent.getCurrentAttributes(), getEMConnection());
    }
    ComponentAttributes current = getCurrentAttributes();
    if (current != null)
      setOriginalAttributes((ComponentAttributes) current.clone());
    setInitialized(true);
    setModified(false);
  }

  /** The component's part of the statement creating the parent. */
  public String getCreateSQL()
  {
    EMObjectSQLGenerator gen = getSQLGenerator();
    // Without a generator the component adds no SQL and the result is null.
    return (gen == null) ? null : gen.getCreateSQL(this);
  }

  /** The component's part of the statement applying the parent's edits. */
  public String getEditSQL()
  {
    EMObjectSQLGenerator gen = getSQLGenerator();
    return (gen == null) ? null : gen.getEditSQL(this);
  }
}
