/*
 * Holds a media server's environment variables as rows of three strings. The rows are read once
 * from the admin host's listing of the server and then changed in place by the form's edit, add
 * and delete actions. Each row is a String array indexed by TYPE_IDX, NAME_IDX and VALUE_IDX, the
 * same indexes getDataAt reads. Deleted rows move to a second list, so a save can send the kept
 * rows and the removed rows separately.
 */
package oracle.sysman.db.ob;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.ob.MediaserverObject;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The editable table of a media server's environment variables: type ("backup" or "restore"),
 * name and value, one row each. Rows the user deletes are kept aside, so the server can drop them.
 */
public class VarsDS extends SimpleTableUIDataSource
{
  /**
   * Column indexes into each row array and into the column names; getDataAt and replaceVarsItem
   * both rely on them.
   */
  public static final int TYPE_IDX  = 0;
  public static final int NAME_IDX  = 1;
  public static final int VALUE_IDX = 2;

  private String[] m_columnNames;
  private ArrayList m_vars = new ArrayList();
  private ArrayList m_removedVars = new ArrayList();
  /**
   * Set once populate has read the rows or found there is nothing to read; later populate calls
   * then leave the edited rows alone.
   */
  private boolean m_loaded = false;
  private HttpServletRequest m_request;
  private ResourceBundle m_bundle;

  public VarsDS(ResourceBundle bundle, HttpServletRequest req)
  {
    m_bundle = bundle;
    m_request = req;
    // Header texts come from the bundle keys TYPE, NAME and VALUE; if a key is missing, getString
    // throws and so does the constructor.
    m_columnNames = new String[3];
    m_columnNames[TYPE_IDX] = m_bundle.getString("TYPE");
    m_columnNames[NAME_IDX] = m_bundle.getString("NAME");
    m_columnNames[VALUE_IDX] = m_bundle.getString("VALUE");
  }

  public String[] getColumnNames()
  {
    return m_columnNames;
  }

  public int getColumnCount()
  {
    return m_columnNames.length;
  }

  public int getColumnType(int columnIndex)
  {
    return 0;
  }

  public int getRowCount()
  {
    return m_vars.size();
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // The row index picks the variable and the column index picks type, name or value; an index
    // out of range throws.
    return ((String[]) m_vars.get(rowIndex))[columnIndex];
  }

  /**
   * Reads the variables of the media server from the admin host ("Backup environment" and
   * "Restore environment" lines of its long listing, NAME=VALUE each), once; no server, no rows.
   */
  public void populate(EMConnection repConn, String targetName, String targetUsername,
                       String targetPassword, String ms, PageInfo pageInfo)
    throws Exception
  {
    // Once the rows are loaded, reading again would drop the user's unsaved edits, so the read is
    // skipped.
    if (m_loaded)
      return;
    if (ms == null || ms.length() == 0)
    {
      m_loaded = true;
      return;
    }
    MediaserverObject obj = new MediaserverObject(repConn, m_bundle, targetName, targetUsername,
                                                  targetPassword, pageInfo);
    ArrayList lines = obj.getObMS(ms);
    // m_loaded is set only after getObMS returns, so a failed read leaves it false and the next
    // populate tries again.
    m_loaded = true;
    for (int i = 0; i < lines.size(); i++)
    {
      String sTmp = (String) lines.get(i);
      // The line is split at its first colon only, so a value that itself contains colons stays
      // whole.
      int colon = sTmp.indexOf(":");
      if (colon == -1)
        continue;
      String sName = sTmp.substring(0, colon).trim();
      String sValue = sTmp.substring(colon + 1).trim();
      String type = sName.equals("Backup environment") ? "backup"
                    : (sName.equals("Restore environment") ? "restore" : null);
      // eq must be above zero, so a value with no '=' or one starting with '=' is skipped. For
      // example, "Backup environment: TAPE=/dev/x" gives the row backup, TAPE, /dev/x.
      int eq = sValue.indexOf('=');
      if (type != null && eq > 0)
        m_vars.add(new String[] { type, sValue.substring(0, eq), sValue.substring(eq + 1) });
    }
  }

  /** Sets row i from the form; a null field keeps its value. */
  public void replaceVarsItem(int i, String name, String value, String type)
  {
    // The row array is changed in place; an index outside the rows throws from the list.
    String[] var = (String[]) m_vars.get(i);
    if (type != null)
      var[TYPE_IDX] = type;
    if (name != null)
      var[NAME_IDX] = name;
    if (value != null)
      var[VALUE_IDX] = value;
  }

  /** Deletes the row and keeps it among the removed variables. */
  public void deleteVarsItem(Integer index)
  {
    int i = index.intValue();
    // An out-of-range index is ignored. Rows after the deleted one move up one place, so later
    // indexes must come from the current table.
    if (i >= 0 && i < m_vars.size())
      m_removedVars.add(m_vars.remove(i));
  }

  /** Adds an empty backup variable row. */
  public void addVarsItem()
  {
    // A new row is kept in the list even if its name and value are never filled in.
    m_vars.add(new String[] { "backup", "", "" });
  }

  /** The rows of the table: the variables the server is to have. */
  public ArrayList getVars()
  {
    // Returns the live list, not a copy, so changes made by the caller show in the table.
    return m_vars;
  }

  /** The deleted rows: the variables the server is to drop. */
  public ArrayList getRemovedVars()
  {
    return m_removedVars;
  }
}
