/*
 * Keeps the whole-list index of the row last fetched while a block is shown. setStart records
 * where the block begins, and getItem adds the block-relative index to it, so a row's link can
 * name its index in the whole list.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.eml.mntr.util.GenDataObjectList;

/**
 * A page list of rows (schemas, objects, schema mappings) that knows which
 * row the page is rendering: each row's remove link names the row by its
 * index in the whole list.
 */
public class RenderingItemList extends GenDataObjectList
{
  private int m_renderingRowIndex = -1;
  private int m_blockStart = 0;

  public RenderingItemList(boolean linked, int blockSize)
  {
    super(linked, blockSize);
  }

  public void addItem(DictionaryData item)
  {
    super.addItem(item);
  }

  public void setStart(int block)
  {
    super.setStart(block);
    // Block 2 of size 10 starts at row 20. An empty list, or a block past the end, falls back to
    // 0, as with block 3 of a 25-row list.
    m_blockStart = (getMax() == 0) ? 0 : Math.max(0, block) * getBlockSize();
    if (m_blockStart >= getMax())
      m_blockStart = 0;
  }

  /** The row at the index of the current block; it becomes the rendering row. */
  public DataObject getItem(int index)
  {
    DataObject item = super.getItem(index);
    if (item != null)
      m_renderingRowIndex = m_blockStart + index;
    return item;
  }

  /** The index in the whole list of the row rendered last, or -1. */
  public int getRenderingRowIndex()
  {
    return m_renderingRowIndex;
  }
}
