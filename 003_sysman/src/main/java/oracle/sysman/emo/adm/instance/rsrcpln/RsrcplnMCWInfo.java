package oracle.sysman.emo.adm.instance.rsrcpln;

import java.sql.SQLException;
import java.util.List;

import oracle.sysman.emo.adm.DBObjectsMCWInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Adds no behavior of its own; every call goes to DBObjectsMCWInfo.
 */
public class RsrcplnMCWInfo extends DBObjectsMCWInfo {

  public RsrcplnMCWInfo(String id, String sql, String columnNames[], int columnTypes[], String url) {
	super(id, sql, columnNames, columnTypes, url);
  }

  /**
   * Execute the SQL query and fill the information into a List object. This
   * method is called to update the model.
   */
  public List getRows(EMConnection emConnection, String sql, String[] bindings, int length) throws SQLException
  {
	// The superclass result is returned unchanged.
	List theList = super.getRows(emConnection, sql, bindings, length);
	return theList;
  }
  
}
