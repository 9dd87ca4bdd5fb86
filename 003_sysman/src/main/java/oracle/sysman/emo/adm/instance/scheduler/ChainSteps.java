package oracle.sysman.emo.adm.instance.scheduler;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emo.adm.ComponentDBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;

// Bean for step attributes
public class ChainSteps extends ComponentDBObject
{
 
  private ChainStepsSQLGenerator  m_SQLGenerator  = null;
  private ChainStepsInitializer m_initializer = null;

  /**
   * Retrieves the current step attributes from the Chain
   * @returns Current step attributes of this Chain
   */
  public ComponentAttributes getCurrentAttributes()
  {
    // Step attributes live inside the chain's attributes. This bean keeps no copy and reads
    // through the parent chain on every call.
    Chain chain = (Chain)getParentAdminObject();
    return ((ChainAttributes)chain.getCurrentAttributes()).getStepAttrs();
  }

  /**
   * Retrieves the original step attributes from the Chain
   * @returns Original step attributes of this Chain
   */
  public ComponentAttributes getOriginalAttributes()
  {
    Chain chain = (Chain)getParentAdminObject();
    return ((ChainAttributes)chain.getOriginalAttributes()).getStepAttrs();
  }

  /**
   * Sets the current step attributes of the Chain
   * @param obj The current step attributes of this Chain
   */
  public void setCurrentAttributes(ComponentAttributes obj)
  {
    Chain chain = (Chain)getParentAdminObject();

    ((ChainAttributes)chain.getCurrentAttributes()).
      setStepAttrs((ChainStepsAttributes)obj);
  }

  /**
   * Sets the original step attributes of the Chain
   * @param obj New original step attributes
   */

  public void setOriginalAttributes(ComponentAttributes obj)
  {
     Chain chain = (Chain)getParentAdminObject();

    ((ChainAttributes)chain.getOriginalAttributes()).setStepAttrs((ChainStepsAttributes)obj);
  }

  /**
   * Retrieves the default initializer for chain step attributes 
   * @return The object initializer for step attributes
   */
  public EMObjectInitializer getInitializer()
  {
    Chain chain = (Chain)getParentAdminObject();

    int iniType = chain.getInitializationType();
    // Only initialization type 0 loads steps from the database. Any other type returns no
    // initializer.
    if (iniType == 0)
    {
      return getStepsInitializer();
    }
    return null;
  }
  
  /**
   * Retrieves the default initializer for chain step attributes 
   * @return The object initializer for step attributes
   */
  public ChainStepsInitializer getStepsInitializer()
  {
    // Created on first use and reused afterwards.
    if (m_initializer == null)
    {
      m_initializer = new ChainStepsInitializer();
    }
    return m_initializer;
  }

  /**
   *  Initializes the attributes for this object and all its sub-components. 
   *  The parent object, initializes the sub-components Attribute structure 
   *  before calling this method.
   */

  protected void setCurrentAndOriginal()
  {
    Chain chain = (Chain)getParentAdminObject();
    ChainAttributes curChainAttr = 
      ((ChainAttributes)chain.getCurrentAttributes());
    // Both the current and the original chain attributes get an empty step holder if missing.
    // Later getStepAttrs().getStepList() calls then never hit null.
    if (curChainAttr.getStepAttrs() == null)
    {
      curChainAttr.setStepAttrs(new ChainStepsAttributes());
    }
    ChainAttributes oriChainAttr = 
      ((ChainAttributes)chain.getOriginalAttributes());
    if (oriChainAttr.getStepAttrs() == null)
    {
      oriChainAttr.setStepAttrs(new ChainStepsAttributes());
    }

  }


  /**
   * Retrieves the SQL generator  for this object
   * @return The SQL generator for this object
   */
  public EMObjectSQLGenerator getSQLGenerator()
  {
    if (m_SQLGenerator == null)
    {
      m_SQLGenerator = new ChainStepsSQLGenerator();
    }
    return m_SQLGenerator;
  }

    /**
   * Performs form validation for a specific Chain object. The update 
   * method for sub-components cannot interact with UI so the validation 
   * must be done before the commit.
   *
   * @param errors Contains an error message for each failed validation test
   */
  public void validate(Hashtable errors)
  {
    Chain chain = (Chain)getParentAdminObject(); 
    List stepList = 
       ((ChainAttributes) chain.getCurrentAttributes()).
                                getStepAttrs().getStepList();

    int size = stepList.size();
    ResourceBundle rb = 
       ResourceBundle.getBundle((chainsMsgClass==null?(chainsMsgClass=classForName("oracle.sysman.db.rsc.inst.ChainsMsg")):chainsMsgClass).getName(), chain.getLocale());
    
    // Name and object must be filled together, with null and "" treated alike. A name with an
    // empty object is reported under stepObject. An object with an empty name is reported under
    // stepName. A row with both empty passes. The key suffix is the 0-based list index, so the
    // third row ends in ":2".
    for (int i=0; i< size; i++)
    {       
      ChainStepAttributes step = (ChainStepAttributes)stepList.get(i);
      
      // validate the object name is not empty if the step name field is not empty
      if (step.getChainStepName() != null && !step.getChainStepName().equals(""))
      {
        if (step.getObjectName() == null || step.getObjectName().equals("") )
        {
          MessageFormat msgFormat = new MessageFormat(rb.getString("STEP_OBJECT_ERR"));
          Object[] args = new Object[1];
          args[0] = step.getChainStepName();
          errors.put("stepsTable:stepObject:"+i, msgFormat.format(args));
        }
      }
      
      // validate the step name is not empty if the object name field is not empty
      if (step.getObjectName() != null && !step.getObjectName().equals(""))
      {
        if (step.getChainStepName() == null || step.getChainStepName().equals("")) 
        {
          MessageFormat msgFormat = new MessageFormat(rb.getString("STEP_NAME_ERR"));
          Object[] args = new Object[1];
          args[0] = step.getObjectName();
          errors.put("stepsTable:stepName:"+i, msgFormat.format(args));
        }
      }      
    }
  }
     /**
      * Bundle class cache, filled on the first call to validate.
      */
     static Class chainsMsgClass;
   static Class classForName(String className)
   {
      try
      {
          return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
          throw new NoClassDefFoundError(e.getMessage());
      }
 
   }
  
 }
