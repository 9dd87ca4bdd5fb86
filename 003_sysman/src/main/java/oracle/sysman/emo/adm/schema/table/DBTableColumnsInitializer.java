/*
 * Loads a table's column definitions from the Oracle data dictionary into the table's column
 * collection. initialize first reads the session's NLS_LENGTH_SEMANTICS into m_nlsLengthSemantics.
 * It then takes one of two paths. The privileged path reads sys.col$ by object number when the
 * connection has additional privileges and the object number is not -1. The standard path reads
 * dba_tab_columns by owner and original name. Each path clears the current columns, builds every
 * row through initializeColumnAttributes, and then runs a second pass that fills in object type
 * owners, collection kinds and nested table names. The semantics field must be set before any row
 * is built, because initializeColumnAttributes compares each column's char-used flag against it.
 */
package oracle.sysman.emo.adm.schema.table;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * 
 * Initializes table columns from the data dictionary.
 *
 **/
public class DBTableColumnsInitializer extends EMObjectInitializer
        implements TableConst
{
    /**
     * 1 by default and set to 2 when the session reports CHAR length semantics;
     * initializeColumnAttributes compares it with each column's 'B' or 'C' flag.
     */
    private byte m_nlsLengthSemantics;
    private Category cat;

    public DBTableColumnsInitializer()
    {   
        super(); 
        m_nlsLengthSemantics = 1;
        cat = Category.getInstance("oracle.sysman.emo.adm.schema.table");
    }



    /**
     *  Initializes the columns for a given table.  This method consults
     *  the data dictionary for initialization.  All columns in the list are treated
     *  as old columns.  All modifications must be made programatically.
     */
    public void initialize(Attributes attribute, EMConnection conn)
            throws AdminObjectException
    {
        PreparedStatement stmt = null;
        ResultSet result = null;
        try
        {
            // If this query throws SQLException, the exception is caught, the field keeps its
            // current value and initialization continues with the column load.
            stmt = conn.prepareStatement("SELECT value FROM sys.nls_session_parameters WHERE parameter='NLS_LENGTH_SEMANTICS'");
            result = stmt.executeQuery();
            if(result.next())
            {
                String nlsLength = result.getString(1);
                if("CHAR".equals(nlsLength))
                    m_nlsLengthSemantics = 2;
            }
        }
        catch(SQLException _ex) { }
        finally
        {
            JDBCUtil.close(stmt, result);
        }
        // The caller must pass TableAttributes, or the cast throws ClassCastException.
        TableAttributes tableAttr = (TableAttributes)attribute;
        
        // An object number of -1 always sends control to the standard path, which finds the table
        // by schema and original name instead of by object number.
        if ((conn.hasAdditionalDbappsPrivs()) && 
                (tableAttr.getObjNum() != -1L))
            privInit(attribute, conn);
        else
            standardInit(attribute, conn);
    }



    /**
     * Privileged init algorithm
     */
    private void privInit(Attributes attribute, EMConnection conn)
            throws AdminObjectException
    {
        TableAttributes tableAttr = (TableAttributes)attribute;
        TableColumnsAttributes current = tableAttr.getTableColumnsAttr();
        PreparedStatement stmt = null;
        ResultSet result = null;
        try
        {
            int i = 1;
            boolean initNonStandardColumns = false;
            // Selects the same eleven leading columns, in the same order, that
            // initializeColumnAttributes reads by position. Internal type codes are decoded to
            // type names, including built names such as 'INTERVAL DAY(p) TO SECOND(s)'.
            // Nullability is computed as 1 when null$ is 0, so null$ 0 gives col_nullable 1 and
            // allowNull true. Columns with property bit 32 set are skipped. The outer joins to
            // com$ keep columns that have no comment.
            stmt = conn.prepareStatement("SELECT c.name col_name, decode(c.type#, 1, decode(c.charsetform, 2, 'NVARCHAR2', 'VARCHAR2'), 2, decode(c.scale, null, decode(c.precision#, null, 'NUMBER', 'FLOAT'), 'NUMBER'), 8, 'LONG', 9, decode(c.charsetform, 2, 'NCHAR VARYING', 'VARCHAR'), 12, 'DATE', 23, 'RAW', 24, 'LONG RAW', 69, 'ROWID', 96, decode(c.charsetform, 2, 'NCHAR', 'CHAR'), 100, 'BINARY_FLOAT', 101, 'BINARY_DOUBLE', 105, 'MLSLABEL', 106, 'MLSLABEL', 112, decode(c.charsetform, 2, 'NCLOB', 'CLOB'), 113, 'BLOB', 114, 'BFILE', 115, 'CFILE', 178, 'TIME(' ||c.scale|| ')', 179, 'TIME(' ||c.scale|| ')' || ' WITH TIME ZONE', 180, 'TIMESTAMP(' ||c.scale|| ')', 181, 'TIMESTAMP(' ||c.scale|| ')' || ' WITH TIME ZONE', 231, 'TIMESTAMP(' ||c.scale|| ')' || ' WITH LOCAL TIME ZONE', 182, 'INTERVAL YEAR(' ||c.precision#||') TO MONTH', 183, 'INTERVAL DAY(' ||c.precision#||') TO SECOND(' || c.scale || ')', 208, 'UROWID', 'UNDEFINED') col_type, c.length col_length, c.precision# col_precision, c.scale col_scale, decode(sign(c.null$),-1,'D', 0, 1, 0) col_nullable, c.default$ col_default_value, com.comment$ col_comments, decode(c.col#, 0, to_number(null), c.col#) col_id, c.spare3 col_char_length, decode(c.type#, 1, decode(bitand(c.property, 8388608), 0, 'B', 'C'), 96, decode(bitand(c.property, 8388608), 0, 'B', 'C'), null) col_char_used FROM sys.col$ c, sys.com$ com WHERE c.obj#=? AND c.obj#=com.obj#(+) AND bitand(c.property, 32) = 0 AND c.intcol#=com.col#(+) ORDER BY 9");
            stmt.setLong(i++, tableAttr.getObjNum());
            result = stmt.executeQuery();
            // The old columns are cleared only after the query has executed, so a failure in
            // prepare or execute leaves the previous list in place.
            current.removeAllColumns();
            while(result.next()) 
            {
                // With priv true, position 12 is not read, because this query has only eleven
                // columns; the schema name comes from the type pass instead.
                OneTableColumnAttributes col = initializeColumnAttributes(result, conn, true);
                current.addColumn(col);
                // Any column of type 5 triggers the extra pass over sys.coltype$.
                if (col.getColumnType() == 5) initNonStandardColumns = true;
            }
            // set the non standard column attributes if there is type or nested table present
            if (initNonStandardColumns) setNonStandardColumnDatatypesPriv(tableAttr, current, conn);
        }
        catch(SQLException sqle)
        {
            // Only the SQL message is carried into the AdminObjectException.
            throw new AdminObjectException("Failed initialize TableColumns object: " + sqle.getMessage());
        }
        finally
        {
            JDBCUtil.close(stmt, result);
        }
    }



    /**
     * Matches rows from sys.coltype$ to loaded columns by column id and sets each column's type
     * owner, type name and collection kind. If any row is a TABLE collection, it also reads nested
     * table names from sys.ntab$. SQLException propagates to privInit, which wraps it.
     */
    private void setNonStandardColumnDatatypesPriv(TableAttributes tableAttr, TableColumnsAttributes cols, EMConnection conn)
            throws SQLException
    {
        PreparedStatement stmt = null;
        ResultSet result = null;
        try
        {
            boolean initNestedTables = false;
            int i = 1;
            // On 9.2 and later, a type reached through a synonym reports the synonym's owner and
            // name. Older versions report the type's own owner and name.
            if (conn.isVersionEqualOrHigher("9.2"))
            {
                stmt = conn.prepareStatement(
                            "SELECT nvl2(col.coll_toid," +
                            " (SELECT decode(co.name, 'TABLE', 2, 'VARYING ARRAY', 3)" +
                            " FROM sys.obj$ co,  sys.collection$ col" +
                            " WHERE col.toid=ct.toid AND co.oid$=col.coll_toid), 4) datatype_id," +
                            " nvl2(ct.synobj#, (SELECT cu.name FROM sys.obj$ co, sys.user$ cu" +
                            " WHERE co.obj#=ct.synobj# AND cu.user#=co.owner#), u.name) datatype_owner," +
                            " nvl2(ct.synobj#, (SELECT co.name FROM sys.obj$ co" +
                            " WHERE co.obj#=ct.synobj#), o.name) datatype_name," +
                            " decode(ct.col#, 0, to_number(null), ct.col#) col_id" +
                            " FROM sys.obj$ o, sys.user$ u, sys.coltype$ ct, sys.collection$ col" +
                            " WHERE ct.obj#=? AND o.oid$ = ct.toid AND u.user#=o.owner# AND ct.toid=col.toid(+)" +
                            " ORDER BY  col_id, datatype_id asc");
            } else
            {
                stmt = conn.prepareStatement("SELECT nvl2(col.coll_toid," +
                            " (SELECT decode(co.name, 'TABLE', 2, 'VARYING ARRAY', 3)" +
                            " FROM sys.obj$ co,  sys.collection$ col" +
                            " WHERE col.toid=ct.toid AND co.oid$=col.coll_toid), 4) datatype_id," +
                            " u.name datatype_owner," +
                            " o.name datatype_name," +
                            " decode(ct.col#, 0, to_number(null), ct.col#) col_id" +
                            " FROM sys.obj$ o, sys.user$ u, sys.coltype$ ct, sys.collection$ col" +
                            " WHERE ct.obj#=? AND o.oid$ = ct.toid AND u.user#=o.owner# AND ct.toid=col.toid(+)" +
                            " ORDER BY  col_id, datatype_id asc");
            }
            stmt.setLong(i++, tableAttr.getObjNum());
            result = stmt.executeQuery();
            while(result.next()) 
            {
                short colTypeId = result.getShort(1);
                String colOwner = result.getString(2);
                String colDatatype = result.getString(3);
                short colId = result.getShort(4);
                // The query's decode yields 2 for a 'TABLE' collection, 3 for 'VARYING ARRAY' and
                // 4 for a type that is not a collection.
                if (colTypeId == 2) initNestedTables = true;
                // Rows whose id matches no loaded column, and columns of type 7, are left
                // unchanged.
                OneTableColumnAttributes col = cols.getColumnWithID(colId);
                if (col != null && col.getColumnType() != 7)
                {
                    col.setSchemaName(colOwner);
                    col.setDatatype(colDatatype);
                    col.setNonStandardColumnType(colTypeId);
                }
            }
            // The first statement is closed before its variables are reused; the finally block
            // then closes whatever is open last.
            JDBCUtil.close(stmt, result);
            if (initNestedTables) 
            {
                // set the names of the nested tables
                i = 1;
                stmt = conn.prepareStatement("SELECT o.name, n.col# FROM sys.obj$ o, sys.ntab$ n WHERE n.obj#=? AND o.obj#=ntab#");
                stmt.setLong(i++, tableAttr.getObjNum());
                result = stmt.executeQuery();
                while (result.next()) 
                {
                    String nestedTableName = result.getString(1);
                    short colId = result.getShort(2);
                    // Looks the column up by position rather than by id, which relies on the list
                    // being ordered by id from 1; for example, col# 3 maps to index 2.
                    OneTableColumnAttributes col = cols.getColumnAt(colId-1);
                    if (col != null) 
                    {
                        col.setNestedTableName(nestedTableName);
                        // The nested table was read from the dictionary, so it is flagged as not
                        // new.
                        col.setNewNested(false);
                    }
                }
            }
        }
        finally
        {
            JDBCUtil.close(stmt, result);
        }
    }


    /**
     * Standard init algorithm
     */
    private void standardInit(Attributes attribute, EMConnection conn)
            throws AdminObjectException
    {
        TableAttributes tableAttr = (TableAttributes)attribute;
        TableColumnsAttributes current = tableAttr.getTableColumnsAttr();
        PreparedStatement stmt = null;
        ResultSet result = null;
        try
        {
            int i = 1;
            // Returns the same positions as the privileged query plus a twelfth, the type owner.
            // The inner join with dba_col_comments drops any column that has no matching comments
            // row.
            stmt = conn.prepareStatement("SELECT c.column_name, c.data_type, c.data_length, c.data_precision, c.data_scale, decode(c.nullable, 'Y', 1, 0), c.data_default, m.comments, c.column_id, c.char_length, c.char_used, nvl(c.data_type_owner, '') FROM sys.dba_tab_columns c, sys.dba_col_comments m WHERE c.owner = ? AND c.table_name = ? AND c.owner = m.owner AND c.table_name = m.table_name AND c.column_name = m.column_name ORDER BY column_id");
            stmt.setString(i++, tableAttr.getSchemaName());
            stmt.setString(i++, tableAttr.getOrigObjName());
            result = stmt.executeQuery();
            current.removeAllColumns();
            while(result.next()) 
            {
                OneTableColumnAttributes col = initializeColumnAttributes(result, conn, false);
                current.addColumn(col);
            }
            // set the non standard column attributes
            setNonStandardColumnDatatypes(tableAttr, current, conn);
        }
        catch(SQLException sqle)
        {
            throw new AdminObjectException("Failed initialize TableColumns object: " + sqle.getMessage());
        }
        finally
        {
            JDBCUtil.close(stmt, result);
        }
    }


    /**
     * For each column of type 5 with a non-empty schema name, runs one query against
     * dba_coll_types that maps TABLE to 2, VARYING ARRAY to 3 and anything else to 4. When the
     * column's type is then 2, a second query by type owner, type name, parent table and column
     * finds its nested table name. Columns that do not qualify cost no query.
     */
    private void setNonStandardColumnDatatypes(TableAttributes tableAttr, TableColumnsAttributes cols, EMConnection conn)
            throws SQLException
    {
        PreparedStatement stmt = null;
        ResultSet result = null;
        int index = 0;
        OneTableColumnAttributes col;
        for (index = 0; index < cols.getColumnCount(); index++)
        {
            col = cols.getColumnAt(index);
            if (col.getColumnType() == 5 && col.getSchemaName().length() > 0)
            {
                try
                {
                    stmt = conn.prepareStatement("SELECT DECODE(coll_type, 'TABLE', 2, 'VARYING ARRAY', 3, 4) FROM sys.dba_coll_types WHERE type_name=? AND owner=?");
                    int i = 1;
                    stmt.setString(i++, col.getDatatype());
                    stmt.setString(i++, col.getSchemaName());
                    result = stmt.executeQuery();
                    if (result.next())
                    {
                        col.setNonStandardColumnType(result.getShort(1));
                    }
                    JDBCUtil.close(stmt, result);
                    // Reads the type after the update above, so only a column now reporting 2
                    // queries dba_nested_tables.
                    if (col.getColumnType() == 2)
                    {
                        // set the nested table name
                        i = 1;
                        stmt = conn.prepareStatement("SELECT table_name FROM sys.dba_nested_tables WHERE table_type_owner=? AND table_type_name=? AND parent_table_name=? AND parent_table_column=?");
                        stmt.setString(i++, col.getSchemaName());
                        stmt.setString(i++, col.getDatatype());
                        stmt.setString(i++, tableAttr.getOrigObjName());
                        stmt.setString(i++, col.getColumnName());
                        result = stmt.executeQuery();
                        if (result.next())
                        {
                            col.setNestedTableName(result.getString(1));
                            col.setNewNested(false);
                        }
                        JDBCUtil.close(stmt, result);
                    }
                }
                finally
                {
                    JDBCUtil.close(stmt, result);
                }
            }
        }
    }



    /**
     *  Helper method that initializes records returned from the result set.
     *
     */
    private OneTableColumnAttributes initializeColumnAttributes(ResultSet result, EMConnection conn, boolean priv)
            throws SQLException
    {
        // Builds one existing column from a row of either query, reading values by position. It
        // then decides, per data type family, which of length, precision, scale or character
        // length become the column's length and precision.
        OneTableColumnAttributes column = new OneTableColumnAttributes();
        column.setColumnName(result.getString(1)); 
        String dataType = result.getString(2);
        short length = result.getShort(3);
        short precision = result.getShort(4);
        short scale = result.getShort(5);
        // Position 6 holds 1 or 0, so getBoolean gives true or false.
        column.setAllowNull(result.getBoolean(6));
        String defaultValue = result.getString(7);
        column.setComment(result.getString(8));
        column.setColID(result.getShort(9)); 
        // The ordinal starts out equal to the dictionary column id.
        column.setOrdinal(column.getColID());
        short cLength = result.getShort(10);
        String cUsed = result.getString(11);
        if (!priv) column.setSchemaName(result.getString(12));
        column.setDatatype(dataType);
        if (dataType.equals(TableConst.DATA_TYPES[1]))
        {
            // Stored only when positive: precision 10 and scale 2 become length 10 and precision
            // 2, while a null precision read as 0 leaves the length unset.
            if(precision > 0) column.setLength(precision);
            if(scale > 0) column.setPrecision(scale);
        } else if (dataType.equals(TableConst.DATA_TYPES[4]))
        {
            column.setLength(precision);
        } else if (dataType.equals(TableConst.DATA_TYPES[6]) ||
                   dataType.equals(TableConst.DATA_TYPES[7]))
        {
            column.setLength(cLength);
        } else if (dataType.equals(TableConst.DATA_TYPES[0]) ||
                   dataType.equals(TableConst.DATA_TYPES[3])
                   )
        {
            // Records 2 for a 'C' column under byte session semantics, and 1 for a 'B' column
            // under char semantics. It records 0 when the column agrees with the session or the
            // flag is empty or null.
            if (cUsed != null && cUsed.length() > 0)
            {
                if (cUsed.equals("C") && m_nlsLengthSemantics == 1)
                {
                    column.setCharUsed((byte)2);
                }
                else if (cUsed.equals("B") && m_nlsLengthSemantics == 2)
                {
                    column.setCharUsed((byte)1);
                }
                else
                {
                    column.setCharUsed((byte)0);
                }
            }
            else
            {
                column.setCharUsed((byte)0);
            }
            // On 9.0 and later a positive character length wins; for example, char_length 10 with
            // data_length 40 gives length 10. Otherwise the byte length is used.
            if (cLength > 0 && conn.isVersionEqualOrHigher("9.0")) 
            {
                column.setLength(cLength);
            }
            else
                column.setLength(length);
        }  else if (dataType.startsWith(TableConst.DATA_TYPES[17]))
        {
            // The privileged query builds these names with a trailing ')', ' WITH TIME ZONE' or '
            // WITH LOCAL TIME ZONE'. The suffix picks one of three type names, and a local time
            // zone name falls to the last branch. The scale becomes the length.
            if (dataType.endsWith(")"))
            {
                column.setDatatype(TableConst.DATA_TYPES[17]);
            }
            else 
              if (dataType.endsWith("WITH TIME ZONE"))
              {
                  column.setDatatype(TableConst.DATA_TYPES[18]);
              }
              else
              {
                   column.setDatatype(TableConst.DATA_TYPES[19]);
              }
            column.setLength(scale);
        } else if (dataType.startsWith("INTERVAL YEAR"))
        {
            // 'INTERVAL YEAR(p) TO MONTH' keeps only p, stored as the length.
            column.setDatatype(TableConst.DATA_TYPES[20]);
            column.setLength(precision);
        } else if (dataType.startsWith("INTERVAL DAY"))
        {
            // 'INTERVAL DAY(p) TO SECOND(s)' stores p as the length and s as the precision.
            column.setDatatype(TableConst.DATA_TYPES[21]);
            column.setLength(precision);
            column.setPrecision(scale);
        } else if (dataType.equals(TableConst.DATA_TYPES[13]) ||
                    dataType.equals(TableConst.DATA_TYPES[14]) ||
                    dataType.equals(TableConst.DATA_TYPES[15]) ||
                    dataType.equals(TableConst.DATA_TYPES[9]) ||
                    dataType.equals(TableConst.DATA_TYPES[11]) ||
                    dataType.equals(TableConst.DATA_TYPES[8]) ||
                    dataType.equals(TableConst.DATA_TYPES[2]) ||
                    dataType.equals(TableConst.DATA_TYPES[16]) ||
                    column.getColumnType() == 5
                                            )
        {
            // no length information for these data types
        } else
        {
            // Every other type takes the byte length, plus a precision only when the precision is
            // positive.
            column.setLength(length);
            if(precision > 0) column.setPrecision(precision);
        }

        // For a column read as NOT NULL, the constraint is flagged not new, just as the column
        // itself is below.
        if(!column.getAllowNull())
            column.setNewConstraint(false);

        // A null default is left unset; a non-null default is stored with its surrounding
        // whitespace removed.
        if(defaultValue != null) 
            column.setDefaultValue(defaultValue.trim());
        if(column.getComment() == null) 
            column.setComment("");

        // Every column loaded here counts as existing, so only later programmatic changes mark
        // anything new.
        column.setNew(false);
        return column;
    }


 }
