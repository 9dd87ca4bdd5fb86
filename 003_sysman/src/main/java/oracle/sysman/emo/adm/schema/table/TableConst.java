/*
 * Lists the column data type names the table pages offer, in a fixed order. The positions in that
 * order serve as the type codes used by the initializer and the SQL generator.
 */
package oracle.sysman.emo.adm.schema.table;

/**
 * Constants of the table pages: the column data types the pages offer, by index. The initializer
 * and the SQL generator refer to them by index: 0 and 3 take a length in bytes or characters, 6, 7
 * and 10 a length, 1 (NUMBER) a precision and scale, 4 (FLOAT) a precision, 17 to 19 (the
 * timestamps) fractional-second digits, 20 and 21 (the intervals) their precisions; the others take
 * none.
 */
public interface TableConst
{
  /**
   * Positions are codes, so a new type can only be added at the end. Inserting or reordering
   * shifts every later index (for example TIMESTAMP at 17) and changes which name each existing
   * index gives.
   */
  String[] DATA_TYPES =
  {
    "VARCHAR2",                        // 0
    "NUMBER",                          // 1
    "DATE",                            // 2
    "CHAR",                            // 3
    "FLOAT",                           // 4
    "LONG",                            // 5
    "NCHAR",                           // 6
    "NVARCHAR2",                       // 7
    "BLOB",                            // 8
    "CLOB",                            // 9
    "RAW",                             // 10
    "NCLOB",                           // 11
    "LONG RAW",                        // 12
    "BFILE",                           // 13
    "BINARY_FLOAT",                    // 14
    "BINARY_DOUBLE",                   // 15
    "ROWID",                           // 16
    "TIMESTAMP",                       // 17
    "TIMESTAMP WITH TIME ZONE",        // 18
    "TIMESTAMP WITH LOCAL TIME ZONE",  // 19
    "INTERVAL YEAR TO MONTH",          // 20
    "INTERVAL DAY TO SECOND",          // 21
  };
}
