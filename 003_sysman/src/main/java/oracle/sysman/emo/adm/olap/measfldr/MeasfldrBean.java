/*
 * Measure folder object that starts with empty current and original attributes and is checked by
 * the shared DBMeasfldrInitializer.
 */
package oracle.sysman.emo.adm.olap.measfldr;

import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;

/**
 * Admin object of an OLAP measure folder, as the object pages open it.
 */
public class MeasfldrBean extends DBObject
{
  public MeasfldrBean()
  {
    setCurrentAttributes(new oracle.sysman.emSDK.admObj.Attributes());
    setOriginalAttributes(new oracle.sysman.emSDK.admObj.Attributes());
  }

  public EMObjectInitializer getInitializer()
  {
    // Every folder gets the same shared initializer.
    return DBMeasfldrInitializer.getInstance();
  }
}
