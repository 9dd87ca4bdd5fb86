/*
 * getSql takes the view, the columns, the name column and the ordering from the bean's search
 * type. It then adds the name, database, host and group conditions through addCriterion, quoting
 * each text with literal and joining the conditions with and. The first criterion error stops the
 * build, and error writes its messages from the bean's resource bundle into the caller's
 * Hashtable. For the rules search it also joins the rule-id table. It turns the chosen display
 * name back into the stored rule name through getSelectedRuleKey and RulesDataSource.getRuleKey.
 */
package oracle.sysman.db.rprt.search;

import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sysman.db.rprt.rules.RulesDataSource;

/**
 * Builds the query of a configuration search from its bean: the result columns, in the order of
 * SearchConfigDescriptors, from the repository view of the search type, narrowed by the bean's
 * criteria and ordered on the first column.
 *
 * The query is also shown, and may be edited, on the SQL query page, so the criteria texts are
 * written into it as quoted string literals (quotes doubled). A text matches without regard to
 * case; '%' and '_' in it keep their LIKE meaning.
 */
public class SearchConfigSqlGenerator implements SearchConfigConstants
{
  /**
   * Read on every getSql call, so criteria changed on the bean between calls show in the next
   * query.
   */
  private final SearchConfigObject m_bean;

  public SearchConfigSqlGenerator(SearchConfigObject bean)
  {
    m_bean = bean;
  }

  /**
   * The query, or null. A criterion that cannot be used (an unknown condition, or an exact match
   * with no text) puts "titleText" and "mainText" into errors and gives null. An unknown search
   * type gives null with no error.
   */
  public String getSql(Hashtable errors)
  {
    // A null bean gives null and leaves errors untouched.
    if (m_bean == null)
      return null;

    String type = m_bean.getSearchType();
    String select;
    String from;
    String alias;
    String nameColumn;
    String orderBy;
    // Collects the WHERE conditions. It stays empty when no criterion has text, and the query then
    // has no WHERE clause.
    StringBuffer where = new StringBuffer();

    // Each branch sets the alias that qualifies target_name, host_name and target_type in the
    // shared criteria below, so every view here must have those columns.
    if (SEARCH_TYPE_INIT_PARAMS.equals(type))
    {
      alias = "p";
      select = "p.name, p.param_value, p.target_name, p.host_name, p.isdefault, p.target_type";
      from = "mgmt$db_init_params p";
      nameColumn = "p.name";
      orderBy = "p.name, p.target_name";
    }
    else if (SEARCH_TYPE_INIT_PARAMS_DELTA.equals(type))
    {
      alias = "d";
      select = "d.name, d.new_value, d.old_value, d.target_name, d.host_name, d.time_detected, d.target_type";
      from = "mgmt$db_init_params_changes d";
      nameColumn = "d.name";
      orderBy = "d.name, d.target_name, d.time_detected";
    }
    else if (SEARCH_TYPE_TBSP.equals(type))
    {
      alias = "t";
      // ROUND(x / 1048576, 2) turns bytes into megabytes with two decimals: 157286400 bytes gives
      // 150.
      select = "t.tablespace_name, t.status, t.extent_management, t.target_name, t.host_name, t.contents, "
               + "t.allocation_type, t.logging, ROUND(t.tablespace_size / 1048576, 2), t.initial_ext_size, "
               + "t.pct_increase, t.max_extents, t.target_type";
      from = "mgmt$db_tablespaces t";
      nameColumn = "t.tablespace_name";
      orderBy = "t.tablespace_name, t.target_name";
    }
    else if (SEARCH_TYPE_DATAFILE.equals(type))
    {
      alias = "f";
      select = "f.file_name, f.status, f.target_name, f.host_name, f.tablespace_name, "
               + "ROUND(f.file_size / 1048576, 2), f.autoextensible, f.increment_by, "
               + "ROUND(f.max_file_size / 1048576, 2), f.target_type";
      from = "mgmt$db_datafiles f";
      nameColumn = "f.file_name";
      orderBy = "f.file_name, f.target_name";
    }
    else if (SEARCH_TYPE_RULES.equals(type))
    {
      // one row per violating item; the name criterion matches the item
      alias = "v";
      select = "v.severity, r.name, v.key_value, v.target_name, v.host_name, v.message, r.category, v.target_type";
      // A comma join; the v.rule_id = r.rule_id condition added next pairs the two tables, so
      // where is never empty for this type.
      from = "mgmt_dbconfig_violations v, mgmt_dbconfig_rule_ids r";
      nameColumn = "v.key_value";
      orderBy = "v.severity, r.name, v.target_name, v.key_value";
      where.append("v.rule_id = r.rule_id");
      // A null result adds no rule condition, so violations of every rule are returned.
      String rule = getSelectedRuleKey();
      if (rule != null)
        and(where).append("r.name = ").append(literal(rule));
    }
    else
    {
      return null;
    }

    // With short-circuit ||, the criteria after the first failing one are not checked, so errors
    // describes only the first problem.
    if (!addCriterion(where, nameColumn, m_bean.getNameCriteria(), m_bean.getNameTextInput(), errors)
        || !addCriterion(where, alias + ".target_name", m_bean.getDbCriteria(), m_bean.getDbTextInput(), errors)
        || !addCriterion(where, alias + ".host_name", m_bean.getHostCriteria(), m_bean.getHostTextInput(), errors))
    {
      return null;
    }

    // group criterion: the target is a member of a composite target (group) whose name matches
    StringBuffer group = new StringBuffer();
    // Built in its own buffer so that an empty group text adds no EXISTS subquery at all.
    if (!addCriterion(group, "g.composite_target_name", m_bean.getGrpCriteria(), m_bean.getGrpTextInput(), errors))
      return null;
    if (group.length() > 0)
    {
      // The correlated subquery matches both the name and the type of the outer row's target. For
      // example, the text prod with CONTAINS adds UPPER(g.composite_target_name) LIKE
      // UPPER('%prod%') inside it.
      and(where).append("EXISTS (SELECT 1 FROM mgmt_target_memberships g WHERE g.member_target_name = ")
                .append(alias).append(".target_name AND g.member_target_type = ")
                .append(alias).append(".target_type AND ").append(group).append(")");
    }

    // Produces SELECT cols FROM view [WHERE conds] ORDER BY cols; the WHERE clause appears only
    // when some condition was added.
    StringBuffer sql = new StringBuffer("SELECT ").append(select).append(" FROM ").append(from);
    if (where.length() > 0)
      sql.append(" WHERE ").append(where);
    sql.append(" ORDER BY ").append(orderBy);
    return sql.toString();
  }

  /**
   * The stored name of the rule chosen on the rules search page, or null for none (no bean of the
   * rules search, no choice, or the "any" choice).
   */
  private String getSelectedRuleKey()
  {
    // Beans of the other searches carry no rule choice.
    if (!(m_bean instanceof SearchConfigRulesBean))
      return null;
    String rule = ((SearchConfigRulesBean) m_bean).getRuleName();
    ResourceBundle rb = m_bean.getBeanResourceBundle();
    // "any" is recognised by comparing the choice with the bundle's ANY text, so it must equal the
    // text the page listed.
    if (rule == null || rule.length() == 0 || (rb != null && rule.equals(rb.getString("ANY"))))
      return null;
    // Finds the stored name by scanning the rules bundle for this display text; a name that is not
    // found is used as it stands.
    return RulesDataSource.getRuleKey(m_bean.getBeanLocale(), rule);
  }

  /**
   * Adds the condition of one criterion on the column to where. A criterion with no text adds
   * nothing, except for an exact match, which is an error. Returns false on an error.
   */
  private boolean addCriterion(StringBuffer where, String column, String criteria, String text,
                               Hashtable errors)
  {
    // A missing condition defaults to CONTAINS, so a criterion text given without a condition
    // still filters.
    if (criteria == null)
      criteria = CRITERIA_CONTAINS;
    if (text == null)
      text = "";

    String condition;
    // The condition is built before the empty-text check so that an unknown condition is reported
    // even when there is no text. For example, STARTS_WITH with O'Br gives LIKE UPPER('O''Br%').
    if (CRITERIA_CONTAINS.equals(criteria))
      condition = " LIKE UPPER(" + literal("%" + text + "%") + ")";
    else if (CRITERIA_STARTS_WITH.equals(criteria))
      condition = " LIKE UPPER(" + literal(text + "%") + ")";
    else if (CRITERIA_ENDS_WITH.equals(criteria))
      condition = " LIKE UPPER(" + literal("%" + text) + ")";
    else if (CRITERIA_EQUALS.equals(criteria))
      condition = " = UPPER(" + literal(text) + ")";
    else
      return error(errors, "UNKNOWN_CRITERIA", criteria);

    // An empty LIKE pattern would only drop the rows whose column is null, so it is left out. An
    // exact match on "" is refused instead.
    if (text.length() == 0)
    {
      if (CRITERIA_EQUALS.equals(criteria))
        return error(errors, "EXACT_MATCH_EMPTY", null);
      return true;
    }
    // Both sides are uppercased, so abc in the column matches the text ABC.
    and(where).append("UPPER(").append(column).append(")").append(condition);
    return true;
  }

  private boolean error(Hashtable errors, String key, String detail)
  {
    ResourceBundle rb = m_bean.getBeanResourceBundle();
    // The same two keys are overwritten on every error, so only the latest message is kept.
    errors.put("titleText", rb.getString("SEARCH_CRITERIA_ERROR"));
    // The detail, the unknown condition's name, is appended to the message text with no separator.
    errors.put("mainText", rb.getString(key) + ((detail == null) ? "" : detail));
    return false;
  }

  private static StringBuffer and(StringBuffer where)
  {
    // Puts AND only between conditions, so the first condition starts the clause without one.
    if (where.length() > 0)
      where.append(" AND ");
    return where;
  }

  /** The text as a SQL string literal. */
  private static String literal(String text)
  {
    StringBuffer sb = new StringBuffer("'");
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      // Doubling each quote keeps the text inside the literal: it's becomes 'it''s'.
      if (c == '\'')
        sb.append('\'');
      sb.append(c);
    }
    return sb.append('\'').toString();
  }
}
