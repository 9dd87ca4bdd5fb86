package oracle.sysman.dbTarget.db.console.databeans;

import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.GetDataException;

import org.apache.log4j.Category;

///////////////////////////////////////////////////////////////////////////////
///
/// DBHomeAwrDB
/// 
/// AWR variant of the DB homepage bean.
/// It must not be used directly: getAlertData always fails.
/// 
///////////////////////////////////////////////////////////////////////////////
public class DBHomeAwrDB extends DBHomeBaseDB
{
  private static final Category m_log =
    Category.getInstance(DBHomeAwrDB.class.getName());

  /**
   * This logs and then always throws, so a caller gets a GetDataException instead of alert data
   * from this class.
   */
  public AlertData getAlertData() throws GetDataException
  {
     m_log.error( "Invalid construction of this bean." );
     throw new GetDataException(
           "Internal Error.  AWR Bean should never be used directly." );
  }

}
