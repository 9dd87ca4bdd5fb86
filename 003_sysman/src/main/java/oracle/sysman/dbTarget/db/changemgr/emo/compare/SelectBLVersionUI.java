package oracle.sysman.dbTarget.db.changemgr.emo.compare;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.ColumnComparator;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.StringComparator;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.mntr.util.ColumnInfo;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
* This class provides the backing store for the EMOCM Select 
*   Baseline Versions UI.   
*
* @see ColumnInfo
*/

public class SelectBLVersionUI{
   
   /**
    * Request and context are swapped by updateRequestNContext, so the table query always uses the
    * latest ones.
    */
   private HttpServletRequest m_request;
   private ServletContext     m_context;
   private Locale             m_locale;
   private ResourceBundle     m_cmrb;
   private String             m_emUser;
   
   private String             m_searchFieldValue = ""; 
   private GenDataObjectList  m_selectBLVersionTable; 
   private GenDataObjectList  m_columnHeaders; 
   private GenDataObjectList  m_columnFormats; 
   /**
    * Selected row index. Set by navigation and read back by the page.
    */
   private int                m_value;

   /**
    * Row keys shared by the page and the sort comparators. The vtext/vvalue keys sit on each
    * version entry.
    */
   public static final String s_blname = "blname";
   public static final String s_selversion = "selversion";
   private static final String s_blsource = "blsource";
   private static final String s_bldesc = "bldesc";
   private static final String s_blversions = "blversions";
   private static final String s_readonly = "readonly";
   private static final String s_vtext = "vtext";

   private static final String s_vvalue = "vvalue";

   /**
   *   Constructor for this class.
   *
   *   @param request -  current HTTPServletRequest
   *   @param context -  current ServletContext
   *
   */
   public SelectBLVersionUI(HttpServletRequest request, 
                            ServletContext context)
   {

      m_request = request;
      m_context = context;
      m_locale  = request.getLocale();
      m_cmrb    = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), m_locale);
      m_emUser = LoginUtil.getUserName(m_request);
    
      // Headers must exist before the table is built. initSelectBLVersionTable calls
      // setColumnInfo, which returns early without headers, leaving the table with no sort info.
      initColumnHeaders();
      initColumnFormats();
      initSelectBLVersionTable();
   }

   /**
   *   Update the HTTPServletRequest and ServletContext
   *
   *   @param request - current HTTPServletRequest.
   *   @param context - current ServletContext.
   */

   public void updateRequestNContext(HttpServletRequest request, 
                                     ServletContext context)
   {
      m_request = request; 
      m_context = context; 
   }


   /**
   *   Set the specified search field value.
   *
   */
   public void setSearchFieldValue(String value)
   {
      m_searchFieldValue = value;
   }

   /**
   *   Get the search field value.
   *
   *   @return The search field value entered by the user.
   *
   */
   public String getSearchFieldValue()
   {
     return m_searchFieldValue;
   }
   

   /**
   *   Get the select baseline version table
   *
   *   @return The select baseline version table.
   */
   public DataObjectList getSelectBLVersionTable()
   {
      return m_selectBLVersionTable;
   }


   /**
   *   Get the column headers
   *   
   *   The required care data format for the column headers are:
   *   <table class="columns">
   *   <tr>
   *   <th>name</th>
   *   <th>type</th>
   *   <th>description</th>
   *   </tr>
   *   <tr>
   *   <td><tt>text</tt></td>
   *   <td>String</td>
   *   <td>Column header text.</td>
   *   </tr>
   *   <tr>
   *   <td><tt>selectColumn</tt></td>
   *   <td>String</td>
   *   <td>If set, this column header is drawn as a checkbox.
   *       The selected property determines the checkbox state (checked or unchecked</td>
   *   </tr>
   *   <tr>
   *   <td><tt>selected</tt></td>
   *   <td>Boolean</td>
   *   <td>Determine the checkbox state:if true, then check the checkbox.</td>
   *   </tr>
   *   <tr>
   *   <td><tt>Selectstate</tt></td>
   *   <td>String</td>
   *   <td>Set to 'mixed', then the checkbox is drawn as a mixed checkbox.
   *       Otherwise, the checkbox is drawn as a regular checkbox.</td>
   *   </tr>
   *   <tr>
   *   <td><tt>sort</tt></td>
   *   <td>String</td>
   *   <td>This property is only used if the table is sortable:
   *       "yes": The sort arrow is drawn and the column will be sortable.
   *       "no": The column will not be sortable.</td>
   *   </tr>
   *   <tr>
   *   <td><tt>onclick</tt></td>
   *   <td>String</td>
   *   <td>This is the event handler to call if the column header is clicked on,
   *       This is only used if the table is sortable, because that is when the
   *       column headers are links.</td>
   *   </tr>
   *   <tr>
   *   <td><tt>oldcolumnheader</tt></td>
   *   <td>String</td>
   *   <td>Set to true, the old column header is drawn.
   *       Otherwise, the new form of column header is drawn.</td>
   *   </tr>
   *   </table>
   *
   *   @return The column headers.
   */
   public DataObjectList getColumnHeaders()
   {
      return m_columnHeaders;
   }


   /**
   *   Get the column formats.
   *   
   *   <table class="columns">
   *   <tr>
   *   <th>name</th>
   *   <th>type</th>
   *   <th>description</th>
   *   </tr>
   *   <tr>
   *   <td><tt>columnDataFormat</tt></td>
   *   <td>String</td>
   *   <td>The column format. Valid columnDataFormats are:
   *       <ul>
   *       <li><b>numberFormat</b>: Data will be right-aligned.</li>
   *       <li><b>numberFormatRed</b>: Data will be right-aligned and drawn in red.</li>
   *       <li><b>textFormat</b>: Data will be left-aligned.</li>
   *       <li><b>mixedFormat</b>: Format is determined by the entries values in the
   *           change arrays. Positive numbers are right-aligned. Negative numbers
   *           are right-aligned and drawn in red. Strings are left-aligned.
   *           Otherwise, the data is not formatted.</li>
   *       <li><b>noneFormat</b>: Data is not formattted.</li>
   *       </ul>
   *   </td>
   *   </tr>
   *   <tr>
   *   <td><tt>width</tt></td>
   *   <td>String</td>
   *   <td>This is the column width.
   *   </tr>
   *   </table>
   *
   *   @return The column formats.
   */
   public DataObjectList getColumnFormats()
   {
      return m_columnFormats;
   }

   /**
   *    Get the selected value for the Baseline row.
   *
   *    @return the selected value for the Baseline row.
   */
   public int getValue()
   {
      return m_value;
   }


   /**
   *    Set the value for the Baseline row.
   *
   *    @param val The selected value for the Baseline row.
   */
   public void setValue(int val)
   {
      m_value = val;
   }


   /**
   *    Returns the max value for the Baseline row.
   *
   */
   public int getMaxValue()
   {
      // Reports 0 when there is no table.
      return (m_selectBLVersionTable == null) ? 0 : m_selectBLVersionTable.getMax();
   }


   /**
   *    Method to handle search.
   */
   public void doSearch()
   {
      // Rebuilds the table from the current search value. This replaces the list and its paging
      // state.
      initSelectBLVersionTable();
   }

   /**
   *    Method to handle table navigation buttons.
   *
   *    @param pageInfo - Object that holds the current request information
   */
   public void handleSelectBLVersionTableNavigate(PageInfo pageInfo)
   {
      int ret;
      ret = CMUIUtils.navigate(m_selectBLVersionTable, pageInfo.getServletRequest());
      // A negative result from navigate leaves the selected value unchanged.
      if (ret>=0)
         setValue(ret);
   }
   
   /**
   *   Initialize column headers
   */   
   private void initColumnHeaders()
   {
      // Header order is the column index order. getColumnDataKey and initColumnFormats use the
      // same indexes 0..3.
      m_columnHeaders =  new GenDataObjectList(false); 

      // name
      DictionaryData header = new DictionaryData();
      header.put("text",CMUIUtils.getDisplayString(m_cmrb,"BASELINE_NAME"));
      header.put("sort","yes"); 
      m_columnHeaders.addItem(header); 

      // baseline version
      header = new DictionaryData();
      header.put("text",CMUIUtils.getDisplayString(m_cmrb,"VERSION"));
      // The version column has no sort key (see getColumnDataKey), so it is not sortable.
      header.put("sort","no"); 
      m_columnHeaders.addItem(header); 
      
      // source
      header = new DictionaryData();
      header.put("text",CMUIUtils.getDisplayString(m_cmrb,"DATABASE"));
      header.put("sort","yes"); 
      m_columnHeaders.addItem(header); 

      // description 
      header = new DictionaryData();
      header.put("text",CMUIUtils.getDisplayString(m_cmrb,"DESCRIPTION"));
      header.put("sort","yes"); 
      m_columnHeaders.addItem(header); 
      
   }

   /**
   *   Initialize column formats.
   */
   private void initColumnFormats()
   {
      // Widths add up to 32 + 8 + 20 + 30 = 90%.
      m_columnFormats = new GenDataObjectList(false);
      DictionaryData format;

      // column 0 : name
      format = new DictionaryData();
      format.put("columnDataFormat", "textFormat");   
      format.put("width","32%");   
      m_columnFormats.addItem(format);

      // 1 : select 
      format = new DictionaryData();
      format.put("columnDataFormat", "textFormat");   
      format.put("width","8%");   
      m_columnFormats.addItem(format);

      // 2 : source
      format = new DictionaryData();
      format.put("columnDataFormat", "textFormat");   
      format.put("width","20%");   
      m_columnFormats.addItem(format);
      
      // 3 : description
      format = new DictionaryData();
      format.put("columnDataFormat", "textFormat");   
      format.put("width","30%");   
      m_columnFormats.addItem(format);
      
   }

   
   /**
   *   Setup column information.
   */
   
   private void setColumnInfo()
   {
      int length=0;
      // The header count is taken inside the test. With no headers or no table, no column info is
      // set.
      if ((m_columnHeaders==null) || (m_selectBLVersionTable==null) || 
          (length=m_columnHeaders.getLength())<=0)
         return;

      ColumnInfo[] columnInfo = new ColumnInfo[length];
      DictionaryData oneCol = null;
      String label = null;
      for (int i=0; i<length; i++) {
         oneCol = (DictionaryData)m_columnHeaders.getItem(i);
         if (oneCol != null)
            label = (String)oneCol.selectValue(null, "text");
         // One comparator per header, indexed like the headers.
         columnInfo[i] = new ColumnInfo(label, getNewComparator(i), true);
      }
      m_selectBLVersionTable.setColumnInfo(columnInfo);
   }

   
   private static ColumnComparator getNewComparator(int i)
   {
      StringComparator c = new StringComparator(i); 
      c.setKey(getColumnDataKey(i));   
      return c;
   }

   
   /**
    * Maps a column index to the row key it sorts on. Column 1 (version) and any index outside 0..3
    * give null.
    */
   private static String getColumnDataKey(int i)
   {
      switch(i)
      {
         case 0: return s_blname;
         case 2: return s_blsource;
         case 3: return s_bldesc;
      }
      return null;
   }
  
  /**
   *   Query the data for the select baseline version table
   */
   private void initSelectBLVersionTable()
   {
      // Each call starts a fresh list, so rows from an earlier search never carry over.
      m_selectBLVersionTable = new GenDataObjectList(true, 10);
      setColumnInfo();
      
      DictionaryData oneRow = null, d; 

      Connection repConn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;

      // A null search value is treated as empty. The pattern then becomes "%%" and matches every
      // name the user owns.
      String searchName = "";

      try 
      {
         repConn = CMDBUtils.getRepConnection((HttpServletRequest)m_request, (ServletContext)m_context);
         // Only the signed-in user's own baselines are listed, and not those with temp_bl set.
         // Sorting by name, then version descending, puts all versions of a baseline in one run,
         // newest first. The loop below relies on this grouping.
         stmt = repConn.prepareStatement(
            "select b.baseline_name, b.source_name, b.description, v.baseline_version " + 
            "from mgmt_cm_baselines b, mgmt_cm_baseline_versions v " + 
            "where b.baseline_guid = v.baseline_guid and " + 
            "b.baseline_owner = ? and b.baseline_name like ? and b.temp_bl = 0 " + 
            "order by baseline_name asc, baseline_version desc");

         stmt.setString(1, m_emUser);
         if (m_searchFieldValue!=null) {
            searchName = m_searchFieldValue.trim();
         }
         // Substring match. Leading and trailing blanks are trimmed first. For example, " emp "
         // becomes "%emp%".
         stmt.setString(2, "%"+searchName+"%");
         rs = stmt.executeQuery();

         String preName = null;
         String blname=null, blsource=null, bldesc=null, version=null;
         GenDataObjectList blversions = null;
         DictionaryData oneVersion = null;
         // Each result row is one version. A baseline's row is written only when the name changes.
         // The final baseline is written after the loop.
         while(rs.next()) {
            blname = rs.getString("baseline_name");
            // close one baseline entry
            if (blname!=null && preName!=null && !blname.equals(preName)) {
               //add blname, blsource, bldesc, blversions, readonly
               oneRow = new DictionaryData();
               oneRow.put(s_blname, preName);
               oneRow.put(s_blsource, blsource);
               oneRow.put(s_bldesc, bldesc);
               oneRow.put(s_blversions, blversions);
               // With exactly one version there is nothing to choose. The row is read-only, and
               // that version is shown directly as vtext.
               if (blversions!=null && blversions.getLength()==1) {
                  oneRow.put(s_readonly, Boolean.TRUE);  //readonly table because only one baseline version
                  d = (DictionaryData)blversions.getItem(0);  //get the only baseline version
                  if (d != null) {
                     oneRow.put(s_vtext, d.selectValue(null, s_vvalue));
                  }
               } else {
                  oneRow.put(s_readonly, Boolean.FALSE);
               }
               m_selectBLVersionTable.addItem(oneRow);
               // Resets so the next baseline starts a new version list.
               blversions = null;
            }
            
            version = rs.getString("baseline_version");
            // Source and description come from the last row read for this baseline.
            blsource = rs.getString("source_name");   
            bldesc = rs.getString("description");  

            if (blversions == null) {
                blversions = new GenDataObjectList(false); 
            }
            oneVersion = new DictionaryData();
            oneVersion.put(s_vtext, version);
            oneVersion.put(s_vvalue, version); 
            blversions.addItem(oneVersion);
            // A null description is stored as an empty string.
            if (bldesc==null) bldesc = "";
            preName = blname;
         } //end of while

         // close remaining baseline version match
         if (preName!=null) {
            //add blname, blsource, bldesc, blversions
            oneRow = new DictionaryData();
            oneRow.put(s_blname, preName);
            oneRow.put(s_blsource, blsource);
            oneRow.put(s_bldesc, bldesc);
            oneRow.put(s_blversions, blversions);
            if (blversions!=null && blversions.getLength()==1) {
               oneRow.put(s_readonly, Boolean.TRUE);  //readonly table because only one baseline version
               d = (DictionaryData)blversions.getItem(0);  //get the only baseline version
               if (d != null) {
                  oneRow.put(s_vtext, d.selectValue(null, s_vvalue));
               }
            } else {
               oneRow.put(s_readonly, Boolean.FALSE);
            }
            m_selectBLVersionTable.addItem(oneRow);
         }
      } catch(SQLException e) {
         // On a SQL error, the table keeps whatever rows were added before it. The finally block
         // still closes the connection, statement and result set.
         e.printStackTrace();
         return;
      }finally {
         JDBCUtil.close(repConn, stmt, rs); 
      }
   }
  
}
