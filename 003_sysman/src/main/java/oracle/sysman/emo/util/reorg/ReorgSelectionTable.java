/*
 * Builds the list of objects a reorganization wizard offers for selection: schemas, tables,
 * index-organized tables, normal indexes, and table or index partitions. It reads them from the
 * DBA dictionary views through the bean's EM connection into a seven-column table model. search()
 * takes its keys from the ReorgBean, picks one SQL text per object kind from the size option and
 * the version flag, binds the keys, and runs the queries in a fixed order through executeOneQuery,
 * each limited to the rows still free under SELECTION_MAX_NUM_ROWS. expandSchema runs the same
 * chain for one schema and then selects every row. Incoming rows already in the bean's selected
 * table are dropped, and the row cursor m_rowidx is shared by these calls and reset at the start
 * of each run.
 */
package oracle.sysman.emo.util.reorg;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.ListDataObjectList;
import oracle.cabo.ui.data.tree.SimpleTreeData;
import oracle.sysman.db.adm.util.SearchKeyUtils;

import org.apache.log4j.Priority;

/**
 * Table model whose rows are candidate objects. The column layout and comparators come from
 * setupTableColumns, and the row data comes from search, doExactSearchQuery or expandSchema.
 * Per-row selection state is read by getSelection through the inherited isSelected and written by
 * expandSchema through setIsSelected.
 */
public class ReorgSelectionTable extends ReorgUIDS {

    /**
     * Supplies the search keys, the locale, the EM connection, message lookup, the version flag,
     * the size option, and the selected table used to drop rows already chosen; it also receives
     * the results header. Both constructors assign it before anything else reads it.
     */
    private ReorgBean m_reorgBean;
    /**
     * Copy of the bean's locale, stored at the end of setupTableColumns.
     */
    private Locale m_locale;
	/**
	 * Column positions in the model. Every select list below returns its values in this same order
	 * (name, type, tablespace, size, partitioned, IOT, clustered), because executeOneQuery and
	 * doExactSearchQuery copy result column i straight into model column i. Reordering a constant
	 * without reordering every query would put values under the wrong headers.
	 */
	protected static final int SELECTION_NAME       =  0;
    protected static final int SELECTION_TYPE       =  1;
	protected static final int SELECTION_TBSP       =  2;
	protected static final int SELECTION_SIZE       =  3;
	protected static final int SELECTION_PART       =  4;
	protected static final int SELECTION_IOT        =  5;
	protected static final int SELECTION_CLUS       =  6;

	/**
	 * Upper bound on the rows gathered by one search or expansion. Its string form is the first
	 * value bound to each "rownum <= ?" placeholder, and the query chain lowers that value as the
	 * table fills.
	 */
	public static final int SELECTION_MAX_NUM_ROWS = 250;
	/**
	 * Set equal to the row cap, so a prefetch of this size covers a full result.
	 */
	public static final int SELECTION_ROW_PREFETCH_NUM = SELECTION_MAX_NUM_ROWS;

    /**
     * Checkbox rows handed out by getSelection. Null means the list must be built again, and
     * search() sets it back to null so the next call sizes it to the new result.
     */
    private ListDataObjectList m_selectionList = null;

    // Data Types for rows in the search results table (the size column is numeric)
    private static int [] m_colTypes={
	    0,
		0,
		0,
		1,
		0,
		0,
		0};
	
	/**
	 * Localized column headers loaded from the message bundle. Its length, seven, is also passed
	 * to executeQuery as the number of columns to read from each result row, so it must match the
	 * width of every select list.
	 */
	private String [] m_colNames=null;
	/**
	 * Index of the last row written by executeOneQuery, or -1 when none has been written. search
	 * and expandSchema reset it right after removeAllRows so the first added row lands at index 0,
	 * and each later query in the same run continues from where the previous one stopped.
	 */
	private int       m_rowidx;

    /**
     * Builds an empty table with its columns set up; no query runs until search() is called.
     */
    public ReorgSelectionTable(ReorgBean reorgBean) {
        // The column types come from a static array because an instance field cannot be read
        // before the superclass constructor has run.
        super(m_colTypes);
        m_reorgBean = reorgBean;

        // Runs only after m_reorgBean is assigned, because it reads the bean's locale to load the
        // column headers.
        setupTableColumns();
    }

    /**
     * Builds the table already filled with every object of schema sname, with all rows selected. A
     * SQLException from the dictionary queries is passed to the caller.
     */
    public ReorgSelectionTable(ReorgBean reorgBean, String sname)
        throws SQLException
    {
        super(m_colTypes);
        m_reorgBean = reorgBean;

        setupTableColumns();

        // Needs the column names in place first, since executeOneQuery passes m_colNames.length as
        // the column count to read.
        expandSchema(sname);
    }

    /**
     * Sets headers, comparators, hidden state and the first visible row for the seven columns. It
     * must run once before any query fills the model, because the column count used by every query
     * comes from the array built here.
     */
    private void setupTableColumns()
    {
        ResourceBundle reorgMsg = null;
        // The base name comes from reorgMsg(), so the bundle is resolved by that class name in the
        // bean's locale. getString throws MissingResourceException for any header key the bundle
        // lacks, which would abort construction.
        reorgMsg = ResourceBundle.getBundle(reorgMsg(), m_reorgBean.getLocale());
        // Sized from m_colTypes so every header lines up with a declared column type and with the
        // index constants above.
        m_colNames = new String[m_colTypes.length];
        m_colNames[SELECTION_NAME] = reorgMsg.getString("COL_NAME");
        m_colNames[SELECTION_TYPE] = reorgMsg.getString("COL_TYPE");
        m_colNames[SELECTION_TBSP] = reorgMsg.getString("COL_TABLESPACE");
        m_colNames[SELECTION_SIZE] = reorgMsg.getString("COL_SIZE");
        m_colNames[SELECTION_PART] = reorgMsg.getString("COL_PARTITIONED");
        m_colNames[SELECTION_IOT]  = reorgMsg.getString("COL_IOT");
        m_colNames[SELECTION_CLUS] = reorgMsg.getString("COL_CLUSTERED");
        setColumnNames(m_colNames);

        // Every column first gets a string comparator and sorting status 1. Status 2 is set only
        // on the name column, after a search or expansion has sorted by it.
        for (int i = 0; i < m_colNames.length; i++)
        {
            setColumnSortingStatus(i, 1);
            setComparator(i, new ReorgUIDSComparatorString(i));
        }
		// Column 3 holds sizes in kilobytes as text, so its string comparator is replaced by a
		// numeric one. As strings "1024" sorts before "64"; compared as numbers, 64 comes first.
		setComparator(3, new ReorgUIDSComparatorNumeric(3));

        // Starts the visible window at row 0; getSelection reads this index to map its checkbox
        // rows onto model rows.
        setIndexOfFirstVisibleRow(0);

        // The Clustered column is always hidden.
        setColumnHidden(SELECTION_CLUS, true);

        // Stored last, after all bundle lookups have succeeded.
        m_locale = m_reorgBean.getLocale();
    }

    /**
     * Replaces the table contents with objects matching the bean's search keys. ALL_TYPES runs up
     * to seven object queries in turn; TABLES runs the heap-table and then the IOT query; INDEXES
     * runs normal indexes; TABLE_PARTS and INDEX_PARTS run the two partition queries of their
     * kind; SCHEMAS lists users. When the exact flag is set, doExactSearchQuery takes the place of
     * the TABLES, INDEXES, TABLE_PARTS, INDEX_PARTS and SCHEMAS branches. Afterwards the rows are
     * sorted by name, the results header is set, and the checkbox list is dropped.
     */
    public void search()
    throws SQLException {

		String searchType       = m_reorgBean.getSearchType();
		String searchSchema     = m_reorgBean.getSearchSchema();
		String searchObjectName = m_reorgBean.getSearchObjectName();
        String searchPartitionName = m_reorgBean.getSearchPartitionName();
		String searchTablespace = m_reorgBean.getSearchTablespace();
		String searchSize       = m_reorgBean.getSearchSize();
		// The exact flag decides two things below: whether the keys are converted for LIKE
		// matching, and whether doExactSearchQuery replaces the per-type branches.
		boolean isSearchExact   = m_reorgBean.isSearchExact();

        // bindingsTblIdx serves the table, IOT and index queries: owner, name, tablespace,
        // optional minimum size, row limit. bindingsPrt serves the partition queries, which take a
        // partition name between the object name and the tablespace. Each array's order must match
        // the order of the "?" placeholders in the SQL it is used with.
        String[] bindingsTblIdx = null;
        String[] bindingsPrt = null;

		// Position of the row-limit value inside each bind array. The defaults match the size-off
		// layouts, and each branch that builds an array sets the index again to that array's last
		// slot.
		int numrowsidxTblIdx =  3;
		int numrowsidxPrt =  4;

		// convert the user's search keys for the LIKE queries
		if (! isSearchExact) {
			// Only the LIKE queries get converted keys. doExactSearchQuery reads the keys from the
			// bean again, so its = comparisons see the unconverted values. The size key is never
			// converted because it feeds to_number.
			searchSchema = SearchKeyUtils.convertSearchKey(searchSchema);
            searchObjectName = SearchKeyUtils.convertSearchKey(searchObjectName);
            searchPartitionName = SearchKeyUtils.convertSearchKey(searchPartitionName);
			searchTablespace = SearchKeyUtils.convertSearchKey(searchTablespace);
		}

		// The guard keeps the string concatenations from running when debug logging is off.
		if (ReorgBean.s_log.isEnabledFor(Priority.DEBUG)) {
			ReorgBean.s_log.debug("searchType: "+searchType);
			ReorgBean.s_log.debug("searchSchema: "+searchSchema);
			ReorgBean.s_log.debug("searchObjectName: "+searchObjectName);
            ReorgBean.s_log.debug("searchPartitionName: "+searchPartitionName);
			ReorgBean.s_log.debug("searchTablespace: "+searchTablespace);
			ReorgBean.s_log.debug("searchSize: "+searchSize);
			ReorgBean.s_log.debug("isSearchExact? "+isSearchExact);
		}

		// Clears the previous result so getRowCount() counts only rows added by this search, which
		// the row-limit arithmetic below relies on.
		removeAllRows();

		// Paired with removeAllRows: executeOneQuery increments before writing, so -1 makes the
		// first row index 0.
		m_rowidx = -1;

		// Each text stays null for a SCHEMAS search, which runs only its own user query.
		String sqlTables = null;
		String sqlIOTTables = null;
		String sqlIndexes = null;
		String sqlTablePartsWOSubParts = null;
		String sqlTablePartsWSubParts = null;
		String sqlIndexPartsWOSubParts = null;
		String sqlIndexPartsWSubParts = null;

		// The dictionary queries are built only for object searches; SCHEMAS skips them.
		if(!(searchType.equals("SCHEMAS"))) {

            // With the size option on, each query reports the segment size in KB as NVL(bytes,
            // 0)/1024 and filters that value against one more bind value. A segment of 65536 bytes
            // shows as 64, and an object whose outer-joined segment is missing shows 0. With the
            // option off, size is the literal 'size N/A' and that placeholder is absent.
            if(m_reorgBean.getSearchSizeOption()) 
			{
                // Version 10 and later texts add the dropped = 'NO' tests; the older texts omit
                // them and otherwise use the same joins and filters.
                if (m_reorgBean.getVersion10OrLater()) {
					// 10g and later: also skip dropped objects
                    sqlTables              = "select concat(concat(t.owner, '.'), t.table_name), 'Table', " +
                                        "t.tablespace_name, to_char(NVL(s.bytes, 0)/1024), t.partitioned, 'NO', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') " +
                                        "from sys.dba_tables t, sys.dba_segments s,  sys.tab$ b, sys.user$ u, sys.obj$ o " +
										"where t.owner like ? and t.table_name like ? and NVL(t.tablespace_name, ' ') like ? and t.dropped = 'NO' " +
										"and t.iot_type is NULL " +
										"and t.temporary = 'N' " +
                                        "and t.cluster_name is NULL " +
                                        "and t.owner = s.owner(+) "  +
                                        "and t.table_name = s.segment_name(+) " +
                                        "and NVL(s.bytes, 0)/1024 >= to_number(?) " +
                                        "and s.segment_type(+) = 'TABLE'" +
										"and u.name=t.owner and o.name=t.table_name and o.type#=2 " +
										"and o.owner#=u.user# and o.obj#=b.obj# and bitand(b.property, 2147483648) = 0 " +
                                        "and rownum <= ?";
					// IOT tables, sized by their top index segment
                    sqlIOTTables           = "select concat(concat(t.owner, '.'), t.table_name), 'Table', i.tablespace_name, " +
                                        "to_char(NVL(s.bytes, 0)/1024), t.partitioned, 'YES', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') from sys.dba_tables t, sys.dba_indexes i, sys.dba_segments s " +
										"where t.owner like ? and t.table_name like ? and NVL(i.tablespace_name(+), ' ') like ? "+
										"and t.dropped = 'NO' "+
										"and t.iot_type='IOT' and i.index_type(+)='IOT - TOP' and t.temporary = 'N' and t.cluster_name is " +
                                        "NULL and t.owner=i.table_owner(+) and t.table_name=i.table_name(+) and i.table_type='TABLE'" +
                                        "and i.owner = s.owner(+) and i.index_name = s.segment_name(+) " +
                                        "and NVL(s.bytes, 0)/1024 >= to_number(?) and s.segment_type(+) = 'INDEX'" +
										"and rownum <= ?";
					// Normal, non-temporary indexes only, sized by their INDEX segment. Because
					// the segment join is outer, an index without a segment still appears, with
					// size 0, when the minimum size is 0.
					sqlIndexes			   = "select concat(concat(i.owner, '.'),i.index_name) as name, " +
										"'Index', i.tablespace_name, to_char(NVL(s.bytes, 0)/1024), i.partitioned, 'N/A', 'N/A' " +
										"from sys.dba_indexes i, sys.dba_segments s " +
										"where i.owner like ? and i.index_name like ? and NVL(i.tablespace_name, ' ') like ? and i.dropped = 'NO' "+
										"and i.index_type = 'NORMAL' "+
										"and i.temporary = 'N' " +
                                        "and i.owner = s.owner(+) " +
                                        "and i.index_name = s.segment_name(+) " +
                                        "and NVL(s.bytes, 0)/1024 >= to_number(?) " +
                                        "and s.segment_type(+) = 'INDEX'" +
										"and rownum <= ?";
					// table partitions with no sub partitions
                    sqlTablePartsWOSubParts = "select concat(concat(concat(concat(p.table_owner, '.'), p.table_name), '.'),p.partition_name) as name, " +
										"'Table Partition', p.tablespace_name, to_char(NVL(s.bytes, 0)/1024), 'N/A', 'N/A', 'N/A' " +
										"from sys.dba_tab_partitions p, sys.dba_segments s, sys.dba_tables t " +
										"where p.table_owner like ? and p.table_name like ? and p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
                                        "and p.table_owner = t.owner and p.table_name = t.table_name " +
                                        "and NVL(t.iot_type, ' ') != 'IOT_OVERFLOW' and t.dropped = 'NO' "+ // exclude iot overflow
										"and p.subpartition_count = 0 " +
                                        "and p.table_owner = s.owner(+) " +
                                        "and p.table_name = s.segment_name(+) " +
                                        "and p.partition_name = s.partition_name(+) " +
                                        "and NVL(s.bytes, 0)/1024 >= to_number(?) " +
                                        "and s.segment_type(+) = 'TABLE PARTITION'" +
										"and rownum <= ?";
					// table partitions with sub partitions
                    sqlTablePartsWSubParts = "select concat(concat(concat(concat(p.table_owner, '.'), p.table_name), '.'),p.partition_name) as name, " +
                                        "'Table Partition', NULL, '0', 'YES', 'N/A', 'N/A' " +
										"from sys.dba_tab_partitions p, sys.dba_tables t " +
										"where p.table_owner like ? and p.table_name like ? and p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
                                        "and p.subpartition_count > 0 " +
										"and p.table_owner = t.owner and p.table_name = t.table_name " +
										"and NVL(t.iot_type, ' ') != 'IOT_OVERFLOW' and t.dropped = 'NO' "+ // exclude iot overflow
										"and 0 >= to_number(?)" + 
										"and rownum <= ?";
					// index partitions with no sub partitions
                    sqlIndexPartsWOSubParts = "select concat(concat(concat(concat(p.index_owner, '.'),p.index_name), '.'),p.partition_name) as name, " +
										"'Index Partition', p.tablespace_name, to_char(NVL(s.bytes, 0)/1024), 'N/A', 'N/A', 'N/A' " +
										"from sys.dba_ind_partitions p, sys.dba_segments s, sys.dba_indexes i " +
										"where p.index_owner like ? and p.index_name like ? and p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
                                        "and p.index_owner = i.owner and p.index_name = i.index_name " +
                                        "and i.index_type != 'IOT - TOP' and i.dropped = 'NO' " +
                                        "and p.subpartition_count = 0 " +
                                        "and p.index_owner = s.owner(+) " +
                                        "and p.index_name = s.segment_name(+) " +
                                        "and p.partition_name = s.partition_name(+) and NVL(s.bytes, 0)/1024 >= to_number(?) " +
                                        "and s.segment_type(+) = 'INDEX PARTITION'" +
										"and rownum <= ?";
					// index partitions with sub partitions
                    sqlIndexPartsWSubParts = "select concat(concat(concat(concat(p.index_owner, '.'),p.index_name), '.'),p.partition_name) as name, " +
										"'Index Partition', NULL, '0', 'YES', 'N/A', 'N/A' " +
										"from sys.dba_ind_partitions p, sys.dba_indexes i " +
										"where p.index_owner like ? and p.index_name like ? and p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
                                        "and p.index_owner = i.owner and p.index_name = i.index_name " +
                                        "and i.index_type != 'IOT - TOP' and i.dropped = 'NO' " +
                                        "and p.subpartition_count > 0 and 0 >= to_number(?)" + 
										"and rownum <= ?";
                    
                } else { // before 10g
                   // Heap tables before version 10: no IOT type, not temporary, not clustered,
                   // sized by the TABLE segment. The join through tab$, user$ and obj$ keeps only
                   // tables whose property passes the bitand test. Binds are owner, name,
                   // tablespace, size, row limit.
                   sqlTables              = "select concat(concat(t.owner, '.'), t.table_name), 'Table', "+
                                        "t.tablespace_name, to_char(NVL(s.bytes, 0)/1024), t.partitioned, 'NO', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') from sys.dba_tables t, sys.dba_segments s, sys.tab$ b, sys.user$ u, sys.obj$ o "+
								   "where t.owner like ? and t.table_name like ? and NVL(t.tablespace_name, ' ') like ? "+
                                   "and t.iot_type is NULL and t.temporary = 'N' "+
                                   "and t.cluster_name is NULL "+
                                   "and t.owner = s.owner(+) "+
                                   "and t.table_name = s.segment_name(+) and NVL(s.bytes, 0)/1024 >= to_number(?) "+
                                   "and s.segment_type(+) = 'TABLE' "+
								   "and u.name=t.owner and o.name=t.table_name and o.type#=2 "+
								   "and o.owner#=u.user# and o.obj#=b.obj# and bitand(b.property, 2147483648) = 0 "+
                                   "and rownum <= ?";
                    // An IOT has no table segment of its own, so tablespace and size come from its
                    // 'IOT - TOP' index and that index's INDEX segment, and the IOT column is the
                    // literal 'YES'.
                    sqlIOTTables           = "select concat(concat(t.owner, '.'),t.table_name) as name, 'Table', i.tablespace_name, to_char(NVL(s.bytes, 0)/1024), t.partitioned, 'YES', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') from sys.dba_tables t, sys.dba_indexes i, sys.dba_segments s where t.owner like ? and t.table_name like ? and NVL(i.tablespace_name(+), ' ') like ? and t.iot_type='IOT' and i.index_type(+)='IOT - TOP' and t.temporary = 'N' and t.cluster_name is NULL and t.owner=i.table_owner(+) and t.table_name=i.table_name(+) and i.table_type='TABLE' and i.owner = s.owner(+) and i.index_name = s.segment_name(+) and NVL(s.bytes, 0)/1024 >= to_number(?) and s.segment_type(+) = 'INDEX' and rownum <= ?";
                    // Same index filter as the version 10 text, without the dropped test. Bind
                    // order is owner, name, tablespace, size, row limit.
                    sqlIndexes			   = "select concat(concat(i.owner, '.'), i.index_name), 'Index', "+
                                            "i.tablespace_name, to_char(NVL(s.bytes, 0)/1024), i.partitioned, 'N/A', 'N/A' from sys.dba_indexes i, sys.dba_segments s where i.owner like ? " +
											"and i.index_name like ? and NVL(i.tablespace_name, ' ') like ? "+
                                            "and i.index_type = 'NORMAL' and i.temporary = 'N' "+
                                            "and i.owner = s.owner(+) "+
                                            "and i.index_name = s.segment_name(+) and NVL(s.bytes, 0)/1024 >= to_number(?) "+
                                            "and s.segment_type(+) = 'INDEX' and rownum <= ?";
                    // Partitions without subpartitions, sized from the matching TABLE PARTITION
                    // segment. The join to dba_tables is what allows partitions of IOT overflow
                    // tables to be excluded.
                    sqlTablePartsWOSubParts = "select concat(concat(concat(concat(p.table_owner, '.'),p.table_name), '.'), p.partition_name) as name, 'Table Partition', "+
                                            "p.tablespace_name, to_char(NVL(s.bytes, 0)/1024), 'N/A', 'N/A', 'N/A' from sys.dba_tab_partitions p, sys.dba_segments s, sys.dba_tables t where p.table_owner like ? and "+
                                            "p.table_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? and p.subpartition_count = 0 "+
											"and p.table_owner = t.owner and p.table_name = t.table_name and NVL(t.iot_type, ' ') != 'IOT_OVERFLOW' "+ // exclude iot overflow
                                            "and p.table_owner = s.owner(+) "+
                                            "and p.table_name = s.segment_name(+) "+
                                            "and p.partition_name = s.partition_name(+) and NVL(s.bytes, 0)/1024 >= to_number(?) "+
                                            "and s.segment_type(+) = 'TABLE PARTITION' and rownum <= ?";
                    // Subpartitioned partitions have no segment of their own, so size is the
                    // literal '0', tablespace is NULL and partitioned is 'YES'. "0 >=
                    // to_number(?)" consumes the size binding so the same bindingsPrt array fits
                    // both partition queries. It admits these rows only when the minimum size is 0
                    // or lower: a minimum of 10 removes them all.
                    sqlTablePartsWSubParts  = "select concat(concat(concat(concat(p.table_owner , '.'),p.table_name), '.'),p.partition_name) as name, "+
                                            "'Table Partition', NULL, '0', 'YES', 'N/A', 'N/A' from sys.dba_tab_partitions p, sys.dba_tables t where p.table_owner like ? and "+
                                            "p.table_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? and p.subpartition_count > 0 "+
											"and p.table_owner = t.owner and p.table_name = t.table_name and NVL(t.iot_type, ' ') != 'IOT_OVERFLOW' and 0 >= to_number(?) and rownum <= ?";
                    // Index partitions without subpartitions, leaving out partitions of 'IOT -
                    // TOP' indexes, sized by the INDEX PARTITION segment. Binds are owner, index,
                    // partition, tablespace, size, row limit.
                    sqlIndexPartsWOSubParts = "select concat(concat(concat(concat(p.index_owner, '.'),p.index_name), '.'), p.partition_name) as name, 'Index Partition', "+
                                            "p.tablespace_name, to_char(NVL(s.bytes, 0)/1024), 'N/A', 'N/A', 'N/A' from sys.dba_ind_partitions p, sys.dba_segments s, sys.dba_indexes i where p.index_owner like ? and "+
                                            "p.index_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.index_owner = i.owner and p.index_name = i.index_name and i.index_type != 'IOT - TOP' and p.subpartition_count = 0 "+
                                            "and p.index_owner = s.owner(+) "+
                                            "and p.index_name = s.segment_name(+) "+
                                            "and p.partition_name = s.partition_name(+) and NVL(s.bytes, 0)/1024 >= to_number(?) "+
                                            "and s.segment_type(+) = 'INDEX PARTITION' and rownum <= ?";
                    // Index counterpart of the subpartitioned table-partition query, with the same
                    // '0' size and the same placeholder that passes only when the minimum size is
                    // not above 0.
                    sqlIndexPartsWSubParts  = "select concat(concat(concat(concat(p.index_owner, '.'),p.index_name), '.'),p.partition_name) as name, 'Index Partition', "+
                                            "NULL, '0', 'YES', 'N/A', 'N/A' from sys.dba_ind_partitions p, sys.dba_indexes i where p.index_owner like ? and "+
                                            "p.index_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.index_owner = i.owner and p.index_name = i.index_name and i.index_type != 'IOT - TOP' and p.subpartition_count > 0 and 0 >= to_number(?) and rownum <= ?";
                }
            } // size option is on
			else { // size option is off

			// With the size option off, every query prints 'size N/A' and has no size placeholder.
			// The bind arrays built below are therefore one slot shorter, and the row limit sits
			// one index lower.
			if (m_reorgBean.getVersion10OrLater()) {
					// 10g and later: also skip dropped objects
                    sqlTables              = "select concat(concat(t.owner, '.'),t.table_name) as name, 'Table', t.tablespace_name, 'size N/A', t.partitioned, 'NO', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') from sys.dba_tables t, sys.dba_segments s, sys.tab$ b, sys.user$ u, sys.obj$ o where t.owner like ? and t.table_name like ? and NVL(t.tablespace_name, ' ') like ? "+
										"and t.dropped = 'NO' "+
                                        "and t.iot_type is NULL "+
										"and t.temporary = 'N' " +
                                        "and t.cluster_name is NULL "+
                                        "and t.owner = s.owner(+) "+
                                        "and t.table_name = s.segment_name(+) "+
                                        "and s.segment_type(+) = 'TABLE'"+
										"and u.name=t.owner and o.name=t.table_name and o.type#=2 "+
										"and o.owner#=u.user# and o.obj#=b.obj# and bitand(b.property, 2147483648) = 0 "+
                                        "and rownum <= ?";
					// IOT tables, located by their top index
                    sqlIOTTables           = "select concat(concat(t.owner, '.'),t.table_name) as name, 'Table', i.tablespace_name, 'size N/A', t.partitioned, 'YES', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') from sys.dba_tables t, sys.dba_indexes i, sys.dba_segments s where t.owner like ? and t.table_name like ? and NVL(i.tablespace_name(+), ' ') like ? "+
										"and t.dropped = 'NO' "+
										"and t.iot_type='IOT' and i.index_type(+)='IOT - TOP' and t.temporary = 'N' and t.cluster_name is NULL and t.owner=i.table_owner(+) and t.table_name=i.table_name(+) and i.table_type='TABLE' "+
                                        "and i.owner = s.owner(+) and i.index_name = s.segment_name(+) and s.segment_type(+) = 'INDEX'"+
										"and rownum <= ?";
                    // Normal, non-temporary, undropped indexes with size shown as 'size N/A'.
                    // Binds are owner, name, tablespace, row limit.
                    sqlIndexes			   = "select concat(concat(i.owner, '.'),i.index_name) as name, 'Index', i.tablespace_name, 'size N/A', i.partitioned, 'N/A', 'N/A' from sys.dba_indexes i, sys.dba_segments s where i.owner like ? and i.index_name like ? and NVL(i.tablespace_name, ' ') like ? "+
											"and i.dropped = 'NO' "+
                                            "and i.index_type = 'NORMAL' and i.temporary = 'N' "+
                                            "and i.owner = s.owner(+) "+
                                            "and i.index_name = s.segment_name(+) "+
                                            "and s.segment_type(+) = 'INDEX'"+
											"and rownum <= ?";
                    // Partition text without size. Binds are owner, table name, partition name,
                    // tablespace, row limit, matching the five-slot bindingsPrt.
                    sqlTablePartsWOSubParts = "select concat(concat(concat(concat(p.table_owner, '.'),p.table_name), '.'), p.partition_name) as name, 'Table Partition', "+
                                            "p.tablespace_name, 'size N/A', 'N/A', 'N/A', 'N/A' from sys.dba_tab_partitions p, sys.dba_segments s, sys.dba_tables t where p.table_owner like ? and "+
                                            "p.table_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.table_owner = t.owner and p.table_name = t.table_name and NVL(t.iot_type, ' ') != 'IOT_OVERFLOW' and t.dropped = 'NO' "+ // exclude iot overflow
											"and p.subpartition_count = 0 "+
                                            "and p.table_owner = s.owner(+) "+
                                            "and p.table_name = s.segment_name(+) "+
                                            "and p.partition_name = s.partition_name(+) "+
                                            "and s.segment_type(+) = 'TABLE PARTITION'"+
											"and rownum <= ?";
                    // Subpartitioned table partitions with size off. No size binding exists in
                    // this layout, so the 0 >= to_number(?) test of the size-on text is left out
                    // and these rows are not filtered by size.
                    sqlTablePartsWSubParts  = "select concat(concat(concat(concat(p.table_owner, '.'),p.table_name), '.'), p.partition_name) as name, "+
                                            "'Table Partition', NULL, 'size N/A', 'YES', 'N/A', 'N/A' from sys.dba_tab_partitions p, sys.dba_tables t where p.table_owner like ? and "+
                                            "p.table_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.subpartition_count > 0 "+
											"and p.table_owner = t.owner and p.table_name = t.table_name "+
											"and NVL(t.iot_type, ' ') != 'IOT_OVERFLOW' and t.dropped = 'NO' "+ 
											"and rownum <= ?";
                    // Index partitions without subpartitions, size off; partitions of 'IOT - TOP'
                    // indexes and of dropped indexes are left out.
                    sqlIndexPartsWOSubParts = "select concat(concat(concat(concat(p.index_owner, '.'),p.index_name), '.'), p.partition_name) as name, 'Index Partition', "+
                                            "p.tablespace_name, 'size N/A', 'N/A', 'N/A', 'N/A' from sys.dba_ind_partitions p, sys.dba_segments s, sys.dba_indexes i where p.index_owner like ? and "+
                                            "p.index_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.index_owner = i.owner and p.index_name = i.index_name and i.index_type != 'IOT - TOP' and i.dropped = 'NO' "+
											"and p.subpartition_count = 0 "+
                                            "and p.index_owner = s.owner(+) "+
                                            "and p.index_name = s.segment_name(+) "+
                                            "and p.partition_name = s.partition_name(+) "+
                                            "and s.segment_type(+) = 'INDEX PARTITION'"+
											"and rownum <= ?";
                    // Subpartitioned index partitions, size off; like the table variant, it needs
                    // no segment join.
                    sqlIndexPartsWSubParts  = "select concat(concat(concat(concat(p.index_owner, '.'),p.index_name), '.'), p.partition_name) as name, "+
                                            "'Index Partition', NULL, 'size N/A', 'YES', 'N/A', 'N/A' from sys.dba_ind_partitions p, sys.dba_indexes i where p.index_owner like ? and "+
                                            "p.index_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.index_owner = i.owner and p.index_name = i.index_name and i.index_type != 'IOT - TOP' and i.dropped = 'NO' and p.subpartition_count > 0 "+
											"and rownum <= ?";
                } else {  // ...not dbversion >= 10

                   // Heap tables before version 10 without size: the same filters as the version
                   // 10 text except the dropped test.
                   sqlTables              = "select concat(concat(t.owner, '.'),t.table_name) as name, 'Table', "+
                                        "t.tablespace_name, 'size N/A', t.partitioned, 'NO', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') from sys.dba_tables t, sys.dba_segments s, sys.tab$ b, sys.user$ u, sys.obj$ o "+
										"where t.owner like ? and t.table_name like ? and NVL(t.tablespace_name, ' ') like ? "+
                                        "and t.iot_type is NULL "+
										"and t.temporary = 'N' " +
                                        "and t.cluster_name is NULL "+
                                        "and t.owner = s.owner(+) "+
                                        "and t.table_name = s.segment_name(+) and s.segment_type(+) = 'TABLE' "+
										"and u.name=t.owner and o.name=t.table_name and o.type#=2 "+
										"and o.owner#=u.user# and o.obj#=b.obj# and bitand(b.property, 2147483648) = 0 "+
                                        "and rownum <= ?";
                    // IOT tables before version 10 without size; the tablespace still comes from
                    // the top index.
                    sqlIOTTables           = "select concat(concat(t.owner, '.'),t.table_name) as name, 'Table', i.tablespace_name, 'size N/A', t.partitioned, 'YES', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') from sys.dba_tables t, sys.dba_indexes i, sys.dba_segments s where t.owner like ? and t.table_name like ? and NVL(i.tablespace_name(+), ' ') like ? and t.iot_type='IOT' and i.index_type(+)='IOT - TOP' and t.temporary = 'N' and t.cluster_name is NULL and t.owner=i.table_owner(+) and t.table_name=i.table_name(+) and i.table_type='TABLE' "+
                                        "and i.owner = s.owner(+) and i.index_name = s.segment_name(+) and s.segment_type(+) = 'INDEX'"+
										"and rownum <= ?";
                    // Normal indexes before version 10 without size or dropped test.
                    sqlIndexes			   = "select concat(concat(i.owner, '.'),i.index_name) as name, 'Index', i.tablespace_name, 'size N/A', i.partitioned, 'N/A', 'N/A' from sys.dba_indexes i, sys.dba_segments s where i.owner like ? and i.index_name like ? and NVL(i.tablespace_name, ' ') like ? "+
                                            "and i.index_type = 'NORMAL' and i.temporary = 'N' "+
                                            "and i.owner = s.owner(+) "+
                                            "and i.index_name = s.segment_name(+) "+
                                            "and s.segment_type(+) = 'INDEX'"+
											"and rownum <= ?";
                    // Plain table partitions before version 10 without size; IOT overflow tables
                    // are still excluded through dba_tables.
                    sqlTablePartsWOSubParts = "select concat(concat(concat(concat(p.table_owner, '.'),p.table_name), '.'), p.partition_name) as name, 'Table Partition', "+
                                            "p.tablespace_name, 'size N/A', 'N/A', 'N/A', 'N/A' from sys.dba_tab_partitions p, sys.dba_segments s, sys.dba_tables t where p.table_owner like ? and "+
                                            "p.table_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? and p.subpartition_count = 0 "+
											"and p.table_owner = t.owner and p.table_name = t.table_name and NVL(t.iot_type, ' ') != 'IOT_OVERFLOW' "+
                                            "and p.table_owner = s.owner(+) "+
                                            "and p.table_name = s.segment_name(+) "+
                                            "and p.partition_name = s.partition_name(+) "+
                                            "and s.segment_type(+) = 'TABLE PARTITION'"+
											"and rownum <= ?";
                    // Subpartitioned table partitions before version 10 without size.
                    sqlTablePartsWSubParts  = "select concat(concat(concat(concat(p.table_owner, '.'),p.table_name), '.'), p.partition_name) as name, "+
                                            "'Table Partition', NULL, 'size N/A', 'YES', 'N/A', 'N/A' from sys.dba_tab_partitions p, sys.dba_tables t where p.table_owner like ? and "+
                                            "p.table_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.subpartition_count > 0 "+
											"and p.table_owner = t.owner and p.table_name = t.table_name "+
											"and NVL(t.iot_type, ' ') != 'IOT_OVERFLOW' "+
											"and rownum <= ?";
                    // Plain index partitions before version 10 without size, still skipping 'IOT -
                    // TOP' indexes.
                    sqlIndexPartsWOSubParts = "select concat(concat(concat(concat(p.index_owner, '.'),p.index_name), '.'), p.partition_name) as name, 'Index Partition', "+
                                            "p.tablespace_name, 'size N/A', 'N/A', 'N/A', 'N/A' from sys.dba_ind_partitions p, sys.dba_segments s, sys.dba_indexes i where p.index_owner like ? and "+
                                            "p.index_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.index_owner = i.owner and p.index_name = i.index_name and i.index_type != 'IOT - TOP' "+
											"and p.subpartition_count = 0 "+
                                            "and p.index_owner = s.owner(+) "+
                                            "and p.index_name = s.segment_name(+) "+
                                            "and p.partition_name = s.partition_name(+) "+
                                            "and s.segment_type(+) = 'INDEX PARTITION'"+
											"and rownum <= ?";
                    // Subpartitioned index partitions before version 10 without size.
                    sqlIndexPartsWSubParts  = "select concat(concat(concat(concat(p.index_owner, '.'), p.index_name), '.'), p.partition_name) as name, "+
                                            "'Index Partition', NULL, 'size N/A', 'YES', 'N/A', 'N/A' from sys.dba_ind_partitions p, sys.dba_indexes i where p.index_owner like ? and "+
                                            "p.index_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.index_owner = i.owner and p.index_name = i.index_name and i.index_type != 'IOT - TOP' and p.subpartition_count > 0 "+
											"and rownum <= ?";
                } // end not dbversion10

			} // end search option false

        } // end != searchType == "SCHEMAS"

            // The ALL_TYPES chain is selected by the search type alone and fills the table before
            // the exact-or-type chain below is reached.
            if(searchType.equals("ALL_TYPES")){

                // Both arrays are built because this chain mixes the table and index queries with
                // the partition queries.
                if(m_reorgBean.getSearchSizeOption()){

                   bindingsTblIdx = new String[5];
                   // An empty key becomes "%", which under LIKE matches any value.
                   bindingsTblIdx[0] = searchSchema.equals("")         ? "%" : searchSchema;
                   bindingsTblIdx[1] = searchObjectName.equals("")     ? "%" : searchObjectName;
                   bindingsTblIdx[2] = searchTablespace.equals("")     ? "%" : searchTablespace;
                   // An empty size becomes "0", so NVL(bytes, 0)/1024 >= 0 lets every object
                   // through, including those with no segment.
                   bindingsTblIdx[3] = searchSize.equals("")           ? "0" : searchSize;
                   // The first query may return up to the full cap; later queries get a smaller
                   // limit written into this slot.
                   bindingsTblIdx[4] = Integer.toString(SELECTION_MAX_NUM_ROWS);
                   // Last slot of the five-slot array; the chain below overwrites only this slot.
                   numrowsidxTblIdx = 4;

                   // Six slots: owner, name, partition name, tablespace, size, row limit, in
                   // partition-query placeholder order.
                   bindingsPrt = new String[6];
                   bindingsPrt[0] = searchSchema.equals("")            ? "%" : searchSchema;
                   bindingsPrt[1] = searchObjectName.equals("")        ? "%" : searchObjectName;
                   bindingsPrt[2] = searchPartitionName.equals("")     ? "%" : searchPartitionName;
                   bindingsPrt[3] = searchTablespace.equals("")        ? "%" : searchTablespace;
                   bindingsPrt[4] = searchSize.equals("")              ? "0" : searchSize;
                   bindingsPrt[5] = Integer.toString(SELECTION_MAX_NUM_ROWS);
                   numrowsidxPrt = 5;
                }
                else {

                   // Size-off layout: the size slot is dropped, so the limit moves to index 3.
                   bindingsTblIdx = new String[4];
                   bindingsTblIdx[0] = searchSchema.equals("")         ? "%" : searchSchema;
                   bindingsTblIdx[1] = searchObjectName.equals("")     ? "%" : searchObjectName;
                   bindingsTblIdx[2] = searchTablespace.equals("")     ? "%" : searchTablespace;
                   bindingsTblIdx[3] = Integer.toString(SELECTION_MAX_NUM_ROWS);
                   numrowsidxTblIdx = 3;

                   // Five slots without size: owner, name, partition name, tablespace, row limit.
                   bindingsPrt = new String[5];
                   bindingsPrt[0] = searchSchema.equals("")            ? "%" : searchSchema;
                   bindingsPrt[1] = searchObjectName.equals("")        ? "%" : searchObjectName;
                   bindingsPrt[2] = searchPartitionName.equals("")     ? "%" : searchPartitionName;
                   bindingsPrt[3] = searchTablespace.equals("")        ? "%" : searchTablespace;
                   bindingsPrt[4] = Integer.toString(SELECTION_MAX_NUM_ROWS);
                   numrowsidxPrt = 4;
                }

                // Only a partition key equal to "%" runs the full chain. Any other partition key
                // runs just the four partition queries, because the table and index queries have
                // no partition filter and would not narrow by it.
                if (searchPartitionName.equals("%")) {

                   // Heap tables go first, so they take the row budget before any other kind.
                   executeOneQuery(sqlTables,bindingsTblIdx);

                   // Each later query runs only while the table has room; once getRowCount()
                   // reaches the cap, the remaining kinds are skipped.
                   if(getRowCount() < SELECTION_MAX_NUM_ROWS) {

                               // The limit is the room left after the rows actually added, not
                               // after the rows fetched. If tables return 200 rows of which 10 are
                               // already selected, 190 are added and the IOT query gets limit 60.
                               bindingsTblIdx[numrowsidxTblIdx] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
                               executeOneQuery(sqlIOTTables,bindingsTblIdx);

                               if(getRowCount() < SELECTION_MAX_NUM_ROWS) {

                                   bindingsTblIdx[numrowsidxTblIdx] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
                                   // Normal indexes follow both table kinds and reuse the same
                                   // array with its limit slot refreshed.
                                   executeOneQuery(sqlIndexes,bindingsTblIdx);

                                   if(getRowCount() < SELECTION_MAX_NUM_ROWS) {

                                       // The partition queries switch to bindingsPrt, so its own
                                       // limit slot is refreshed from the current row count before
                                       // each call.
                                       bindingsPrt[numrowsidxPrt] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
                                       executeOneQuery(sqlTablePartsWOSubParts,bindingsPrt);

                                       if(getRowCount() < SELECTION_MAX_NUM_ROWS) {
                                           bindingsPrt[numrowsidxPrt] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
                                           // Plain index partitions follow plain table partitions
                                           // before any subpartitioned kind is queried.
                                           executeOneQuery(sqlIndexPartsWOSubParts,bindingsPrt);

                                           if(getRowCount() < SELECTION_MAX_NUM_ROWS) {

                                               bindingsPrt[numrowsidxPrt] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
                                               // Subpartitioned partitions come after both plain
                                               // partition kinds, so when the budget runs short
                                               // they are the first to be cut off.
                                               executeOneQuery(sqlTablePartsWSubParts,bindingsPrt);


                                               if(getRowCount() < SELECTION_MAX_NUM_ROWS) {

                                                   bindingsPrt[numrowsidxPrt] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
                                                   // Last step of the chain; any rows beyond the cap at
                                                   // this point are never fetched.
                                                   executeOneQuery(sqlIndexPartsWSubParts,bindingsPrt);
                                               }
                                           }
                                        }
                                    }
                                }
                   }
                }
                else {

                   // Partition-only chain for a specific partition key, with the same order and
                   // the same limit updates as the tail of the full chain.
                   executeOneQuery(sqlTablePartsWOSubParts,bindingsPrt);

               if(getRowCount() < SELECTION_MAX_NUM_ROWS) {
                               bindingsPrt[numrowsidxPrt] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
                               executeOneQuery(sqlIndexPartsWOSubParts,bindingsPrt);

                               if(getRowCount() < SELECTION_MAX_NUM_ROWS) {

                                   bindingsPrt[numrowsidxPrt] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
                                   executeOneQuery(sqlTablePartsWSubParts,bindingsPrt);


                                   if(getRowCount() < SELECTION_MAX_NUM_ROWS) {

                                       bindingsPrt[numrowsidxPrt] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
                                       executeOneQuery(sqlIndexPartsWSubParts,bindingsPrt);
                                   }
                               }
                   }
                }
            }

		// An exact search runs its own queries.
		if(isSearchExact) {

            // Runs the union queries for the chosen type, without a row cap, and replaces whatever
            // rows the table holds.
            doExactSearchQuery();
		}
		else if(searchType.equals("TABLES")){ // not search exact
            // Heap and IOT tables share the five-slot (size on) or four-slot (size off) layout, so
            // one array feeds both queries.
            if(m_reorgBean.getSearchSizeOption()) {
                 bindingsTblIdx = new String[5];
                 bindingsTblIdx[0] = searchSchema.equals("")         ? "%" : searchSchema;
                 bindingsTblIdx[1] = searchObjectName.equals("")     ? "%" : searchObjectName;
                 bindingsTblIdx[2] = searchTablespace.equals("")     ? "%" : searchTablespace;
                 bindingsTblIdx[3] = searchSize.equals("")           ? "0" : searchSize;
                 bindingsTblIdx[4] = Integer.toString(SELECTION_MAX_NUM_ROWS);
                 numrowsidxTblIdx = 4;
            }
            else {
                 bindingsTblIdx = new String[4];
                 bindingsTblIdx[0] = searchSchema.equals("")         ? "%" : searchSchema;
                 bindingsTblIdx[1] = searchObjectName.equals("")     ? "%" : searchObjectName;
                 bindingsTblIdx[2] = searchTablespace.equals("")     ? "%" : searchTablespace;
                 bindingsTblIdx[3] = Integer.toString(SELECTION_MAX_NUM_ROWS);
                 numrowsidxTblIdx = 3;
            }
                // Heap tables first; the IOT query gets only the rows left under the cap.
                executeOneQuery(sqlTables,bindingsTblIdx);

                if(getRowCount() < SELECTION_MAX_NUM_ROWS) {

                               bindingsTblIdx[numrowsidxTblIdx] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
                               // For example, 240 heap tables added leave a limit of "10" for IOT
                               // tables.
                               executeOneQuery(sqlIOTTables,bindingsTblIdx);
                }
		}
		else if(searchType.equals("INDEXES")){

        		// Indexes need a single query, so the limit slot is set but never lowered.
        		if(m_reorgBean.getSearchSizeOption()) {
                bindingsTblIdx = new String[5];
                bindingsTblIdx[0] = searchSchema.equals("")         ? "%" : searchSchema;
                bindingsTblIdx[1] = searchObjectName.equals("")     ? "%" : searchObjectName;
                bindingsTblIdx[2] = searchTablespace.equals("")     ? "%" : searchTablespace;
                bindingsTblIdx[3] = searchSize.equals("")           ? "0" : searchSize;
                bindingsTblIdx[4] = Integer.toString(SELECTION_MAX_NUM_ROWS);
                numrowsidxTblIdx = 4;
        		}
        		else {
            bindingsTblIdx = new String[4];
            bindingsTblIdx[0] = searchSchema.equals("")         ? "%" : searchSchema;
            bindingsTblIdx[1] = searchObjectName.equals("")     ? "%" : searchObjectName;
            bindingsTblIdx[2] = searchTablespace.equals("")     ? "%" : searchTablespace;
            bindingsTblIdx[3] = Integer.toString(SELECTION_MAX_NUM_ROWS);
            numrowsidxTblIdx = 3;
            }

			// One query fills the whole result, capped at SELECTION_MAX_NUM_ROWS.
			executeOneQuery(sqlIndexes,bindingsTblIdx);
		}
		else if(searchType.equals("TABLE_PARTS")){

            // Table partitions: the plain-partition query runs first, and the subpartitioned one
            // gets the remaining room.
            if(m_reorgBean.getSearchSizeOption()) {
                bindingsPrt = new String[6];
                bindingsPrt[0] = searchSchema.equals("")            ? "%" : searchSchema;
                bindingsPrt[1] = searchObjectName.equals("")        ? "%" : searchObjectName;
                bindingsPrt[2] = searchPartitionName.equals("")     ? "%" : searchPartitionName;
                bindingsPrt[3] = searchTablespace.equals("")        ? "%" : searchTablespace;
                bindingsPrt[4] = searchSize.equals("")              ? "0" : searchSize;
				bindingsPrt[5] = Integer.toString(SELECTION_MAX_NUM_ROWS);
                numrowsidxPrt = 5;
			}
			else {
				bindingsPrt = new String[5];
				bindingsPrt[0] = searchSchema.equals("")            ? "%" : searchSchema;
				bindingsPrt[1] = searchObjectName.equals("")        ? "%" : searchObjectName;
	     		bindingsPrt[2] = searchPartitionName.equals("")     ? "%" : searchPartitionName;
				bindingsPrt[3] = searchTablespace.equals("")        ? "%" : searchTablespace;
				bindingsPrt[4] = Integer.toString(SELECTION_MAX_NUM_ROWS);
				numrowsidxPrt = 4;
			}

			executeOneQuery(sqlTablePartsWOSubParts,bindingsPrt);

		   if(getRowCount() < SELECTION_MAX_NUM_ROWS) {
			   bindingsPrt[numrowsidxPrt] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
			   // The same array serves both partition queries; the subpartitioned text consumes
			   // the size slot through its 0 >= to_number(?) test when the size option is on.
			   executeOneQuery(sqlTablePartsWSubParts,bindingsPrt);
		   }
		}
		else if(searchType.equals("INDEX_PARTS")){

           // Same layout as TABLE_PARTS, applied to the index-partition queries.
           if(m_reorgBean.getSearchSizeOption())
		   {
			   bindingsPrt = new String[6];
			   bindingsPrt[0] = searchSchema.equals("")            ? "%" : searchSchema;
			   bindingsPrt[1] = searchObjectName.equals("")        ? "%" : searchObjectName;
			   bindingsPrt[2] = searchPartitionName.equals("")     ? "%" : searchPartitionName;
			   bindingsPrt[3] = searchTablespace.equals("")        ? "%" : searchTablespace;
			   bindingsPrt[4] = searchSize.equals("")              ? "0" : searchSize;
			   bindingsPrt[5] = Integer.toString(SELECTION_MAX_NUM_ROWS);
			   numrowsidxPrt = 5;
		   }
		   else
		   {
			   bindingsPrt = new String[5];
			   bindingsPrt[0] = searchSchema.equals("")            ? "%" : searchSchema;
			   bindingsPrt[1] = searchObjectName.equals("")        ? "%" : searchObjectName;
			   bindingsPrt[2] = searchPartitionName.equals("")     ? "%" : searchPartitionName;
			   bindingsPrt[3] = searchTablespace.equals("")        ? "%" : searchTablespace;
			   bindingsPrt[4] = Integer.toString(SELECTION_MAX_NUM_ROWS);
			   numrowsidxPrt = 4;
		   }

			// Plain index partitions first; subpartitioned ones fill what is left under the cap.
			executeOneQuery(sqlIndexPartsWOSubParts,bindingsPrt);

		   if(getRowCount() < SELECTION_MAX_NUM_ROWS) {
			   bindingsPrt[numrowsidxPrt] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
			   executeOneQuery(sqlIndexPartsWSubParts,bindingsPrt);
		   }
		}
		else if(searchType.equals("SCHEMAS")){

            // A schema search binds only the owner pattern and the row limit.
            String[] bindingsSchemas = new String[2];
            bindingsSchemas[0] = searchSchema.equals("") ? "%" : searchSchema;
            bindingsSchemas[1] = Integer.toString(SELECTION_MAX_NUM_ROWS);

			// Lists database users other than SYS as schema rows, with 'N/A' in the other columns.
			// Oracle applies rownum before ORDER BY, so the cap decides which users come back and
			// the ordering then sorts only those.
			String sqlSchemas = "select username, 'Schema', 'N/A', 'N/A', 'N/A', 'N/A', 'N/A' from sys.dba_users where username like ? and username != 'SYS' and rownum <= ? order by username";

			executeOneQuery(sqlSchemas,bindingsSchemas);
		}

        // Resets every column to sorting status 1 before the name column is marked.
        for (int i = 0; i < m_colNames.length; i++)
            setColumnSortingStatus(i, 1);

        // When there are results, the header names the searched type and the rows are sorted
        // ascending by the name column; an empty result gets the bare header.
        if (getRowCount() > 0) {
			// The search type string is passed to getMessage as a key, and its text is appended
			// after the "available objects" message.
			m_reorgBean.setResultsHeader(m_reorgBean.getMessage("MSG_AVAIL_OBJ")+": "+m_reorgBean.getMessage(searchType));
            sort(0, true);
            // Marks column 0 with status 2 to match the sort just applied.
            setColumnSortingStatus(0, 2);
        } else
            m_reorgBean.setResultsHeader(m_reorgBean.getMessage("MSG_AVAIL_OBJ"));

        // Clear any previous selections
        m_selectionList = null;
        // Shows the sorted result from its first row. The checkbox list was cleared just above, so
        // getSelection rebuilds it for the new row count.
        setIndexOfFirstVisibleRow(0);
    } // end search()

	/**
	 * Maps the search type to a dictionary segment-type string: "%" for ALL_TYPES, and "TABLE",
	 * "INDEX", "TABLE PARTITION" or "INDEX PARTITION" for the single kinds. SCHEMAS and any other
	 * value fall through to "UNKNOWN TYPE".
	 */
	private String getDBTypeFromSearchType() {

		String searchType       = m_reorgBean.getSearchType();

		if (searchType.equals("ALL_TYPES")) {
			return "%";
		}
		else if (searchType.equals("TABLES")) {
			return "TABLE";
		}
		else if (searchType.equals("INDEXES")) {
			return "INDEX";
		}
		else if (searchType.equals("TABLE_PARTS")) {
			return "TABLE PARTITION";
		}
		else if (searchType.equals("INDEX_PARTS")) {
			return "INDEX PARTITION";
		}

		return "UNKNOWN TYPE";
	}

    /**
     * Returns the checkbox list for the visible rows. The first call after a search builds at most
     * ten rows, all unselected. Later calls copy the model's isSelected flags for the window
     * starting at getIndexOfFirstVisibleRow() into the existing rows.
     */
    public ListDataObjectList getSelection()
    {
        if(m_selectionList == null)
        {
            int numListRows;
            // The list holds at most ten entries: with 4 result rows it gets 4, with 30 it gets
            // 10. It keeps that length until a search sets it back to null.
            if(getRowCount() > 10)
                numListRows = 10;
            else
                numListRows = getRowCount();

            m_selectionList = new ListDataObjectList();
            for(int i = 0; i < numListRows; i++)
            {
                SimpleTreeData listRow = new SimpleTreeData();
                // Each row starts unchecked because a fresh result has no selections yet.
                listRow.put(new String("isSelected"), Boolean.FALSE);
                m_selectionList.addItem(listRow);
            }
        }
        else
        {
            int firstRow = getIndexOfFirstVisibleRow();
            // Stops at whichever comes first, the list length or the last model row. With 25 rows
            // and the window starting at 20, only list rows 0 to 4 are refreshed, and rows 5 to 9
            // keep their previous values.
            for(int i = 0; (i < m_selectionList.getLength()) && ((firstRow + i) != getRowCount()); i++)
            {
                SimpleTreeData listRow = (SimpleTreeData)m_selectionList.getItem(i);
                // Model row firstRow + i feeds list row i, so the list follows the current window.
                listRow.put(new String("isSelected"), new Boolean(isSelected(firstRow + i)));
            }
        }
        return m_selectionList;
    }

    /**
     * Runs one query and appends its rows to the model, skipping any object already in the bean's
     * selected table. It writes through m_rowidx, so the caller must reset that field to -1
     * together with removeAllRows before the first call of a run. A SQLException from executeQuery
     * propagates before any row of this query is added; rows from earlier calls stay in place.
     */
    private void executeOneQuery(String sqlQuery, String[] bindings)
        throws SQLException {

        // Each list element is a String[] holding the seven selected columns, which the loop reads
        // by index 0 to 6.
        List resultsList = m_reorgBean.getEMConnection().executeQuery(sqlQuery, bindings,
                m_colNames.length);

        for(int i = 0; i < resultsList.size(); i++) {

            String[] resultsRow = (String[])resultsList.get(i);

			// Chosen objects are matched by name and type, for example "OWNER.T1" with "Table",
			// and are left out of the candidate list. The skipped rows still count against the
			// query's rownum limit, so a query can add fewer rows than its limit allowed.
			if(!(m_reorgBean.getSelectedTable().objectInTable(resultsRow[0], resultsRow[1]))) {

                    // Advances the cursor before adding, so it names the row that addRows(1) is
                    // about to append.
                    m_rowidx++;

                      addRows(1);
                      setDataAt(m_rowidx, 0, resultsRow[0]);
                      setDataAt(m_rowidx, 1, resultsRow[1]);
                      setDataAt(m_rowidx, 2, resultsRow[2]);
                      setDataAt(m_rowidx, 3, resultsRow[3]);
                      setDataAt(m_rowidx, 4, resultsRow[4]);
                      setDataAt(m_rowidx, 5, resultsRow[5]);
                      setDataAt(m_rowidx, 6, resultsRow[6]);


            }
        }
     }

	/**
	 * Looks up one named object using = on owner, name and partition, while the tablespace still
	 * uses LIKE. Each query is a union of two branches, so the keys are bound twice. The result
	 * replaces the table rows and has no rownum cap. Only TABLES, INDEXES, TABLE_PARTS and
	 * INDEX_PARTS are given SQL here.
	 */
	private void doExactSearchQuery()
        throws SQLException {

		String sql = null;
		String bindings[] = null;
		String searchType = m_reorgBean.getSearchType();
		String searchSchema = m_reorgBean.getSearchSchema();
		String searchObjectName = m_reorgBean.getSearchObjectName();
        String searchPartitionName = m_reorgBean.getSearchPartitionName();
		String searchTablespace = m_reorgBean.getSearchTablespace();
		String searchSize = m_reorgBean.getSearchSize();

		// The keys are read from the bean, without the LIKE conversion applied in search().
		if (searchType.equals("TABLES")){
		
			// The union joins the heap-table branch and the IOT branch, so one exact name finds
			// the table whichever kind it is; UNION also removes duplicate rows.
			sql = "select concat(concat(t.owner, '.'), t.table_name), 'Table', t.tablespace_name, to_char(NVL(s.bytes, 0)/1024), t.partitioned, 'NO', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') from sys.dba_tables t, sys.dba_segments s,  sys.tab$ b, sys.user$ u, sys.obj$ o where t.owner = ? and t.table_name = ? and NVL(t.tablespace_name, ' ') like ? "+
										"and t.iot_type is NULL "+
										"and t.temporary = 'N' " +
                                        "and t.cluster_name is NULL "+
                                        "and t.owner = s.owner(+) "+
                                        "and t.table_name = s.segment_name(+) "+
									    "and NVL(s.bytes, 0)/1024 >= to_number(?) "+
                                        "and s.segment_type(+) = 'TABLE'"+
										"and u.name=t.owner and o.name=t.table_name and o.type#=2 "+
										"and o.owner#=u.user# and o.obj#=b.obj# and bitand(b.property, 2147483648) = 0 "+
									    "union "+
                                        "select concat(concat(t.owner, '.'), t.table_name), 'Table', "+
                                        "i.tablespace_name, to_char(NVL(s.bytes, 0)/1024), t.partitioned, 'YES', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') from sys.dba_tables t, sys.dba_indexes i, sys.dba_segments s where t.owner = ? and t.table_name = ? and NVL(i.tablespace_name(+), ' ') like ? "+
										"and t.iot_type='IOT' and i.index_type(+)='IOT - TOP' and t.temporary = 'N' and t.cluster_name is NULL and t.owner=i.table_owner(+) and t.table_name=i.table_name(+) and i.table_type='TABLE' "+
                                        "and i.owner = s.owner(+) and i.index_name = s.segment_name(+) "+
									    "and NVL(s.bytes, 0)/1024 >= to_number(?) and s.segment_type(+) = 'INDEX'";

				// Slots 0 to 3 feed the heap branch and slots 4 to 7 repeat them for the IOT
				// branch, in placeholder order.
				bindings = new String[8];
				bindings[0] = searchSchema.equals("")         ? "%" : searchSchema;
				bindings[1] = searchObjectName.equals("")     ? "%" : searchObjectName;
				bindings[2] = searchTablespace.equals("")     ? "%" : searchTablespace;
				bindings[3] = searchSize.equals("")           ? "0" : searchSize;
				bindings[4] = searchSchema.equals("")         ? "%" : searchSchema;
				bindings[5] = searchObjectName.equals("")     ? "%" : searchObjectName;
				bindings[6] = searchTablespace.equals("")     ? "%" : searchTablespace;
				bindings[7] = searchSize.equals("")           ? "0" : searchSize;
		}
		else if(searchType.equals("INDEXES")) {

            // A single branch, so four binds: owner, name, tablespace, minimum size.
            sql = "select concat(concat(i.owner, '.'),i.index_name) as name, "+
				"'Index', i.tablespace_name, to_char(NVL(s.bytes, 0)/1024), i.partitioned, 'N/A', 'N/A' from sys.dba_indexes i, sys.dba_segments s where i.owner = ? "+
			
					"and i.index_name = ? and NVL(i.tablespace_name, ' ') like ? "+
					"and i.index_type = 'NORMAL' "+
					"and i.temporary = 'N' " +
                    "and i.owner = s.owner(+) "+
					"and i.index_name = s.segment_name(+) "+
					"and NVL(s.bytes, 0)/1024 >= to_number(?) and s.segment_type(+) = 'INDEX'";

					// An empty size becomes "0", so the size test admits every matching index.
					bindings = new String[4];
					bindings[0] = searchSchema.equals("")         ? "%" : searchSchema;
					bindings[1] = searchObjectName.equals("")     ? "%" : searchObjectName;
					bindings[2] = searchTablespace.equals("")     ? "%" : searchTablespace;
					bindings[3] = searchSize.equals("")           ? "0" : searchSize;
		}
		else if(searchType.equals("TABLE_PARTS")){

            // The first branch finds a plain partition with its segment size; the second finds a
            // subpartitioned partition with size '0'. Only the first branch filters on size.
            sql = "select concat(concat(concat(concat(p.table_owner, '.'),p.table_name), '.'),p.partition_name) as name, "+
				  "'Table Partition', p.tablespace_name, to_char(NVL(s.bytes, 0)/1024), 'N/A', 'N/A', 'N/A' from sys.dba_tab_partitions p, sys.dba_segments s where p.table_owner = ? and "+
					"p.table_name = ? and "+
					"p.partition_name = ? and NVL(p.tablespace_name, ' ') like ? "+
					"and p.subpartition_count = 0 "+
                    "and p.table_owner = s.owner(+) "+
                    "and p.table_name = s.segment_name(+) "+
					"and p.partition_name = s.partition_name(+) "+
					"and NVL(s.bytes, 0)/1024 >= to_number(?) "+
                    "and s.segment_type(+) = 'TABLE PARTITION' "+
				    "union "+
                    "select concat(concat(concat(concat(table_owner, '.'),table_name), '.'), partition_name) as name, "+
					"'Table Partition', NULL, '0', 'YES', 'N/A', 'N/A' from sys.dba_tab_partitions where table_owner = ? and "+
					"table_name = ? and "+
					"partition_name = ? and NVL(tablespace_name, ' ') like ? "+
					"and subpartition_count > 0";

			// Nine binds: five for the sized branch (owner, table, partition, tablespace, size)
			// and four for the unsized one, which has no size placeholder.
			bindings = new String[9];
			bindings[0] = searchSchema.equals("")            ? "%" : searchSchema;
			bindings[1] = searchObjectName.equals("")        ? "%" : searchObjectName;
			bindings[2] = searchPartitionName.equals("")     ? "%" : searchPartitionName;
			bindings[3] = searchTablespace.equals("")        ? "%" : searchTablespace;
			bindings[4] = searchSize.equals("")              ? "0" : searchSize;
			bindings[5] = searchSchema.equals("")            ? "%" : searchSchema;
			bindings[6] = searchObjectName.equals("")        ? "%" : searchObjectName;
			bindings[7] = searchPartitionName.equals("")     ? "%" : searchPartitionName;
			bindings[8] = searchTablespace.equals("")        ? "%" : searchTablespace;
		}
		else if(searchType.equals("INDEX_PARTS")){

            // Index counterpart of the partition union, with the same sized and unsized branches.
            sql = "select concat(concat(concat(concat(p.index_owner, '.'),p.index_name), '.'), p.partition_name) as name, "+
				  "'Index Partition', p.tablespace_name, to_char(NVL(s.bytes, 0)/1024), 'N/A', 'N/A', 'N/A' from sys.dba_ind_partitions p, sys.dba_segments s where p.index_owner = ? and "+
					"p.index_name = ? and "+
                    "p.partition_name = ? and NVL(p.tablespace_name, ' ') like ? "+
					"and subpartition_count = 0 "+
                    "and p.index_owner = s.owner(+) "+
                    "and p.index_name = s.segment_name(+) "+
					"and p.partition_name = s.partition_name(+) "+
					"and NVL(s.bytes, 0)/1024 >= to_number(?) "+
                    "and s.segment_type(+) = 'INDEX PARTITION' "+
				    "union "+
                    "select concat(concat(concat(concat(index_owner, '.'),index_name), '.'), partition_name) as name, "+
					"'Index Partition', NULL, '0', 'YES', 'N/A', 'N/A' from sys.dba_ind_partitions where index_owner = ? and "+
					"index_name = ? and "+
					"partition_name = ? and NVL(tablespace_name, ' ') like ? "+
					"and subpartition_count > 0";

			// Same nine-slot layout as for table partitions.
			bindings = new String[9];
			bindings[0] = searchSchema.equals("")            ? "%" : searchSchema;
			bindings[1] = searchObjectName.equals("")        ? "%" : searchObjectName;
			bindings[2] = searchPartitionName.equals("")     ? "%" : searchPartitionName;
			bindings[3] = searchTablespace.equals("")        ? "%" : searchTablespace;
			bindings[4] = searchSize.equals("")              ? "0" : searchSize;
			bindings[5] = searchSchema.equals("")            ? "%" : searchSchema;
			bindings[6] = searchObjectName.equals("")        ? "%" : searchObjectName;
			bindings[7] = searchPartitionName.equals("")     ? "%" : searchPartitionName;
			bindings[8] = searchTablespace.equals("")        ? "%" : searchTablespace;
		}

        // The query runs before removeAllRows, so a SQLException leaves the rows already in the
        // table untouched.
        List resultsList = m_reorgBean.getEMConnection().executeQuery(sql, bindings,
                m_colNames.length);

        // Remove any current rows.
        removeAllRows();

        // Uses a local cursor instead of m_rowidx, which works because the table has just been
        // emptied; m_rowidx keeps whatever value search() left in it.
        int row = -1;

        for(int i = 0; i < resultsList.size(); i++) {

            String[] resultsRow = (String[])resultsList.get(i);

			// Same filter as executeOneQuery: objects already in the selected table are not
			// offered again.
			if (m_reorgBean.getSelectedTable().objectInTable(resultsRow[0], resultsRow[1]) == false) {

                    row++;
                    addRows(1);

                      setDataAt(row, 0, resultsRow[0]);
                      setDataAt(row, 1, resultsRow[1]);
                      setDataAt(row, 2, resultsRow[2]);
                      setDataAt(row, 3, resultsRow[3]);
                      setDataAt(row, 4, resultsRow[4]);
                      setDataAt(row, 5, resultsRow[5]);
                      setDataAt(row, 6, resultsRow[6]);
			}
		}
    } // end doExactSearchQuery()


    /**
     * Lists all objects of the given schema and marks every row selected.
     */
    public void expandSchema(String sname)
        throws SQLException {

        // Bind arrays use the same layouts as in search(): owner, name, tablespace, optional size
        // and limit for tables and indexes, with a partition name added for partitions.
        String[] bindingsTblIdx = null;
        String[] bindingsPrt = null;

        int numrowsidxTblIdx =  3;
        int numrowsidxPrt =  4;
		// Fixed keys: every kind, any name, any partition, any tablespace and minimum size "0", so
		// only the owner narrows the result.
		String searchType       = "ALL_TYPES";
		// The schema name is bound to "owner = ?", an exact match, and is used without conversion
		// or a "%" fallback.
		String searchSchema     = sname;
		String searchObjectName = "%";
        String searchPartitionName = "%";
		String searchTablespace = "%";
		String searchSize       = "0";

		// Only the type and schema are logged, since the other keys are constants.
		if (ReorgBean.s_log.isEnabledFor(Priority.DEBUG)) {
			ReorgBean.s_log.debug("searchType: "+searchType);
			ReorgBean.s_log.debug("searchSchema: "+searchSchema);
		}

		// Same reset pair as in search(): the table and the row cursor are cleared before the
		// chain writes from row 0.
		removeAllRows();

		m_rowidx = -1;

		String sqlTables = null;
		String sqlIOTTables = null;
		String sqlIndexes = null;
		String sqlTablePartsWOSubParts = null;
		String sqlTablePartsWSubParts = null;
		String sqlIndexPartsWOSubParts = null;
		String sqlIndexPartsWSubParts = null;

        // The texts here follow search(), except that the owner test is "=" and the table queries
        // do not join tab$, user$ and obj$.
        if(m_reorgBean.getSearchSizeOption()) 
		{
                if (m_reorgBean.getVersion10OrLater()) {
					// 10g and later: also skip dropped objects
                    sqlTables              = "select concat(concat(t.owner, '.'),t.table_name) as name, 'Table', "+
                                        "t.tablespace_name, to_char(NVL(s.bytes, 0)/1024), t.partitioned, 'NO', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') from sys.dba_tables t, sys.dba_segments s where t.owner = ? and t.table_name like ? and NVL(t.tablespace_name, ' ') like ? "+
										"and t.dropped = 'NO' "+
                                        "and t.iot_type is NULL "+
										"and t.temporary = 'N' "+
										"and t.cluster_name is NULL "+
                                        "and t.owner = s.owner(+) "+
                                        "and t.table_name = s.segment_name(+) "+
									    "and NVL(s.bytes, 0)/1024 >= to_number(?) "+
                                        "and s.segment_type(+) = 'TABLE' "+
                                        "and rownum <= ?";
					// IOT tables, sized by their top index segment
                    sqlIOTTables           = "select concat(concat(t.owner, '.'),t.table_name) as name, 'Table', i.tablespace_name, to_char(NVL(s.bytes, 0)/1024), t.partitioned, 'YES', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') from sys.dba_tables t, sys.dba_indexes i, sys.dba_segments s where t.owner = ? and t.table_name like ? "+
										"and NVL(i.tablespace_name(+), ' ') like ? "+
										"and t.dropped = 'NO' "+
										"and t.iot_type='IOT' and i.index_type(+)='IOT - TOP' and t.temporary = 'N' and t.cluster_name is NULL "+
                                        "and t.owner=i.table_owner(+) and t.table_name=i.table_name(+) and i.table_type='TABLE' "+
                                        "and i.owner = s.owner(+) and i.index_name = s.segment_name(+) "+
									    "and NVL(s.bytes, 0)/1024 >= to_number(?) and s.segment_type(+) = 'INDEX' "+
									    "and rownum <= ?";
					// Normal indexes of the schema, version 10 and later, sized. Binds are owner,
					// name pattern, tablespace pattern, size, limit.
					sqlIndexes			   = "select concat(concat(i.owner, '.'),i.index_name) as name, 'Index', "+
                                            "i.tablespace_name, to_char(NVL(s.bytes, 0)/1024), i.partitioned, 'N/A', 'N/A' from sys.dba_indexes i, sys.dba_segments s where i.owner = ? "+
										    "and i.index_name like ? and NVL(i.tablespace_name, ' ') like ? "+
										    "and i.dropped = 'NO' "+
                                            "and i.index_type = 'NORMAL' and i.temporary = 'N' "+
                                            "and i.owner = s.owner(+) "+
                                            "and i.index_name = s.segment_name(+) and NVL(s.bytes, 0)/1024 >= to_number(?) "+
                                            "and s.segment_type(+) = 'INDEX' and rownum <= ?";
					// table partitions with no sub partitions
                    sqlTablePartsWOSubParts = "select concat(concat(concat(concat(p.table_owner, '.'),p.table_name), '.'), p.partition_name) as name, 'Table Partition', "+
                                            "p.tablespace_name, to_char(NVL(s.bytes, 0)/1024), 'N/A', 'N/A', 'N/A' from sys.dba_tab_partitions p, sys.dba_segments s, sys.dba_tables t where p.table_owner = ? and "+
                                            "p.table_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
                                            "and p.table_owner = t.owner and p.table_name = t.table_name "+
                                            "and NVL(t.iot_type, ' ') != 'IOT_OVERFLOW' and t.dropped = 'NO' "+ // exclude iot overflow
										    "and p.subpartition_count = 0 "+
                                            "and p.table_owner = s.owner(+) "+
                                            "and p.table_name = s.segment_name(+) "+
                                            "and p.partition_name = s.partition_name(+) and NVL(s.bytes, 0)/1024 >= to_number(?) "+
                                            "and s.segment_type(+) = 'TABLE PARTITION'  and "+
										    "rownum <= ?";
					// table partitions with sub partitions
                    sqlTablePartsWSubParts = "select concat(concat(concat(concat(p.table_owner, '.'),p.table_name), '.'),p.partition_name) as name, "+
                                            "'Table Partition', NULL, '0', 'YES', 'N/A', 'N/A' from sys.dba_tab_partitions p, sys.dba_tables t where p.table_owner = ? and "+
                                            "p.table_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
                                            "and p.subpartition_count > 0 "+
										    "and p.table_owner = t.owner and p.table_name = t.table_name "+
										    "and NVL(t.iot_type, ' ') != 'IOT_OVERFLOW' and t.dropped = 'NO' "+ // exclude iot overflow
										    "and 0 >= to_number(?)" + 
										    "and rownum <= ?";
					// index partitions with no sub partitions
                    sqlIndexPartsWOSubParts = "select concat(concat(concat(concat(p.index_owner, '.'),p.index_name), '.'), p.partition_name) as name, 'Index Partition', "+
                                            "p.tablespace_name, to_char(NVL(s.bytes, 0)/1024), 'N/A', 'N/A', 'N/A' from sys.dba_ind_partitions p, sys.dba_segments s, sys.dba_indexes i where p.index_owner = ? and "+
                                            "p.index_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
                                            "and p.index_owner = i.owner and p.index_name = i.index_name "+
                                            "and i.index_type != 'IOT - TOP' and i.dropped = 'NO' "+
                                            "and p.subpartition_count = 0 "+
                                            "and p.index_owner = s.owner(+) "+
                                            "and p.index_name = s.segment_name(+) "+
                                            "and p.partition_name = s.partition_name(+) and NVL(s.bytes, 0)/1024 >= to_number(?) "+
                                            "and s.segment_type(+) = 'INDEX PARTITION' and rownum <= ?";
					// index partitions with sub partitions
                    sqlIndexPartsWSubParts = "select concat(concat(concat(concat(p.index_owner, '.'),p.index_name), '.'), p.partition_name) as name, "+
                                            "'Index Partition', NULL, '0', 'YES', 'N/A', 'N/A' from sys.dba_ind_partitions p, sys.dba_indexes i where p.index_owner = ? and "+
                                            "p.index_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
                                            "and p.index_owner = i.owner and p.index_name = i.index_name "+
                                            "and i.index_type != 'IOT - TOP' and i.dropped = 'NO' "+
										    "and p.subpartition_count > 0 "+
										    "and 0 >= to_number(?)" + 
										    "and rownum <= ?";
                    
                } else { // before 10g
                   // Heap tables of the schema before version 10, sized, with no dropped test.
                   sqlTables              = "select concat(concat(t.owner, '.'),t.table_name) as name, 'Table', "+
										"t.tablespace_name, to_char(NVL(s.bytes, 0)/1024), t.partitioned, 'NO', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') from sys.dba_tables t, sys.dba_segments s where t.owner = ? and t.table_name like ? and NVL(t.tablespace_name, ' ') like ? "+
                                        "and t.iot_type is NULL and t.temporary = 'N' "+
                                        "and t.cluster_name is NULL "+
                                        "and t.owner = s.owner(+) "+
                                        "and t.table_name = s.segment_name(+) and NVL(s.bytes, 0)/1024 >= to_number(?) "+
                                        "and s.segment_type(+) = 'TABLE'"+
                                        "and rownum <= ?";
                    // IOT tables of the schema before version 10, sized by their top index
                    // segment.
                    sqlIOTTables           = "select concat(concat(t.owner, '.'),t.table_name) as name, 'Table', i.tablespace_name, to_char(NVL(s.bytes, 0)/1024), t.partitioned, 'YES', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') from sys.dba_tables t, sys.dba_indexes i, sys.dba_segments s where t.owner = ? and t.table_name like ? and NVL(i.tablespace_name(+), ' ') like ? and t.iot_type='IOT' and i.index_type(+)='IOT - TOP' and t.temporary = 'N' and t.cluster_name is NULL and t.owner=i.table_owner(+) and t.table_name=i.table_name(+) and i.table_type='TABLE' "+
                                        "and i.owner = s.owner(+) and i.index_name = s.segment_name(+) "+
									    "and NVL(s.bytes, 0)/1024 >= to_number(?) and s.segment_type(+) = 'INDEX' "+
									    "and rownum <= ?";
                    // Normal indexes of the schema before version 10, sized by their INDEX
                    // segment.
                    sqlIndexes			   = "select concat(concat(i.owner, '.'),i.index_name) as name, 'Index', "+
                                            "i.tablespace_name, to_char(NVL(s.bytes, 0)/1024), i.partitioned, 'N/A', 'N/A' from sys.dba_indexes i, sys.dba_segments s where i.owner = ? "+
											"and i.index_name like ? and NVL(i.tablespace_name, ' ') like ? "+
                                            "and i.index_type = 'NORMAL' and i.temporary = 'N' "+
                                            "and i.owner = s.owner(+) "+
                                            "and i.index_name = s.segment_name(+) "+
                                            "and NVL(s.bytes, 0)/1024 >= to_number(?) "+
                                            "and s.segment_type(+) = 'INDEX' and rownum <= ?";
                    // Plain table partitions of the schema before version 10, sized by their TABLE
                    // PARTITION segment.
                    sqlTablePartsWOSubParts = "select concat(concat(concat(concat(p.table_owner, '.'),p.table_name), '.'), p.partition_name) as name, 'Table Partition', "+
                                            "p.tablespace_name, to_char(NVL(s.bytes, 0)/1024), 'N/A', 'N/A', 'N/A' from sys.dba_tab_partitions p, sys.dba_segments s, sys.dba_tables t where p.table_owner = ? and "+
                                            "p.table_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? and p.subpartition_count = 0 "+
											"and p.table_owner = t.owner and p.table_name = t.table_name and NVL(t.iot_type, ' ') != 'IOT_OVERFLOW' "+ // exclude iot overflow
                                            "and p.table_owner = s.owner(+) "+
                                            "and p.table_name = s.segment_name(+) "+
                                            "and p.partition_name = s.partition_name(+) "+
                                            "and NVL(s.bytes, 0)/1024 >= to_number(?) "+
                                            "and s.segment_type(+) = 'TABLE PARTITION'  "+
											"and rownum <= ?";
                    // Here the size binding is the fixed "0", so 0 >= to_number('0') always holds
                    // and every subpartitioned partition of the schema is listed.
                    sqlTablePartsWSubParts  = "select concat(concat(concat(concat(p.table_owner, '.'),p.table_name), '.'), p.partition_name) as name, "+
                                            "'Table Partition', NULL, '0', 'YES', 'N/A', 'N/A' from sys.dba_tab_partitions p, sys.dba_tables t where p.table_owner = ? and "+
                                            "p.table_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? and p.subpartition_count > 0 "+
											"and p.table_owner = t.owner and p.table_name = t.table_name and NVL(t.iot_type, ' ') != 'IOT_OVERFLOW' and 0 >= to_number(?) and rownum <= ?";
                    // Plain index partitions of the schema before version 10, sized, skipping 'IOT
                    // - TOP' indexes.
                    sqlIndexPartsWOSubParts = "select concat(concat(concat(concat(p.index_owner, '.'),p.index_name), '.'), p.partition_name) as name, 'Index Partition', "+
                                            "p.tablespace_name, to_char(NVL(s.bytes, 0)/1024), 'N/A', 'N/A', 'N/A' from sys.dba_ind_partitions p, sys.dba_segments s, sys.dba_indexes i where p.index_owner = ? and "+
                                            "p.index_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.index_owner = i.owner and p.index_name = i.index_name and i.index_type != 'IOT - TOP' and p.subpartition_count = 0 "+
                                            "and p.index_owner = s.owner(+) "+
                                            "and p.index_name = s.segment_name(+) "+
                                            "and p.partition_name = s.partition_name(+) "+
                                            "and NVL(s.bytes, 0)/1024 >= to_number(?) "+
                                            "and s.segment_type(+) = 'INDEX PARTITION' and rownum <= ?";
                    // Subpartitioned index partitions of the schema before version 10; like the
                    // table variant, they always pass the size test here.
                    sqlIndexPartsWSubParts  = "select concat(concat(concat(concat(p.index_owner, '.'),p.index_name), '.'), p.partition_name) as name, 'Index Partition', "+
                                            "NULL, '0', 'YES', 'N/A', 'N/A' from sys.dba_ind_partitions p, sys.dba_indexes i where p.index_owner = ? and "+
                                            "p.index_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.index_owner = i.owner and p.index_name = i.index_name and i.index_type != 'IOT - TOP' and p.subpartition_count > 0 and 0 >= to_number(?) and rownum <= ?";
                }
            } // size option is on
			else { // size option is off

			// Size-off texts for version 10 and later print 'size N/A' and drop the size
			// placeholder, matching the shorter arrays built below.
			if (m_reorgBean.getVersion10OrLater()) {
					// 10g and later: also skip dropped objects
                    sqlTables              = "select concat(concat(t.owner, '.'),t.table_name) as name, 'Table', t.tablespace_name, 'size N/A', t.partitioned, 'NO', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') from sys.dba_segments s, sys.dba_tables t where t.owner = ? and t.table_name like ? and NVL(t.tablespace_name, ' ') like ? "+
										"and t.dropped = 'NO' "+
                                        "and t.iot_type is NULL "+
										"and t.temporary = 'N' "+
										"and t.cluster_name is NULL "+
                                        "and t.owner = s.owner(+) "+
                                        "and t.table_name = s.segment_name(+) "+
                                        "and s.segment_type(+) = 'TABLE'"+
										"and rownum <= ?";
					// IOT tables, located by their top index
                    sqlIOTTables           = "select concat(concat(t.owner, '.'),t.table_name) as name, 'Table', i.tablespace_name, 'size N/A', t.partitioned, 'YES', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') from sys.dba_segments s, sys.dba_tables t, sys.dba_indexes i where t.owner = ? and t.table_name like ? and NVL(i.tablespace_name(+), ' ') like ? "+
                                        "and t.dropped = 'NO' "+
										"and t.iot_type='IOT' and i.index_type(+)='IOT - TOP' and t.temporary = 'N' and t.cluster_name is NULL and t.owner=i.table_owner(+) and t.table_name=i.table_name(+) and i.table_type='TABLE' "+
                                        "and i.owner = s.owner(+) and i.index_name = s.segment_name(+) and s.segment_type(+) = 'INDEX'"+
									    "and rownum <= ?";
                    // Undropped normal indexes of the schema without size.
                    sqlIndexes			   = "select concat(concat(i.owner, '.'),i.index_name) as name, 'Index', i.tablespace_name, 'size N/A', i.partitioned, 'N/A', 'N/A' from sys.dba_segments s, sys.dba_indexes i where i.owner = ? and i.index_name like ? and NVL(i.tablespace_name, ' ') like ? "+
											"and i.dropped = 'NO' "+
											"and i.index_type = 'NORMAL' and i.temporary = 'N' "+
                                            "and i.owner = s.owner(+) "+
                                            "and i.index_name = s.segment_name(+) "+
                                            "and s.segment_type(+) = 'INDEX' and rownum <= ?";
                    // Plain table partitions of the schema without size, excluding IOT overflow
                    // and dropped tables.
                    sqlTablePartsWOSubParts = "select concat(concat(concat(concat(p.table_owner, '.'),p.table_name), '.'), p.partition_name) as name, 'Table Partition', "+
                                            "p.tablespace_name, 'size N/A', 'N/A', 'N/A', 'N/A' from sys.dba_segments s, sys.dba_tab_partitions p, sys.dba_tables t where p.table_owner = ? and "+
                                            "p.table_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? and p.subpartition_count = 0 "+
											"and p.table_owner = t.owner and p.table_name = t.table_name and NVL(t.iot_type, ' ') != 'IOT_OVERFLOW' and t.dropped = 'NO' "+
                                            "and p.table_owner = s.owner(+) "+
                                            "and p.table_name = s.segment_name(+) "+
                                            "and p.partition_name = s.partition_name(+) "+
                                            "and s.segment_type(+) = 'TABLE PARTITION' "+
											"and rownum <= ?";
                    // Subpartitioned table partitions of the schema without size.
                    sqlTablePartsWSubParts  = "select concat(concat(concat(concat(p.table_owner, '.'),p.table_name), '.'), p.partition_name) as name, "+
                                            "'Table Partition', NULL, 'size N/A', 'YES', 'N/A', 'N/A' from sys.dba_tab_partitions p, sys.dba_tables t where p.table_owner = ? and "+
                                            "p.table_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.subpartition_count > 0 "+
											"and p.table_owner = t.owner and p.table_name = t.table_name "+
											"and NVL(t.iot_type, ' ') != 'IOT_OVERFLOW' and t.dropped = 'NO' "+ 
											"and rownum <= ?";
                    // Plain index partitions of the schema without size, skipping dropped and 'IOT
                    // - TOP' indexes.
                    sqlIndexPartsWOSubParts = "select concat(concat(concat(concat(p.index_owner, '.'),p.index_name), '.'), p.partition_name) as name, 'Index Partition', "+
                                            "p.tablespace_name, 'size N/A', 'N/A', 'N/A', 'N/A' from sys.dba_segments s, sys.dba_ind_partitions p, sys.dba_indexes i where p.index_owner = ? and "+
                                            "p.index_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.index_owner = i.owner and p.index_name = i.index_name and i.index_type != 'IOT - TOP' and i.dropped = 'NO' "+
											"and p.subpartition_count = 0 "+
                                            "and p.index_owner = s.owner(+) "+
                                            "and p.index_name = s.segment_name(+) "+
                                            "and p.partition_name = s.partition_name(+) "+
                                            "and s.segment_type(+) = 'INDEX PARTITION' "+
											"and rownum <= ?";
                    // Subpartitioned index partitions of the schema without size.
                    sqlIndexPartsWSubParts  = "select concat(concat(concat(concat(p.index_owner, '.'),p.index_name), '.'), p.partition_name) as name, 'Index Partition', "+
                                            "NULL, 'size N/A', 'YES', 'N/A', 'N/A' from sys.dba_ind_partitions p, sys.dba_indexes i where p.index_owner = ? and "+
                                            "p.index_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.index_owner = i.owner and p.index_name = i.index_name and i.index_type != 'IOT - TOP' and i.dropped = 'NO' and p.subpartition_count > 0  "+
											"and rownum <= ?";
                } else {  // ...not dbversion >= 10

                   // Heap tables of the schema before version 10 without size.
                   sqlTables              = "select concat(concat(t.owner, '.'),t.table_name) as name, 'Table', "+
										"t.tablespace_name, 'size N/A', t.partitioned, 'NO', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') from sys.dba_segments s, sys.dba_tables t where t.owner = ? and t.table_name like ? and NVL(t.tablespace_name, ' ') like ? "+
                                        "and t.iot_type is NULL and t.temporary = 'N' "+
                                        "and t.cluster_name is NULL "+
                                        "and t.owner = s.owner(+) "+
                                        "and t.table_name = s.segment_name(+) and s.segment_type(+) = 'TABLE' "+
                                        "and rownum <= ?";
                    // IOT tables of the schema before version 10 without size; the tablespace
                    // comes from the top index.
                    sqlIOTTables           = "select concat(concat(t.owner, '.'),t.table_name) as name, 'Table', i.tablespace_name, 'size N/A', t.partitioned, 'YES', decode(nvl(t.cluster_name, 'NO'), 'NO', 'NO', 'YES') from sys.dba_segments s, sys.dba_tables t, sys.dba_indexes i where t.owner = ? and t.table_name like ? and NVL(i.tablespace_name(+), ' ') like ? and t.iot_type='IOT' and i.index_type(+)='IOT - TOP' and t.temporary = 'N' and t.cluster_name is NULL and t.owner=i.table_owner(+) and t.table_name=i.table_name(+) and i.table_type='TABLE' "+
                                        "and i.owner = s.owner(+) and i.index_name = s.segment_name(+) and s.segment_type(+) = 'INDEX'"+
										"and rownum <= ?";
                    // Normal indexes of the schema before version 10 without size.
                    sqlIndexes			   = "select concat(concat(i.owner, '.'),i.index_name) as name, 'Index', i.tablespace_name, 'size N/A', i.partitioned, 'N/A', 'N/A' from sys.dba_segments s, sys.dba_indexes i where i.owner = ? and i.index_name like ? and NVL(i.tablespace_name, ' ') like ? "+
                                            "and i.index_type = 'NORMAL' and i.temporary = 'N' "+
                                            "and i.owner = s.owner(+) "+
                                            "and i.index_name = s.segment_name(+) "+
                                            "and s.segment_type(+) = 'INDEX' and rownum <= ?";
                    // Plain table partitions of the schema before version 10 without size.
                    sqlTablePartsWOSubParts = "select concat(concat(concat(concat(p.table_owner, '.'),p.table_name), '.'), p.partition_name) as name, 'Table Partition', "+
                                            "p.tablespace_name, 'size N/A', 'N/A', 'N/A', 'N/A' from sys.dba_segments s, sys.dba_tab_partitions p, sys.dba_tables t where p.table_owner = ? and "+
                                            "p.table_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.subpartition_count = 0 "+
											"and p.table_owner = t.owner and p.table_name = t.table_name "+
											"and NVL(t.iot_type, ' ') != 'IOT_OVERFLOW' "+
                                            "and p.table_owner = s.owner(+) "+
                                            "and p.table_name = s.segment_name(+) "+
                                            "and p.partition_name = s.partition_name(+) "+
                                            "and s.segment_type(+) = 'TABLE PARTITION' "+
											"and rownum <= ?";
                    // Subpartitioned table partitions of the schema before version 10 without
                    // size.
                    sqlTablePartsWSubParts  = "select concat(concat(concat(concat(p.table_owner, '.'),p.table_name), '.'), p.partition_name) as name, "+
                                            "'Table Partition', NULL, 'size N/A', 'YES', 'N/A', 'N/A' from sys.dba_tab_partitions p, sys.dba_tables t where p.table_owner = ? and "+
                                            "p.table_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.subpartition_count > 0 "+
											"and p.table_owner = t.owner and p.table_name = t.table_name "+
											"and NVL(t.iot_type, ' ') != 'IOT_OVERFLOW' "+
											"and rownum <= ?";
                    // Plain index partitions of the schema before version 10 without size.
                    sqlIndexPartsWOSubParts = "select concat(concat(concat(concat(p.index_owner, '.'),p.index_name), '.'), p.partition_name) as name, 'Index Partition', "+
                                            "p.tablespace_name, 'size N/A', 'N/A', 'N/A', 'N/A' from sys.dba_segments s, sys.dba_ind_partitions p, sys.dba_indexes i where p.index_owner = ? and "+
                                            "p.index_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.index_owner = i.owner and p.index_name = i.index_name and i.index_type != 'IOT - TOP' "+
											"and p.subpartition_count = 0 "+
                                            "and p.index_owner = s.owner(+) "+
                                            "and p.index_name = s.segment_name(+) "+
                                            "and p.partition_name = s.partition_name(+) "+
                                            "and s.segment_type(+) = 'INDEX PARTITION' "+
											"and rownum <= ?";
                    // Subpartitioned index partitions of the schema before version 10 without
                    // size.
                    sqlIndexPartsWSubParts  = "select concat(concat(concat(concat(p.index_owner, '.'), p.index_name), '.'), p.partition_name) as name, "+
                                            "'Index Partition', NULL, 'size N/A', 'YES', 'N/A', 'N/A' from sys.dba_ind_partitions p, sys.dba_indexes i where p.index_owner = ? and "+
                                            "p.index_name like ? and "+
                                            "p.partition_name like ? and NVL(p.tablespace_name, ' ') like ? "+
											"and p.index_owner = i.owner and p.index_name = i.index_name and i.index_type != 'IOT - TOP' and p.subpartition_count > 0 "+
											"and rownum <= ?";
                } // end not dbversion10

			} // end search option false


            // searchType was set to "ALL_TYPES" above, so this branch is always taken.
            if(searchType.equals("ALL_TYPES")){

                if(m_reorgBean.getSearchSizeOption()) {

                   bindingsTblIdx = new String[5];
                   // No empty-string fallback is needed, because every key except the schema is a
                   // fixed pattern or value.
                   bindingsTblIdx[0] = searchSchema;
                   bindingsTblIdx[1] = searchObjectName;
                   bindingsTblIdx[2] = searchTablespace;
                   bindingsTblIdx[3] = searchSize;
                   bindingsTblIdx[4] = Integer.toString(SELECTION_MAX_NUM_ROWS);
                   numrowsidxTblIdx = 4;

                   bindingsPrt = new String[6];
                   bindingsPrt[0] = searchSchema;
                   bindingsPrt[1] = searchObjectName;
                   bindingsPrt[2] = searchPartitionName;
                   bindingsPrt[3] = searchTablespace;
                   bindingsPrt[4] = searchSize;
                   bindingsPrt[5] = Integer.toString(SELECTION_MAX_NUM_ROWS);
                   numrowsidxPrt = 5;
                }
                else {

                   bindingsTblIdx = new String[4];
                   bindingsTblIdx[0] = searchSchema;
                   bindingsTblIdx[1] = searchObjectName;
                   bindingsTblIdx[2] = searchTablespace;
                   bindingsTblIdx[3] = Integer.toString(SELECTION_MAX_NUM_ROWS);
                   numrowsidxTblIdx = 3;

                   bindingsPrt = new String[5];
                   bindingsPrt[0] = searchSchema;
                   bindingsPrt[1] = searchObjectName;
                   bindingsPrt[2] = searchPartitionName;
                   bindingsPrt[3] = searchTablespace;
                   bindingsPrt[4] = Integer.toString(SELECTION_MAX_NUM_ROWS);
                   numrowsidxPrt = 4;
                }

                // The full seven-query chain runs here, since the partition key is fixed at "%",
                // and each step gets the room left under the cap.
                executeOneQuery(sqlTables,bindingsTblIdx);

                if(getRowCount() < SELECTION_MAX_NUM_ROWS) {

                               // For example, 250 minus 180 rows added leaves "70" for the IOT
                               // query.
                               bindingsTblIdx[numrowsidxTblIdx] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
                               executeOneQuery(sqlIOTTables,bindingsTblIdx);

                               if(getRowCount() < SELECTION_MAX_NUM_ROWS) {

                                   bindingsTblIdx[numrowsidxTblIdx] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
                                   executeOneQuery(sqlIndexes,bindingsTblIdx);

                                   if(getRowCount() < SELECTION_MAX_NUM_ROWS) {

                                       bindingsPrt[numrowsidxPrt] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
                                       // The partition queries read bindingsPrt, whose limit slot
                                       // is refreshed just before each call.
                                       executeOneQuery(sqlTablePartsWOSubParts,bindingsPrt);

                                       if(getRowCount() < SELECTION_MAX_NUM_ROWS) {
                                           bindingsPrt[numrowsidxPrt] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
                                           executeOneQuery(sqlIndexPartsWOSubParts,bindingsPrt);

                                           if(getRowCount() < SELECTION_MAX_NUM_ROWS) {

                                               bindingsPrt[numrowsidxPrt] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
                                               executeOneQuery(sqlTablePartsWSubParts,bindingsPrt);

                                               if(getRowCount() < SELECTION_MAX_NUM_ROWS) {

                                                   bindingsPrt[numrowsidxPrt] = Integer.toString(SELECTION_MAX_NUM_ROWS - getRowCount());
                                                   // Last step; an expansion with more objects than the
                                                   // cap shows only the first SELECTION_MAX_NUM_ROWS of
                                                   // them.
                                                   executeOneQuery(sqlIndexPartsWSubParts,bindingsPrt);
                                               }
                                           }
                                        }
                                    }
                                }
				}
			}
        // Resets sorting status on every column before the name column is marked as sorted.
        for (int i = 0; i < m_colNames.length; i++)
            setColumnSortingStatus(i, 1);

        // Rows are sorted by name, but unlike search() no results header is set and the checkbox
        // list is not cleared.
        if (getRowCount() > 0) {
            sort(0, true);
            setColumnSortingStatus(0, 2);
		}

		/*
		 * Here, we explicitly mark all rows in the table selected.
		 */
		for (int row=0; row<getRowCount(); row++) {
			// Marks every row selected, so the listed part of the schema counts as chosen. Objects
			// dropped by objectInTable are not in the table and are not touched.
			setIsSelected(row, true);
		}

	} // end expandSchema(String sname) 

    /*
     * Returns the class name of the message bundle.
     */
     private String reorgMsg() {
        // Returns the message bundle's base name after checking that the class can be loaded.
        String rptclassName = null;
        Class rptclass;

        rptclassName = "oracle.sysman.db.rsc.reorg.ReorgMsg";
        try {
            // Class.forName loads and initializes the class, so a missing class fails here rather
            // than inside ResourceBundle.getBundle.
            rptclass = Class.forName(rptclassName);
        } catch (ClassNotFoundException cnfex) {
            // The checked exception becomes a NoClassDefFoundError, an Error that callers such as
            // setupTableColumns need not declare.
            throw new NoClassDefFoundError(cnfex.getMessage());
        }

        // Returns the name that was looked up, which getBundle then uses as the bundle's base
        // name.
        return rptclass.getName();
    } // end - reorgMsg()
} // end class ReorgSelectionTable
