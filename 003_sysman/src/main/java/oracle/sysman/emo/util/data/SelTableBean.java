/*
 * Manages the picked side of a pick list whose two lists belong to a subclass-held model. Moves
 * always work on copies of both lists and write them back through setAvailObjects, then
 * setSelObjects, whose error becomes the result. The page table is made lazily. Every
 * getTableTable call reloads its rows from getSelObjects, so the table follows the model. Rows
 * come back from the page as index strings and resolve to object names through that table.
 */
package oracle.sysman.emo.util.data;

import java.util.Comparator;
import java.util.Vector;

/**
 * The right table of a pick list: the objects picked, kept in the wizard's model (the parent
 * bean). Objects are picked from the objects offered (addSelObjects) and put back
 * (removeSelObjects); each subclass knows which lists of the model it works on and how its
 * columns show an object.
 */
public abstract class SelTableBean
{
  /** The table of the objects picked, made when the page first asks for it. */
  protected SelTableDataSource m_tableDataSource = null;
  protected SelTableUIDataSource m_tableUIDataSource = null;

  private Comparator m_comparator = null;

  public abstract void setParentBean(Object parentBean);

  public abstract Object getParentBean();

  /** A text of the wizard's messages. */
  public abstract String getString(String msgID);

  /** Keeps the objects picked in the model; returns the error, or null. */
  public abstract String setSelObjects(Vector objects);

  public abstract Vector getSelObjects();

  /** The objects offered, as the model holds them. */
  public abstract void setAvailObjects(Vector objects);

  public abstract Vector getAvailObjects();

  public abstract String[] getColumnNames();

  public abstract int getColumnCount();

  /** How the objects are ordered when a column is sorted: by name, ignoring case. */
  public Comparator getComparator()
  {
    // The default comparator is made on first use and compares Strings only, so the objects must
    // be names.
    if (m_comparator == null)
      m_comparator = String.CASE_INSENSITIVE_ORDER;
    return m_comparator;
  }

  /** The value of the column for the object: its name. */
  public Object getDataAt(Object data, int columnIndex)
  {
    // Every column shows the object itself, so subclasses with several columns override this.
    return data;
  }

  /** The names of the objects picked in the rows given (their indexes, as text). */
  public Vector getSelObjectNames(Vector rows)
  {
    Vector names = new Vector();
    SelTableUIDataSource table = getTableTable();
    for (int i = 0; rows != null && i < rows.size(); i++)
    {
      // Each row is decimal text, possibly padded. An index outside the table's current rows is
      // dropped: rows "0" and "5" of a two-row table give only the first name.
      int index = Integer.parseInt(((String) rows.elementAt(i)).trim());
      if (index >= 0 && index < table.getRowCount())
        names.addElement(table.getDataAt(index, 0));
    }
    return names;
  }

  /** The objects picked as the page's table. */
  public SelTableUIDataSource getTableTable()
  {
    if (m_tableUIDataSource == null)
    {
      // The first call builds both wrappers. Later calls only swap in the current list, so the
      // same UI source object is kept.
      m_tableDataSource = new SelTableDataSource(getSelObjects(), this);
      m_tableUIDataSource = new SelTableUIDataSource(m_tableDataSource);
    }
    else
    {
      m_tableDataSource.setTableData(getSelObjects());
    }
    return m_tableUIDataSource;
  }

  /**
   * Picks the objects: they join the objects picked (each once) and leave the objects offered.
   * Returns the error, or null.
   */
  public String addSelObjects(Vector names)
  {
    // Both lists are copied, so the model stays unchanged until the setters run.
    Vector selected = (getSelObjects() == null) ? new Vector() : new Vector(getSelObjects());
    Vector avail = (getAvailObjects() == null) ? new Vector() : new Vector(getAvailObjects());
    for (int i = 0; names != null && i < names.size(); i++)
    {
      Object name = names.elementAt(i);
      // A name already picked is not added twice, but it is still removed from the offered list.
      // With picked [A], offered [B, C] and names [B, A], the result is picked [A, B] and offered
      // [C].
      if (!selected.contains(name))
        selected.addElement(name);
      avail.remove(name);
    }
    setAvailObjects(avail);
    return setSelObjects(selected);
  }

  /**
   * Puts back the objects picked in the rows given (their indexes, as text): they are offered
   * again. Returns the error, or null.
   */
  public String removeSelObjects(Vector rows)
  {
    // The names are resolved first, through the refreshed table, before the copies are changed.
    Vector names = getSelObjectNames(rows);
    Vector selected = (getSelObjects() == null) ? new Vector() : new Vector(getSelObjects());
    Vector avail = (getAvailObjects() == null) ? new Vector() : new Vector(getAvailObjects());
    for (int i = 0; i < names.size(); i++)
    {
      selected.remove(names.elementAt(i));
      // Each name returns to the offered list only if it is absent there, which keeps that list
      // free of duplicates.
      if (!avail.contains(names.elementAt(i)))
        avail.addElement(names.elementAt(i));
    }
    setAvailObjects(avail);
    return setSelObjects(selected);
  }
}
