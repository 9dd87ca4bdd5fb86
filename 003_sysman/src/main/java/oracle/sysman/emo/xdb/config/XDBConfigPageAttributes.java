/*
 * Holds one fixed row count, the text "10", which nothing in the class can change.
 */
package oracle.sysman.emo.xdb.config;

/**
 * Settings of the XML database configuration pages: how many rows their tables show at a time.
 */
public class XDBConfigPageAttributes
{
  private String m_strNumRows = "10";

  public String getNumRows()
  {
    return m_strNumRows;
  }
}
