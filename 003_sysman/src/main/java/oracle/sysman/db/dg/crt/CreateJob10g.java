/*
 * Supplies the 10g steps for creating a new standby by job, notably sizing the recovery area shown
 * on page 4. validatePage4 computes destSize once, then defers to the parent. The value stays
 * until it is replaced through setDestSize.
 */
package oracle.sysman.db.dg.crt;

import java.sql.SQLException;
import java.util.Hashtable;

import oracle.sysman.db.dg.util.CreateStandbyConfig;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.db.util.convert.ConvertBeanValidator;
import oracle.sysman.util.jdbc.EMConnection;

public class CreateJob10g extends CreateJob 
{
  /**
   * Total bytes of data files, temp files (zero when there are none) and online logs on the
   * primary.
   */
  public static String DB_SIZE_QUERY = "select (select sum(bytes) from v$datafile) + " +
"(case when "+
"(select sum(bytes) from v$tempfile) IS NULL then 0 else (select sum(bytes) from v$tempfile) end) + " +
"(select sum(bytes) from v$log) from dual";

  protected DGCloneAttributes cloneAttr;

  private String destSize;

  public CreateJob10g(CreateBean bean)
  {
    super(bean);
  }

  public String getDestSize()
  {
    return destSize;
  }

  public void setDestSize(String val)
  {
    destSize = val;
  }

  /**
   * Without OMF or ASM conversion, sets destSize to twice the primary's size in MB: 5368709120
   * bytes is 5120 MB, giving 10240. SQL or number errors are only logged and leave destSize unset,
   * so a null destSize makes the next validatePage4 try again. With OMF or conversion, it instead
   * combines the destination's temporary disk space with itself and then with 1 through
   * ConvertBeanValidator.addString.
   */
  private void initRecSize()
  {
    if (!createBean.getUseOMFFlag() && !createBean.getConvertASMFlag())
    {
      try
      {
        String[] res = StandbyUtil.executeQuery(prmySess, DB_SIZE_QUERY);
        if (res != null && res.length == 1 &&
            res[0] != null)
        {
          // non OMF destination, need to calculate the db size and see if recovery area is big enough
          long size = (long)(2* (Long.parseLong(res[0]) / Math.pow(2, 20)));  // MB
          destSize = Long.toString(size);
        }
      }
      catch (SQLException e)
      {
        if ( StandbyUtil.logger.isDebugEnabled())
        StandbyUtil.logger.debug("CreateJob.initRecSize: SQLException " + e.getMessage());
      }
      catch (NumberFormatException e)
      {
        if ( StandbyUtil.logger.isDebugEnabled())
        StandbyUtil.logger.debug("CreateJob.initRecSize: NumberFormatException " + e.getMessage());
      }
    }
    else
    {
      Hashtable errors = new Hashtable();

      destSize = ConvertBeanValidator.addString(createBean.getDestTmpDiskSpace(),createBean.getDestTmpDiskSpace(), errors, createBean.getBeanLocale());
      destSize = ConvertBeanValidator.addString(destSize,"1", errors, createBean.getBeanLocale());
    }
  }

  /**
   * Keeps target and site names separate, whereas the 9i job derives the site from the target
   * name.
   */
  public void setStbyName(String targetname, String spname)
  {
    standbySite.setDisplayName(targetname);
    standbySite.setName(spname);
  }

  public boolean getShowRecArea()
  {
    return true;
  }

  public boolean getShowSPName()
  {
    return true;
  }

  /**
   * Without an explicit target name, the site name is used.
   */
  public String getStbyTargetName()
  {
    if (stbyTargetName == null) return getSiteName();
    else
      return stbyTargetName;
  }

  protected String _getSiteName (EMConnection sess, String target) throws SQLException
  {
    return _getSiteName10g(sess, target);
  }

  protected void checkSpName(EMConnection sess) throws SQLException, VxxStandbyException
  {
    _checkSpName(sess);
  }

  protected String validatePrimary() throws SQLException, VxxStandbyException
  {
    return _validatePrimary10g();
  }

  public String validatePage4() throws VxxStandbyException, SQLException
  {
    // compute the recovery area size if not set yet
    if (destSize == null) initRecSize();

    return super.validatePage4();
  }

  protected CreateStandbyConfig getConfigObj()
  {
    return getConfigObj10g();
  }
}
