package oracle.sysman.emo.dist.streams.propagate;

/**
 * Holds one row of the propagate objects table. Every field starts null, and the setters store
 * values exactly as given. ObjectsDataSource.getDataAt reads one getter per column.
 */
public class ObjectsData
{
	// properties of a Data object
	private String objName;
	/**
	 * Shown in column 1, which has the RULE_SET header.
	 */
	private String rulesetType;
	private String changeType;
	private String ruleName;
	private String ruleType;
	private String sameRuleCondition;

	/**
	 *  Gets the changeType attribute of the ObjectsData object
	 *
	 * @return    The changeType value
	 */
	public String getChangeType()
	{
		return changeType ;
	}


	/**
	 *  Sets the changeType attribute of the ObjectsData object
	 *
	 * @param  type string for setting
	 */
	public void setChangeType( String type )
	{
		changeType = type ;
	}


	/**
	 *  Gets the ruleName attribute of the ObjectsData object
	 *
	 * @return    The ruleName value
	 */
	public String getRuleName()
	{
		return ruleName ;
	}


	/**
	 *  Sets the ruleName attribute of the ObjectsData object
	 *
	 * @param  name  string for setting
	 */
	public void setRuleName( String name )
	{
		ruleName = name ;
	}




	/**
	 *  Gets the sameRuleCondition attribute of the ObjectsData object
	 *
	 * @return    The sameRuleCondition value
	 */
	public String getSameRuleCondition()
	{
		return sameRuleCondition ;
	}


	/**
	 *  Sets the sameRuleCondition attribute of the ObjectsData object
	 *
	 * @param  cond  string for setting
	 */
	public void setSameRuleCondition( String cond )
	{
		sameRuleCondition = cond ;
	}

	/**
	 *  Gets the objName attribute of the ObjectsData object
	 *
	 * @return    The objName value
	 */
	public String getObjName()
	{
		return objName ;
	}


	/**
	 *  Sets the objName attribute of the ObjectsData object
	 *
	 * @param  name  string for setting
	 */
	public void setObjName( String name )
	{
		objName = name ;
	}

	/**
	 *  Gets the rulesetType attribute of the ObjectsData object
	 *
	 * @return    The rulesetType value
	 */
	public String getRulesetType()
	{
		return rulesetType ;
	}


    /**
     *  Sets the rulesetType attribute of the ObjectsData object
     *
     * @param  type  string for setting
     */
    public void setRulesetType( String type )
    {
       rulesetType = type ;
    }

	/**
	 *  Gets the ruleType attribute of the ObjectsData object
	 *
	 * @return    The ruleType value
	 */
	public String getRuleType()
	{
		return ruleType ;
	}


	/**
	 *  Sets the ruleType attribute of the ObjectsData object
	 *
	 * @param  type  string for setting
	 */
	public void setRuleType( String type )
	{
		ruleType = type ;
	}

}
