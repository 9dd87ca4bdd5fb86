/*
 * Defines the data file list by handing its id, query, column names and types, URL and
 * sqlNumParamIndexes unchanged to DBObjectsMCWInfo.
 */
package oracle.sysman.emo.adm.storage.datafile;

import oracle.sysman.emo.adm.DBObjectsMCWInfo;

/**
 * The list of the data files: the columns at the number indexes (size, used size, used percent)
 * come back from the search as formatted text and are read as numbers.
 */
public class DatafileMCWInfo extends DBObjectsMCWInfo
{
  public DatafileMCWInfo(String id, String sql, String[] columnNames, int[] columnTypes, String url, int[] sqlNumParamIndexes)
  {
    super(id, sql, columnNames, columnTypes, url, sqlNumParamIndexes);
  }
}
