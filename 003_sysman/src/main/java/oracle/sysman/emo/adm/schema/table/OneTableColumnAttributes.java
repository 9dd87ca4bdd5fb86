/*
 * Holds one column's settings for the table pages, with defaults that describe a new nullable
 * column whose length and scale are not given. setDatatype derives the column type from the data
 * type's name, and setNonStandardColumnType refines it for user-defined types, so the second must
 * be called after the first. Calling setDatatype again recomputes the type and drops the
 * refinement. The XMLType settings are made on demand and are copied by clone.
 */
package oracle.sysman.emo.adm.schema.table;

import oracle.sysman.emSDK.admObj.ComponentAttributes;

/**
 * One column of a table: its name, data type (with the type's owner for a user-defined type),
 * length, precision, character semantics, default, NOT NULL constraint and comment, and whether
 * the column is new (added on the page) or read from the table.
 * <p>
 * The column type says what kind of data type the column has; it follows the data type set
 * (setDatatype) and, for a user-defined type, what the dictionary tells of it
 * (setNonStandardColumnType):
 * <ul>
 * <li>0 a built-in scalar type (VARCHAR2, NUMBER, DATE, TIMESTAMP ...)
 * <li>1 a built-in LOB type (BLOB, CLOB, NCLOB, BFILE)
 * <li>2 a nested table type, 3 a varying array type, 4 an object type
 * <li>5 a user-defined type not yet known as one of 2 to 4
 * <li>7 XMLType
 * </ul>
 */
public class OneTableColumnAttributes extends ComponentAttributes implements TableConst
{
  /** Built-in types beyond DATA_TYPES that the dictionary names. */
  private static final String[] OTHER_BUILT_INS =
  {
    "VARCHAR", "NCHAR VARYING", "MLSLABEL", "UROWID", "CFILE"
  };

  private String m_columnName;
  private String m_datatype;
  /**
   * 0 until setDatatype sees a non-null name.
   */
  private int m_columnType = 0;
  /**
   * Never null through the setter, so an empty string marks a built-in type.
   */
  private String m_schemaName = "";
  private int m_length = 0;
  /**
   * -1, not 0, stands for no scale, since a scale of 0 is a real setting.
   */
  private int m_precision = -1;
  private byte m_charUsed = 0;
  private boolean m_allowNull = true;
  private String m_defaultValue = "";
  private String m_comment = "";
  private short m_colID = 0;
  private int m_ordinal = 0;
  /**
   * Starts true; code that reads a column from the table must set it false.
   */
  private boolean m_new = true;
  private boolean m_newConstraint = true;
  private String m_constraintName;
  private boolean m_generatedConstraintName = false;
  private boolean m_primaryKeyCol = false;
  private String m_nestedTableName;
  private boolean m_newNested = true;
  private XmlTypeTableAttributes m_xmlTypeAttribs;

  public OneTableColumnAttributes()
  {
  }

  public String getColumnName()
  {
    return m_columnName;
  }

  public void setColumnName(String columnName)
  {
    m_columnName = columnName;
  }

  public String getDatatype()
  {
    return m_datatype;
  }

  /**
   * Sets the data type and, from it, the column type: XMLTYPE gives 7, a LOB type 1, another
   * built-in type 0 and any other name (a user-defined type, or the dictionary's UNDEFINED) 5.
   */
  public void setDatatype(String datatype)
  {
    // The name is stored as given; only the comparison below uses the trimmed, upper-case form.
    m_datatype = datatype;
    // A null name leaves the column type as it was.
    if (datatype == null)
      return;
    String type = datatype.trim().toUpperCase();
    // Example: " xmltype " becomes XMLTYPE and gives 7; a name in no list and matching no prefix,
    // such as a type's name, falls through to 5.
    if (type.equals("XMLTYPE"))
      m_columnType = 7;
    else if (type.equals(DATA_TYPES[8]) || type.equals(DATA_TYPES[9]) || type.equals(DATA_TYPES[11])
             || type.equals(DATA_TYPES[13]))
      m_columnType = 1;
    else if (isBuiltIn(type))
      m_columnType = 0;
    else
      m_columnType = 5;
  }

  private static boolean isBuiltIn(String type)
  {
    // Prefix tests let parameterised forms pass, such as TIMESTAMP(6) WITH TIME ZONE or INTERVAL
    // DAY(2) TO SECOND(6); every other name must equal an entry exactly.
    if (type.startsWith("TIMESTAMP") || type.startsWith("INTERVAL") || type.startsWith("TIME("))
      return true;
    // Names arrive here upper-cased by setDatatype, so the entries are matched in upper case.
    for (int i = 0; i < DATA_TYPES.length; i++)
      if (DATA_TYPES[i].equals(type))
        return true;
    for (int i = 0; i < OTHER_BUILT_INS.length; i++)
      if (OTHER_BUILT_INS[i].equals(type))
        return true;
    return false;
  }

  /** The kind of data type, as the class comment numbers them. */
  public int getColumnType()
  {
    return m_columnType;
  }

  /**
   * What the dictionary tells of a user-defined type: 2 a nested table, 3 a varying array, 4 an
   * object type. An XMLType column stays one.
   */
  public void setNonStandardColumnType(short type)
  {
    // Any value replaces the type except when it is 7, so calling this for a built-in column also
    // overwrites 0 or 1.
    if (m_columnType != 7)
      m_columnType = type;
  }

  /** The owner of the column's user-defined type; empty for a built-in type. */
  public String getSchemaName()
  {
    return m_schemaName;
  }

  public void setSchemaName(String schemaName)
  {
    m_schemaName = (schemaName == null) ? "" : schemaName;
  }

  /**
   * The length (characters or bytes), the precision of a NUMBER or FLOAT, the fractional-second
   * digits of a TIMESTAMP or the leading precision of an INTERVAL; 0 when not given.
   */
  public int getLength()
  {
    return m_length;
  }

  public void setLength(int length)
  {
    m_length = length;
  }

  /** The scale of a NUMBER or the fractional-second digits of an INTERVAL DAY TO SECOND; -1 when not given. */
  public int getPrecision()
  {
    return m_precision;
  }

  public void setPrecision(int precision)
  {
    m_precision = precision;
  }

  /** For VARCHAR2 and CHAR: 0 the session's length semantics, 1 BYTE, 2 CHAR. */
  public byte getCharUsed()
  {
    return m_charUsed;
  }

  public void setCharUsed(byte charUsed)
  {
    m_charUsed = charUsed;
  }

  public boolean getAllowNull()
  {
    return m_allowNull;
  }

  public void setAllowNull(boolean allowNull)
  {
    m_allowNull = allowNull;
  }

  /** The default value's expression; empty for none. */
  public String getDefaultValue()
  {
    return m_defaultValue;
  }

  public void setDefaultValue(String defaultValue)
  {
    // Null becomes empty, so empty means no default.
    m_defaultValue = (defaultValue == null) ? "" : defaultValue;
  }

  public String getComment()
  {
    return m_comment;
  }

  public void setComment(String comment)
  {
    // Stored as given, null included, unlike the default value.
    m_comment = comment;
  }

  /** The column's number in the table, as the dictionary numbers it. */
  public short getColID()
  {
    return m_colID;
  }

  public void setColID(short colID)
  {
    m_colID = colID;
  }

  /** What pairs the column with its original one while the page edits the list. */
  public int getOrdinal()
  {
    return m_ordinal;
  }

  public void setOrdinal(int ordinal)
  {
    m_ordinal = ordinal;
  }

  /** True for a column added on the page, false for one read from the table. */
  public boolean getNew()
  {
    return m_new;
  }

  public void setNew(boolean isNew)
  {
    m_new = isNew;
  }

  /** True while the column's NOT NULL constraint is one to create. */
  public boolean getNewConstraint()
  {
    return m_newConstraint;
  }

  public void setNewConstraint(boolean newConstraint)
  {
    m_newConstraint = newConstraint;
  }

  /** The name of the column's NOT NULL constraint, or null to let the database name it. */
  public String getConstraintName()
  {
    return m_constraintName;
  }

  public void setConstraintName(String constraintName)
  {
    m_constraintName = constraintName;
  }

  /** True when the constraint's name is one the database generated. */
  public boolean getGeneratedConstraintName()
  {
    return m_generatedConstraintName;
  }

  public void setGeneratedConstraintName(boolean generated)
  {
    m_generatedConstraintName = generated;
  }

  /** True when the column is part of the table's primary key (which makes it NOT NULL). */
  public boolean getPrimaryKeyCol()
  {
    return m_primaryKeyCol;
  }

  public void setPrimaryKeyCol(boolean primaryKeyCol)
  {
    m_primaryKeyCol = primaryKeyCol;
  }

  /** The storage table of a nested-table column. */
  public String getNestedTableName()
  {
    return m_nestedTableName;
  }

  public void setNestedTableName(String nestedTableName)
  {
    m_nestedTableName = nestedTableName;
  }

  /** True while the nested-table column's storage table is one to create. */
  public boolean getNewNested()
  {
    return m_newNested;
  }

  public void setNewNested(boolean newNested)
  {
    m_newNested = newNested;
  }

  /** The XMLType settings of an XMLType column, made on first use. */
  public XmlTypeTableAttributes getXmlTypeAttribs()
  {
    // Later calls return the same object, so changes made through it stay on the column.
    if (m_xmlTypeAttribs == null)
      m_xmlTypeAttribs = new XmlTypeTableAttributes(true);
    return m_xmlTypeAttribs;
  }

  public void setXmlTypeAttribs(XmlTypeTableAttributes xmlTypeAttribs)
  {
    m_xmlTypeAttribs = xmlTypeAttribs;
  }

  /** A copy with its own XMLType settings. */
  public Object clone()
  {
    OneTableColumnAttributes copy = (OneTableColumnAttributes) super.clone();
    // Settings never made stay null in the copy, and each side then makes its own on first use.
    if (m_xmlTypeAttribs != null)
      copy.m_xmlTypeAttribs = (XmlTypeTableAttributes) m_xmlTypeAttribs.clone();
    return copy;
  }
}
