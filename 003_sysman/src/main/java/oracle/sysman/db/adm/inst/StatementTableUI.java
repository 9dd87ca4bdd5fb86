package oracle.sysman.db.adm.inst;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emo.perf.bean.sqlt.SQLStmt;

import org.apache.log4j.Category;

/**
 * A two-column table of SQL text and parsing schema.
 */
class StatementTableUI extends SimpleTableUIDataSource
{
  String[] columnNames= null;
  Vector stmts;
  Locale m_locale= Locale.getDefault();
  static final Category s_log =  Category.getInstance("em.db.perf.sql");

  /**
   * Copies only statements with a non-null, non-empty first portion, so getDataAt can call
   * length() safely. The caller's vector is not changed.
   */
  StatementTableUI(Vector stmts)
  {
    this.stmts= new Vector();
    for (int i= 0; i<stmts.size(); i++)
    {
      SQLStmt stmt= (SQLStmt) stmts.get(i);
      if ((stmt.getFirstPortion() != null)&&(stmt.getFirstPortion().length() > 0))
        this.stmts.add(stmt);
    }
    indexOfFirstVisibleRow= 0;
  }

  public void setLocale(Locale l)
  {
    m_locale= l;
  }

  /**
   * Returns the locale used for the column names.
   */
  public Locale getLocale()
  {
    return m_locale;
  }

  /**
   * Return the number of columns in the table
   */
  public int getColumnCount()
  {
    // Builds the names on first use, so the length is always the cached array's.
    if (columnNames == null)
      getColumnNames();
    return columnNames.length;
  }

  /**
   * Get the column names. The ordering of the elements of the returned array
   * corresponds to the column indices.
   */
  public String[] getColumnNames()
  {
    // Built once, for the locale current at the first call. A later setLocale does not rebuild the
    // names.
    if (columnNames == null)
    {
      ResourceBundle rbundle = ResourceBundle.getBundle(((sqlMsgClass == null) ? (sqlMsgClass = classForName("oracle.sysman.db.rsc.inst.SQLMsg")) : sqlMsgClass).getName(), getLocale());
      // Initialize the translatable column string array here
      columnNames = new String[2];
      columnNames[0] = rbundle.getString("COL_SQL_TXT");
      columnNames[1] = rbundle.getString("COL_PARSING_SCHEMA");
    } /* Already cached, just return it. */
    return columnNames;
  }

  public int getColumnType(int c)
  {
    // Every column reports type 0.
    return 0;
  }

  /**
   * Return the total number of rows in the underlying dataset.
   */
  public int getRowCount()
  {
    return stmts.size();
  }


  /**
   * Return the value of the cell at row and column: the SQL text, cut to
   * 200 characters, or the parsing schema.
   *
   * @return The cell value, or null for an unknown column
   */
  public Object getDataAt(int r, int c)
  {
    SQLStmt stmt= (SQLStmt) stmts.elementAt(r);
    switch (c)
    {
      case 0:
      {
        String text= stmt.getFirstPortion();
        int size= text.length();
        // Text of exactly 200 characters is kept whole. 250 characters become the first 200 plus
        // "...", 203 characters in all.
        if (size > 200)
          text=text.substring(0, 200) + "...";
        return text;
      }
      case 1:
        return stmt.getParsingSchema();
      default: return null;
    }
  }

  static Class sqlMsgClass;

  //Class.forName wrapper
  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException _ex)
    {
      throw new NoClassDefFoundError(_ex.getMessage());
    }
  }
  
  
}
