/*
 * A consumer group's directive holder with plain BaseAttributes, whose only query lists the plans
 * that direct the group, with the group's name bound as the parameter.
 */
package oracle.sysman.emo.adm.instance.rsrcdir;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.BaseAttributes;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.instance.rsrcutil.SQLVecHelper;

/**
 * The resource directives of one consumer group (the object type RESOURCE_DIRECTIVE, named by the
 * group): the plans that have a directive for it.
 */
public class RsrcdirBean extends DBObject
{
  public RsrcdirBean()
  {
    // Plain attributes, because this object has no component parts to store.
    setCurrentAttributes(new BaseAttributes());
    setOriginalAttributes(new BaseAttributes());
  }

  /** The plans with a directive for the group (names, in order). */
  public Vector getPlans()
  {
    Vector args = new Vector();
    args.addElement(getName());
    Vector plans = (Vector) new SQLVecHelper(getEMConnection()).executeQuery(
      "SELECT DISTINCT plan FROM sys.dba_rsrc_plan_directives WHERE group_or_subplan = ? ORDER BY 1", args);
    // The helper returns null when the query fails, and that case also gives an empty list.
    return (plans == null) ? new Vector() : plans;
  }
}
