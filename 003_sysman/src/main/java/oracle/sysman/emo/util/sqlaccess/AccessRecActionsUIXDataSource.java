/*
 * Loads the actions of one access advisor recommendation, or of every accepted recommendation in a
 * task, into a table model, lets the user edit the name, schema and tablespace of pending actions,
 * checks those edits and writes them back. The constructor reads resource strings and icon paths,
 * then getData runs one query over dba_advisor_actions and, for each row, calls
 * DBMS_ADVISOR.GET_REC_ATTRIBUTES several times to fill status, owner, name, base table and
 * tablespace. isReadOnly decides which cells are editable and is consulted by validateData,
 * setData, the bulk setters, the edit-count methods and selectValue. validateData reports bad
 * names, schemas and tablespaces, while setData ignores failed updates. Each getData call resets
 * the cached edit counts.
 */
package oracle.sysman.emo.util.sqlaccess;

import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class AccessRecActionsUIXDataSource extends UIXDataSource
{
  /**
   * Column positions in each row. The first ten are table columns, while the action id and rec id
   * columns are hidden at the end of getData and used only to address the advisor procedures and
   * build action links. Name, owner and tablespace are public and are the only columns isReadOnly
   * can report as editable.
   */
  private static final int S_STATUS_COLUMN_IDX      = 0;
  private static final int S_DISP_RECID_COLUMN_IDX  = 1;
  private static final int S_ACTION_COLUMN_IDX      = 2;
  public  static final int S_NAME_COLUMN_IDX        = 3;
  private static final int S_TYPE_COLUMN_IDX        = 4;
  private static final int S_INDEX_COLS_COLUMN_IDX  = 5;
  private static final int S_TABLE_COLUMN_IDX       = 6;
  public  static final int S_OWNER_COLUMN_IDX       = 7;
  public  static final int S_TABLESPACE_COLUMN_IDX  = 8;
  private static final int S_SIZE_COLUMN_IDX        = 9;
  private static final int S_ACTIONID_COLUMN_IDX    = 10;
  private static final int S_RECID_COLUMN_IDX       = 11;

  /**
   * Must match the length of m_columnTypes and the number of index constants; getData uses it to
   * reset the sorting status of every column.
   */
  private static final int S_NUM_COLS               = 12;
  private static final int[] m_columnTypes
   = {0,  // ACTION_STATUS
      0,  // B_DISP_RECID
      0,  // ACTION
      0,  // B_NAME
      0,  // B_TYPE
      0,  // B_INDEX_COLS
      0,  // B_TABLE
      0,  // B_OWNER
      0,  // B_TABLESPACE
      6,  // B_SIZE
      5,  // ACTION_ID
      5   // B_RECID
   };

  private static final String S_SUCCESS_STATUS = "SUCCESS";
  private static final String S_FAILURE_STATUS = "FAILED";

  /**
   * Icon paths that selectValue picks from a row's status; they are prefixed with the
   * constructor's path argument when one is given.
   */
  private String       m_successIcon     = null;
  private String       m_failureIcon     = null;
  private String       m_notImplIcon     = null;

  private String       m_successDesc     = null;
  private String       m_failureDesc     = null;
  private String       m_notImplDesc     = null;

  /**
   * Kept as a string and parsed with Integer.valueOf in getData, where zero selects the task-level
   * view across all accepted recommendations.
   */
  private String       m_rec_id          = null;
  private String       m_task_name       = null;
  private String       m_task_owner      = null;
  /**
   * When true, every cell is read-only, the edit-count methods return false, and the attribute
   * lookups pass the task owner as a sixth argument.
   */
  private boolean      m_bNotOwner       = false;
  /**
   * Set once from the connection version; it gates the implementation-status lookup in getData and
   * the value formatting in setData.
   */
  private boolean      m_bIs10gR2OrHigher= false;
  /**
   * Cached counts of rows with an editable schema or tablespace; -1 means not yet computed, and
   * getData resets both so that a reload is recounted.
   */
  private int          m_schemaEditCount = -1;
  private int          m_tablespaceEditCount = -1;

  private ResourceBundle m_rb            = null;

  /**
   * Static, so all instances share these labels and messages, and each constructor overwrites them
   * with strings from its own bundle.
   */
  private static String m_nameNLS        = null;
  private static String m_ownerNLS       = null;
  private static String m_tablespaceNLS  = null;

  private static String m_errNoName      = null;
  private static String m_errNoSchema    = null;
  private static String m_errNameTooLong = null;
  private static String m_errBadSchema   = null;
  private static String m_errBadTablespace = null;
  private static String          m_generalMatch = null;
  private static String          m_exactMatch   = null;
  private static String          m_partialMatch = null;

  /**
   * Formats the size column with exactly three fraction digits in the constructor's locale.
   */
  private NumberFormat          m_nf_mb       = null;

    /**
     * Stores the task settings and the bundle before getData runs last, since getData reads
     * m_task_name, m_task_owner, m_bNotOwner, the version flag and the match labels that
     * loadNLSStrings fills.
     */
    public AccessRecActionsUIXDataSource(EMConnection conn,
                                         String rec_id,
					 String taskID,
					 String task_name,
                                         ResourceBundle rb,
                                         String task_owner,
                                         boolean bNotOwner,
                                         boolean bShowRetains,
                                         String path,
                                         Locale locale)
    {
      super(m_columnTypes);

      setBlockSize(10);
      setLocale(locale);

      m_task_name = task_name;
      m_task_owner = task_owner;
      m_bNotOwner = bNotOwner;

      m_rb = rb;

      // Any version at or above 10.2.0.0.0 enables the status lookup in getData and makes setData
      // pass values through BeanUtils.prepForDisplay.
      m_bIs10gR2OrHigher = conn.isVersionEqualOrHigher("10.2.0.0.0");

      loadNLSStrings();

      if (path != null)
      {
        m_successIcon = (new StringBuffer().append(path).append("/images/okind_status.gif")).toString();
        m_failureIcon = (new StringBuffer().append(path).append("/images/critical.gif")).toString();
        m_notImplIcon = (new StringBuffer().append(path).append("/images/database/schema/notstartedind_status.gif")).toString();
      }
      else
      {
        m_successIcon = "/images/okind_status.gif";
        m_failureIcon = "/images/critical.gif";
        m_notImplIcon = "/images/database/schema/notstartedind_status.gif";
      }

      m_nf_mb = DecimalFormat.getInstance(locale);

      m_nf_mb.setMinimumFractionDigits(3);
      m_nf_mb.setMaximumFractionDigits(3);

      getData(conn, taskID, rec_id, bShowRetains);
    }

    /**
     * Reads every label and message from m_rb; a missing key throws MissingResourceException out
     * of the constructor. It also fills the inherited m_columns with the column headings.
     */
    private void loadNLSStrings()
    {
      m_nameNLS        = m_rb.getString("NAME");
      m_ownerNLS       = m_rb.getString("OPT_SCHEMA");
      m_tablespaceNLS  = m_rb.getString("OPT_TBLSPACE");

      m_errNoName      = m_rb.getString("NO_NAME");
      m_errNoSchema    = m_rb.getString("NO_SCHEMA");
      m_errNameTooLong = m_rb.getString("NAME_TOO_LONG");
      m_errBadSchema   = m_rb.getString("INVALID_SCHEMA");
      m_errBadTablespace = m_rb.getString("INVALID_TABLESPACE");

      m_generalMatch   = m_rb.getString("MV_GENERAL_MATCH");
      m_exactMatch     = m_rb.getString("MV_EXACT_MATCH");
      m_partialMatch   = m_rb.getString("MV_PARTIAL_MATCH");

      m_successDesc = m_rb.getString("SUCC_IMPL");
      m_failureDesc = m_rb.getString("FAIL_IMPL");
      m_notImplDesc = m_rb.getString("NOT_IMPL");
      m_columns = m_rb.getStringArray("ACTION_COLUMNS");
    }

    /**
     * Rebuilds all rows from scratch and fills one row per distinct action. A rec_id of 0 selects
     * the task-level view, which joins accepted recommendations and shows the rec id column; any
     * other value shows one recommendation. A non-numeric rec_id throws NumberFormatException
     * before the try block. Without bShowRetains, actions with command ids 20, 21 and 22 are left
     * out. SQL and other errors are rethrown wrapped in RuntimeException after both statements are
     * closed.
     */
    public void getData(EMConnection conn, String taskID, String rec_id, boolean bShowRetains)
    {
      ResultSet rset                         = null;
      PreparedStatement stmt                 = null;
      int     id_int                         = 0;
      int     flags                          = 0;
      int     prevActionID                   = 0;
      // One-based result column of attr5, which holds the index column text; the task-level
      // queries select rec_id as column 7, which moves attr5 to 8.
      int     indexColsIdx                   = 7;
      String tmpString                       = null;
      Clob clob                              = null;
      int c_size                             = -1;
      StringTokenizer st                     = null;
      String fieldSeparator                  = null;
      StringBuffer sb                        = null;

      m_rec_id = rec_id;

      int intRecID = Integer.valueOf(m_rec_id).intValue();
      if (intRecID != 0)
      {
        setColumnRendered(S_DISP_RECID_COLUMN_IDX, false);
      }
      else
      {
        setColumnRendered(S_DISP_RECID_COLUMN_IDX, true);
      }
      // Stays hidden unless some row has command id 2, 17 or 20.
      setColumnRendered(S_INDEX_COLS_COLUMN_IDX, false);

      // Rows and the row count are cleared so that a repeated call replaces the previous contents
      // rather than appending to them.
      removeAllRows();
      setRowCountInteger(0);

      for (int i = 0; i < S_NUM_COLS; i++)
      {
        setColumnSortingStatus(i, 1);
      }

      setShowAll(false);

      // Starts at -1 so that the first fetched row is incremented to index 0; it always names the
      // row being filled.
      int numRowsRetrieved = -1;

      m_schemaEditCount = -1;
      m_tablespaceEditCount = -1;

      CallableStatement action_details_stmt = null;

      try
      {
        // Get all the actions for this task
        if (intRecID != 0)
        {
          if (!bShowRetains)
          {
            stmt =
                conn.prepareStatement("SELECT  NVL(num_attr1 / 1024 / 1024, 0),command,action_id,command_id,attr4,flags,attr5 " +
                                      " FROM  dba_advisor_actions " +
                                      " WHERE  rec_id = :1 AND task_id = :2" +
                                            " AND command_id NOT IN (20,21,22) " +
                                      " ORDER BY action_id ASC");
          }
          else
          {
            stmt =
                conn.prepareStatement("SELECT  NVL(num_attr1 / 1024 / 1024, 0),command,action_id,command_id,attr4,flags,attr5 " +
                                      " FROM  dba_advisor_actions " +
                                      " WHERE  rec_id = :1 AND task_id = :2 " +
                                      " ORDER BY action_id ASC");
          }
        }
        else
        {
          if (!bShowRetains)
          {
            stmt =
              conn.prepareStatement("SELECT  NVL(a.num_attr1 / 1024 / 1024, 0),a.command,a.action_id,a.command_id, a.attr4,a.flags,a.rec_id,a.attr5 " +
                                      " FROM  dba_advisor_actions a, dba_advisor_recommendations r " +
                                      " WHERE  a.task_id = :1" +
                                            " AND a.command_id NOT IN (20,21,22) " +
                                            " AND a.task_id = r.task_id AND a.rec_id = r.rec_id" +
                                                 " AND r.annotation_status = 'ACCEPT'" +
                                      " ORDER BY a.action_id ASC");
          }
          else
          {
            stmt =
              conn.prepareStatement("SELECT  NVL(a.num_attr1 / 1024 / 1024, 0),a.command,a.action_id,a.command_id, a.attr4,a.flags,a.rec_id,a.attr5 " +
                                      " FROM  dba_advisor_actions a, dba_advisor_recommendations r " +
                                      " WHERE  a.task_id = :1 " +
                                            " AND a.task_id = r.task_id AND a.rec_id = r.rec_id" +
                                                 " AND r.annotation_status = 'ACCEPT'" +
                                      " ORDER BY a.action_id ASC");
          }

            indexColsIdx = 8;
        }

        // The rec-level queries bind the rec id and then the task id, and the task-level queries
        // bind only the task id.
        if (intRecID != 0)
        {
          stmt.setInt(1, Integer.valueOf(m_rec_id).intValue());
          stmt.setString(2, taskID);
        }
        else
        {
          stmt.setString(1, taskID);
        }
        rset = stmt.executeQuery();

        // One callable statement is reused for every attribute of every row: :1 task name, :2 rec
        // id, :3 action id, :4 attribute name and :5 the VARCHAR result. The task owner is bound
        // to :6 only when the user does not own the task.
        if (m_bNotOwner)
        {
          action_details_stmt =conn.prepareCall(
                    " BEGIN \n"
                  + "  DBMS_ADVISOR.GET_REC_ATTRIBUTES(:1,:2,:3,:4,:5,:6); \n"
                  + " END;");
          action_details_stmt.setString(6, m_task_owner);
        }
        else
        {
          action_details_stmt =conn.prepareCall(
                    " BEGIN \n"
                  + "  DBMS_ADVISOR.GET_REC_ATTRIBUTES(:1,:2,:3,:4,:5); \n"
                  + " END;");
        }
        action_details_stmt.setString(1, m_task_name);
        // In the rec-level view :2 is fixed here; in the task-level view it is rebound for each
        // row from the query's rec_id.
        if (intRecID != 0)
        {
          action_details_stmt.setInt(2, Integer.valueOf(m_rec_id).intValue());
        }
        action_details_stmt.registerOutParameter(5, java.sql.Types.VARCHAR);

        while ( rset.next() )
        {
          numRowsRetrieved++;
          addRows(1);

          // Size
          setDataAt(numRowsRetrieved, S_SIZE_COLUMN_IDX, new Double(rset.getDouble(1)));

          // Action
          StringBuffer actionSB = new StringBuffer(rset.getString(2));
          // Spaces become underscores, so CREATE INDEX is stored as CREATE_INDEX; the prefix and
          // substring tests in isReadOnly and the edit-count methods, such as VIEW_LOG, work on
          // this form.
          for (int j = actionSB.length() - 1; j >= 0; j--)
          {
            if (actionSB.charAt(j) == ' ')
              actionSB.setCharAt(j, '_');
          }
          setDataAt(numRowsRetrieved, S_ACTION_COLUMN_IDX, actionSB.toString());

          id_int = rset.getInt(3);
          // Rows arrive ordered by action_id, so an action shared by several accepted
          // recommendations comes back as adjacent rows. Only the first keeps a row, and each
          // later one appends its rec id, so action 5 in recs 1 and 3 shows rec ids 1,3.
          if (intRecID == 0)
          {
            // Filter duplicates from task level view: record action ID
            if (id_int == prevActionID)
            {
              // We have hit a duplicate block.  If this is a task-level view,
              // then we must eliminate the duplicate row.
              m_rows.remove(numRowsRetrieved);
              // Step back to the surviving row for this action, whose display rec id already holds
              // the earlier ids.
              numRowsRetrieved--;

              // Append the current rec ID to the existing one.
              setDataAt(numRowsRetrieved, S_DISP_RECID_COLUMN_IDX,
                        getDataAt(numRowsRetrieved, S_DISP_RECID_COLUMN_IDX) + "," +
                        rset.getString(7));

              continue;
            }
            // Non-duplicate row.
            prevActionID = id_int;
          }

          // Set the hidden fields for use outside this routine
          setDataAt(numRowsRetrieved, S_ACTIONID_COLUMN_IDX, new Long(id_int));

          // Add action ID parameter to PL/SQL procedure call.
          action_details_stmt.setInt(3, id_int);

          if (intRecID == 0)
          {
            // If this is a task-level view, we still need the rec ID for
            // each action.
            id_int = rset.getInt(7);
            action_details_stmt.setInt(2, id_int);
            setDataAt(numRowsRetrieved, S_RECID_COLUMN_IDX, new Long(id_int));
          }
          else
          {
            setDataAt(numRowsRetrieved, S_RECID_COLUMN_IDX, Long.valueOf(m_rec_id));
            // If this is a recommendation-level view, the rec ID is constant
          }

          // Set the visible column with the rec ID(s)
          setDataAt(numRowsRetrieved,S_DISP_RECID_COLUMN_IDX, ((Long) getDataAt(numRowsRetrieved,S_RECID_COLUMN_IDX)).toString());

          // Now get the action details
          // Get impl status of this action
          setDataAt(numRowsRetrieved, S_STATUS_COLUMN_IDX, "NOT_ATTEMPTED");
          // Only 10.2 and later query IMPLEMENTATION_STATUS; on earlier databases the
          // NOT_ATTEMPTED default set above always stays.
          if (m_bIs10gR2OrHigher)
          {
            try
            {
              action_details_stmt.setString(4, "IMPLEMENTATION_STATUS");
              action_details_stmt.execute();
              setDataAt(numRowsRetrieved, S_STATUS_COLUMN_IDX, action_details_stmt.getString(5));
            }
            catch(Exception e1)
            {
              // ignore; the status stays NOT_ATTEMPTED
            }
          }

          // Get index owner
          action_details_stmt.setString(4, "OWNER");
          // Unlike the status lookup, a failure here or in any later attribute call ends the whole
          // load with a RuntimeException.
          action_details_stmt.execute();
          // prepForDisplay strips surrounding quotes, and the setDataAt override then passes the
          // owner through BeanUtils.prepForSQL before storing it.
          setDataAt(numRowsRetrieved,  S_OWNER_COLUMN_IDX, prepForDisplay(action_details_stmt.getString(5)));

          // Get index name if it is present
          if ( ((String)getDataAt(numRowsRetrieved, S_ACTION_COLUMN_IDX)).indexOf("LOG") == -1 )
          {
            // Actions whose text contains LOG skip the name lookup, so their name cell stays
            // unset.
            action_details_stmt.setString(4, "NAME");
            action_details_stmt.execute();
            setDataAt(numRowsRetrieved, S_NAME_COLUMN_IDX, prepForDisplay(action_details_stmt.getString(5)));
          }

          // Get index type
          id_int = rset.getInt(4);
          // id_int now holds command_id and must keep it until the index column step below, which
          // tests the same three ids. These rows take their type from attr4, result column 5, and
          // make the index column visible.
          if (id_int == 2 || id_int == 17 || id_int == 20)
          {
            setDataAt(numRowsRetrieved, S_TYPE_COLUMN_IDX, rset.getString(5));
            setColumnRendered(S_INDEX_COLS_COLUMN_IDX, true);
          }
          else
          {
            // For these command ids the type label comes from the flag bits, tested in the order
            // 2, 4, 8. Flags 6 has both 2 and 4 set and gets the exact-match label; flags with
            // none of the three bits leave the type unset.
            if (id_int == 3 || id_int == 18 || id_int == 21 || id_int == 23)
            {
              flags = rset.getInt(6);
              if ( (flags & 2) == 2 )
                setDataAt(numRowsRetrieved, S_TYPE_COLUMN_IDX, m_exactMatch);
              else if ( (flags & 4) == 4 )
                setDataAt(numRowsRetrieved, S_TYPE_COLUMN_IDX, m_partialMatch);
              else if ( (flags & 8) == 8 )
                setDataAt(numRowsRetrieved, S_TYPE_COLUMN_IDX, m_generalMatch);
            }
          }

          // Get base table
          action_details_stmt.setString(4, "BASE_TABLE");
          action_details_stmt.execute();
          tmpString = action_details_stmt.getString(5);
          // A dotted name is split, each part is unquoted and the parts are rejoined, so
          // "SH"."SALES" becomes SH.SALES. A null or empty value is stored as it is.
          if (tmpString != null && tmpString.length() > 0)
          {
            st = new StringTokenizer(tmpString, ".");
            fieldSeparator = "";
            sb = new StringBuffer(tmpString.length());
            while (st.hasMoreTokens())
            {
              sb.append(fieldSeparator);
              sb.append( prepForDisplay(st.nextToken()) );
              fieldSeparator = ".";
            }
            setDataAt(numRowsRetrieved, S_TABLE_COLUMN_IDX, sb.toString());
          }
          else
          {
            setDataAt(numRowsRetrieved, S_TABLE_COLUMN_IDX, tmpString);
          }

          // Get tablespace
          action_details_stmt.setString(4, "TABLESPACE");
          action_details_stmt.execute();
          setDataAt(numRowsRetrieved,  S_TABLESPACE_COLUMN_IDX, prepForDisplay(action_details_stmt.getString(5)));

          // Rows of these command types read their column list text from attr5 at indexColsIdx.
          if (id_int == 2 || id_int == 17 || id_int == 20)
          {
            // Get columns of the index
            clob = (Clob) rset.getObject(indexColsIdx);
            c_size = (new Long(clob.length())).intValue();
            tmpString = clob.getSubString(1, c_size);
            // Only the text between the first ( and the first ) is kept, split on commas, unquoted
            // and joined with a comma and a space, so ("A","B") becomes A, B. Without such a pair
            // the cell is set to an empty string.
            int first_paren = tmpString.indexOf("(");
            int last_paren = tmpString.indexOf(")");
            if (first_paren > -1 && last_paren > first_paren)
            {
              tmpString = tmpString.substring(first_paren+1, last_paren);
              st = new StringTokenizer(tmpString, ",");
              fieldSeparator = "";
              sb = new StringBuffer(c_size);
              while (st.hasMoreTokens())
              {
                sb.append(fieldSeparator);
                sb.append( prepForDisplay(st.nextToken()) );
                fieldSeparator = ", ";
              }
              setDataAt(numRowsRetrieved, S_INDEX_COLS_COLUMN_IDX, sb.toString());
            }
            else // unexpected content
            {
              setDataAt(numRowsRetrieved, S_INDEX_COLS_COLUMN_IDX, "");
            }
          }
        } // while

        // The action and rec ids stay in the rows for setData and the action links, but they are
        // not rendered.
        setColumnRendered(S_ACTIONID_COLUMN_IDX, false);
        setColumnRendered(S_RECID_COLUMN_IDX, false);

      } // try
      catch (SQLException e)
      {
        throw new RuntimeException(e);
      }
      catch (Exception e1)
      {
        throw new RuntimeException(e1);
      }
      finally
      {
        // Both statements are closed whether the load succeeds or throws.
        JDBCUtil.close(stmt, rset);
        JDBCUtil.close(action_details_stmt);
      }
    } // getData

    /**
     * Writes the name, owner and tablespace of each editable cell back through
     * DBMS_ADVISOR.UPDATE_REC_ATTRIBUTES, one call per cell, addressed by the hidden rec id and
     * action id columns. A failure of one call is caught on its own, so the later cells are still
     * written. Errors in preparing the statement are also caught and not reported. No task owner
     * argument is passed here.
     */
    public void setData(EMConnection conn)
    {
      CallableStatement action_details_stmt = null;
      String insert_str = null;
      int numRows = getLength();

      try
      {
        // Set attributes only for the ones that are editable
        action_details_stmt =conn.prepareCall(
                    " BEGIN \n"
                  + " DBMS_ADVISOR.UPDATE_REC_ATTRIBUTES(:1,:2,:3,:4,:5); \n"
                  + " END;");

        action_details_stmt.setString(1, m_task_name);

        for (int i=0; i<numRows; i++)
        {
           // Set values for rec_id and action_id in prepared statement
           action_details_stmt.setInt(2, ((Long) getDataAt(i, S_RECID_COLUMN_IDX)).intValue());
           action_details_stmt.setInt(3, ((Long) getDataAt(i, S_ACTIONID_COLUMN_IDX)).intValue());

           if ( !isReadOnly(i,S_NAME_COLUMN_IDX) )
           {
             action_details_stmt.setString(4, "NAME");
             if (m_bIs10gR2OrHigher)
             {
               action_details_stmt.setString(5, BeanUtils.prepForDisplay((String)getDataAt(i,S_NAME_COLUMN_IDX)));
             }
             else
             {
               // For 10.1, do not strip the quotes

               action_details_stmt.setString(5, (String)getDataAt(i,S_NAME_COLUMN_IDX));
             }

             try
             {
               action_details_stmt.execute();
             }
             catch (Exception e2)
             {
               // ignore any failures
             }
           }

           if ( !isReadOnly(i,S_OWNER_COLUMN_IDX) )
           {
             action_details_stmt.setString(4, "OWNER");
             if (m_bIs10gR2OrHigher)
             {
               action_details_stmt.setString(5, BeanUtils.prepForDisplay((String)getDataAt(i,S_OWNER_COLUMN_IDX)));
             }
             else
             {
               // For 10.1, do not strip the quotes

               action_details_stmt.setString(5, (String)getDataAt(i,S_OWNER_COLUMN_IDX));
             }

             try
             {
               action_details_stmt.execute();
             }
             catch (Exception e3)
             {
               // ignore any failures
             }
           }

           if ( !isReadOnly(i,S_TABLESPACE_COLUMN_IDX) )
           {
             action_details_stmt.setString(4, "TABLESPACE");
             if (m_bIs10gR2OrHigher)
             {
               insert_str = BeanUtils.prepForDisplay((String)getDataAt(i,S_TABLESPACE_COLUMN_IDX));
             }
             else
             {
               // For 10.1, do not strip the quotes

               insert_str = (String)getDataAt(i,S_TABLESPACE_COLUMN_IDX);
             }

             // A null or blank tablespace clears the attribute, and on 10.2 and later it is sent
             // as SQL NULL.
             if (insert_str == null || insert_str.trim().length() == 0)
             {
                if (m_bIs10gR2OrHigher)
                {
                  action_details_stmt.setNull(5, java.sql.Types.VARCHAR);
                }
                else
                {
                  // For 10.1, a single blank is sent instead of null

                  insert_str = " ";
                  action_details_stmt.setString(5, insert_str);
                }
             }
             else
               action_details_stmt.setString(5, insert_str);

             try
             {
               action_details_stmt.execute();
             }
             catch (Exception e4)
             {
               // ignore any failures
             }
           }
        } // for i

      } // try
      catch (SQLException e)
      {
      }
      catch (Exception e1)
      {
      }
      finally
      {
        JDBCUtil.close(action_details_stmt);
      }
    } // setData

    /**
     * Checks only editable cells and adds one entry per problem to errors, keyed by the column
     * label and the one-based row number, such as the name label followed by [2]. Names must be
     * non-blank and at most 30 characters. Schemas must be non-blank and found in dba_users.
     * Tablespaces may be blank but otherwise must be found in dba_tablespaces. A failed lookup
     * counts as not found.
     */
    public void validateData(EMConnection conn, Hashtable errors)
    {
      String value  = null;
      int numRows   = getRowCount();

      for (int i = 0; i < numRows; i++)
      {
        if ( !isReadOnly(i,S_NAME_COLUMN_IDX) )
        {
          value = (String) getDataAt(i, S_NAME_COLUMN_IDX);
          // The length check uses the untrimmed value: 30 characters passes and 31 fails, and the
          // offending value is appended to the message.
          if (value == null || value.trim().length() <= 0)
          {
            errors.put(new StringBuffer().append(m_nameNLS).append("[").append(i+1).append("]").toString(),
                       m_errNoName);
          }
          else if (value.length() > 30)
          {
            errors.put(new StringBuffer().append(m_nameNLS).append("[").append(i+1).append("]").toString(),
                       (new StringBuffer().append(m_errNameTooLong).append(value)).toString());
          }
        }

        if ( !isReadOnly(i,S_OWNER_COLUMN_IDX) )
        {
          value = (String) getDataAt(i, S_OWNER_COLUMN_IDX);
          if (value == null || value.trim().length() == 0)
          {
            errors.put(new StringBuffer().append(m_ownerNLS).append("[").append(i+1).append("]").toString(),
                       m_errNoSchema);
          }
          else if (!isValidSchema(conn, value))
          {
            errors.put(new StringBuffer().append(m_ownerNLS).append("[").append(i+1).append("]").toString(),
                       (new StringBuffer().append(m_errBadSchema).append(value)).toString());
          }
        }

        if ( !isReadOnly(i,S_TABLESPACE_COLUMN_IDX) )
        {
          value = (String) getDataAt(i, S_TABLESPACE_COLUMN_IDX);
          if (value != null && value.trim().length() > 0)
          {
            if (!isValidTablespace(conn, value))
            {
              errors.put(new StringBuffer().append(m_tablespaceNLS).append("[").append(i+1).append("]").toString(),
                         (new StringBuffer().append(m_errBadTablespace).append(value)).toString());
            }
          }
        }
      } // for i
    } // validateData


    /**
     * Copies one tablespace into every editable tablespace cell. Unlike setSchemas there is no
     * blank check, so a null or blank value is passed to each editable cell as well.
     */
    public void setTablespaces(String tablespace)
    {
        int numRows   = getRowCount();
        for (int i = 0; i < numRows; i++)
        {
          if ( !isReadOnly(i,S_TABLESPACE_COLUMN_IDX) )
          {
            setDataAt(i, S_TABLESPACE_COLUMN_IDX, BeanUtils.prepForSQL(tablespace));
          }
        }
    }

    /**
     * A null or blank schema leaves every cell unchanged.
     */
    public void setSchemas(String schema)
    {
      if (schema != null && schema.trim().length() > 0)
      {
        int numRows   = getRowCount();
        for (int i = 0; i < numRows; i++)
        {
          if ( !isReadOnly(i,S_OWNER_COLUMN_IDX) )
          {
            setDataAt(i, S_OWNER_COLUMN_IDX, BeanUtils.prepForSQL(schema));
          }
        }
      }
    }

    /**
     * Counts once per load the rows that are not SUCCESS and whose action passes the same tests
     * that isReadOnly applies to the owner column, then caches the count. It returns true only for
     * two or more such rows, so a single editable row yields false. A non-owner gets false without
     * any counting.
     */
    public boolean getHasEditableSchema()
    {
      String action = null;

      if (m_bNotOwner)
      {
        return false;
      }

      if (m_schemaEditCount < 0)
      {
        int numRows   = getLength();

        m_schemaEditCount = 0;
        for (int i=0; i<numRows; i++)
        {
          if (!S_SUCCESS_STATUS.equals((String)getDataAt(i,S_STATUS_COLUMN_IDX)))
          {
            action = (String) getDataAt(i,S_ACTION_COLUMN_IDX);
            if (action != null &&
                !action.startsWith("GATHER") && !action.startsWith("RETAIN") &&
                !action.startsWith("DROP") && !action.startsWith("ALTER") &&
                !(action.indexOf("REWRITE") != -1) &&
                !(action.indexOf("VIEW_LOG") != -1) )
            {
              m_schemaEditCount++;
            }
          }
          // else no editable fields on this row
        }
      }

      return (m_schemaEditCount > 1);
    }

    /**
     * Same as getHasEditableSchema except that VIEW_LOG actions still count, matching isReadOnly,
     * which leaves the tablespace of such rows editable.
     */
    public boolean getHasEditableTablespace()
    {
      String action = null;

      if (m_bNotOwner)
      {
        return false;
      }

      if (m_tablespaceEditCount < 0)
      {
        int numRows   = getLength();

        m_tablespaceEditCount = 0;
        for (int i=0; i<numRows; i++)
        {
          if (!S_SUCCESS_STATUS.equals((String)getDataAt(i,S_STATUS_COLUMN_IDX)))
          {
            action = (String) getDataAt(i,S_ACTION_COLUMN_IDX);
            if (action != null &&
                !action.startsWith("GATHER") && !action.startsWith("RETAIN") &&
                !action.startsWith("DROP") && !action.startsWith("ALTER") &&
                !(action.indexOf("REWRITE") != -1) )
            {
              m_tablespaceEditCount++;
            }
          }
          // else no editable fields on this row
        }
      }

      return (m_tablespaceEditCount > 1);
    }

    /**
     * Decides in order: non-owner, then SUCCESS status, then the action text, then the column.
     * Actions that are null, start with GATHER, RETAIN, DROP or ALTER, or contain REWRITE are
     * fully read-only, and actions containing VIEW_LOG allow only the tablespace. Any other action
     * that is not SUCCESS allows name, owner and tablespace, so a FAILED CREATE_INDEX row has
     * exactly those three editable cells. All other columns are always read-only.
     */
    public boolean isReadOnly(int rowIndex, int columnIndex)
    {
      String action = null;
      if (m_bNotOwner)
      {
        return true;
      }

      if (S_SUCCESS_STATUS.equals((String)getDataAt(rowIndex,S_STATUS_COLUMN_IDX)))
        return true;

      action = (String) getDataAt(rowIndex,S_ACTION_COLUMN_IDX);
      if (action == null ||
          action.startsWith("GATHER") || action.startsWith("RETAIN") ||
          action.startsWith("DROP") || action.startsWith("ALTER") ||
          (action.indexOf("REWRITE") != -1) ||
          ( (action.indexOf("VIEW_LOG") != -1) &&
            (columnIndex != S_TABLESPACE_COLUMN_IDX) ))
      {
        return true;
      }

      switch (columnIndex)
      {
        case S_NAME_COLUMN_IDX:
        case S_OWNER_COLUMN_IDX:
        case S_TABLESPACE_COLUMN_IDX:
          return false;
        default:
          return true;
      }
    }

    /**
     * Forces both counts to be computed if a load reset them, then reports whether any row is
     * editable at all; unlike the getHas methods, a count of one is enough here.
     */
    public boolean haveEditableFields()
    {
      if (m_bNotOwner)
      {
        return false;
      }

      if (m_schemaEditCount < 0)
      {
        getHasEditableSchema();
      }
      if (m_tablespaceEditCount < 0)
      {
        getHasEditableTablespace();
      }
      return ((m_schemaEditCount + m_tablespaceEditCount) > 0);
    }

    private String prepForDisplay(String val)
    {
      // This function returns identifiers in a user-friendly manner:
      // surrounding quotes are stripped ("ScOtT" => ScOtT).

      if (val == null)
        return "";

      int len = val.length();
      // Only values longer than two characters are unquoted, so a value made of just two quote
      // characters, or one quoted on one side only, is left unchanged before
      // BeanUtils.prepForDisplay.
      if (len > 2 && val.charAt(0)=='\"' && val.charAt(len-1)=='\"' )
      {
        val = val.substring(1, len - 1);
      }

      return BeanUtils.prepForDisplay(val);
    }

    /**
     * The name is compared with = exactly as given, so its case and quoting must match the stored
     * dictionary value.
     */
    private boolean isValidTablespace(EMConnection conn, String tablespace)
    {
      return doesExist(conn, tablespace, "SELECT count (*) FROM sys.dba_tablespaces where tablespace_name = ?");
    }

    private boolean isValidSchema(EMConnection conn, String schema)
    {
      return doesExist(conn, schema, "SELECT count (*) FROM dba_users where username = ?");
    }

    /**
     * Binds the value as the single ? parameter and returns true when the first column of the
     * first row is above zero. Any exception or an empty result gives false.
     */
    private boolean doesExist(EMConnection conn, String sqlParameter1, String sqlQuery)
    {
      boolean bResult = false;

      PreparedStatement stmt = null;
      ResultSet rset = null;

      try
      {
        stmt = conn.prepareStatement(sqlQuery);
        stmt.setString(1, sqlParameter1);
        rset = stmt.executeQuery();
        if (rset.next())
        {
          bResult = (rset.getInt(1)) > 0;
        }
      }
      catch (Exception e)
      {
      }
      finally
      {
        JDBCUtil.close(stmt, rset);
      }

      return bResult;
    }

    /**
     * Every write to the name, owner or tablespace column goes through BeanUtils.prepForSQL,
     * including writes from getData and from the bulk setters; other columns are stored unchanged.
     * A non-String value for those three columns throws ClassCastException.
     */
    public void setDataAt(int rowIndex, int columnIndex, Object data)
    {
      switch (columnIndex)
      {
        case S_NAME_COLUMN_IDX:
        case S_OWNER_COLUMN_IDX:
        case S_TABLESPACE_COLUMN_IDX:
          super.setDataAt(rowIndex, columnIndex, BeanUtils.prepForSQL( (String) data ));
          return;

        default:
          super.setDataAt(rowIndex, columnIndex, data);
          return;
      }
    }

    /**
     * Resets the start index to 1 after each sort, so paging begins again at the top of the newly
     * sorted rows.
     */
    public void sort(int columnIndex, boolean ascending)
    {
      super.sort(columnIndex, ascending);
      setStartIndex(1);
    }

    /**
     * Answers bindings for the current row m_rowIndex, but only when the superclass returns null.
     * Cell keys return stored values, with name, owner and tablespace passed through
     * BeanUtils.prepForDisplay. Sort keys return each column's sorting status. ReadOnly and Edit
     * keys return opposite Booleans from isReadOnly. allRecs and haveIndex report whether the
     * optional columns render. Unknown keys return null.
     */
    public Object selectValue(RenderingContext context, Object select)
    {
      Object retVal = null;

      retVal = super.selectValue(context, select);

      if (retVal == null)
      {
        // SUCCESS and FAILED each get their own icon; any other status, including NOT_ATTEMPTED,
        // gets the not-implemented icon, and statDesc below follows the same mapping.
        if (select.equals("statCol"))
        {
          String impl_status = (String) getDataAt(m_rowIndex, S_STATUS_COLUMN_IDX);
          if (S_SUCCESS_STATUS.equals(impl_status))
          {
            retVal = m_successIcon;
          }
          else if (S_FAILURE_STATUS.equals(impl_status))
          {
            retVal = m_failureIcon;
          }
          else
          {
            retVal = m_notImplIcon;
          }
        }
        else if (select.equals("statDesc"))
        {
          String impl_status = (String) getDataAt(m_rowIndex, S_STATUS_COLUMN_IDX);
          if (S_SUCCESS_STATUS.equals(impl_status))
          {
            retVal = m_successDesc;
          }
          else if (S_FAILURE_STATUS.equals(impl_status))
          {
            retVal = m_failureDesc;
          }
          else
          {
            retVal = m_notImplDesc;
          }
        }
        else if (select.equals("recIdCol"))
        {
          retVal = getDataAt(m_rowIndex, S_DISP_RECID_COLUMN_IDX);
        }
        else if (select.equals("actionCol"))
        {
          retVal = getDataAt(m_rowIndex, S_ACTION_COLUMN_IDX);
        }
        else if (select.equals("nameCol"))
        {
          retVal = BeanUtils.prepForDisplay( (String) getDataAt(m_rowIndex, S_NAME_COLUMN_IDX));
        }
        else if (select.equals("typeCol"))
        {
          retVal = getDataAt(m_rowIndex, S_TYPE_COLUMN_IDX);
        }
        else
        if (select.equals("indexColsCol"))
        {
          retVal = getDataAt(m_rowIndex, S_INDEX_COLS_COLUMN_IDX);
        }
        else if (select.equals("tableCol"))
        {
          retVal = getDataAt(m_rowIndex, S_TABLE_COLUMN_IDX);
        }
        else if (select.equals("ownerCol"))
        {
          retVal = BeanUtils.prepForDisplay( (String) getDataAt(m_rowIndex,S_OWNER_COLUMN_IDX) );
        }
        else if (select.equals("tablespaceCol"))
        {
          retVal = BeanUtils.prepForDisplay( (String) getDataAt(m_rowIndex,S_TABLESPACE_COLUMN_IDX) );
        }
        else if (select.equals("spaceCol"))
        {
          // A stored size of 1.5 renders as 1.500, using the locale's decimal separator.
          retVal = m_nf_mb.format(getDataAt(m_rowIndex, S_SIZE_COLUMN_IDX));
        }

        else if (select.equals("actionClick"))
        {
          // The event name joins the row's rec id and action id, so rec 3 and action 12 give
          // show_action3:12.
          retVal = (new StringBuffer().append("submitForm('access',1,{event:'show_action")
                      .append(getDataAt(m_rowIndex,S_RECID_COLUMN_IDX)).append(":")
                      .append(getDataAt(m_rowIndex,S_ACTIONID_COLUMN_IDX))
                      .append("'});return false;")).toString();
        }

        else if (select.equals("statSort"))
        {
          retVal = getColumnSortingStatusString(S_STATUS_COLUMN_IDX);
        }
        else if (select.equals("recIdSort"))
        {
          retVal = getColumnSortingStatusString(S_DISP_RECID_COLUMN_IDX);
        }
        else if (select.equals("actionSort"))
        {
          retVal = getColumnSortingStatusString(S_ACTION_COLUMN_IDX);
        }
        else if (select.equals("nameSort"))
        {
          retVal = getColumnSortingStatusString(S_NAME_COLUMN_IDX);
        }
        else if (select.equals("typeSort"))
        {
          retVal = getColumnSortingStatusString(S_TYPE_COLUMN_IDX);
        }
        else if (select.equals("indexColsSort"))
        {
          retVal = getColumnSortingStatusString(S_INDEX_COLS_COLUMN_IDX);
        }
        else if (select.equals("tableSort"))
        {
          retVal = getColumnSortingStatusString(S_TABLE_COLUMN_IDX);
        }
        else if (select.equals("ownerSort"))
        {
          retVal = getColumnSortingStatusString(S_OWNER_COLUMN_IDX);
        }
        else if (select.equals("tablespaceSort"))
        {
          retVal = getColumnSortingStatusString(S_TABLESPACE_COLUMN_IDX);
        }
        else if (select.equals("spaceSort"))
        {
          retVal = getColumnSortingStatusString(S_SIZE_COLUMN_IDX);
        }

        else if (select.equals("allRecs"))
        {
          retVal = new Boolean(isColumnRendered(S_DISP_RECID_COLUMN_IDX));
        }
        else if (select.equals("haveIndex"))
        {
          retVal = new Boolean(isColumnRendered(S_INDEX_COLS_COLUMN_IDX));
        }

        else if (select.equals("nameReadOnly"))
        {
          retVal = new Boolean(isReadOnly(m_rowIndex,S_NAME_COLUMN_IDX));
        }
        else if (select.equals("nameEdit"))
        {
          retVal = new Boolean(!isReadOnly(m_rowIndex,S_NAME_COLUMN_IDX));
        }

        else if (select.equals("ownerReadOnly"))
        {
          retVal = new Boolean(isReadOnly(m_rowIndex,S_OWNER_COLUMN_IDX));
        }
        else if (select.equals("ownerEdit"))
        {
          retVal = new Boolean(!isReadOnly(m_rowIndex,S_OWNER_COLUMN_IDX));
        }

        else if (select.equals("tablespaceReadOnly"))
        {
          retVal = new Boolean(isReadOnly(m_rowIndex,S_TABLESPACE_COLUMN_IDX));
        }
        else if (select.equals("tablespaceEdit"))
        {
          retVal = new Boolean(!isReadOnly(m_rowIndex,S_TABLESPACE_COLUMN_IDX));
        }

        else if (select.equals("schemaLOV"))
        {
          // The row index is appended to the owner column id, so row 4 gives
          // accessRecActionsTableUI:ownerCol:4, and ListSchema is the second argument.
          retVal = (new StringBuffer().append("startLov('accessRecActionsTableUI:ownerCol:")
                      .append(m_rowIndex).append("', 'ListSchema');return false;")).toString();
        }
        else if (select.equals("tablespaceLOV"))
        {
          // Built the same way as schemaLOV, but with the tablespace column id and
          // ListTablespacePerm as the second argument.
          retVal = (new StringBuffer().append("startLov('accessRecActionsTableUI:tablespaceCol:")
                      .append(m_rowIndex).append("', 'ListTablespacePerm');return false;")).toString();
        }
      }

      return retVal;
    }
}
