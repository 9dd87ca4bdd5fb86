/*
 * Turns the payload LOBs of a QueueTablePayloadLOBs into rows of three columns; refresh rebuilds
 * all rows from the LOBs' current values, so it has to run after a change before the table shows
 * it.
 */
package oracle.sysman.emo.dist.streams.qtable;

import oracle.sysman.emo.adm.schema.utilities.LobSegmentAttributes;
import oracle.sysman.emo.util.UIXDataSource;

/**
 * The table of a queue table's payload LOBs on its LOB page: each LOB's column, tablespace and
 * whether it stays in the row; the row chosen is the LOB whose storage the page sets.
 */
public class PayloadLobList extends UIXDataSource
{
  public static final int LOB_NAME_INDEX = 0;
  public static final int TABLESPACE_INDEX = 1;
  public static final int STORAGE_IN_ROW_INDEX = 2;
  private static final int NUM_COLS = 3;

  private final QueueTablePayloadLOBs m_lobs;

  public PayloadLobList(QueueTablePayloadLOBs lobs)
  {
    super(NUM_COLS);
    m_columns = new String[] { "LOB", "TABLESPACE", "STORAGE_IN_ROW" };
    m_lobs = lobs;
    setBlockSize(25);
  }

  /** The rows again from the LOBs' current values. */
  public void refresh()
  {
    reset();
    for (int i = 0; i < m_lobs.getNumberOfLobs(); i++)
    {
      QueueTableOnePayloadLOBAttributes lob = m_lobs.getLobAt(i);
      LobSegmentAttributes attrs = lob.getLobAttrs();
      // Adding one row per LOB keeps row i matched to LOB i, which setDataAt relies on; a LOB
      // without storage values gets null tablespace and in-row cells.
      addRows(1);
      setDataAt(i, LOB_NAME_INDEX, lob.getLobAttrName());
      setDataAt(i, TABLESPACE_INDEX, (attrs == null) ? null : attrs.getTblspcName());
      setDataAt(i, STORAGE_IN_ROW_INDEX, (attrs == null) ? null : Boolean.valueOf(attrs.isStorageInRow()));
    }
  }
}
