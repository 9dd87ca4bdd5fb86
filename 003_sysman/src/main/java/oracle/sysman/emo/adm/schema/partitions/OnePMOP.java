/*
 * Records one partition operation, open or done on the page; DataPartitionsAttributes keeps the
 * open one and the list of done ones. The position, the kind and parts 1 and 4 are fixed at
 * construction. Parts 2 and 3 can be replaced while the operation is edited.
 */
package oracle.sysman.emo.adm.schema.partitions;

/**
 * A partition maintenance operation on the page (1 merge, 2 split, 3 the values edited, 4 the
 * tablespace moved): the position of the partition it started on, and the partitions it works
 * with: part 1 the partition it started on, parts 2 and 3 the partitions the operation shows or
 * takes (the neighbours of a merge), part 4 the partition it makes. Once done, the second index
 * is the position of the partition made.
 */
public class OnePMOP
{
  private final int m_idx;
  private final int m_op;
  /**
   * Stays -1 until setIdx2 records the position of the partition made.
   */
  private int m_idx2 = -1;
  private OneDataPartitionAttributes m_part1;
  private OneDataPartitionAttributes m_part2;
  private OneDataPartitionAttributes m_part3;
  private OneDataPartitionAttributes m_part4;

  public OnePMOP(int idx, int op, OneDataPartitionAttributes part1, OneDataPartitionAttributes part2,
                 OneDataPartitionAttributes part3, OneDataPartitionAttributes part4)
  {
    m_idx = idx;
    m_op = op;
    m_part1 = part1;
    m_part2 = part2;
    m_part3 = part3;
    m_part4 = part4;
  }

  public int getIdx()
  {
    return m_idx;
  }

  public int getOp()
  {
    return m_op;
  }

  public int getIdx2()
  {
    return m_idx2;
  }

  /**
   * Called once the operation is done.
   */
  public void setIdx2(int idx2)
  {
    m_idx2 = idx2;
  }

  public OneDataPartitionAttributes getPart1()
  {
    return m_part1;
  }

  public OneDataPartitionAttributes getPart2()
  {
    return m_part2;
  }

  public void setPart2(OneDataPartitionAttributes part2)
  {
    m_part2 = part2;
  }

  public OneDataPartitionAttributes getPart3()
  {
    return m_part3;
  }

  public void setPart3(OneDataPartitionAttributes part3)
  {
    m_part3 = part3;
  }

  public OneDataPartitionAttributes getPart4()
  {
    return m_part4;
  }
}
