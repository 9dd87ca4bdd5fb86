/*
 * Defines an abstract database home bean whose concrete subclass supplies the alerts cursor and
 * throws GetDataException when it cannot get the data.
 */
package oracle.sysman.dbTarget.db.console.databeans;

import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DatabeanBase;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.GetDataException;

/**
 * Data bean of a database home page; its source's class gives the alerts.
 */
public abstract class DBHomeBaseDB extends DatabeanBase
{
  public abstract AlertData getAlertData() throws GetDataException;
}
