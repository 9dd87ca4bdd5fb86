/*
 * Runs raw ASH rows through each hierarchy in m_hierarchies, which is a list of lists of AshLevel,
 * feeding each level's output to the next level. The one-array path clears and fills every level,
 * then calls finishProcessing from the last level back to the first. The two-array path takes rows
 * to remove and rows to add, clears every level except the first, and makes no finishProcessing
 * pass. Results stay inside the levels and are read through getData.
 */
package oracle.sysman.emo.perf.metric.ash;

import java.util.ArrayList;

abstract public class AshDimension              
{
  protected ArrayList m_hierarchies;
  
  public void processHierarchies(Object[] ashData)
  {
    for (int i=0; i < m_hierarchies.size(); i++)
    {
      // Each hierarchy gets new AshRawData objects built from the input, so every hierarchy starts
      // from the input rows rather than from another hierarchy's output.
      Object[] processedData = initProcessedData(ashData);
      ArrayList hierarchy = (ArrayList) m_hierarchies.get(i);
            
      for (int j=0; j < hierarchy.size(); j++)
      {
        AshLevel currLevel = (AshLevel) hierarchy.get(j);
        currLevel.beginProcessing();
        processedData = currLevel.processData(processedData);
      }
            
      for (int k=hierarchy.size(); k > 0; k--)
      {
        AshLevel currLevel = (AshLevel) hierarchy.get(k-1);
        processedData = currLevel.finishProcessing(processedData);
      }  
    }
  }
  
  public void processHierarchies(Object[][] ashData)
  {
    for (int i=0; i < m_hierarchies.size(); i++)
    {
      Object[][] processedData = initProcessedData(ashData);
      ArrayList hierarchy = (ArrayList) m_hierarchies.get(i);
            
      for (int j=0; j < hierarchy.size(); j++)
      {
        AshLevel currLevel = (AshLevel) hierarchy.get(j);
        
        // The first level keeps its working memory, so removed and added rows adjust the totals
        // left by earlier calls; the higher levels are cleared and rebuilt from it each time.
        if (j > 0)
        {
          currLevel.beginProcessing();
        } 
        processedData = currLevel.processData(processedData);
      }
    }
  }  
  
  protected Object[] initProcessedData(Object[] ashData)
  {
    Object[] processedData = new Object[ashData.length];

    for (int j=0; j < ashData.length; j++)
    {
      AshRawData rawData = (AshRawData) ashData[j];
      processedData[j] = new AshRawData(rawData);
    } 
    
    return processedData;
  }
  
  protected Object[][] initProcessedData(Object[][] ashData)
  {
    // Slot 0 holds removed rows and slot 1 holds added rows. A null slot becomes an empty array,
    // so levels can loop over both without null checks; only input slots 0 and 1 are read.
    Object[][] processedData = new Object[2][];

    processedData[0] = new Object[ashData[0] == null ? 0 : ashData[0].length];
    processedData[1] = new Object[ashData[1] == null ? 0 : ashData[1].length];
 
    for (int i=0; i < 2; i++)
    {
      int len = ashData[i] == null ? 0 : ashData[i].length;
      
      for (int j=0; j < len; j++)
      {
        AshRawData rawData = (AshRawData) ashData[i][j];
        processedData[i][j] = new AshRawData(rawData);
      }
    } 
    
    return processedData;
  }
  
  abstract public Object getData(int lvlIdx);
  
  public Object getData()
  {
    return getData(0);
  }
}
