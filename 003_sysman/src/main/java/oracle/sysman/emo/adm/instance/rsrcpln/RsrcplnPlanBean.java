/*
 * Exposes the plan part of a resource plan as a component object that stores no attributes itself:
 * its getters and setters read and replace the plan part inside the parent's current or original
 * attributes. It must first be tied to its parent by setup, as RsrcplnBean.getRsrcplnPlanBean
 * does.
 */
package oracle.sysman.emo.adm.instance.rsrcpln;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emo.adm.ComponentDBObject;

/**
 * The plan part of a resource plan (RsrcplnPlanAttributes: description, methods, directives) as
 * a component of the plan (RsrcplnBean).
 */
public class RsrcplnPlanBean extends ComponentDBObject
{
  /** The values of a plan before anything is read or entered. */
  public static void setDefaults(RsrcplnPlanAttributes attributes)
  {
    attributes.planName = "";
    attributes.activeStatus = "";
    attributes.description = "";
    attributes.activated = false;
    attributes.cpu_mth = "EMPHASIS";
    attributes.active_sess_pool_mth = "ACTIVE_SESS_POOL_ABSOLUTE";
    attributes.autoSwitchPlans = false;
    // New empty lists on each call, so plans set to defaults never share directive lists.
    attributes.availDirectives = new Vector();
    attributes.selDirectives = new Vector();
  }

  private RsrcplnAttributes parentAttributes(boolean current)
  {
    // The parent must be a RsrcplnBean, or the cast fails.
    RsrcplnBean parent = (RsrcplnBean) getParentAdminObject();
    return (RsrcplnAttributes) (current ? parent.getCurrentAttributes() : parent.getOriginalAttributes());
  }

  public ComponentAttributes getCurrentAttributes()
  {
    return parentAttributes(true).m_rsrcplnPlanAttributes;
  }

  public ComponentAttributes getOriginalAttributes()
  {
    return parentAttributes(false).m_rsrcplnPlanAttributes;
  }

  public void setCurrentAttributes(ComponentAttributes attributes)
  {
    parentAttributes(true).m_rsrcplnPlanAttributes = (RsrcplnPlanAttributes) attributes;
  }

  public void setOriginalAttributes(ComponentAttributes attributes)
  {
    parentAttributes(false).m_rsrcplnPlanAttributes = (RsrcplnPlanAttributes) attributes;
  }
}
