/*
 * Abstract base for change-manager wizard beans. It keeps the state a wizard gathers across steps
 * (new name and description, scope, schedule, credentials, grant flag and last job ids) and offers
 * protected checks that subclasses run against a repository connection. The name and baseline
 * checks query the repository tables with the current user as owner. The target check calls a
 * PL/SQL function. The scope and credential checks record localized messages in a table the caller
 * passes in. nameValidated and sourceBaselineValidated trim m_emUser, and getGrantString loads its
 * bundle for m_locale, so both fields need values first; this class sets neither.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import static oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils.getDisplayString;
import static oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils.isBaselineType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleCallableStatement;
import oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.util.jdbc.JDBCUtil;

public abstract class CMWizBean implements CMValidate 
{
  protected HttpServletRequest m_request;
  protected ServletContext     m_context;
  protected Locale	       m_locale;
  protected String             m_emUser;
  protected SpecifyScope       m_specifyScope;
  protected ScheduleBean       m_scheduleBean;
  protected CMCreds	       m_cmCreds;
  /**
   * Starts empty, so nameValidated rejects the wizard until a name is entered.
   */
  protected String             m_newName = "";
  protected String             m_newDescription = "";
  protected String             m_titleStr;
  protected String             m_guid;
  protected String             m_specGuid;
  protected boolean            m_isCreateLike = false;
  protected boolean            m_grant = false;
  protected String             m_console = "/console";
  protected boolean            m_isBranchedStep = false;
  protected String             m_jobId;   // job submission id for last job run
  protected String             m_execId;  // job execution id for last job run
  protected String             m_jobName; // job unique name


  public String getJobId(){ return m_jobId; }
  public String getExecId(){ return m_execId; }
  public String getJobName(){ return m_jobName; }
  public String getNewName(){ return m_newName; }
  public void setNewName(String name){ m_newName = name; }
  public String getNewDescription(){ return m_newDescription; }
  public void setNewDescription(String desc){ m_newDescription = desc; }
  public CMCreds getCMCreds(){ return m_cmCreds; }
  public SpecifyScope getSpecifyScope(){ return m_specifyScope; }
  public ScheduleBean getScheduleBean(){ return m_scheduleBean; }
  public boolean getGrant(){ return m_grant; }
  public void setGrant(boolean grant){ m_grant = grant; }
  /**
   * Loads the message bundle for m_locale on every call and returns the localized YES or NO text
   * for the grant flag.
   */
  public String getGrantString()
  { 
    ResourceBundle rb =
      ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(),m_locale);
    return m_grant ? getDisplayString(rb,"YES") : 
                     getDisplayString(rb,"NO"); 
  }
  /**
   * Both mode getters return false while no scope is attached, so they can be called before a
   * scope exists.
   */
  public boolean getExcludeMode()
  {
    return m_specifyScope != null && m_specifyScope.isIncludeAllSchemasBut();
  }
  public boolean getObjectMode()
  {
    return (m_specifyScope != null && m_specifyScope.getObjectMode());
  }
  public void setIsBranchedStep(boolean isBranched)
  {
      m_isBranchedStep = isBranched;
  }
  public boolean getIsBranchedStep(){return m_isBranchedStep;}

  public void updateRequest(HttpServletRequest request)
  {
    this.m_request = request;
  }
  public void updateContext(ServletContext context)
  {
    this.m_context = context;
  }

  public abstract String  getGuid();
  public abstract int     getVersion();
  public abstract int     getStepValue();
  public abstract  Connection getSSConnection();
  /**
   * Creates the default schedule only once: a one-time run starting now, with five-minute
   * accuracy. A schedule bean that is already present is kept unchanged.
   */
  public void setScheduleBean()
  {
    if(m_scheduleBean==null)
    {
      m_scheduleBean = new ScheduleBean();
      m_scheduleBean.init("now","oneTimeOnly","indefinite",-1,null,null,0,0,true);
      m_scheduleBean.set5MinuteAccuracy();
    }
  }
  /**
   * Protected defaults that subclasses can override, giving the target time-zone index and whether
   * the target time zone is shown.
   */
  protected int getTargetTZIndex(){ return 1; }
  protected boolean getShowTargetTZ(){ return true; }

  /**
   * Returns true only when the trimmed m_newName is non-blank and the current user owns no
   * baseline (for a baseline type) or comparison (otherwise) with that name. Any SQL error counts
   * as a clash, so the name is rejected instead of passing unchecked.
   */
  protected boolean nameValidated(Connection repConn,final String type)
  {
    if(m_newName==null || m_newName.trim().equals(""))
      return false;

    boolean validated = true;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      String sql = isBaselineType(type) ?
        "select baseline_name from mgmt_cm_baselines where baseline_name = ? and baseline_owner = ?" :
	"select comparison_name from mgmt_cm_comparisons where comparison_name = ? and comparison_owner = ?";
      stmt = repConn.prepareStatement(sql);
      stmt.setString(1,m_newName.trim());
      stmt.setString(2,m_emUser.trim());
      rs = stmt.executeQuery();
      // A row means this owner already uses the name.
      validated = !rs.next();
    }
    catch(SQLException e)
    {
      validated = false;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return validated;
  }
  /**
   * Succeeds only if the named baseline owned by the current user has the given version. A blank
   * name, a missing version or a SQL error all give false; for example, a baseline with versions 1
   * and 2 passes for version 2 and fails for 3.
   */
  protected boolean sourceBaselineValidated(Connection repConn,String name,int version)
  {
    if(name==null || name.trim().equals(""))
      return false;

    boolean validated = true;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = repConn.prepareStatement
		("select job_execution_id, ddl_status from mgmt_cm_baseline_versions v, " +
                 "mgmt_cm_baselines b where v.baseline_guid = b.baseline_guid " +
		 "and b.baseline_name = ? and b.baseline_owner = ? and v.baseline_version = ?");
      stmt.setString(1,name.trim());
      stmt.setString(2,m_emUser.trim());
      stmt.setInt   (3,version);
      rs = stmt.executeQuery();
      validated = rs.next();
    }
    catch(SQLException e)
    {
      validated = false;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return validated;
  }

  /**
   * Checks the scope choices in a fixed order and stops at the first failure. It puts one
   * localized entry into msgs, keyed by the field label with the error text as value; a null scope
   * fails at once.
   */
  protected boolean scopeSpecValidated(Hashtable msgs,ResourceBundle rb)
  {
    if(m_specifyScope==null){
      msgs.put(getDisplayString(rb,"ERROR_OPERATION"),
               getDisplayString(rb,"ERROR_OPERATION_MAIN"));
      return false;
    }
    boolean excludeMode = m_specifyScope.isIncludeAllSchemasBut();
    boolean objectMode  = m_specifyScope.getObjectMode();
    boolean hasNonSchemaTypes = m_specifyScope.getShowNonSchemaOTypes();
    boolean anySelectedItems = m_specifyScope.getSelectedItems() != null &&
                               ((GenDataObjectList)m_specifyScope.getSelectedItems()).getMax() > 0;
    // Non-schema types count only when that section is shown; otherwise anyNonSchemaTypes stays
    // false.
    boolean anyNonSchemaTypes = false;
    boolean anySchemaTypes = false;
    boolean showGrantsOptions = m_specifyScope.getShowGrantsOption();
    if(hasNonSchemaTypes)anyNonSchemaTypes =
      SpecifyScope.anyChecked((GenDataObjectList)m_specifyScope.getNonSchemaOTypes());

    if(!objectMode){   // Schema mode
      anySchemaTypes = SpecifyScope.anyChecked((GenDataObjectList)m_specifyScope.getSchemaOTypes());
      // At least one object type must be selected
      if(!anyNonSchemaTypes && !anySchemaTypes){
        msgs.put(getDisplayString(rb,"OBJECT_TYPE"),
                       getDisplayString(rb,"ERR_ONE_TYPE"));
        return false;
      }
      // Schema types and selected schemas must either both be present or both be absent
      if(anySchemaTypes != anySelectedItems){
        // In exclude mode an empty schema list means no schema is left out, so schema types alone
        // pass; only include mode demands a schema. Selected schemas with no schema type fail in
        // both modes.
        if(anySchemaTypes && !excludeMode){
          msgs.put(getDisplayString(rb,"SCHEMAS_TO_INCLUDE"),
                         getDisplayString(rb,"ERR_ONE_SCHM"));
          return false;
        }
        else if(anySelectedItems){
          msgs.put(getDisplayString(rb,"SCHEMA_OBJECTS"),
                         getDisplayString(rb,"ERR_ONE_SCHMTYPE"));
          return false;
        }
      }
    }
    else if(!anyNonSchemaTypes && !anySelectedItems){
      msgs.put(getDisplayString(rb,"OBJECTS_TO_INCLUDE"),
                     getDisplayString(rb,"ERR_ONE_OBJECT"));
      return false;
    }
    // This check applies only when the grants option and the non-schema types are both shown and
    // grants are on; then at least one user or role type must be checked.
    if(showGrantsOptions && hasNonSchemaTypes && m_grant)
    {
       if(!SpecifyScope.anyUserOrRoleChecked((GenDataObjectList)m_specifyScope.getNonSchemaOTypes()))
       {
         msgs.put(getDisplayString(rb,"GRANTS_FOR_USERS_ROLES"),
                        getDisplayString(rb,"ERR_GRANTS_FOR_USERS_ROLES"));
         return false;
       }
    }
    return true;
  }

  /**
   * Resolves the target through the repository's get_target_guid function and returns true only if
   * a non-blank GUID comes back. Blank arguments are rejected before any database call, and a SQL
   * error gives false.
   */
  protected boolean sourceDatabaseValidated(Connection repConn,String targetName,String targetType)
  {
    if(targetName==null || targetName.trim().equals(""))
      return false;
    if(targetType==null || targetType.trim().equals(""))
      return false;

    OracleCallableStatement stmt = null;
    String targetGuid = null;
    boolean validated = false;
    try
    {
      stmt = (OracleCallableStatement)repConn.prepareCall
                ("begin ? := mgmt_target.get_target_guid(?,?); end;");
      stmt.registerOutParameter(1,java.sql.Types.VARCHAR);
      stmt.setString(2,targetName);
      stmt.setString(3,targetType);
      stmt.execute();
      targetGuid = stmt.getString(1);
      validated = (targetGuid!=null && !targetGuid.trim().equals(""));
    }
    catch(SQLException e)
    {
      validated = false;
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
    return validated;
  }

  /**
   * False when no credentials are attached; otherwise the credentials object decides and may add
   * its own messages to msgs.
   */
  protected boolean credentialsValidated(Connection repConn,Hashtable msgs, ResourceBundle rb)
  {
    return (m_cmCreds!=null && m_cmCreds.validated(repConn,msgs,rb));
  }
}
