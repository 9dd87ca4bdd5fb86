/*
 * A fixed-size array of DimensionData indexed by dimension number; slots stay null until they are
 * set, and an index outside the size given at construction throws ArrayIndexOutOfBoundsException.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * Active session history rolled up along each dimension (AshHelper's dimensions): one
 * DimensionData per dimension.
 */
public class AshProcessedData
{
  private final DimensionData[] m_data;

  public AshProcessedData(int dimensionCount)
  {
    m_data = new DimensionData[dimensionCount];
  }

  public void setDimensionData(int dimension, DimensionData data)
  {
    m_data[dimension] = data;
  }

  public DimensionData getDimensionData(int dimension)
  {
    return m_data[dimension];
  }
}
