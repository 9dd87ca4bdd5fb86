/*
 * Holds a resource plan's attributes with its plan part; a clone gets its own clone of the plan
 * part, so the current and original attributes never hold the same plan part object.
 */
package oracle.sysman.emo.adm.instance.rsrcpln;

import oracle.sysman.emSDK.admObj.BaseAttributes;

/** The attributes of a resource plan: its name (name) and its plan part with the directives. */
public class RsrcplnAttributes extends BaseAttributes
{
  public RsrcplnPlanAttributes m_rsrcplnPlanAttributes = new RsrcplnPlanAttributes();

  public Object clone()
  {
    RsrcplnAttributes obj = (RsrcplnAttributes) super.clone();
    obj.m_rsrcplnPlanAttributes = (RsrcplnPlanAttributes) m_rsrcplnPlanAttributes.clone();
    return obj;
  }
}
