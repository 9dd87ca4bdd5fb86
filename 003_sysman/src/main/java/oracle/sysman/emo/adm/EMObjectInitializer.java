/*
 * Subclasses implement the two-argument initialize for one admin object type and may override the
 * mask form to read only selected parts.
 */
package oracle.sysman.emo.adm;

import java.util.Locale;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Reads the values of an admin object from the target database into its attributes. The
 * initializers are shared (one instance per object type), the locale is that of the object being
 * read, for the texts and dates the initializer formats.
 */
public abstract class EMObjectInitializer
{
  /**
   * Null until setLocale is called. Because one instance serves every object of its type, the
   * caller sets the locale before each read.
   */
  private Locale m_locale;

  public Locale getLocale()
  {
    return m_locale;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  /** Reads all the values of the attributes from the database. */
  public abstract void initialize(Attributes attributes, EMConnection conn) throws AdminObjectException;

  /**
   * Reads the parts of the values the mask selects. An initializer whose object has such parts
   * reads them and then calls this; the base class selects no further parts.
   */
  public void initialize(Attributes attributes, EMConnection conn, int initMask) throws AdminObjectException
  {
  }
}
