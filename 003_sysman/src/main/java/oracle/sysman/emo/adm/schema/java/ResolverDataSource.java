/*
 * Two-column table data read row by row from the live JavaResolverList, so changes to the list
 * show up without rebuilding the source. The request values are only stored here and returned by
 * the getters.
 */
package oracle.sysman.emo.adm.schema.java;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

/**
 * The resolver entries of a Java object as its page lists them: each row the class name pattern
 * and the schema. Knows the page's request (target, type, page, schema and name) for the links
 * of its cells.
 */
public class ResolverDataSource extends AbstractTwoDDataSource
{
  private static final String[] COLUMNS = { "MATCH_NAME", "SCHEMA" };

  private final JavaResolverList m_resolvers;
  /**
   * One status per column; both start at 1, and sort changes them.
   */
  private final int[] m_sortingStatus = { 1, 1 };
  private String m_target;
  private String m_type;
  private String m_pageName;
  private String m_sname;
  private String m_oname;

  public ResolverDataSource(JavaResolverList resolvers, String target, String type, String pageName,
                            String sname, String oname)
  {
    m_resolvers = resolvers;
    m_target = target;
    m_type = type;
    m_pageName = pageName;
    m_sname = sname;
    m_oname = oname;
  }

  public String getTarget()
  {
    return m_target;
  }

  public String getType()
  {
    return m_type;
  }

  public String getPageName()
  {
    return m_pageName;
  }

  public String getSname()
  {
    return m_sname;
  }

  public String getOname()
  {
    return m_oname;
  }

  public int getColumnCount()
  {
    return COLUMNS.length;
  }

  public int getRowCount()
  {
    return m_resolvers.getResolvers().size();
  }

  public String[] getColumnNames()
  {
    return COLUMNS;
  }

  public int getColumnType(int columnIndex)
  {
    return 0;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    JavaResolver r = (JavaResolver) m_resolvers.getResolvers().elementAt(rowIndex);
    // Column 0 gives the match pattern; any other index gives the schema.
    return (columnIndex == 0) ? r.matchname : r.schemaname;
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    return m_sortingStatus[columnIndex];
  }

  public void sort(final int columnIndex, final boolean ascending)
  {
    Vector rows = m_resolvers.getResolvers();
    // Sorting reorders the resolver list itself, so the owning Java object sees the new order too.
    Collections.sort(rows, new Comparator()
    {
      public int compare(Object a, Object b)
      {
        // String.valueOf turns a null field into the text null, so the comparison never fails on
        // nulls; the comparison is case-sensitive.
        String x = String.valueOf(((JavaResolver) a).matchname);
        String y = String.valueOf(((JavaResolver) b).matchname);
        if (columnIndex == 1)
        {
          x = String.valueOf(((JavaResolver) a).schemaname);
          y = String.valueOf(((JavaResolver) b).schemaname);
        }
        return ascending ? x.compareTo(y) : y.compareTo(x);
      }
    });
    // Every column is reset to 1, then only the sorted one gets 2 for ascending or 3 for
    // descending; e.g. sort(1, false) leaves {1, 3}.
    for (int i = 0; i < m_sortingStatus.length; i++)
      m_sortingStatus[i] = 1;
    m_sortingStatus[columnIndex] = ascending ? 2 : 3;
  }
}
