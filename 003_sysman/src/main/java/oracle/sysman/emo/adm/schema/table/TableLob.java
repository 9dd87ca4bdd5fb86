/*
 * Ties a LobSegment to a table and sets the LOB item its clauses name, once, on the current
 * attributes at construction.
 */
package oracle.sysman.emo.adm.schema.table;

import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.emo.adm.schema.utilities.LobSegment;
import oracle.sysman.emo.adm.schema.utilities.LobSegmentAttributes;

/**
 * The LOB storage of a column of a table (or of the data of an XMLType table): its LOB ( item )
 * STORE AS ( ... ) clause when any of its storage values is given.
 */
public class TableLob extends LobSegment
{
  /**
   * @param lobItem the LOB item as the statement names it (a quoted column name, or XMLDATA for
   *                the data of an XMLType table)
   */
  public TableLob(SchemaObject table, String lobItem)
  {
    // Runs first, so LobSegment has made its attributes before the LOB item is stored in them.
    super(table);
    ((LobSegmentAttributes) getCurrentAttributes()).setLobItem(lobItem);
  }
}
