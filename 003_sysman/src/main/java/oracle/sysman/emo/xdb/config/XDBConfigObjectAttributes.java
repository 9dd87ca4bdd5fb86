/*
 * Declares no state: the type adds nothing to Attributes except a public no-argument constructor.
 */
package oracle.sysman.emo.xdb.config;

import oracle.sysman.emSDK.admObj.Attributes;

/**
 * Attributes of the XML database configuration object. The configuration's values are held by
 * the models of its pages (the XDBConfig...PageDetailsBean classes), so its attributes hold only
 * its name.
 */
public class XDBConfigObjectAttributes extends Attributes
{
  public XDBConfigObjectAttributes()
  {
  }
}
