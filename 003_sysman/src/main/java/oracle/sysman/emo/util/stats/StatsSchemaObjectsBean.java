/*
 * Searches the database dictionary for tables, indexes, or their partitions and subpartitions, and
 * loads the matches into a selectable, sortable, paged row table inherited from StatsUID for a
 * statistics page. init reads the search fields from a StatsBean. It picks one SQL statement by
 * search type, by database version and by which partition fields are filled in. It binds the
 * patterns in order, then fills at most 2000 rows, disabling those the user may not act on. Names
 * come back from SQL with every part in double quotes; prepForDisplay strips the quotes and
 * convertType turns the type literal into a localized label. selectValue hands page state and the
 * row at m_rowIndex to the renderer, and copySelectedRows moves the chosen rows into another bean
 * of this class without duplicates.
 */
package oracle.sysman.emo.util.stats;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Holds one row per dictionary object, with cells indexed by the SELECTION_* constants and
 * OBJECT_ID. The inherited rows Vector, the selection list m_selectedRowsList and the row position
 * m_rowIndex are the state that init, selectValue, getRemoveURL and copySelectedRows share.
 */
public class StatsSchemaObjectsBean extends StatsUID
{
    /**
     * Used only to log the SQLException caught in init.
     */
    private static final Category s_log = Category.getInstance( oracle.sysman.emo.util.stats.StatsSchemaObjectsBean.class );
    // Private members

    private String  m_sname;

    /**
     * Object name copied from the StatsBean in init. Like m_sname and m_otype, it goes into the
     * remove URL only when it is non-empty and the page was opened from the database objects
     * search.
     */
    private String  m_oname;

    private String  m_otype;

    /**
     * Set in init from the StatsBean; getRemoveURL passes sname, oname and otype on only when this
     * is true.
     */
    private boolean m_launchedFromDBObjectsSearch;

    /**
     * Text shown when the table has no rows. init overwrites it with the NO_OBJECT_FOUND message
     * on every call, so a value from setAlternateText lasts only if it is set after init.
     */
    private String  m_alternateText;

    /**
     * Target and type given to the three-argument constructor and put unchanged into the remove
     * URL. Both stay null when the no-argument constructor is used.
     */
    private String  m_target   = null;

    private String  m_type     = null;

    // Type Identifiers
    private static int[] m_colTypes         = { 0, 0, 0, 0, 0, 0 };

    // Column headings
    private String[] m_colNames             = { "Name", "Type", "Partitioned", "Statistics Locked", "Last Analyzed" };

    /**
     * Handed to the StatsUID constructor together with m_colTypes. Both arrays are static, so
     * every instance passes the same array objects. m_colTypes holds only zeros, so every named
     * column gets a string comparator in the constructor.
     */
    private static int[] m_colItemCount     = { -1, -1, -1, -1, -1, -1                 };

    // Selection identifers
    public static final int SELECTION_NAME           = 0;

    /**
     * Indexes 0 to 4 follow the order of m_colNames, so each constant addresses both a heading and
     * the data cell under it.
     */
    public static final int SELECTION_TYPE           = 1;

    public static final int SELECTION_PART           = 2;

    public static final int SELECTION_STATS_LOCKED   = 3;
    
    public static final int SELECTION_LAST_ANALYZED  = 4;

    /**
     * Sixth cell of each row, holding the row's index at load time as an Integer. It has no
     * heading in m_colNames, so the constructor gives it no sorting status or comparator.
     * getRowId(int) searches it and copySelectedRows renumbers it.
     */
    public static final int OBJECT_ID                = 5;

    // Constructors
    public StatsSchemaObjectsBean()
    {
    }

    /**
     * Sets up the visible columns after StatsUID has received the static column arrays and
     * selectType. Each column gets sorting status 1 and a comparator; a 1 in m_colTypes would pick
     * the numeric comparator instead of the string one.
     */
    public StatsSchemaObjectsBean( String selectType, String target, String type )
    {
        super( m_colTypes, m_colItemCount, selectType );
        m_target = target;
        m_type = type;
        setColumnNames( m_colNames );

        // Loops over the five headings rather than the six cells, so OBJECT_ID gets no status and
        // no comparator.
        for (int i = 0; i < m_colNames.length; i++)
        {
            setColumnSortingStatus( i, 1 );
            if (m_colTypes[i] == 1)
            {
                setComparator( i, new StatsUIDComparatorNumeric( i) );
            }
            else
            {
                setComparator( i, new StatsUIDComparatorString( i ) );
            }
        }
    }

    /**
     * Runs the search described by the StatsBean and refills this table. Returns null on success
     * and "warning" when more than 2000 rows matched, keeping the first 2000. Returns "error" on a
     * SQLException. For the warning and the error the message text goes into errors under
     * mainText, and the error also puts a localized title under titleText.
     */
    public String init( PageInfo pageInfo, Hashtable errors, StatsBean bean )
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = null;
        String[] binds = null;
        String returnType = null;
        EMConnection con = null;

        pageInfo.getServletRequest();
        // Resets the selection and the rows before loading, so a second call replaces the earlier
        // results instead of adding to them.
        m_selectedRowsList = new ArrayList();

        m_alternateText = bean.getMessage( "NO_OBJECT_FOUND" );

        // Fresh row store; every row is added by addRows in the read loop below.
        rows = new Vector();

        // Copied so getRemoveURL, which runs later during rendering, can still read them without
        // the StatsBean.
        m_sname = bean.getSname();
        m_oname = bean.getOname();
        m_otype = bean.getObjType();
        m_launchedFromDBObjectsSearch = bean
                .getLaunchedFromDBObjectsSearch();

        try
        {
            // The statement and result set opened on this connection are closed in the finally
            // block, whichever way the method ends.
            con = getEMConnection( pageInfo );

            // get schema objects based on search key
            String searchType = bean.getSearchType();
            // Each search field goes through SearchKeyUtils.convertSearchKey and is then bound as
            // a LIKE pattern. The raw bean values, not these converted ones, decide below which
            // partition query runs.
            String searchSchema = SearchKeyUtils.convertSearchKey( bean.getSearchSchema() );
            String searchObjectName = SearchKeyUtils.convertSearchKey( bean.getSearchObjectName() );
            String searchPartitionName = SearchKeyUtils.convertSearchKey( bean.getSearchPartitionName() );
            String searchSubPartitionName = SearchKeyUtils.convertSearchKey( bean.getSearchSubPartitionName() );
            // One above the 2000 rows that are displayed, so the read loop can tell the search
            // matched more and raise the warning. Example: with 2500 matches each query branch
            // returns at most 2001 rows; the loop keeps 2000 and stops on reading the 2001st.
            String maxResultSize = Integer.toString( 2001 );

            // The search type chooses the dictionary views. Each branch sets sql and a binds array
            // whose order must match the ? markers from left to right, since they are bound by
            // position.
            if (searchType.equals( "tables" ))
            {           
                // for tables
                if (bean.getIfVersion10OrHigher()) 
                {
                    // From version 10 the query joins dba_tab_statistics to get stattype_locked as
                    // a fifth column. unique collapses repeated rows when several statistics rows
                    // match one table, and rownum sits in the outer select so it counts distinct
                    // rows. Each name part is wrapped in double quotes and the parts are joined
                    // with a dot, giving for example "APP"."ORDERS".
                    sql = "select * from (select unique "
                            + "concat(concat('\"' || t.owner || '\"', '.'), '\"' || t.table_name || '\"'), "
                            + "'Table', "
                            + " t.partitioned, "
                            + "t.last_analyzed, "
                            + "s.stattype_locked "
                            + "from "
                            + "dba_tables t, "
                            + "dba_tab_statistics s "
                            + "where t.owner like ? "
                            + "and t.table_name like ? "
                            + "and t.owner = s.owner "
                            + "and t.table_name = s.table_name "
                            + ") where rownum <= ? ";
                }
                else
                {
                    // Before version 10 there is no lock column, so rows have four columns. rownum
                    // sits directly in the where clause.
                    sql = "select "
                            + "concat(concat('\"' || t.owner || '\"', '.'), '\"' || t.table_name || '\"'), "
                            + "'Table', "
                            + " t.partitioned, "
                            + "t.last_analyzed "
                            + "from "
                            + "dba_tables t "
                            + "where t.owner like ? "
                            + "and t.table_name like ? "
                            + "AND rownum <= ? ";
                }
                // Three binds: owner pattern, table name pattern and row limit, all as strings.
                binds = new String[3];
                binds[0] = searchSchema;
                binds[1] = searchObjectName;
                binds[2] = maxResultSize;
            }
            else if (searchType.equals( "indexes" ))
            {
             
             // for indexes

                if (bean.getIfVersion10OrHigher()) 
                {                
                    // Index rows join dba_tab_statistics through the index's table owner and table
                    // name, so the lock column shows the lock state of the indexed table, not of
                    // the index itself.
                    sql = "select * from (select unique "
                            + "concat(concat('\"' || i.owner || '\"', '.'), '\"' || i.index_name || '\"'), "
                            + "'Index', "
                            +  "i.partitioned, "
                            +  "i.last_analyzed, "
                            +  "s.stattype_locked "
                            +  " from "
                            + "dba_indexes i, "
                            + "dba_tab_statistics s "
                            +  "where i.owner like ? and i.index_name like ? and i.table_owner = s.owner "
                            +  "and i.table_name = s.table_name "
                            +  ") where rownum <= ? ";
                }
                else 
                {
                    // Pre-10 form with four columns and the same three binds.
                    sql = "select concat(concat('\"' || i.owner || '\"', '.'), '\"' || i.index_name || '\"'), "
                            + "'Index', "
                            +  "i.partitioned, "
                            +  "i.last_analyzed "
                            +  " from "
                            + "dba_indexes i "
                            +  "where i.owner like ? and i.index_name like ? "
                            +  "AND rownum <= ? ";               
                }
                
                binds = new String[3];
                binds[0] = searchSchema;
                binds[1] = searchObjectName;
                binds[2] = maxResultSize;
            }
            else if (searchType.equals( "tableParts" ))
            {
                // for table partitions
                if (bean.getSearchPartitionName() != null
                        && !bean.getSearchPartitionName().equals( "" )
                        && (bean.getSearchSubPartitionName() == null || bean
                                .getSearchSubPartitionName().equals( "" )))
                {
                    // Runs when a partition name is given and the subpartition name is blank. It
                    // unions partitions without subpartitions, shown as not partitioned, with
                    // partitions that have subpartitions, shown as partitioned. Each branch is
                    // limited to the row limit on its own, so the union can return up to twice
                    // that many rows before the read loop cuts it off.
                    if (bean.getIfVersion10OrHigher()) {
                        sql = "select * from (select unique "
                                + "concat(concat(concat(concat( '\"' || p.table_owner || '\"', '.'), "
                                + " '\"' || p.table_name || '\"'), '.'), '\"' || p.partition_name || '\"'), "
                                + "'Table Partition', "
                                +  "'NO', "
                                +  "p.last_analyzed, "
                                +  "s.stattype_locked "
                                +  " from "
                                +  "dba_tab_partitions p, "
                                +  "dba_tab_statistics s "
                                +  " where p.table_owner like ? and p.table_name like ? and p.partition_name like ? "
                                +  "and p.table_owner = s.owner and p.table_name = s.table_name "
                                +  "and p.partition_name = s.partition_name "
                                +  "and p.subpartition_count = 0) where rownum <= ? "
                                +  " union "
                                +  "select * from (select unique "
                                +  "concat(concat(concat(concat('\"' || p.table_owner || '\"', '.'), '\"' || p.table_name || '\"'), '.'),  "
                                +  "'\"' || p.partition_name || '\"'), "
                                +  "'Table Partition', "
                                +  "'YES', "
                                +  "p.last_analyzed, "
                                +  "s.stattype_locked "
                                +  " from "
                                +  "dba_tab_partitions p, " 
                                + "dba_tab_statistics s " 
                                + " where p.table_owner like ? and p.table_name like ? and p.partition_name like ? "
                                + "and p.table_owner = s.owner and p.table_name = s.table_name "
                                + "and p.partition_name = s.partition_name "
                                + "and p.subpartition_count > 0) where rownum <= ? ";     
                    }                                          
                    else 
                    {                       
                    
                        // Pre-10 form of the same two-branch union. rownum filters each branch
                        // before the union removes duplicate rows.
                        sql = "select "
                            + "concat(concat(concat(concat('\"' || p.table_owner || '\"', '.'), '\"' || p.table_name || '\"'), '.'),  "
                            + "'\"' || p.partition_name || '\"'), "
                            + "'Table Partition', "
                            +  "'NO', "
                            +  "p.last_analyzed "
                            + " from "
                            +  "dba_tab_partitions p "
                            +  "where p.table_owner like ? and p.table_name like ? and p.partition_name like ? "
                            +  "and p.subpartition_count = 0 AND rownum <= ? "
                            +  " union "
                            +  "select "
                            + "concat(concat(concat(concat('\"' || table_owner || '\"', '.'), '\"' || table_name || '\"'), '.'), "
                            + "'\"' || partition_name || '\"'), "
                            + "'Table Partition', "
                            +  "'YES', "
                            +  "last_analyzed "
                            +  " from "
                            +  "dba_tab_partitions "
                            +  "where table_owner like ? and table_name like ? and partition_name like ? "
                            +  "and subpartition_count > 0 AND rownum <= ? ";
                    }
                    // Eight binds, four for each union branch, in the order owner, table,
                    // partition, limit.
                    binds = new String[8];
                    binds[0] = searchSchema;
                    binds[1] = searchObjectName;
                    binds[2] = searchPartitionName;
                    binds[3] = maxResultSize;
                    binds[4] = searchSchema;
                    binds[5] = searchObjectName;
                    binds[6] = searchPartitionName;
                    binds[7] = maxResultSize;
                }
                else if (bean.getSearchSubPartitionName() != null
                        && !bean.getSearchSubPartitionName().equals( "" ))
                {
                //  for subpartitions only
                    
                    if (bean.getIfVersion10OrHigher())
                    {
                        // Runs when a subpartition name is given, whatever the partition field
                        // holds. Only subpartitions are listed, and each is shown as not
                        // partitioned; the join matches statistics down to the subpartition name.
                        sql = "select * from (select unique "
                            + "concat(concat(concat(concat(concat(concat('\"' || p.table_owner || '\"', '.'), '\"' || p.table_name || '\"'), "
                            + "'.'), '\"' || p.partition_name || '\"'), '.'), '\"' || p.subpartition_name || '\"'), "
                            + "'Table Subpartition', "
                            + "'NO', "
                            + "p.last_analyzed, "
                            + "s.stattype_locked "
                            + " from "
                            + "dba_tab_subpartitions p, "
                            + "dba_tab_statistics s where p.table_owner like ? and p.table_name like ? "
                            + "and p.subpartition_name like ? and p.partition_name like ? "
                            + "and p.table_owner = s.owner " 
                            + "and p.table_name = s.table_name "
                            + "and p.partition_name = s.partition_name "
                            + "and p.subpartition_name = s.subpartition_name "
                            + ") where rownum <= ? ";
                    }
                    else {
                        // Pre-10 form with four columns. It keeps the same order of markers,
                        // subpartition name before partition name.
                        sql = "select " + "concat(concat(concat(concat(concat(concat('\"' || p.table_owner || '\"', '.'), " 
                            + " '\"' || p.table_name || '\"'), '.'), '\"' || p.partition_name || '\"'), '.'), "
                            + "'\"' || p.subpartition_name || '\"'), " + "'Table Subpartition', " + "'NO', "
                            + "p.last_analyzed " + " from "
                            + "dba_tab_subpartitions p "
                            + "where p.table_owner like ? " + "and p.table_name like ? "
                            + "and p.subpartition_name like ? "
                            + "and p.partition_name like ? "
                            + "AND rownum <= ? ";
                        }
                    // The where clause tests subpartition_name before partition_name, so the
                    // subpartition pattern is bound third and the partition pattern fourth.
                    // Swapping them would filter each level with the other's pattern.
                    binds = new String[5];
                    binds[0] = searchSchema;
                    binds[1] = searchObjectName;
                    binds[2] = searchSubPartitionName;
                    binds[3] = searchPartitionName;
                    binds[4] = maxResultSize;
                }
                else 
                {
                    if (bean.getIfVersion10OrHigher())
                    {
                        // Reached when both the partition and the subpartition fields are blank.
                        // Three unioned branches list partitions without subpartitions, partitions
                        // with subpartitions, and subpartitions. The converted blank fields are
                        // still bound as patterns.
                        sql = "select * from (select unique " 
                            + "concat(concat(concat(concat( '\"' || p.table_owner || '\"', '.'), "
                            + " '\"' || p.table_name || '\"'), '.'), '\"' || p.partition_name || '\"'), "
                            + "'Table Partition', "
                            +  "'NO', "
                            +  "p.last_analyzed, "
                            +  "s.stattype_locked "
                            +  " from "
                            +  "dba_tab_partitions p, "  
                            + "dba_tab_statistics s "
                            +  " where p.table_owner like ? and p.table_name like ? and p.partition_name like ? "
                            +  "and p.table_owner = s.owner and p.table_name = s.table_name "
                            +  "and p.partition_name = s.partition_name "
                            +  "and p.subpartition_count = 0) where rownum <= ? "
                            +  " union "
                            +  "select * from (select unique "
                            +  "concat(concat(concat(concat('\"' || p.table_owner || '\"', '.'), '\"' || p.table_name || '\"'), '.'), "
                            +  " '\"' || p.partition_name || '\"'), "
                            +  "'Table Partition', "
                            +  "'YES', "
                            +  "p.last_analyzed, "
                            +  "s.stattype_locked "
                            +  " from "
                            +  "dba_tab_partitions p, "
                            + "dba_tab_statistics s "                                             
                            +  " where p.table_owner like ? and p.table_name like ? "
                            +  "and p.partition_name like ? "
                            +  "and p.table_owner = s.owner and p.table_name = s.table_name "
                            +  "and p.partition_name = s.partition_name "
                            +  "and p.subpartition_count > 0) where rownum <= ? "
                            +  " union "
                            +  "select * from (select unique "
                            +  "concat(concat(concat(concat(concat(concat('\"' || p.table_owner || '\"', '.'), '\"' || p.table_name || '\"'), '.'), "
                            +  "'\"' || p.partition_name || '\"'), '.'), '\"' || p.subpartition_name || '\"'), "
                            +  "'Table Subpartition', 'NO', p.last_analyzed, s.stattype_locked "
                            +  " from " 
                            +  "dba_tab_subpartitions p, " 
                            + "dba_tab_statistics s "  
                            +  "where p.table_owner like ? "
                            +  "and p.table_name like ? and p.subpartition_name like ? "
                            +  "and p.partition_name like ? and p.table_owner = s.owner "
                            +  "and p.table_name = s.table_name and p.partition_name = s.partition_name "
                            +  "and p.subpartition_name = s.subpartition_name "
                            +  ") where rownum <= ? ";
                    }
                    else 
                    {
                        // Pre-10 form of the three-branch union, with rownum in each branch's
                        // where clause.
                        sql = "select "
                            + "concat(concat(concat(concat('\"' || p.table_owner || '\"', '.'), '\"' || p.table_name || '\"'), '.'),  "
                            + "'\"' || p.partition_name || '\"'), "
                            + "'Table Partition', "
                            +  "'NO', "
                            +  "p.last_analyzed "
                            + " from "
                            +  "dba_tab_partitions p "
                            +  "where p.table_owner like ? and p.table_name like ? and p.partition_name like ? "
                            +  "and p.subpartition_count = 0 AND rownum <= ? "
                            +  " union "
                            +  "select "
                            + "concat(concat(concat(concat('\"' || table_owner || '\"', '.'), '\"' || table_name || '\"'), '.'), "
                            + "'\"' || partition_name || '\"'), "
                            + "'Table Partition', "
                            +  "'YES', "
                            +  "last_analyzed "
                            +  " from "
                            +  "dba_tab_partitions "
                            +  "where table_owner like ? and table_name like ? and partition_name like ? "
                            +  "and subpartition_count > 0 AND rownum <= ? "
                            +  " union "
                            +  "select "
                            +  "concat(concat(concat(concat(concat(concat('\"' || p.table_owner || '\"', '.'),  '\"' || p.table_name || '\"'), '.'), "
                            +  "'\"' || p.partition_name || '\"'), '.'), '\"' || p.subpartition_name || '\"'), "
                            + "'Table Subpartition', " + "'NO', " + "p.last_analyzed " 
                            + " from " 
                            + "dba_tab_subpartitions p where p.table_owner like ? and p.table_name like ? "
                            + "and p.subpartition_name like ? "
                            + "and p.partition_name like ? " 
                            + "AND rownum <= ? ";
                    }
                    // Thirteen binds: four for each partition branch, then five for the
                    // subpartition branch. The subpartition branch again takes the subpartition
                    // pattern before the partition pattern.
                    binds = new String[13];
                    binds[0] = searchSchema;
                    binds[1] = searchObjectName;
                    binds[2] = searchPartitionName;
                    binds[3] = maxResultSize;
                    binds[4] = searchSchema;
                    binds[5] = searchObjectName;
                    binds[6] = searchPartitionName;
                    binds[7] = maxResultSize;
                    binds[8] = searchSchema;
                    binds[9] = searchObjectName;
                    binds[10] = searchSubPartitionName;
                    binds[11] = searchPartitionName;
                    binds[12] = maxResultSize;
                }
            }
            else if (searchType.equals( "indexParts" ))
            {
            //  for index partitions
                    
                if (bean.getSearchPartitionName() != null
                                && !bean.getSearchPartitionName().equals( "" )
                                && (bean.getSearchSubPartitionName() == null || bean
                                        .getSearchSubPartitionName().equals( "" )))
                {
                    // Index partitions reach dba_tab_statistics through dba_indexes, so the lock
                    // state shown is that of the indexed table. The choice among partitions,
                    // subpartitions or both follows the same field rules as for tables.
                    if (bean.getIfVersion10OrHigher())
                    {
                        sql = "select * from (select unique "
                            + "concat(concat(concat(concat('\"' || p.index_owner || '\"', '.'), '\"' || p.index_name || '\"'), '.'), '\"' || p.partition_name || '\"'), "
                            + "'Index Partition', "
                            + "'NO', "
                            + "p.last_analyzed, "
                            + "s.stattype_locked "
                            + " from "
                            + "dba_ind_partitions p, "
                            + "dba_indexes i, "
                            + "dba_tab_statistics s   "
                            + "where p.index_owner like ? and p.index_name like ? and p.partition_name like ?  "
                            + "and p.index_owner = i.owner and p.index_name = i.index_name "
                            + "and i.table_owner = s.owner and i.table_name = s.table_name "
                            + "and p.subpartition_count = 0) where rownum <= ? "
                            + " union "
                            + "select * from (select unique "
                            + "concat(concat(concat(concat('\"' || p.index_owner || '\"', '.'), '\"' || p.index_name || '\"'), '.'), '\"' || p.partition_name || '\"'), "
                            + "'Index Partition', "
                            + "'YES', "
                            + "p.last_analyzed, "
                            + "s.stattype_locked "
                            + " from "
                            + "dba_ind_partitions p, "
                            + "dba_indexes i, "
                            + "dba_tab_statistics s   "
                            + "where p.index_owner like ? and p.index_name like ? and p.partition_name like ? "
                            + "and p.index_owner = i.owner and p.index_name = i.index_name "
                            + "and i.table_owner = s.owner and i.table_name = s.table_name "
                            + " and p.subpartition_count > 0) where rownum <= ? ";
                    }
                    else {
                    // Pre-10 form without dba_indexes or statistics. It unions unsubpartitioned
                    // and subpartitioned index partitions.
                    sql = "select "
                            + "concat(concat(concat(concat('\"' || p.index_owner || '\"', '.'), '\"' || p.index_name || '\"'), '.'), '\"' || p.partition_name || '\"'), "
                            + "'Index Partition', "
                            + "'NO', "
                            + "p.last_analyzed "
                            + " from "
                            + "dba_ind_partitions p where p.index_owner like ? and p.index_name like ? and p.partition_name like ? "
                            + " and subpartition_count = 0 AND rownum <= ? "
                            + " union "
                            + "select "
                            + "concat(concat(concat(concat('\"' || index_owner || '\"', '.'), '\"' || index_name || '\"'), '.'), '\"' || partition_name || '\"'), "
                            + "'Index Partition', "
                            + "'YES', "
                            + "last_analyzed "
                            + " from "
                            + "dba_ind_partitions "
                            + "where index_owner like ? and index_name like ? and partition_name like ? "
                            + "and subpartition_count > 0 AND rownum <= ? ";                                       
                   }

                    // Same eight-bind layout as the table partition case: owner, index, partition
                    // and limit for each branch.
                    binds = new String[8];
                    binds[0] = searchSchema;
                    binds[1] = searchObjectName;
                    binds[2] = searchPartitionName;
                    binds[3] = maxResultSize;
                    binds[4] = searchSchema;
                    binds[5] = searchObjectName;
                    binds[6] = searchPartitionName;
                    binds[7] = maxResultSize;
                }
                else if (bean.getSearchSubPartitionName() != null
                        && !bean.getSearchSubPartitionName().equals( "" ))
                {
                    // Subpartition name given: lists only index subpartitions, with the lock state
                    // taken from the indexed table.
                    if (bean.getIfVersion10OrHigher())
                    {
                        sql = "select * from (select unique "
                            + "concat(concat(concat(concat(concat(concat('\"' || p.index_owner || '\"', '.'), '\"' || p.index_name || '\"'), "
                            + "'.'), '\"' || p.partition_name || '\"'), '.'), '\"' || p.subpartition_name || '\"'), "
                            + "'Index Subpartition', "
                            + "'NO', "
                            + "p.last_analyzed, "
                            + "s.stattype_locked "
                            + " from "
                            + "dba_ind_subpartitions p, "
                            + "dba_indexes i, "
                            + "dba_tab_statistics s   "
                            + "where p.index_owner like ? and p.index_name like ? and p.subpartition_name like ?  "
                            + "and p.partition_name like ? and p.index_owner = i.owner and p.index_name = i.index_name "
                            + "and i.table_owner = s.owner and i.table_name = s.table_name "
                            + ") where rownum <= ? ";
                    }
                    else {
                    sql = "select "
                         + "concat(concat(concat(concat(concat(concat('\"' || p.index_owner || '\"',  "
                         + "'.'), '\"' || p.index_name || '\"'), '.'), '\"' || p.partition_name || '\"'), "
                         + "'.'), '\"' || p.subpartition_name ||'\"'), "
                         + "'Index Subpartition', "
                         + "'NO', "
                         + "p.last_analyzed "
                         + "from "
                         + "dba_ind_subpartitions p where p.index_owner like ? and p.index_name like ? and p.subpartition_name like ?  "
                         + "and p.partition_name like ? " 
                         + "AND rownum <= ? ";
                    }
                    // Subpartition pattern third and partition pattern fourth, matching the order
                    // of the where clause.
                    binds = new String[5];
                    binds[0] = searchSchema;
                    binds[1] = searchObjectName;
                    binds[2] = searchSubPartitionName;
                    binds[3] = searchPartitionName;
                    binds[4] = maxResultSize;
                }
                else
                {
                    // Both partition fields blank: unions unsubpartitioned partitions,
                    // subpartitioned partitions and subpartitions of the matching indexes.
                    if (bean.getIfVersion10OrHigher())
                    {
                        sql = "select * from (select unique " +
                            "concat(concat(concat(concat('\"' || p.index_owner || '\"', '.'), '\"' || p.index_name || '\"'), '.'), '\"' || p.partition_name || '\"'), "
                            + "'Index Partition', "
                            + "'NO', "
                            + "p.last_analyzed, "
                            + "s.stattype_locked "
                            + " from "
                            + "dba_ind_partitions p, "
                            + "dba_indexes i, "
                            + "dba_tab_statistics s   "
                            + "where p.index_owner like ? and p.index_name like ? and p.partition_name like ?  "
                            + "and p.index_owner = i.owner and p.index_name = i.index_name "
                            + "and i.table_owner = s.owner and i.table_name = s.table_name "
                            + "and p.subpartition_count = 0) where rownum <= ? "
                            + " union "
                            + "select * from (select unique "
                            + "concat(concat(concat(concat('\"' || p.index_owner || '\"', '.'), '\"' || p.index_name || '\"'), '.'), '\"' || p.partition_name || '\"'), "
                            + "'Index Partition', "
                            + "'YES', "
                            + "p.last_analyzed, "
                            + "s.stattype_locked "
                            + " from "
                            + "dba_ind_partitions p, "
                            + "dba_indexes i, "
                            + "dba_tab_statistics s   "
                            + "where p.index_owner like ? and p.index_name like ? and p.partition_name like ? "
                            + "and p.index_owner = i.owner and p.index_name = i.index_name "
                            + "and i.table_owner = s.owner and i.table_name = s.table_name "
                            + " and p.subpartition_count > 0) where rownum <= ? "
                            + " union " 
                            + "select * from (select unique " 
                            + "concat(concat(concat(concat(concat(concat('\"' || p.index_owner || '\"', '.'), '\"' || p.index_name || '\"'), "
                            + "'.'), '\"' || p.partition_name || '\"'), '.'), '\"' || p.subpartition_name || '\"'), "
                            + "'Index Subpartition', "
                            + "'NO', "
                            + "p.last_analyzed, "
                            + "s.stattype_locked "
                            + " from "
                            + "dba_ind_subpartitions p, "
                            + "dba_indexes i, "
                            + "dba_tab_statistics s   "                        
                            + "where p.index_owner like ? and p.index_name like ? and p.subpartition_name like ?  "
                            + "and p.partition_name like ? and p.index_owner = i.owner and p.index_name = i.index_name "
                            + "and i.table_owner = s.owner and i.table_name = s.table_name "
                            + ") where rownum <= ? ";
                    }
                    else {
                    
                    // Pre-10 form of the three-branch index union, with four columns.
                    sql = "select "
                            + "concat(concat(concat(concat('\"' || p.index_owner || '\"', '.'), '\"' || p.index_name || '\"'), '.'), '\"' || p.partition_name || '\"'), "
                            + "'Index Partition', "
                            + "'NO', "
                            + "p.last_analyzed "
                        
                            + " from "
                            + "dba_ind_partitions p where p.index_owner like ? and p.index_name like ? and p.partition_name like ? "
                            + " and subpartition_count = 0 AND rownum <= ? "
                            + " union " 
                            + "select " 
                            + "concat(concat(concat(concat('\"' || index_owner || '\"', '.'), '\"' || index_name || '\"'), '.'), '\"' || partition_name || '\"'), "
                            + "'Index Partition', "
                            + "'YES', "
                            + "last_analyzed "
                         
                            + " from "
                            + "dba_ind_partitions "
                            + "where index_owner like ? and index_name like ? and partition_name like ? "
                            + "and subpartition_count > 0 AND rownum <= ? "
                            + " union " 
                            + "select " 
                            + "concat(concat(concat(concat(concat(concat('\"' || p.index_owner || '\"',  "
                            + "'.'), '\"' || p.index_name || '\"'), '.'), '\"' || p.partition_name || '\"'), "
                            + "'.'), '\"' || p.subpartition_name ||'\"'), "
                            + "'Index Subpartition', "
                            + "'NO', "
                            + "p.last_analyzed "
                           
                            + "from "
                            + "dba_ind_subpartitions p where p.index_owner like ? and p.index_name like ? and p.subpartition_name like ?  "
                            + "and p.partition_name like ? " + "AND rownum <= ? ";
                    }
                    // Thirteen binds in the same layout as the table case.
                    binds = new String[13];
                    binds[0] = searchSchema;
                    binds[1] = searchObjectName;
                    binds[2] = searchPartitionName;
                    binds[3] = maxResultSize;
                    binds[4] = searchSchema;
                    binds[5] = searchObjectName;
                    binds[6] = searchPartitionName;
                    binds[7] = maxResultSize;
                    binds[8] = searchSchema;
                    binds[9] = searchObjectName;
                    binds[10] = searchSubPartitionName;
                    binds[11] = searchPartitionName;
                    binds[12] = maxResultSize;
                }
            }
            pstmt = con
                    .prepareStatement( sql );
            // Rows are fetched from the server 100 at a time instead of the driver's default batch
            // size.
            pstmt.setFetchSize( 100 ); // Enable batch fetching.

            // JDBC parameters are numbered from 1, hence i + 1. Every value is bound as a string,
            // including the row limit.
            for (int i = 0; i < binds.length; i++)
            {
                pstmt.setString( i + 1, binds[i] );
            }

            rs = pstmt.executeQuery();

            // Starts at -1 so the increment at the top of each pass gives 0 for the first row.
            // That value is the row index passed to setDataAt and setIsDisabled.
            int numRowsRetrieved = -1;
            // Declared outside the loop. Before version 10 it is never assigned and stays null, so
            // every row shows NO in the lock column and no lock rule disables it.
            String statsLocked = null;
            boolean hasSysPrivs = false;

            // Chooses which bean flag lifts the SYS restriction below: getHasAnalyzeAnyDictPrivs
            // from version 10, getHasSysPrivs before.
            if (bean.getIfVersion10OrHigher()) {
                hasSysPrivs = bean.getHasAnalyzeAnyDictPrivs();
            } else {
                hasSysPrivs = bean.getHasSysPrivs();
            }

            // Ends when the result set runs out or when the overflow branch breaks out.
            while (rs != null && rs.next())
            {
                numRowsRetrieved++;
                
                // only the first 2000 rows are shown
                if (numRowsRetrieved + 1 <= 2000) // to account for numRows starting at 0, not 1
                {
                    // Rows with index 0 to 1999 are kept, and the row with index 2000 goes to the
                    // warning branch. A new empty row is added first so the setDataAt calls below
                    // have a row to fill.
                    addRows( 1 );

                    String name = rs.getString( 1 );
                    String type = rs.getString( 2 );
                    // Turns the quoted SQL name into display form, so "APP"."ORDERS" becomes
                    // APP.ORDERS.
                    name = prepForDisplay( name, type );
                    String partitioned = rs.getString( 3 );
                    Timestamp lastAnalyzed = rs.getTimestamp( 4 );
                    // Statistics locking is only available from 10g on
                    if (bean.getIfVersion10OrHigher())
                    {
                        // Column 5 exists only in the version 10 queries; asking for it on the
                        // older four-column queries would throw a SQLException.
                        statsLocked = rs.getString( 5 );
                    }
    
                    // SYS objects cannot be selected without the needed privileges
                    int firstDot = name.indexOf( "." );
    
                    // The schema is the text before the first dot of the display name. Every query
                    // joins at least two parts with dots, so a dot is present.
                    String schema = name.substring( 0, firstDot );
    
                    // A row in the SYS schema is disabled unless the privilege flag chosen above
                    // is set or the target role is SYSDBA, compared ignoring case.
                    if (schema.equalsIgnoreCase( "SYS" )
                            && hasSysPrivs == false
                            && (!(bean.getTargetRole().equalsIgnoreCase( "SYSDBA" ))))
                    {
                        setIsDisabled( numRowsRetrieved, true );
                    }
                    
                    // Any non-null lock value counts as locked. Locked statistics block gathering,
                    // and they block deleting unless force delete is set.
                    if (bean.getActionType().equals( "gather" ) && statsLocked != null)
                    {
                        setIsDisabled( numRowsRetrieved, true );
                    }
                    if (bean.getActionType().equals( "delete" ) && statsLocked != null && !bean.getForceDelete())
                    {
                        setIsDisabled( numRowsRetrieved, true );
                    }
                    // Repeats the gather and delete rules and adds restore, which a lock blocks
                    // unless restore force is set. Locked rows show the localized YES.
                    if (bean.getIfVersion10OrHigher() && statsLocked != null)
                    {
                        setDataAt( numRowsRetrieved, SELECTION_STATS_LOCKED, bean.getMessage( "YES" ) );
                        if (bean.getActionType().equals( "gather" ))
                        {
                            setIsDisabled( numRowsRetrieved, true );
                        }
                        else if (bean.getActionType().equals( "delete" ) && !bean.getForceDelete())
                        {
                            setIsDisabled( numRowsRetrieved, true );
                        }
                        else if (bean.getActionType().equals( "restore" ) && !bean.getRestoreForce())
                        {
                            setIsDisabled( numRowsRetrieved, true );
                        }
                    }
                    else
                    {
                        // Reached for unlocked rows and for every row before version 10.
                        setDataAt( numRowsRetrieved, SELECTION_STATS_LOCKED, bean.getMessage( "NO" ) );
                    }

                    setDataAt( numRowsRetrieved, SELECTION_NAME, name );
                    // The type cell holds the localized label from convertType, not the SQL
                    // literal. objectInTable later compares against this label.
                    setDataAt( numRowsRetrieved, SELECTION_TYPE, convertType( type, bean ) );
                    // Only an exact NO, ignoring case, shows NO; any other value, including null,
                    // shows YES.
                    if (partitioned != null && partitioned.equalsIgnoreCase( "NO" ))
                    {
                        setDataAt( numRowsRetrieved, SELECTION_PART, bean.getMessage( "NO" ) );
                    }
                    else
                    {
                        setDataAt( numRowsRetrieved, SELECTION_PART, bean.getMessage( "YES" ) );
                    }
                    // Stored as a string formatted with NLSUtil for the bean's locale, or as null
                    // when the object was never analyzed.
                    if (lastAnalyzed != null)
                    {
                        setDataAt( numRowsRetrieved, SELECTION_LAST_ANALYZED, NLSUtil
                                .getFormattedDate( bean.getLocale(), lastAnalyzed ) );
                    }
                    else
                    {
                        setDataAt( numRowsRetrieved, SELECTION_LAST_ANALYZED, lastAnalyzed );
                    }
                    // Records the load-time row index. It stays with the row after sorting, and
                    // that is the value getRowId(int) looks for.
                    setDataAt( numRowsRetrieved, OBJECT_ID, new Integer( numRowsRetrieved ) );
                }
                else 
                {
                    // Fills both placeholders of the RESULTSET_SIZE_EXCEEDED message with 2000,
                    // stores it as the warning text and stops reading. The 2000 rows already
                    // loaded stay in the table.
                    String errStr = bean.getMessage( "RESULTSET_SIZE_EXCEEDED" );
                    String[] args = {Integer.toString( 2000 ),
                                     Integer.toString( 2000 ) };
                    MessageFormat msgFormat = new MessageFormat(errStr);
                    errors.put ("mainText", msgFormat.format (args));
                    returnType = "warning";
                    break;
                }
            }
            
            // Sorts the results by name ascending and gives the name column status 2 in place of
            // the 1 set in the constructor.
            sort( SELECTION_NAME, true );
            setColumnSortingStatus( SELECTION_NAME, 2 );
        }
        catch (SQLException ex)
        {
            // Logs the failure and reports the database message under mainText, with a localized
            // title from the DBObjectMsg bundle. Any rows loaded before the failure stay in the
            // table.
            s_log.error(ex.getMessage());
            ResourceBundle rb = ResourceBundle.getBundle (oracle.sysman.db.rsc.DBObjectMsg.class.getName(), bean.getLocale ());
            errors.put ("titleText", rb.getString ("ERRORS"));
            errors.put ("mainText", ex.getMessage ());
            returnType = "error";
        }
        finally
        {
            // Runs on success, warning and error alike.
            JDBCUtil.close( pstmt, rs );
        }
        // Null unless the overflow warning or an error set it.
        return returnType;
    }

    public void setAlternateText( String alternateText )
    {
        m_alternateText = alternateText;
    }

    /**
     * Finds the table position of the row whose OBJECT_ID equals id, searching only the rows of
     * the current page. The start index is treated as 1-based: with start index 11 and block size
     * 10 the loop checks positions 10 to 19, stopping early at getLength(). Returns -1 when the
     * row is not on that page, even if it exists elsewhere.
     */
    public int getRowId( int id )
    {
        int startIndex = getStartIndex();
        int endIndex = (startIndex - 1) + getBlockSize();

        for (int i = startIndex - 1; (i < endIndex) && (i < getLength()); i++)
        {
            int objId = ((Integer) getDataAt( i, OBJECT_ID )).intValue();
            if (objId == id)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same page-limited scan as the other getRowId, matching the display name exactly and
     * case-sensitively. Rows whose name is null are skipped, and -1 means not found on this page.
     */
    public int getRowId( String name )
    {
        int startIndex = getStartIndex();
        int endIndex = (startIndex - 1) + getBlockSize();

        for (int i = startIndex - 1; (i < endIndex) && (i < getLength()); i++)
        {
            String objName = (String) getDataAt( i, SELECTION_NAME );
            if (objName != null && objName.equals( name ))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the link to remove the row at m_rowIndex, identified by its display name rather than
     * by OBJECT_ID. sname, oname and otype are added only when non-empty and the page came from
     * the database objects search.
     */
    private String getRemoveURL()
    {
        HashMap props = new HashMap();
        String name = (String) getDataAt( m_rowIndex, SELECTION_NAME );

        props.put( "event", "removeSchemaObjects" );
        props.put( "objId", name );
        props.put( "target", m_target );
        props.put( "type", m_type );
        if (m_sname != null && !m_sname.equals( "" )
                && m_launchedFromDBObjectsSearch)
        {
            props.put( "sname", m_sname );
        }
        if (m_oname != null && !m_oname.equals( "" )
                && m_launchedFromDBObjectsSearch)
        {
            props.put( "oname", m_oname );
        }
        if (m_otype != null && !m_otype.equals( "" )
                && m_launchedFromDBObjectsSearch)
        {
            props.put( "otype", m_otype );
        }

        // The properties become the parameters of a URL for the stats page.
        return URLUtil.getURL( "stats", props );
    }

    /**
     * Answers the renderer's binding keys. Table-level keys give rowData, numRows, startIndex,
     * selectType, displayRemove, the sort status strings and alternateText. Per-row keys read the
     * row at m_rowIndex. Numbers and flags are boxed, an unknown key gives null, and select must
     * not be null because equals is called on it.
     */
    public Object selectValue( RenderingContext context, Object select )
    {
        Object retVal = null;
        if (select.equals( "rowData" ))
        {
            retVal = getRowData();
        }
        else if (select.equals( "numRows" ))
        {
            retVal = new Integer( getLength() );
        }
        else if (select.equals( "startIndex" ))
        {
            retVal = new Integer( getStartIndex() );
        }
        else if (select.equals( "selectType" ))
        {
            retVal = getSelectType();
        }
        else if (select.equals( "displayRemove" ))
        {
            retVal = new Boolean( getDisplayRemove() );
        }
        else if (select.equals( "selected" ))
        {
            // This and the per-row keys below read the row at m_rowIndex, so that index must point
            // at the wanted row before they are asked.
            retVal = new Boolean( isSelected( m_rowIndex ) );
        }
        else if (select.equals( "sortNameAttr" ))
        {
            // The status strings come from the column statuses: init sets 2 on the name column and
            // the constructor sets 1 on every other column.
            retVal = getColumnSortingStatusString( SELECTION_NAME );
        }
        else if (select.equals( "sortTypeAttr" ))
        {
            retVal = getColumnSortingStatusString( SELECTION_TYPE );
        }
        else if (select.equals( "sortPartitionedAttr" ))
        {
            retVal = getColumnSortingStatusString( SELECTION_PART );
        }
        else if (select.equals( "sortStatsLockedAttr" ))
        {
            retVal = getColumnSortingStatusString( SELECTION_STATS_LOCKED );
        }
        else if (select.equals( "sortLastAnalyzedAttr" ))
        {
            retVal = getColumnSortingStatusString( SELECTION_LAST_ANALYZED );
        }
        else if (select.equals( "isDisabled" ))
        {
            retVal = new Boolean( isDisabled( m_rowIndex ) );
        }
        else if (select.equals( "name" ))
        {
            retVal = getDataAt( m_rowIndex, SELECTION_NAME );
        }
        else if (select.equals( "type" ))
        {
            retVal = getDataAt( m_rowIndex, SELECTION_TYPE );
        }
        else if (select.equals( "partitioned" ))
        {
            retVal = getDataAt( m_rowIndex, SELECTION_PART );
        }
        else if (select.equals( "statsLocked" ))
        {
            retVal = getDataAt( m_rowIndex, SELECTION_STATS_LOCKED );
        }
        else if (select.equals( "lastAnalyzed" ))
        {
            retVal = getDataAt( m_rowIndex, SELECTION_LAST_ANALYZED );
        }
        else if (select.equals( "alternateText" ))
        {
            return m_alternateText;
        }
        else if (select.equals( "removeSchemaObjects" ))
        {
            return getRemoveURL();
        }

        return retVal;
    }

    /**
     * Adds each selected row of this bean to selectedBean, skipping rows whose display name and
     * type label are already there, then re-sorts selectedBean by name. Before each row is handed
     * over, its OBJECT_ID cell is renumbered in place on this bean's row so it continues after
     * selectedBean's current count. Example: with 3 rows in selectedBean and two selected rows,
     * the ids become 3 and 4.
     */
    public void copySelectedRows( PageInfo pageInfo,
            StatsSchemaObjectsBean selectedBean )
    {
        // m_selectedRowsList holds Integer positions into this bean's rows; init resets it to
        // empty.
        Iterator iter = m_selectedRowsList.iterator();
        pageInfo.getServletRequest();
        // currentRow advances for every selected row, skipped duplicates included, so the ids in
        // selectedBean can have gaps.
        int currentRow = selectedBean.getRowCount();

        while (iter.hasNext())
        {
            int rowNum = ((Integer) iter.next()).intValue();
            StatsUIDCell[] theRow = (StatsUIDCell[]) rows.get( rowNum );
            theRow[OBJECT_ID].data = new Integer( currentRow++ );
            String objType = (String) getDataAt( rowNum, SELECTION_TYPE );
            String objName = (String) getDataAt( rowNum, SELECTION_NAME );

            // Check to make sure the exact schema name/object name/object type
            // combination
            // is not already in the StatsSchemaObjectsBean. If it is, don't add
            // another
            // instance of it.
            if (!selectedBean.objectInTable( objName, objType ))
            {
                selectedBean.addRow( theRow );
            }
        }
        // Leaves selectedBean in the same sort order and name-column status that init gives a
        // freshly loaded table.
        selectedBean.sort( SELECTION_NAME, true );
        selectedBean.setColumnSortingStatus( SELECTION_NAME, 2 );
    }

    /**
     * Linear scan over every row, not just the current page. It compares the display name and the
     * localized type label exactly, so the stored name and type must not be null.
     */
    public boolean objectInTable( String objName, String objType )
    {
        for (int i = 0; i < getRowCount(); i++)
        {
        	String name =  (String) getDataAt( i, SELECTION_NAME );
        	String type = (String)getDataAt( i, SELECTION_TYPE );
            if (name.equals(objName) && type.equals(objType))
            {
                return true;
            }
           
        }
        return false;
    }

    /**
     * Maps the six type literals written by the SQL in init to localized labels from the bean's
     * messages. Null or any other text gives null.
     */
    public String convertType( String type , StatsBean bean ) 
    {
        if (type == null)
        {
            return null;
        }
        if (type.equals( "Table" ))
        {
            return bean.getMessage ("TABLES");
        }
        else if (type.equals( "Index" ))
        {
            return bean.getMessage ("INDEXES");
        }
        else if (type.equals( "Table Partition" ))
        {
            return bean.getMessage ("TABLE_PARTS");           
        }
        else if (type.equals( "Index Partition" ))
        {
            return bean.getMessage ("INDEX_PARTS");
        }
        else if (type.equals( "Table Subpartition" ))
        {
            return bean.getMessage ("TABLE_SUB_PARTS");
        }
        else if (type.equals( "Index Subpartition" ))
        {
            return bean.getMessage ("INDEX_SUB_PARTS");
        }
        return null;
    }
    
    // Strips the quotes from each part of the name, putting quotes back
    // around parts that contain a "."
    public String prepForDisplay( String name, String type )
    {
        // Null inputs pass through unchanged, as does a name whose type is not one of the six
        // literals.
        if (type == null || name == null)
        {
            return name;
        }
        else
        {
            // Expects the exact form built by the SQL, with every part in double quotes and the
            // parts separated by dots. Quote positions are found left to right: the first part
            // runs from index 1 to the second quote, and the last part runs from after its opening
            // quote to len - 1, dropping the closing quote.
            if (type.equals( "Table" ) || type.equals( "Index" ))
            {
                int len = name.length();
                int secondQuote = name.indexOf( "\"", 1 );
                String schema = name.substring( 1, secondQuote );
                // A part that contains a dot keeps its quotes, so a schema named X.Y shows as
                // "X.Y" and cannot be mistaken for two parts.
                if (schema.indexOf( "." ) >= 0)
                {
                    schema = "\"" + schema + "\"";
                }
                // Example: "APP"."ORDERS" has length 14. The second quote is at 4, so the schema
                // is APP; the third quote is at 6, so the object is the text from 7 to 13, ORDERS.
                // The result is APP.ORDERS.
                int thirdQuote = name.indexOf( "\"", secondQuote + 1 );
                String objectName = name.substring( thirdQuote + 1, len - 1 );
                if (objectName.indexOf( "." ) >= 0)
                {
                    objectName = "\"" + objectName + "\"";
                }
                name = schema + "." + objectName;
            }
            else if (type.equals( "Table Partition" )
                    || type.equals( "Index Partition" ))
            {
                // Same parsing with three parts. The fourth quote closes the object name, the
                // fifth opens the partition name, and the partition name ends before the final
                // quote.
                int len = name.length();
                int secondQuote = name.indexOf( "\"", 1 );
                String schema = name.substring( 1, secondQuote );
                if (schema.indexOf( "." ) >= 0)
                {
                    schema = "\"" + schema + "\"";
                }
                int thirdQuote = name.indexOf( "\"", secondQuote + 1 );
                int fourthQuote = name.indexOf( "\"", thirdQuote + 1 );
                String objectName = name
                        .substring( thirdQuote + 1, fourthQuote );
                if (objectName.indexOf( "." ) >= 0)
                {
                    objectName = "\"" + objectName + "\"";
                }
                int fifthQuote = name.indexOf( "\"", fourthQuote + 1 );
                String partName = name.substring( fifthQuote + 1, len - 1 );
                if (partName.indexOf( "." ) >= 0)
                {
                    partName = "\"" + partName + "\"";
                }
                name = schema + "." + objectName + "." + partName;
            }
            else if (type.equals( "Table Subpartition" )
                    || type.equals( "Index Subpartition" ))
            {
                // Four parts: the sixth quote closes the partition name and the seventh opens the
                // subpartition name. For example "A"."T"."P"."S" becomes A.T.P.S.
                int len = name.length();
                int secondQuote = name.indexOf( "\"", 1 );
                String schema = name.substring( 1, secondQuote );
                if (schema.indexOf( "." ) >= 0)
                {
                    schema = "\"" + schema + "\"";
                }
                int thirdQuote = name.indexOf( "\"", secondQuote + 1 );
                int fourthQuote = name.indexOf( "\"", thirdQuote + 1 );
                String objectName = name
                        .substring( thirdQuote + 1, fourthQuote );
                if (objectName.indexOf( "." ) >= 0)
                {
                    objectName = "\"" + objectName + "\"";
                }
                int fifthQuote = name.indexOf( "\"", fourthQuote + 1 );
                int sixthQuote = name.indexOf( "\"", fifthQuote + 1 );
                String partName = name.substring( fifthQuote + 1, sixthQuote );
                if (partName.indexOf( "." ) >= 0)
                {
                    partName = "\"" + partName + "\"";
                }
                int seventhQuote = name.indexOf( "\"", sixthQuote + 1 );
                String subPartName = name.substring( seventhQuote + 1,
                        len - 1 );
                if (subPartName.indexOf( "." ) >= 0)
                {
                    subPartName = "\"" + subPartName + "\"";
                }
                name = schema + "." + objectName + "." + partName + "."
                        + subPartName;
            }
        }
        return name;
    }
}
