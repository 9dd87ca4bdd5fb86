package oracle.sysman.emo.adm.instance.scheduler;

import java.util.ArrayList;

import oracle.sysman.emSDK.admObj.ComponentAttributes;

public class ChainStepsAttributes extends ComponentAttributes
{
  // Array list of ChainStepAttributes
  private ArrayList m_stepList;

  /**
   * Constructor
   */
  public ChainStepsAttributes()
  {
    super();
    m_stepList = new ArrayList();
  }
  

   /**
     * Clones this object
     * @return A copy of this object
     */
  public Object clone()
  {
    ChainStepsAttributes attr = null;
    attr = (ChainStepsAttributes)super.clone();
    // The clone gets its own list, so adding or removing steps on it leaves the original's list
    // unchanged.
    attr.setStepList(new ArrayList());

    for (int i=0; i< m_stepList.size(); i++)
    {
      ChainStepAttributes step = (ChainStepAttributes) m_stepList.get(i);
      // do not clone items without step names
      if (!"".equals(step.getChainStepName()))
      {
        // Steps whose name is exactly "" are left out. A step with a null name is still copied.
        attr.getStepList().add(step.clone());
      }
    }
    return attr;
  }
    
  /**
   * Gets the list of ChainStepAttributes
   * @return The list of ChainStepAttributes
   */
 
  public ArrayList getStepList()
  {
    // Returns the live list. ChainStepDataSource adds, removes and sorts entries in it directly.
    return m_stepList;
  }

    /**
     * Sets the list of ChainStepAttributes
     * @param The new list of ChainStepAttributes
     */
  public void setStepList(ArrayList list)
  {
    m_stepList = list;
  }

    /**
     * Adds one set of ChainStepAttributes to existing list
     * @param Add one set of the ChainStepAttributes to existing list
     */
  public void addStep(ChainStepAttributes oneAttr)
  {
     m_stepList.add(oneAttr);
  }

    /**
     * Remove all steps from existing list
     */
    public void removeAllSteps()
    {
        m_stepList.clear();
    }

}
