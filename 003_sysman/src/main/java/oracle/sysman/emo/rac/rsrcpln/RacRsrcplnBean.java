package oracle.sysman.emo.rac.rsrcpln;

import oracle.sysman.emo.adm.instance.rsrcpln.RsrcplnBean;

/**
 * A resource plan of a cluster database (the object type RAC_RESOURCE_PLAN): read and edited as
 * the plan of one instance is.
 */
public class RacRsrcplnBean extends RsrcplnBean
{
}
