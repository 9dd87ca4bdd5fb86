package oracle.sysman.dbTarget.db.changemgr.emo.capture;

import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMJobInclude;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Incude file for error/processing handling specific to capture job.
*/
public class JobInclude extends CMJobInclude
{
  /**
  *  Prepare the pageInfo for use in consistent error/processing formatting.
  */
  public boolean prepareData(PageInfo p_pageInfo)
  {
    // Delegates entirely to CMJobInclude and returns its result unchanged.
    return (super.prepareData(p_pageInfo));
  }

}  // end of JobInclude class
