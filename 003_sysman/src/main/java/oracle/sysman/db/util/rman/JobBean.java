/*
 * Holds the job the Access page works on between requests. JobAccessController stores it in the
 * session, fills the id, name, type and create-like id from the request parameters, and attaches
 * the AccessBean that carries the access table. Every field is null until set.
 */
package oracle.sysman.db.util.rman;

/**
 * The job the job pages work on, kept in the session (eml.jobs.jobUIBean):
 * its id, name and type, the job a new one is created like, and the job's
 * access table.
 **/
public class JobBean
{
  private String m_jobID;
  private String m_jobName;
  private String m_jobType;
  private String m_jobCreateLikeJobID;
  private AccessBean m_accessBean;

  public String getJobID() { return m_jobID; }

  public void setJobID(String id) { m_jobID = id; }

  public String getJobName() { return m_jobName; }

  public void setJobName(String name) { m_jobName = name; }

  public String getJobType() { return m_jobType; }

  public void setJobType(String type) { m_jobType = type; }

  /** The id of the job the new one is created like. */
  public String getJobCreateLikeJobID() { return m_jobCreateLikeJobID; }

  public void setJobCreateLikeJobID(String id) { m_jobCreateLikeJobID = id; }

  public AccessBean getAccessBean() { return m_accessBean; }

  public void setAccessBean(AccessBean bean) { m_accessBean = bean; }
}
