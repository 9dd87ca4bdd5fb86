/*
 * Lists disks from V$ASM_DISK as selectable rows and turns the chosen rows into the disk clause of
 * an ASM statement. populate picks the query from the search criteria. getDataAt then merges each
 * raw cell with the selection vectors filled by getSelectedDiskDetails and with the per-path
 * details map set by setSelectedDiskDetails. Counting helpers check selected rows and failure
 * groups, and getSelectedDiskSql writes the clause. Rebalance power is parsed from a string, with
 * asm_power_limit as the fallback.
 */
package oracle.sysman.emo.adm.osm;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class SelectDiskDataSource extends OSMObjectsDataSource {
  private static Category s_log = Category.getInstance(
      "emo.adm.osm.SelectDiskDataSource");

  private static final int[]     columnTypes =
     new int[] {3, 0,
             0,
             0, 0,
             1,
             0, 0,
             3} ;

  private static final String[] columnIDs = new String[] {
      "SELECT", "PATH", "HEADER_STATUS", "LABEL", 
      "OSM_DISK_NAME", "SIZE", "SIZE_UNIT", 
      "FAILURE_GROUP", "FORCE_USAGE" } ;

  public static int SELECT_INDEX     = 0 ;
  public static int PATH_INDEX       = 1 ;
  public static int HEADER_STATUS_INDEX       = 2 ;	  
  public static int LABEL_INDEX      = 3 ;
  public static int OSM_DISK_NAME_INDEX = 4 ;
  public static int SIZE_INDEX       = 5 ;
  public static int SIZE_UNIT_INDEX  = 6 ;
  public static int FAILURE_GROUP_INDEX = 7 ;
  public static int FORCE_USAGE_INDEX = 8 ;

  /**
   * Cached asm_power_limit. It stays -1 until a positive value is read, and it is queried again on
   * every call while it is not positive.
   */
  private int       iDefaultRebalancePower = -1;
  private int       m_rebalancePower = -1;
  private String    m_diskSearchCriteria = "CANDIDATES";
  /**
   * Paths recorded by getSelectedDiskDetails. getDataAt reports a row as selected or forced if its
   * path is here, whatever its raw cell says.
   */
  private Vector    m_selectedDisk = new Vector();
  private Vector    m_forceUsage = new Vector();
  /**
   * Per-path lists of the nine column values. getDataAt serves non-checkbox cells from here when
   * the row's path has an entry.
   */
  private HashMap   m_selectedDiskDetails = new HashMap();
  private boolean   bMemberDiskSelected = false;

  public SelectDiskDataSource(Locale locale)
  {
    // The literal 'false' columns seed the SELECT and FORCE_USAGE checkboxes, and 'MB' fills the
    // unit column. This is the same filtered query that populate uses for any criteria other than
    // ALL.
    super("SELECT 'false', PATH, HEADER_STATUS, LABEL, NAME, TOTAL_MB, 'MB', FAILGROUP, 'false' " +
          "FROM V$ASM_DISK WHERE HEADER_STATUS IN ('PROVISIONED', 'CANDIDATE', 'FORMER') " +
          "ORDER BY 2", columnIDs, locale ) ;
  }

  public int getColumnType(int columnIndex) {
    return columnTypes[columnIndex];
  }

  public int getRebalancePower()
  {
    return( m_rebalancePower );
  }

  public void setRebalancePower(String sRebalancePower)
  {
    // Blank or unparseable text falls back to the default. For example, "8" gives 8, while ""
    // gives asm_power_limit, or -1 if it cannot be read.
    m_rebalancePower = stringToInt(sRebalancePower, getDefaultRebalancePower());
  }

  private int getDefaultRebalancePower()
  {
    if (iDefaultRebalancePower <= 0)
    {
      PreparedStatement stmt = null;
      ResultSet result = null;
      try {
        EMConnection connection = super.getOSMConnection();
        if (connection != null)
        {
          stmt = connection.prepareStatement("SELECT value FROM v$parameter " +
            "WHERE name='asm_power_limit'") ;
          result = stmt.executeQuery();

          if(result.next()) {
            iDefaultRebalancePower = result.getInt(1);
          }
        }
      } catch(Exception e) {
        s_log.error("GETDEFAULTREBALANCEPOWER", e);
      } finally {
        JDBCUtil.close( stmt, result ) ;
      }
    }

    return(iDefaultRebalancePower);
  }

  public boolean isUsingDefaultRebalancePower()
  {
    // Reads the cached field without triggering a lookup. While neither value is loaded, both are
    // -1 and this returns true.
    return(getRebalancePower() == iDefaultRebalancePower);
  }

  public String getSearchCriteria()
  { 
    return( m_diskSearchCriteria ) ; 
  }
  
  public void setSearchCriteria( String diskSearchCriteria )
  { 
    m_diskSearchCriteria = diskSearchCriteria ; 
  }

  public void populate() throws SQLException
  {
    // Only ALL drops the header-status filter. The default CANDIDATES and any other value keep it.
    if ( m_diskSearchCriteria.equals( "ALL" ) )
    {
      setSql("SELECT 'false', PATH, HEADER_STATUS, LABEL, NAME, TOTAL_MB, 'MB', FAILGROUP, 'false' " +
             "FROM V$ASM_DISK ORDER BY 2") ;
    }
    else
    {
      setSql("SELECT 'false', PATH, HEADER_STATUS, LABEL, NAME, TOTAL_MB, 'MB', FAILGROUP, 'false' " +
             "FROM V$ASM_DISK WHERE HEADER_STATUS IN ('PROVISIONED', 'CANDIDATE', 'FORMER') " +
             "ORDER BY 2") ;
    }
    super.populate();
  }

  public boolean isReadOnly(int rowIndex, int columnIndex) {
    // Path, header status and label are read-only. The checkbox and the columns from the disk name
    // on can be edited.
    if (columnIndex == SELECT_INDEX)
      return(false);

    if (columnIndex < OSM_DISK_NAME_INDEX)
      return(true);

    return(false);
  }

  public boolean isAnySelected() {
    for (int i = 0; i < getRowCount(); i++)
    {
      // Uses the overridden getDataAt, so a path recorded in m_selectedDisk also counts as
      // selected.
      Boolean bSelected = (Boolean) getDataAt(i, SELECT_INDEX);

      if(bSelected)
        return(true);
    }

    return(false);
  }

  public boolean isMinimumSelected(int min) {
    int selected = 0;

    for (int i = 0; i < getRowCount(); i++)
    {
      Boolean bSelected = (Boolean) getDataAt(i, SELECT_INDEX);

      if(bSelected)
      {
        selected++;
        // Returns at the min-th selected row. With no selected rows the result is false, even for
        // min 0.
        if (selected >= min)
          return(true);
      }
    }

    return(false);
  }

  public boolean isMinimumFailureGroups(int min) {
    Hashtable failGrps = new Hashtable();
    int fg = 0;

    // Stopping once min groups are seen keeps fg at most min, so the final check means at least
    // min. For example, with min 2 and selected groups FG1, FG1, blank: FG1 counts once, the blank
    // row makes 2, and the result is true. With min 0 the loop never runs and the result is true.
    for (int i = 0; (i < getRowCount()) && (fg < min) ; i++)
    {
      Boolean bSelected = (Boolean) getDataAt(i, SELECT_INDEX);

      if(bSelected)
      {
        String failGrp = (String) getDataAt(i, FAILURE_GROUP_INDEX);

        // a selected disk without a failure group counts as a group of its own
        if ((failGrp == null) || (failGrp.trim().length() == 0))
        {
          fg++;
          continue;
        }

        if (failGrps.get(failGrp) == null)
        {
          failGrps.put(failGrp, failGrp);
          fg++;
        }
      }
    }

    if (fg == min)
      return(true);

    return(false);
  }

  public int getFailureGroupIndex() {
    for (int i = 0; i < getRowCount(); i++)
    {
      String failGrp = (String) getDataAt(i, FAILURE_GROUP_INDEX);
      Boolean bSelected = (Boolean) getDataAt(i, SELECT_INDEX);

      if (bSelected && failGrp != null && failGrp.trim().length() != 0)
        return(i);
    }

    return(-1);
  }

  public String getSelectedDiskSql() {
    String diskSql=null;

    Hashtable failGrps = new Hashtable();
    StringBuffer defaultFailGrp = new StringBuffer();

    for (int i = 0; i < getRowCount(); i++)
    {
      Boolean bSelected = (Boolean) getDataAt(i, SELECT_INDEX);

      if (bSelected)
      {
        StringBuffer diskStr = new StringBuffer();

        String path = (String) getDataAt(i,PATH_INDEX);
        String name = (String) getDataAt(i,OSM_DISK_NAME_INDEX);
        String size = (String) getDataAt(i,SIZE_INDEX);
        String unit = (String) getDataAt(i,SIZE_UNIT_INDEX);
        String failGrp = (String) getDataAt(i,FAILURE_GROUP_INDEX);
        Boolean bForce = (Boolean) getDataAt(i,FORCE_USAGE_INDEX);

        diskStr.append("'");
        // Doubling single quotes keeps the path a single SQL string literal.
        diskStr.append(path == null ? null : path.replace("'", "''"));
        diskStr.append("'");

        if ( (name != null) && (!name.equals( "" )) )
        {
          diskStr.append(" NAME ");
          diskStr.append(toIdentifier(name));
          diskStr.append(" ");
        }

        if ( (size != null) && (!size.equals( "" )) )
        {
          // Only the unit's first character is written, and it must be a letter. For example, size
          // 1024 with unit MB gives " SIZE 1024 M ". A non-letter unit or a non-numeric size
          // throws.
          char sizeUnit = unit.charAt(0);
          if (!Character.isLetter(sizeUnit))
          {
            throw new IllegalArgumentException(unit);
          }
          diskStr.append(" SIZE ");
          diskStr.append(Long.parseLong(size.trim()) + " " + sizeUnit );
          diskStr.append(" ");
        }

        if ( bForce.booleanValue() )
        {
          diskStr.append(" FORCE ");
        }

        // Disks in a named group are joined with commas under that group. The rest go into one
        // leading DISK list.
        if ( (failGrp != null) && (!failGrp.equals("")) )
        {
          String prev = (String) failGrps.get(failGrp);
          if (prev == null)
          {
            failGrps.put(failGrp, diskStr.toString());
          }
          else
          {
            failGrps.put(failGrp, prev+","+diskStr.toString());
          }
        }
        else
        {
          if (defaultFailGrp.length() == 0)
          {
            defaultFailGrp.append(" DISK ");
          }
          else 
          {
            defaultFailGrp.append(",");
          }
          defaultFailGrp.append(diskStr.toString());
        }
      }
    }

    // Hashtable order is unspecified, so FAILGROUP clauses can come in any order. For example,
    // path A in FG1, B with no group and C in FG1, all without name or size, give " DISK 'B'
    // FAILGROUP FG1 DISK 'A','C'". No selected rows give an empty string.
    if (failGrps.size() > 0)
    {
      Enumeration keys = failGrps.keys();

      while (keys.hasMoreElements())
      {
        String key = (String) keys.nextElement();
        String sql = (String) failGrps.get(key);
        defaultFailGrp.append(" FAILGROUP ");
        defaultFailGrp.append(toIdentifier(key));
        defaultFailGrp.append(" DISK ");
        defaultFailGrp.append(sql);
      }
    }

    return(defaultFailGrp.toString());
  }

  private static String toIdentifier(String name)
  {
    // Simple identifiers, and names already wrapped in one pair of double quotes, pass unchanged.
    // Otherwise all double quotes are removed and the result is wrapped: my disk becomes "my disk"
    // and a"b becomes "ab".
    if (name.matches("[A-Za-z][A-Za-z0-9_$#]*"))
      return name;
    if (name.length() > 2 && name.startsWith("\"")
        && name.indexOf('"', 1) == name.length() - 1)
      return name;
    return "\"" + name.replace("\"", "") + "\"";
  }

  public HashMap getSelectedDiskDetails()
  {
    HashMap hDisk = new HashMap();
    Vector selectedDisk = new Vector();
    Vector forceUsage = new Vector();
    for (int i = 0; i < getRowCount(); i++)
    {
	// Reads raw cells through the superclass, so only "true" or "on", in any case, counts here;
	// the recorded vectors play no part.
	String selectIndex = (String) super.getDataAt( i, SELECT_INDEX );
	Boolean bSelected = new Boolean( selectIndex.equalsIgnoreCase( "true" ) 
	                                          || selectIndex.equalsIgnoreCase( "on" ) );
	if (bSelected.booleanValue())
	{
	   // Holds the nine values in column order, with Booleans at SELECT and FORCE_USAGE, so
	   // getDataAt can index it by column. Rows sharing a path overwrite one another.
	   ArrayList diskDetail = new ArrayList();
	   diskDetail.add(bSelected);
           String path = (String) super.getDataAt(i,PATH_INDEX);
	   diskDetail.add(path);
           String headerStatus = (String) super.getDataAt(i,HEADER_STATUS_INDEX);
 	   diskDetail.add( headerStatus );
           String label = (String) super.getDataAt(i,LABEL_INDEX);
	   diskDetail.add(label);	
           String name = (String) super.getDataAt(i,OSM_DISK_NAME_INDEX);
           diskDetail.add(name);
           String size = (String) super.getDataAt(i,SIZE_INDEX);
           diskDetail.add(size);
           String unit = (String) super.getDataAt(i,SIZE_UNIT_INDEX);
           diskDetail.add(unit);
           String failGrp = (String) super.getDataAt(i,FAILURE_GROUP_INDEX);
	   diskDetail.add(failGrp);
 
	   String usageIndex = (String) super.getDataAt(i,FORCE_USAGE_INDEX);
	   Boolean bForce = new Boolean(usageIndex.equalsIgnoreCase("true")||usageIndex.equalsIgnoreCase("on"));
	   diskDetail.add(bForce);

	   selectedDisk.add(path);

	   if (bForce.booleanValue())
	   {
		forceUsage.add(path);
	   }

	   hDisk.put(path,diskDetail);
	}
    }

    // Replacing the vectors changes what getDataAt reports for checkbox cells. The returned map
    // affects other cells only once it is passed to setSelectedDiskDetails.
    m_selectedDisk=selectedDisk;
    m_forceUsage=forceUsage;
    return(hDisk);
  }

  public void setSelectedDiskDetails(HashMap selectedDiskDetails)
  {
	m_selectedDiskDetails=selectedDiskDetails;
  }

  public boolean isMemberDiskSelected()
  {
    // With an empty details map the loop never runs, and the flag keeps its last value, such as
    // one set through setMemberDiskSelected.
    Set key = m_selectedDiskDetails.keySet();
    for (Iterator it = key.iterator(); it.hasNext();)
    {
	String path = (String)it.next();
	ArrayList aList = (ArrayList)m_selectedDiskDetails.get((Object)path);
	if ("MEMBER".equals((String)aList.get(HEADER_STATUS_INDEX)))
	{
		bMemberDiskSelected = true;
		break;
	}
	bMemberDiskSelected = false;
    }

    return(bMemberDiskSelected);
  }

  public void setMemberDiskSelected(boolean memberDiskSelected)
  {
	bMemberDiskSelected = memberDiskSelected;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
     String val = (String) super.getDataAt(rowIndex, columnIndex);
     String path = (String) super.getDataAt(rowIndex, PATH_INDEX);

     if (columnIndex == SELECT_INDEX)
     {
	return(new Boolean((val.equalsIgnoreCase( "true" ) ||
     		val.equalsIgnoreCase( "on" )) || m_selectedDisk.contains(path)));
     }
     else if (columnIndex == FORCE_USAGE_INDEX)
     {
  	return(new Boolean(val.equalsIgnoreCase( "true" ) ||
  		val.equalsIgnoreCase( "on" ) || m_forceUsage.contains(path)));
     }
     else
     {
        // Values saved through setSelectedDiskDetails override the queried ones for the same path.
        ArrayList aList = (ArrayList)m_selectedDiskDetails.get((Object)path);
        if ((aList == null) || (aList.isEmpty() ))
        {
           return val;
        }
	else
	{
	   return(aList.get(columnIndex));
	}
     }
  }

  public void setDataAt(int rowIndex, int columnIndex, Object object) {
     super.setDataAt(rowIndex, columnIndex, object);
  }

  public boolean isCandidateSearch()
  {
    return ("CANDIDATES".equals( m_diskSearchCriteria ));
  }

  public boolean isAllSearch()
  {
    return ("ALL".equals( m_diskSearchCriteria ));
  }

  public static int stringToInt(String sValue, int iDefaultValue)
  {
    // Null or blank input yields the default silently. Integer.parseInt does not trim, so " 8" is
    // logged and also yields the default.
    if (sValue != null && sValue.trim().length() > 0)
    {
      try
      {
        return (Integer.parseInt(sValue));
      }
      catch (Exception e)
      {
        s_log.error("STRINGTOINT sValue = <" + sValue + ">", e);
        return(iDefaultValue);
      }
    }

    return(iDefaultValue);
  }
}
