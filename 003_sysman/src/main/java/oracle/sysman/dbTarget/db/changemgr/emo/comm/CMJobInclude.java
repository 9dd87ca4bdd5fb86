/*
 * Copies the job name and execution id posted with a wizard page's request into request
 * attributes, so the page can say which job it submitted; prepareData returns whether there was a
 * job to show.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The part of a wizard page that tells about the job it submits: the job's
 * name and execution, as the request names them, for the page's messages.
 */
public class CMJobInclude
{
  /**
   * Puts the job's name and execution id of the request into the request's
   * attributes; true when the request names a job.
   */
  public boolean prepareData(PageInfo pageInfo)
  {
    if (pageInfo == null)
      return false;
    HttpServletRequest request = pageInfo.getServletRequest();
    String jobName = request.getParameter("jobName");
    if (jobName == null || jobName.length() == 0)
      return false;
    request.setAttribute("jobName", jobName);
    // The execution id is copied as posted, so it may be null while jobName is set.
    request.setAttribute("execId", request.getParameter("execId"));
    return true;
  }
}
