/*
 * Job page include whose prepareData only delegates to the inherited CMJobInclude version.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.compare;

import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMJobInclude;
import oracle.sysman.emSDK.svlt.PageInfo;

public class JobInclude extends CMJobInclude
{
   public boolean prepareData(PageInfo pageInfo)
   {
      return super.prepareData(pageInfo);
   }
}
