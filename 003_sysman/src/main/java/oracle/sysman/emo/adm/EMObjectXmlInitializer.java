/*
 * Subclasses implement initialize for one admin object type by reading the object's node; the
 * locale is kept here for them and is null until setLocale is called.
 */
package oracle.sysman.emo.adm;

import java.util.Locale;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;

import org.w3c.dom.Node;

/**
 * Reads the values of an admin object from an XML document (the object as a saved baseline holds
 * it) into its attributes.
 */
public abstract class EMObjectXmlInitializer
{
  private Locale m_locale;

  public Locale getLocale()
  {
    return m_locale;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  /** Reads the values of the attributes from the node of the object. */
  public abstract void initialize(Attributes attributes, Node xml) throws AdminObjectException;
}
