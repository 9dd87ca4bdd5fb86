/*
 * Adds nothing to DBObjectSQLGenerator except a public no-argument constructor, so every request
 * for statements gets the base class's behaviour.
 */
package oracle.sysman.emo.xdb.config;

import oracle.sysman.emo.adm.DBObjectSQLGenerator;

/**
 * SQL generator of the XML database configuration object. The configuration is not created or
 * dropped, and its changes are written by the object itself (XDBConfigObject.commit), one
 * configuration document update per changed value, so the generator gives no statements of its
 * own.
 */
public class XDBConfigSQLGenerator extends DBObjectSQLGenerator
{
  public XDBConfigSQLGenerator()
  {
  }
}
