/*
 * Checks ArchiveDestDataSource as the model of a one-column table over InitParamAttributes. Text
 * typed into row N is stored, quoted, in log_archive_dest_N+1, with a bare path gaining a
 * LOCATION= prefix. Reading a row gives back the text without that prefix.
 */
package oracle.sysman.assistants.util;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;

import org.junit.Test;

import oracle.ewt.dataSource.NullOneDDataSource;
import oracle.sysman.assistants.util.attributes.InitParamAttributes;

/** The archive log destinations as a table. */
public class ArchiveDestDataSourceTest
{
  private InitParamAttributes params = new InitParamAttributes();
  /**
   * The row count comes from params.m_nTotalArchiveDests wrapped in NullOneDDataSource; the first
   * test expects it to be 10.
   */
  private ArchiveDestDataSource data = new ArchiveDestDataSource(new NullOneDDataSource(params.m_nTotalArchiveDests), params);

  @Test
  public void showsAndStoresTwoDestinations()
  {
    JTable table = new JTable(data);
    table.setValueAt("/u01/arch", 0, 0);
    table.setValueAt("SERVICE=standby", 1, 0);

    // Row 0 is written to log_archive_dest_1 and row 1 to LOG_ARCHIVE_DEST_2, so the parameter
    // lookup is expected to ignore case.
    assertEquals("'LOCATION=/u01/arch'", params.getDBParameter("log_archive_dest_1").getStringValue());
    assertEquals("'SERVICE=standby'", params.getDBParameter("LOG_ARCHIVE_DEST_2").getStringValue());
    assertEquals("Archive Log Destinations", table.getColumnName(0));
    assertEquals(10, table.getRowCount());
    assertEquals("/u01/arch", table.getValueAt(0, 0));
    assertEquals("SERVICE=standby", table.getValueAt(1, 0));
    assertEquals("", table.getValueAt(2, 0));
  }

  @Test
  public void clearsADestinationAndKeepsAGivenLocation()
  {
    // The stored value keeps a trailing space after the path, but reading it back drops both the
    // LOCATION= prefix and the space. Setting an empty string clears the row.
    data.setData(0, 0, "LOCATION=/u02/arch ");
    assertEquals("/u02/arch", data.getData(0, 0));
    data.setData(0, 0, "");
    assertEquals("", data.getData(0, 0));
    assertEquals("", data.getData(5));
  }
}
