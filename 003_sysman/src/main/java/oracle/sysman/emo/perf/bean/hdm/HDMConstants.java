/*
 * Gathers string constants so pages and beans agree on one log category, one request parameter
 * name for a task id, and image paths for chart markers. Most icons come in plain and selected
 * pairs: runs, error runs, multi-runs and runs with no findings. Start, end and plain snapshot
 * markers stand alone.
 */
package oracle.sysman.emo.perf.bean.hdm;

/**
 * Names shared by the diagnostic advisor (ADDM) pages: the log category, the request parameter
 * of a task, and the icons of the advisor runs and snapshots on the performance chart.
 */
public class HDMConstants
{
  public static final String LOG_CATEGORY_NAME = "em.db.perf.hdm";
  public static final String TASK_ID_PARAM = "task_id";

  public static final String ICON_SNAPSHOT = "/images/snapshot.gif";
  public static final String ICON_START_SNAPSHOT = "/images/startSnapshot.gif";
  public static final String ICON_END_SNAPSHOT = "/images/endSnapshot.gif";
  public static final String ICON_HDM_RUN = "/images/hdmRun.gif";
  public static final String ICON_SELECTED_HDM_RUN = "/images/hdmRunSelected.gif";
  public static final String ICON_ERROR_HDM_RUN = "/images/hdmRunError.gif";
  public static final String ICON_SELECTED_ERROR_HDM_RUN = "/images/hdmRunErrorSelected.gif";
  public static final String ICON_MULTI_HDM_RUN = "/images/hdmMultiRun.gif";
  public static final String ICON_SELECTED_MULTI_HDM_RUN = "/images/hdmMultiRunSelected.gif";
  public static final String ICON_NO_FINDING_RUN = "/images/hdmRunNoFinding.gif";
  public static final String ICON_SELECTED_NO_FINDING_RUN = "/images/hdmRunNoFindingSelected.gif";

  /**
   * A private constructor keeps the class from being instantiated outside itself; it holds only
   * constants.
   */
  private HDMConstants()
  {
  }
}
