package oracle.sysman.emo.adm.instance.scheduler;

import oracle.sysman.emo.adm.schema.SchemaAttributes;

/**
 * Attributes of a chain, including its step and rule attributes, which clone copies as separate
 * objects.
 */
public class ChainAttributes extends SchemaAttributes
{
    private String m_comments = null;
    /**
     * Held as a string, defaulting to "FALSE" until set.
     */
    private String m_enabled = "FALSE";
    private String m_evalInterval = null;
    private String m_rulesetName = null;
    private String m_rulesetOwner = null;
    private String m_userRuleset = null;
    /**
     * These are null until set; clone handles either being null.
     */
    private ChainStepsAttributes m_stepAttrs = null;
    private ChainRulesAttributes m_ruleAttrs = null;

    /**
     * Clone overriden to copy step and rule attributes.
     */
    public Object clone()
    {
        ChainAttributes attr = null;
        attr = (ChainAttributes)super.clone();
        attr.m_comments = m_comments;
        attr.m_enabled = m_enabled;
        attr.m_evalInterval = m_evalInterval;
        // Step and rule attributes are cloned, so editing the copy's lists leaves the original
        // untouched, and null stays null. The string fields are immutable and can be shared.
        if (m_stepAttrs != null)
        {
            attr.m_stepAttrs = (ChainStepsAttributes)m_stepAttrs.clone();
        }
        if (m_ruleAttrs != null)
        {
            attr.m_ruleAttrs = (ChainRulesAttributes)m_ruleAttrs.clone();
        }
        return attr;
    }

    /**
     *  getComments - get chain comments
     *  @return String m_comments
     */
    public String getComments()
    {
        return this.m_comments;
    }
    /**
     *  setComments - set chain comments
     *  @param String comment
     */
    public void setComments(String comment)
    {
        m_comments = comment;
    }

    /**
     *  getEnabled - get chain enabled value
     *  @return String m_enabled
     */
    public String getEnabled()
    {
        return this.m_enabled;
    }
    /**
     *  setEnabled - set chain enabled value
     *  @param String enabled
     */
    public void setEnabled(String enabled)
    {
        m_enabled = enabled;
    }
    /**
     *  getStepAttrs - get chain steps
     *  @return ChainStepsAttributes steps
     */
    public ChainStepsAttributes getStepAttrs()
    {
        return this.m_stepAttrs;
    }
    /**
     *  setStepAttrs - set chain steps
     *  @param ChainStepsAttributes steps
     */
    public void setStepAttrs(ChainStepsAttributes attrs)
    {
        m_stepAttrs = attrs;
    }
    /**
     *  getRuleAttrs - get chain rules
     *  @return ChainRulesAttributes rules
     */
    public ChainRulesAttributes getRuleAttrs()
    {
        return this.m_ruleAttrs;
    }
    /**
     *  setRuleAttrs - set chain rules
     *  @param ChainRulesAttributes rules
     */
    public void setRuleAttrs(ChainRulesAttributes attrs)
    {
        m_ruleAttrs = attrs;
    }

    /**
     *  getEvalInterval - get chain evaluation interval
     *  @return String m_evalInterval
     */
    public String getEvalInterval()
    {
        return m_evalInterval;
    }
    /**
     *  setEvalInterval - set chain evaluation interval
     *  @param String interval
     */
    public void setEvalInterval(String interval)
    {
        m_evalInterval = interval;
    }
    /**
     *  getRulesetName - get chain rule set name
     *  @return String name
     */
    public String getRulesetName()
    {
        return m_rulesetName;
    }
    /**
     *  setRulesetName - set chain rule set name
     *  @param String name
     */
    public void setRulesetName(String name)
    {
        m_rulesetName = name;
    }
    /**
     *  getRulesetOwner - get chain rule set owner
     *  @return String owner
     */
    public String getRulesetOwner()
    {
        return m_rulesetOwner;
    }
    /**
     *  setRulesetOwner - set chain rule set owner
     *  @param String owner
     */
    public void setRulesetOwner(String owner)
    {
        m_rulesetOwner = owner;
    }
    /**
     *  getUserRuleset - get chain user rule set 
     *  @return String ruleset
     */
    public String getUserRuleset()
    {
        return m_userRuleset;
    }
    /**
     *  setUserRuleset - set chain user rule set 
     *  @param String ruleset
     */
    public void setUserRuleset(String ruleset)
    {
        m_userRuleset = ruleset;
    }
}
