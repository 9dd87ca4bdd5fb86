/*
 * Holds the chosen rule name alongside the common criteria. SearchConfigSqlGenerator reads it
 * through getRuleName and maps it back to the stored rule name.
 */
package oracle.sysman.db.rprt.search;

/**
 * Bean of the recommended-settings search ("rules"): the violations of the configuration rules.
 * Besides the common criteria (the name criterion matches the violating item) the page offers
 * the rule names to choose from; the first choice, "any", leaves the rule open.
 */
public class SearchConfigRulesBean extends SearchConfigObject
{
  private String m_ruleName = "";

  public SearchConfigRulesBean()
  {
  }

  /** The choices of the rule list: "any" and the rule names, in the bean's page locale. */
  public String[] getRuleNames()
  {
    // The list is built afresh on each call from the inherited m_pageInfo.
    return SearchConfigDataSource.getRuleNames(m_pageInfo);
  }

  /** The chosen rule's display name; "" for no choice. */
  public String getRuleName()
  {
    return m_ruleName;
  }

  public void setRuleName(String ruleName)
  {
    // A null parameter keeps the earlier choice; only clearCriteriaParameters resets it.
    if (ruleName != null)
    {
      m_ruleName = SearchConfigUtil.trimReqParam(ruleName);
    }
  }

  public void clearCriteriaParameters()
  {
    super.clearCriteriaParameters();
    // The query builder reads "" as no rule.
    m_ruleName = "";
  }
}
