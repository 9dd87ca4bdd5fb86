/*
 * Immutable result row. The shorter constructors chain to the full one with zero costs and empty
 * names, and every text field is turned from null into an empty string, so the getters and the
 * checks below never see null.
 */
package oracle.sysman.emo.adm.schema.mview;

/**
 * One row of the materialized-view rewrite explanation of a statement: the query, the message
 * that tells whether (and with which view) it can be rewritten, and from 10g the costs with and
 * without the rewrite, from 10.2 the view, the query block and the rewritten text.
 */
public class ExplainRewrite
{
  private final String m_query;
  private final String m_message;
  private final int m_originalCost;
  private final int m_rewrittenCost;
  private final String m_owner;
  private final String m_mvName;
  private final int m_queryBlockNumber;
  private final String m_rewrittenText;

  public ExplainRewrite(String query, String message)
  {
    this(query, message, 0, 0, "", "", 0, "");
  }

  public ExplainRewrite(String query, String message, int originalCost, int rewrittenCost)
  {
    this(query, message, originalCost, rewrittenCost, "", "", 0, "");
  }

  public ExplainRewrite(String query, String message, int originalCost, int rewrittenCost, String owner,
                        String mvName, int queryBlockNumber, String rewrittenText)
  {
    m_query = (query == null) ? "" : query;
    m_message = (message == null) ? "" : message;
    m_originalCost = originalCost;
    m_rewrittenCost = rewrittenCost;
    m_owner = (owner == null) ? "" : owner;
    m_mvName = (mvName == null) ? "" : mvName;
    m_queryBlockNumber = queryBlockNumber;
    m_rewrittenText = (rewrittenText == null) ? "" : rewrittenText;
  }

  /**
   * True when the message says the query was rewritten (QSM-01033 "query rewritten with
   * materialized view", QSM-01151 "query was rewritten").
   */
  public boolean isRewriteable()
  {
    // Matches only when the code opens the message; the same code later in the text does not
    // count.
    return m_message.startsWith("QSM-01033") || m_message.startsWith("QSM-01151");
  }

  public String getQuery() { return m_query; }
  public String getMessage() { return m_message; }
  public int getOrginalCost() { return m_originalCost; }
  public int getRewrittenCost() { return m_rewrittenCost; }
  public String getOwner() { return m_owner; }
  public String getMVName() { return m_mvName; }
  public int getQueryBlockNumber() { return m_queryBlockNumber; }
  public String getRewrittenText() { return m_rewrittenText; }

  /**
   * The view the query is rewritten with: owner.name when the row names it (10.2), otherwise the
   * view the QSM-01033 message names; empty when none.
   */
  public String getMaterializedView()
  {
    // A view name from the row wins, and the owner prefix is added only when present; e.g. owner S
    // with name MV gives S.MV, while name MV alone gives MV.
    if (m_mvName.length() > 0)
      return (m_owner.length() > 0) ? m_owner + "." + m_mvName : m_mvName;
    int i = m_message.indexOf(',');
    // Otherwise the text after the first comma of a QSM-01033 message is taken and trimmed, so
    // "QSM-01033 ..., S.MV" gives S.MV; other messages, or a message with no comma, give an empty
    // string.
    return (m_message.startsWith("QSM-01033") && i >= 0) ? m_message.substring(i + 1).trim() : "";
  }
}
