/*
 * Builds Oracle SQL fragments for a table's columns from a TableColumns object. For creation it
 * produces a column-definition list, an AS query clause or an XMLType table clause. For an ALTER
 * it compares current attributes with original ones and produces MODIFY, ADD and DROP fragments.
 * Each public method casts the object, reads the current (and where needed original) attribute
 * lists and joins per-column text from the private builders with ", " separators. Column names are
 * quoted through BeanUtils.addQuotes, or by doubling quotes in escapeIdentifier. The methods
 * return fragments rather than whole statements; the MODIFY and DROP fragments carry their own
 * keywords and parentheses.
 */
package oracle.sysman.emo.adm.schema.table;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;

import org.apache.log4j.Category;

/**
 * <b>TableColumnsSQLGenerator class is used to generate the SQL statement related
 * to Columns of tables</b><br>
 */

public class TableColumnsSQLGenerator extends EMObjectSQLGenerator 
															  implements TableConst
{
  /**
   * Only bits 1 to 3 can be set through setSQLFlag; the starting value 14 already lies inside that
   * mask.
   */
  private int m_constSQLFlag = 14;
  
  private Category cat =
	Category.getInstance("oracle.sysman.emo.adm.schema.table");

  public TableColumnsSQLGenerator()
  {
	super();
  }

  public int getSQLFlag()
  {
	return m_constSQLFlag;
  }

  public void setSQLFlag(int sqlFlag)
  {
	// Masking with 0xe keeps bits 1 to 3 and clears every other bit, so 15 becomes 14, 1 becomes 0
	// and 16 becomes 0.
	m_constSQLFlag = sqlFlag & 0xe;
  }

  public String getCreateSQL(BaseAdminObject object)
  {
	StringBuffer clause = new StringBuffer("");
	TableColumns tableColumns = (TableColumns)object;
	TableColumnsAttributes curr = (TableColumnsAttributes)tableColumns.getCurrentAttributes();
	// getDefinedUsing picks the body: 0 gives a comma-separated column list, 1 gives AS followed
	// by the stored query, and 3 gives the XMLType table clause built from the default LOB; any
	// other value leaves the result empty.
	switch (tableColumns.getDefinedUsing())
	{
	  case 0:
		getDefinitionColumnClause(clause, curr);
		break;
	  case 1:
		getDefinitionSQLClause(clause, curr);
		break;
	  case 3: {
		clause.append(getXmlTypeSQLClause(tableColumns.getDefaultLob(),tableColumns.getXmlTypeTableAttrs(false),false,""));
	  }
	}
	return clause.toString();	
  }

  /**
   * Pairs current and original columns by list position, so the original list must have an entry
   * at every current index in the same order. Unchanged columns yield empty strings and are
   * skipped, and the result stays empty when nothing changed.
   */
  public String getEditSQL(BaseAdminObject object)
  {
	TableColumns tableColumns = (TableColumns)object;
	String clause = "";
	TableColumnsAttributes curr = (TableColumnsAttributes)tableColumns.getCurrentAttributes();
	TableColumnsAttributes orig = (TableColumnsAttributes)tableColumns.getOriginalAttributes();
	boolean isFirstOne = true;

	for (int i=0; i<curr.getColumnCount(); i++)
	{
	  OneTableColumnAttributes currCol = curr.getColumnAt(i);
	  OneTableColumnAttributes origCol = orig.getColumnAt(i);
	  
	  String str = getModifyingForOneColumn(currCol, origCol);
	  if (str.length() > 0)
	  {
		if (isFirstOne)
		  isFirstOne = false;
		else
		  clause = clause + ", ";
		clause = clause + str;
	  }
	}
	if (clause.length() > 0)
	  clause = " MODIFY ("  + clause + ") ";
	  
	return clause;
  }

  /**
   * Unlike getEditSQL, this matches each current column flagged not new to the original column
   * with the same ordinal, so a reordered list still pairs correctly. The inner loop stops at the
   * first match, and a column with no matching ordinal contributes nothing.
   */
  public String getModifyColumnSQL(BaseAdminObject object)
  {
	TableColumns tableColumns = (TableColumns)object;
	String clause = "";
	TableColumnsAttributes curr = (TableColumnsAttributes)tableColumns.getCurrentAttributes();
	TableColumnsAttributes orig = (TableColumnsAttributes)tableColumns.getOriginalAttributes();
	boolean isFirstOne = true;

	for (int i=0; i<curr.getColumnCount(); i++)
	{
	  OneTableColumnAttributes currCol = curr.getColumnAt(i);
	  
	  if (! currCol.getNew())
	  {
		for (int j=0; j<orig.getColumnCount(); j++)
		{
		  OneTableColumnAttributes origCol = orig.getColumnAt(j);
		  if (currCol.getOrdinal() == origCol.getOrdinal())
		  {
			String str = getModifyingForOneColumn(currCol, origCol);
			if (str.length() > 0)
			{
			  if (isFirstOne)
				isFirstOne = false;
			  else
				clause = clause + ", ";
			  clause = clause + str;
			}
			break;
		  }
		}
	  }
	}
	if (clause.length() > 0)
	  clause = " MODIFY (" + clause + " ) ";
	  
	return clause;
  }

  /**
   * Only new columns with a non-empty name are defined. They are joined by ", " with no ADD
   * keyword or parentheses, and an empty result means there is nothing to add.
   */
  public String getAddColumnSQL(BaseAdminObject object)
  {
	TableColumns tableColumns = (TableColumns)object;
	String clause = "";
	TableColumnsAttributes curr = (TableColumnsAttributes)tableColumns.getCurrentAttributes();
	boolean isFirstOne = true;

	for (int i=0; i<curr.getColumnCount(); i++)
	{
	  OneTableColumnAttributes col = curr.getColumnAt(i);
	  
	  if (col.getNew() && col.getColumnName() != null &&
		  col.getColumnName().length() > 0)
	  {
		String str = getOneColumnDefinitionSQL(col);
		if (str.length() > 0)
		{
		  if (isFirstOne)
			isFirstOne = false;
		  else
			clause = clause + ", ";
		  clause = clause + str;
		}
	  }
	}
	  
	return clause;
  }

  /**
   * An original column is dropped when no current, non-new column shares its ordinal, so a new
   * column can never stand in for a removed one. Example: original ordinals 1, 2, 3 against
   * current non-new ordinals 1 and 3 drop only ordinal 2.
   */
  public String getDropColumnSQL(BaseAdminObject object)
  {
	TableColumns tableColumns = (TableColumns)object;
	String clause = "";
	TableColumnsAttributes curr = (TableColumnsAttributes)tableColumns.getCurrentAttributes();
	TableColumnsAttributes orig = (TableColumnsAttributes)tableColumns.getOriginalAttributes();
	boolean isFirstOne = true;

	for (int i=0; i<orig.getColumnCount(); i++)
	{
	  int j;
	  OneTableColumnAttributes origCol = orig.getColumnAt(i);
	  for (j=0; j<curr.getColumnCount(); j++)
	  {
		OneTableColumnAttributes currCol = curr.getColumnAt(j);
		if ((! currCol.getNew()) && (origCol.getOrdinal() == currCol.getOrdinal()))
		  break;
	  }
	  // j equals the column count only when the inner loop ran to the end without a match.
	  if (j == curr.getColumnCount())
	  {
		String str = getDroppingForOneColumn(origCol);
		if (str.trim().length() > 0)
		{
		  if (isFirstOne)
			isFirstOne = false;
		  else
			clause = clause + ", ";
		  clause = clause + str;
		}
	  }
	}
	if (clause.length() > 0)
	  clause = " DROP (" + clause + ") CASCADE CONSTRAINTS";
	  
	return clause;
  }
  
  /**
   * Writes one NESTED TABLE ... STORE AS ... clause for each column of type 2, separated by spaces
   * rather than commas. When isCreating is false, only columns marked as newly nested are
   * included.
   */
  public String getCreateNestedTableColumnSQL(TableColumns cols, boolean isCreating)
  {
	TableColumnsAttributes colsAttrs = (TableColumnsAttributes) cols.getCurrentAttributes();
	StringBuffer str = new StringBuffer("");
	int i;
	OneTableColumnAttributes col = null;
	for (i = 0; i < colsAttrs.getColumnCount(); i++)
	{
	  col = colsAttrs.getColumnAt(i);
	  if (col.getColumnType() == 2 && (isCreating || col.getNewNested()))
	  {
		 str = str.append(" NESTED TABLE ").append(BeanUtils.addQuotes(col.getColumnName()
			)).append(" STORE AS ").append(BeanUtils.addQuotes(col.getNestedTableName())).append(" ");
	  }
	}
	return str.toString();
  }
  
  /**
   * For each column of type 7, appends a storage clause built from the column name and the LOB at
   * the same index i, so the LOB list must follow the column order.
   */
  public String getXmlTypeColumnAttribSQL(TableColumns tableColumns, boolean createFlag)
  {
  	TableColumnsAttributes curr = (TableColumnsAttributes)tableColumns.getCurrentAttributes();
	StringBuffer clause = new StringBuffer("");
  	for(int i=0;i< curr.getColumnCount();i++)
  	{
  		OneTableColumnAttributes currCol = curr.getColumnAt(i);
  		if(currCol.getColumnType() == 7)
  		{
  			clause.append(" ");
  			clause.append(getXmlTypeSQLClause(tableColumns.getLob(i),currCol.getXmlTypeAttribs(),true,currCol.getColumnName()));
  		}
  	}
	return clause.toString();	
  }

  /**
   * Columns with a null or empty name are skipped, and the separator is written only before the
   * second and later emitted columns, so skipped rows leave no stray commas.
   */
  private void getDefinitionColumnClause(StringBuffer clause, TableColumnsAttributes curr)
  {
	boolean firstCol = true;
		
	// get the definition of the column one by one.
	for (int i=0; i < curr.getColumnCount(); i++)
	{
	  OneTableColumnAttributes currCol = curr.getColumnAt(i);

	  if (currCol.getColumnName() != null && currCol.getColumnName().length() > 0)
	  {
		if (!firstCol)
		  clause = clause.append(", ");
		else
		  firstCol = false;

		clause = clause.append(getOneColumnDefinitionSQL(currCol));
	  }
 	}
  }

  private void getDefinitionSQLClause(StringBuffer clause, TableColumnsAttributes curr) 
  {
	clause = clause.append("AS ").append(curr.getDefineSQL());
  }

  /**
   * Builds the definition clause of one column.
   */  
  private String getOneColumnDefinitionSQL(OneTableColumnAttributes column)
  {
	StringBuffer sql = new StringBuffer("");	/* prime the return-value variable */
	// A null column, or one without a datatype, yields an empty string, which getAddColumnSQL then
	// skips.
	if (column == null ||column.getDatatype()==null) return sql.toString();
	
	String conName = null;
	
	sql = sql.append(" ").append(BeanUtils.addQuotes(column.getColumnName())).append(" ");
	// A non-empty schema name on a type other than 0 or 1 gives a schema-qualified user type, and
	// type 7 without one is qualified with SYS. The remaining branches cut longer datatype strings
	// down to their keyword, and the suffixes below add the rest.
	if( column.getColumnType() != 0 &&
		column.getColumnType() != 1 &&
		column.getSchemaName().length() > 0 )
	{
		if(column.getSchemaName()!= null)
		{
			sql = sql.append(BeanUtils.addQuotes(column.getSchemaName())).append(".").append(BeanUtils.addQuotes(column.getDatatype()));
		}
		else
		{
			sql = sql.append(BeanUtils.addQuotes(column.getDatatype()));
		}
	}else if(column.getColumnType() == 7) 
	{
		sql.append(BeanUtils.addQuotes("SYS")).append(".").append(BeanUtils.addQuotes(column.getDatatype()));
	}
	else if(column.getDatatype().startsWith(DATA_TYPES[17])){
		sql = sql.append(DATA_TYPES[17]);
	}
	else if(column.getDatatype().startsWith("INTERVAL YEAR"))
	{
		sql = sql.append("INTERVAL YEAR");
	}
	else if(column.getDatatype().startsWith("INTERVAL DAY"))
	{
		sql = sql.append("INTERVAL DAY");
	}
	else 
	{
		sql = sql.append(column.getDatatype());
	}

	//decide column precision based on data type
	if(column.getDatatype()!=null&&(column.getDatatype().equals("VARCHAR2") || column.getDatatype().equals("CHAR")))
	{
	  if (column.getLength() > 0)
	  {
		sql = sql.append("(").append(column.getLength());
		  
		if (column.getCharUsed() == 1)
		  sql = sql.append(" BYTE");
		else if (column.getCharUsed() == 2)
		  sql = sql.append(" CHAR");
		  
		sql = sql.append(")");
	  }
	}
	else if(column.getDatatype()!=null&&(column.getDatatype().equals("NCHAR")||column.getDatatype().equals("NVARCHAR2")||column.getDatatype().equals("RAW")||column.getDatatype().equals("FLOAT")||column.getDatatype().equals("TIMESTAMP")))
	{
	  if (column.getLength() > 0)
	  {
		sql = sql.append("(").append(column.getLength()).append(")");
	  }
	}
	else if(column.getDatatype()!=null&&column.getDatatype().endsWith("TIME ZONE"))
	{
	  if (column.getLength() > 0)
	  {
		sql = sql.append("(").append(column.getLength()).append(")");
	  }
	  if(column.getDatatype().equals("TIMESTAMP WITH TIME ZONE"))
	  	sql = sql.append(" WITH TIME ZONE");
	  else
	  	sql = sql.append(" WITH LOCAL TIME ZONE");
	}	
	else if(column.getDatatype()!=null&&column.getDatatype().startsWith("INTERVAL"))  
	{
	  if (column.getLength() > 0)
	  {
		sql = sql.append("(").append(column.getLength()).append(")");
	  }
	  // INTERVAL YEAR types get TO MONTH. Every other interval gets TO SECOND, followed by the
	  // precision in parentheses unless it is -1.
	  if(column.getDatatype().startsWith("INTERVAL YEAR"))
	  {
	  	sql = sql.append(" TO MONTH");
	  }
	  else 
	  {
	  	sql = sql.append(" TO SECOND");
	  	if(column.getPrecision() != -1)
	  		sql = sql.append("(").append(column.getPrecision()).append(")");
	  }
	}
	
	else if(column.getDatatype().equals("NUMBER"))
	{
		// A precision of -1 means none. Length 10 with precision 2 gives (10, 2), length 10 with
		// precision -1 gives (10), and length 0 with precision -1 adds nothing.
		if(column.getPrecision() != -1)
			sql = sql.append("(").append(column.getLength()).append(", ").append(column.getPrecision()).append(")");
		else if(column.getLength()>0)
			sql = sql.append("(").append(column.getLength()).append(")");
	}

	if (column.getDefaultValue() != null && !column.getDefaultValue().equals(""))
	{
	  // The default is copied verbatim, as an expression, without quoting.
	  sql = sql.append(" DEFAULT ").append(column.getDefaultValue()).append(" ");
	}

	conName = column.getConstraintName();

	// NOT NULL is written only for a column that disallows nulls. When a new constraint is
	// flagged, that is the only further requirement; otherwise the column must not be a
	// primary-key column and must carry a constraint name.
	if ((! column.getPrimaryKeyCol() || column.getNewConstraint()) && 
		(! column.getAllowNull()) &&
		(column.getNewConstraint() || (conName != null))
	   )
	{
	  
	  // The name is written only when it is non-blank, does not start with "<" and is not flagged
	  // as generated; otherwise the constraint is left unnamed.
	  if((conName != null) && 
	  	  (conName.trim().length() > 0) && 
	  	  !conName.startsWith("<") &&
	  	  !column.getGeneratedConstraintName())
	  {
	  	sql = sql.append(" CONSTRAINT ").append(BeanUtils.addQuotes(conName));
	  }
	  sql = sql.append(" NOT NULL ");
	}

	return sql.toString();
  }

  /**
   * Returns an empty string when nothing differs, which every caller uses to skip the column.
   * Otherwise it returns the column name followed by only the parts that changed.
   */
  private String getModifyingForOneColumn(OneTableColumnAttributes cur, OneTableColumnAttributes ori)
  {
	StringBuffer str = new StringBuffer();

	// Regenerate the data type when the type, length, character semantics
	// or precision has changed.
	if (( !(cur.getDatatype().equals(ori.getDatatype()) )) ||
		( (cur.getLength() != ori.getLength()) ) ||
		( (DATA_TYPES[3].equals(cur.getDatatype())  ||
		    DATA_TYPES[0].equals(cur.getDatatype()))
		  && (cur.getCharUsed() != ori.getCharUsed()) 
		) ||
		( cur.getPrecision() != ori.getPrecision()))
	{
	  if(cur.getDatatype().startsWith(DATA_TYPES[17])){
		str = str.append(DATA_TYPES[17]);
	  }
	  else if(cur.getDatatype().startsWith("INTERVAL YEAR"))
		str = str.append("INTERVAL YEAR");
	  else if(cur.getDatatype().startsWith("INTERVAL DAY"))
		str = str.append("INTERVAL DAY");
	  else str = str.append(cur.getDatatype());

	  if (DATA_TYPES[3].equals(cur.getDatatype()) || 
		  DATA_TYPES[0].equals(cur.getDatatype()))
	  {
		str = str.append("(").append(cur.getLength());
		if (cur.getCharUsed() == 1)
		  str = str.append(" BYTE");
		else if (cur.getCharUsed() == 2)
		  str = str.append(" CHAR");
		str = str.append(")");
	  }
	  else if (DATA_TYPES[6].equals(cur.getDatatype()) || 
		  DATA_TYPES[7].equals(cur.getDatatype()) || 
		  DATA_TYPES[10].equals(cur.getDatatype()) || 
		  DATA_TYPES[4].equals(cur.getDatatype()) || 
		  DATA_TYPES[17].equals(cur.getDatatype()) || 
		  (DATA_TYPES[1].equals(cur.getDatatype()) && cur.getPrecision() == -1))
	  {
		if (cur.getLength() > 0)
		{
		  str = str.append("(").append(cur.getLength()).append(")");
		}
	  }
	  else if (DATA_TYPES[18].equals(cur.getDatatype()))
	  {
		if (cur.getLength() > 0)
		  str = str.append("(").append(cur.getLength()).append(")");

		str = str.append(" WITH TIME ZONE");
	  }
	  else if (DATA_TYPES[19].equals(cur.getDatatype()))
	  {
		if (cur.getLength() > 0)
		  str = str.append("(").append(cur.getLength()).append(")");

		str = str.append(" WITH LOCAL TIME ZONE");
	  }
	  else if (DATA_TYPES[1].equals(cur.getDatatype()))
	  {
		// When precision is -1, DATA_TYPES[1] has already been handled by the size-only branch
		// above. Here length and precision are written together, and nothing is written when the
		// length is 0 or less.
		if (cur.getLength() > 0)
		{
		  if(cur.getPrecision()!=-1) str = str.append("(").append(cur.getLength()).append(", ").append(cur.getPrecision()).append(")");
		}
	  }
	  else if(DATA_TYPES[20].equals(cur.getDatatype()))
	  {
	  	if (cur.getLength() >0)
	  	{
			str = str.append("(").append(cur.getLength()).append(")");
	  	}
	  	str = str.append(" TO MONTH");
			
	  }
	  else if(DATA_TYPES[21].equals(cur.getDatatype()))
	  {
	  	if (cur.getLength() >0)
	  	{
			str = str.append("(").append(cur.getLength()).append(")");
	  	}
	  	
	  	str = str.append(" TO SECOND");
	  	if(cur.getPrecision() != -1)
	  		str = str.append("(").append(cur.getPrecision()).append(")");
	  }
	}

	// The default value is checked regardless of any data type change.
	if ((ori.getDefaultValue() != null && !ori.getDefaultValue().trim().equals(""))
			&& cur.getDefaultValue().trim().equals(""))
	  str = str.append(" DEFAULT ").append(" NULL ").append(" ");
	else if (!cur.getDefaultValue().equals(ori.getDefaultValue()))
	  str = str.append(" DEFAULT ").append(cur.getDefaultValue()).append(" ");

	// Nullability text appears only when the flag changed. A NOT NULL follows the same
	// constraint-name rule as getOneColumnDefinitionSQL.
	if (cur.getAllowNull() != ori.getAllowNull())
	{
	  if (cur.getAllowNull())
		str = str.append(" NULL ");
	  else
	  {
		String conName = cur.getConstraintName();
		if ((conName != null) && (conName.trim().length() > 0) && 
		  !conName.startsWith("<") &&
		  !cur.getGeneratedConstraintName()
		)
		{
		  str = str.append(" CONSTRAINT ").append(BeanUtils.addQuotes(conName));
		}
		str = str.append(" NOT NULL ");
	  }
	}

	if (str.length() > 0)
	  str = str.insert(0, " ").insert(0, BeanUtils.addQuotes(cur.getColumnName())).insert(0, " ");
	
	return str.toString();
  }

  private String getDroppingForOneColumn(OneTableColumnAttributes ori)
  {
	// Only a leading space and the name are returned; getDropColumnSQL supplies the commas and the
	// DROP wrapper.
	return new StringBuffer().append(" ").append(BeanUtils.addQuotes(ori.getColumnName())).toString();
  }
  
  private String getXmlTypeSQLClause(TableLob lob, XmlTypeTableAttributes xmlTypeAttribs, boolean xmlColumnFlag, String columnName)
  {
  	StringBuffer clause = new StringBuffer();
  	// A null attribute object yields an empty string. For a table (xmlColumnFlag false) the clause
  	// starts with OF SYS.XMLTYPE. A schema-based type also needs both a URL and an element, or
  	// nothing beyond that prefix is written.
  	if(xmlTypeAttribs!= null)
  	{

	    if (!xmlColumnFlag)
	    	clause.append(" OF SYS.XMLTYPE ");
	         		
	    if(xmlTypeAttribs.isSchemaBased())
		{
		  String[] binding = new String[2];
		  binding[0] = xmlTypeAttribs.getModifiedURLForSQL();
		  binding[1] = xmlTypeAttribs.getSchemaElement();
		  if(binding[0]!=null&&binding[1]!=null)
		  {
		  	if(xmlTypeAttribs.isStoreAsClob())
			{
				manageXMLTypeLOBAttribs(clause,lob,xmlTypeAttribs,xmlColumnFlag,columnName);
			}
			else
			{
				//specification for XMLTYPES with the storage as binary XML
				if(xmlColumnFlag)
				{	
					// Binary storage for a column gets only the XMLTYPE COLUMN clause before the
					// XMLSCHEMA binding; a table gets no storage clause here.
					clause.append(getClauseOfXmlType(columnName,false));
				}
			}
			clause.append(doSubs(" XMLSCHEMA \"%s\" ELEMENT \"%s\"",binding));
	      }
		}
	    else
	    {
			manageXMLTypeLOBAttribs(clause,lob,xmlTypeAttribs,xmlColumnFlag,columnName);
	    }	
	}  
	return clause.toString();
  }
  
  // Adds the XMLTYPE STORE AS CLOB clause and the storage clause of the
  // underlying CLOB for both schema-based and non-schema based types.
  private void manageXMLTypeLOBAttribs(StringBuffer clause, TableLob lob, XmlTypeTableAttributes xmlTypeAttribs, boolean xmlColumnFlag, String columnName)
  {
  	String lobSql;
  	int index = -1;
  	if(xmlTypeAttribs.isSchemaBased()) {
		//specification for LOBs in XMLTYPES with schemas
		clause.append(getXmlStoreAsClobClause(columnName, xmlColumnFlag));
	}
	// Reuses the LOB's create SQL, keeping only the text after the first occurrence of "AS" (+2
	// skips those letters); for example "x AS y" contributes " y". Schema-based types always get
	// the store-as clause above, while other types get it only together with that LOB text.
	lobSql = lob.getCreateSQL();
	if(lobSql!= null)
	{
		index = lobSql.indexOf("AS");
		if(index!=-1)
		{
			//specification for XMLTYPES without schema
			if(!xmlTypeAttribs.isSchemaBased())
			{
				clause.append(getXmlStoreAsClobClause(columnName, xmlColumnFlag));
			}
			lobSql = lobSql.substring(index+2);
			clause.append(lobSql);
			
		}    		
	}
  }

  private String getXmlStoreAsClobClause(String columnName,boolean xmlColumnFlag)
  {
	if (xmlColumnFlag)
		  return getClauseOfXmlType(columnName,true);
	else
		  return "XMLTYPE STORE AS CLOB ";
  }
  
  private String getClauseOfXmlType(String columnName,boolean clobStorageFlag)
  {
   String[] binding = new String[1];
   // The escaped name goes inside the template's double quotes, so a column named a"b is written
   // as "a""b".
   binding[0] = escapeIdentifier(columnName);
   if(clobStorageFlag)
   {
		return doSubs("XMLTYPE COLUMN \"%s\" STORE AS CLOB ",binding);
   }
   else
   {
		return doSubs("XMLTYPE COLUMN \"%s\"",binding);
   }
  }

  // Doubles embedded double quotes so a name stays within its quoted identifier.
  private static String escapeIdentifier(String name)
  {
	if (name == null)
	  return null;
	StringBuffer sb = new StringBuffer(name.length());
	for (int i = 0; i < name.length(); i++)
	{
	  char c = name.charAt(i);
	  sb.append(c);
	  // Each double quote is written twice, so a"b becomes a""b, and an empty name stays empty.
	  if (c == '"')
		sb.append('"');
	}
	return sb.toString();
  }
}
