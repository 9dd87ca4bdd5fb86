/*
 * Walks the table create and edit pages through form posts on one SchmConsole session per test.
 * The session keeps the page's state between posts: addColumns grows the column rows, showSql
 * renders the statements or field errors, and apply runs them and reloads the page. After apply,
 * creates and edits are checked against H2's information_schema. Partitions and spatial settings
 * are checked only as SQL text, since H2 cannot store them.
 */
package oracle.sysman.db.adm.schm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The table page through the console start: a table created and one edited (their statements
 * run on H2), a table with a nested-table column, an XMLType column and range partitions, and
 * the spatial settings of a column with a spatial index (those statements checked as the page
 * shows them: H2 has no such storage).
 */
public class TablePagesTest
{
  /**
   * Page names posted with each event so the console reads the fields of the right page.
   */
  private static final String COLUMNS = "pageName=/database/schema/tablePage";
  private static final String PARTITIONS = "pageName=/database/schema/tablePartitions";
  private static final String SPATIAL = "pageName=/database/schema/tableSpatial";

  @BeforeClass
  public static void startConsole() throws Exception
  {
    SchmConsole.start();
  }

  /**
   * Builds the name and datatype fields of one zero-based column row, e.g. column(0, "id",
   * "number") gives "&columns:name:0=id&columns:datatype:0=number".
   */
  private static String column(int row, String name, String datatype)
  {
    return "&columns:name:" + row + "=" + name + "&columns:datatype:" + row + "=" + datatype;
  }

  @Test
  public void createATableAColumnWithoutItsNameRefused() throws Exception
  {
    SchmConsole browser = SchmConsole.login();
    browser.get("database/schema/table", "event=create&sname=SCOTT");
    // Two empty column rows and the table name are set before any field is filled; the page is
    // still the create page.
    String page = browser.post("database/schema/table", "event=addColumns&count=2&" + COLUMNS + "&tableName=projects");
    assertTrue(page, page.contains("header = Create Table"));

    // Row 0 is a not-null NUMBER(6); reused for both posts below.
    String form = COLUMNS + column(0, "id", "number") + "&columns:length:0=6&columns:notNull:0=true";
    // Row 1 has a datatype but no name, so showSql refuses it; the message counts rows from 1, so
    // row index 1 is reported as row 2.
    page = browser.post("database/schema/table", "event=showSql&" + form + "&columns:datatype:1=varchar2");
    assertTrue(page, page.contains("columns:name:1 = Enter the name of the column in row 2."));

    // With row 1 named, apply creates PROJECTS (the name comes back upper-cased) and switches the
    // page to editing it.
    page = browser.post("database/schema/table", "event=apply&" + form + column(1, "title", "varchar2") + "&columns:length:1=40");
    assertTrue(page, page.contains("mainText = The Table PROJECTS has been created."));
    assertTrue(page, page.contains("header = Edit Table: SCOTT.PROJECTS"));
    // The fifth column reads true for the nullable TITLE, so it shows whether a column allows
    // nulls.
    assertTrue(page, page.contains("- TITLE | VARCHAR2 | 40 | null | true |"));
    Connection db = SchmConsole.database();
    try
    {
      // Ordered by name, so ID comes before TITLE; ID is NOT NULL from the notNull field and TITLE
      // nullable.
      ResultSet rs = db.createStatement().executeQuery("select column_name, is_nullable from information_schema.columns"
                                                       + " where table_schema = 'SCOTT' and table_name = 'PROJECTS' order by 1");
      assertTrue(rs.next());
      assertEquals("ID NO", rs.getString(1) + " " + rs.getString(2));
      assertTrue(rs.next());
      assertEquals("TITLE YES", rs.getString(1) + " " + rs.getString(2));
    }
    finally
    {
      db.close();
    }
  }

  @Test
  public void editTheColumnsOfATable() throws Exception
  {
    SchmConsole browser = SchmConsole.login();
    String page = browser.get("database/schema/table", "event=edit&sname=SCOTT&oname=ORDERS");
    // CUSTOMER starts as a not-null VARCHAR2(20).
    assertTrue(page, page.contains("- CUSTOMER | VARCHAR2 | 20 | null | false |"));
    browser.post("database/schema/table", "event=addColumns&count=1&" + COLUMNS);
    // Row 4 is the row addColumns appended after ORDERS' existing rows 0 to 3; row 1 widens
    // CUSTOMER to 40 and repeats its not-null setting.
    String form = COLUMNS + column(1, "customer", "varchar2") + "&columns:length:1=40&columns:notNull:1=true"
                  + column(4, "ordered", "date");
    page = browser.post("database/schema/table", "event=showSql&" + form);
    // The new row becomes an ADD and the changed one a MODIFY; not-null is not in the MODIFY
    // because CUSTOMER already had it.
    assertTrue(page, page.contains("- ALTER TABLE \"SCOTT\".\"ORDERS\" ADD ( \"ORDERED\" DATE )"));
    assertTrue(page, page.contains("- ALTER TABLE \"SCOTT\".\"ORDERS\" MODIFY ( \"CUSTOMER\" VARCHAR2(40) )"));

    page = browser.post("database/schema/table", "event=apply&" + form);
    assertTrue(page, page.contains("- CUSTOMER | VARCHAR2 | 40 | null | false |"));
    // A DATE column shows length 0.
    assertTrue(page, page.contains("- ORDERED | DATE | 0 | null | true |"));

    // a dropped column, with its constraints
    browser.post("database/schema/table", "event=removeColumn&col=2&" + COLUMNS);
    // The removal takes effect only with this apply; removeColumn alone changes the form.
    page = browser.post("database/schema/table", "event=apply&" + COLUMNS);
    // Col 2 was NOTES, so ORDERED is kept and NOTES is gone.
    assertTrue(page, page.contains("- ORDERED | DATE | 0 | null | true |"));
    assertFalse(page, page.contains("- NOTES |"));
  }

  @Test
  public void rangePartitionsOfATableWithNestedTableAndXmlTypeColumns() throws Exception
  {
    SchmConsole browser = SchmConsole.login();
    browser.get("database/schema/table", "event=create&sname=SCOTT");
    browser.post("database/schema/table", "event=addColumns&count=3&" + COLUMNS);
    // Row 0 is a column of the user type SCOTT.PHONE_LIST_T stored in nested table PHONES_NT, row
    // 1 an XMLType bound to a schema and element, row 2 a NUMBER(10, 2).
    String form = COLUMNS + "&tableName=sales" + column(0, "phones", "phone_list_t") + "&columns:typeOwner:0=scott"
                  + "&columns:nestedTable:0=phones_nt" + column(1, "doc", "xmltype")
                  + "&columns:xmlSchema:1=http://example.com/po.xsd&columns:xmlElement:1=purchaseOrder"
                  + column(2, "amount", "number") + "&columns:length:2=10&columns:scale:2=2";
    // Range partitioning on AMOUNT in 3 partitions moves the session to the partitions page, whose
    // high-value column names the partition key and its type.
    String page = browser.post("database/schema/table", "event=partitions&partitionColumns=amount&partitionCount=3&" + form);
    assertTrue(page, page.startsWith("page: /database/schema/tablePartitions"));
    assertTrue(page, page.contains("columns = Pending | Partition | High Value - AMOUNT (NUMBER) | Tablespace | Overflow Tablespace"));

    // High values are generated from 0 in steps of 1000, giving 1000 and 2000 to P1 and P2.
    browser.post("database/schema/table", "event=autoGenVals&hvColumn=0&startVal=0&valRange=1000&" + PARTITIONS);
    // useMax sets the last partition to MAXVALUE, replacing its generated value.
    page = browser.post("database/schema/table", "event=useMax&" + PARTITIONS);
    assertTrue(page, page.contains("-  | P2 | 2000 | <Default> | null"));
    assertTrue(page, page.contains("-  | P3 | MAXVALUE | <Default> | null"));

    // MAXVALUE is the last partition's only
    page = browser.post("database/schema/table", "event=showSql&" + PARTITIONS + "&partitions:2:0=maxvalue");
    assertTrue(page, page.contains("High Value - AMOUNT (NUMBER)[1] = Only the last partition can take MAXVALUE as its first high value."));

    // P1 is set back to 1000 because the refused value stayed in the session's form.
    page = browser.post("database/schema/table", "event=showSql&" + PARTITIONS + "&partitions:2:0=1000");
    // The entered XML schema URL is shown rewritten under a prefix that carries the owner SCOTT,
    // and user types are quoted with their owner.
    assertTrue(page, page.contains("- CREATE TABLE \"SCOTT\".\"SALES\" ( \"PHONES\" \"SCOTT\".\"PHONE_LIST_T\",  \"DOC\" \"SYS\".\"XMLTYPE\","
                                   + "  \"AMOUNT\" NUMBER(10, 2) ) NESTED TABLE \"PHONES\" STORE AS \"PHONES_NT\" "
                                   + " XMLTYPE COLUMN \"DOC\" XMLSCHEMA \"http://xmlns.oracle.com/xdb/schemas/SCOTT/example.com/po.xsd\""
                                   + " ELEMENT \"purchaseOrder\" PARTITION BY RANGE (\"AMOUNT\") (PARTITION \"P1\" VALUES LESS THAN (1000),"
                                   + " PARTITION \"P2\" VALUES LESS THAN (2000), PARTITION \"P3\" VALUES LESS THAN (MAXVALUE))"));
  }

  @Test
  public void registerASpatialColumnWithAGeodeticSridAndIndexIt() throws Exception
  {
    SchmConsole browser = SchmConsole.login();
    browser.get("database/schema/table", "event=edit&sname=SCOTT&oname=SHOPS");
    // Col 1 of SHOPS is LOCATION; the spatial event opens its settings page.
    String page = browser.post("database/schema/table", "event=spatial&col=1&" + COLUMNS);
    assertTrue(page, page.startsWith("page: /database/schema/tableSpatial"));
    assertTrue(page, page.contains("column = LOCATION"));

    // The SRID search matches coordinate systems by the name text long, so a UTM system is not
    // listed.
    page = browser.post("database/schema/table", "event=searchSrid&csKey=long&" + SPATIAL);
    assertTrue(page, page.contains("- 8307 | Longitude / Latitude (WGS 84)"));
    assertFalse(page, page.contains("UTM"));

    // Picking SRID 8307 marks the data geodetic and fills the tolerance 0.05 and the dimension
    // bounds.
    page = browser.post("database/schema/table", "event=spatialSrid&srid=8307&" + SPATIAL);
    assertTrue(page, page.contains("geodetic = true"));
    assertTrue(page, page.contains("tolerance = 0.05"));
    assertTrue(page, page.contains("- Latitude | Earth Latitude | -90 | 90"));

    // The two dimension rows named Longitude and Latitude, sent with every showSql below.
    String dims = "&spatialDimensionTableUI:0:0=Longitude&spatialDimensionTableUI:0:1=Latitude";
    // A tolerance of 0.01 is below the geodetic minimum of 0.05, so showSql refuses it.
    page = browser.post("database/schema/table", "event=showSql&" + SPATIAL + dims + "&tolerance=0.01");
    assertTrue(page, page.contains("tolerance = The tolerance of geodetic data must be at least 0.05 (meters)."));

    page = browser.post("database/schema/table", "event=showSql&" + SPATIAL + dims + "&tolerance=0.05"
                        + "&spatialIndexName=shops_sidx&sdoGeometryType=point");
    // The metadata insert takes the bounds -180..180 and -90..90 and the tolerance 0.05 for both
    // dimensions, and ends with SRID 8307.
    assertTrue(page, page.contains("- INSERT INTO USER_SDO_GEOM_METADATA VALUES ( 'SHOPS', 'LOCATION', MDSYS.SDO_DIM_ARRAY("
                                   + " MDSYS.SDO_DIM_ELEMENT('Longitude', -180, 180, 0.05 ),"
                                   + "MDSYS.SDO_DIM_ELEMENT('Latitude', -90, 90, 0.05 ) ),  8307 )"));
    // sdoGeometryType=point becomes LAYER_GTYPE=POINT in the index parameters.
    assertTrue(page, page.contains("- CREATE INDEX \"SCOTT\".\"SHOPS_SIDX\" ON \"SCOTT\".\"SHOPS\" (\"LOCATION\")"
                                   + " INDEXTYPE IS  MDSYS.SPATIAL_INDEX  PARAMETERS ('  LAYER_GTYPE=POINT')"));
    page = browser.post("database/schema/table", "event=showSql&" + SPATIAL + dims + "&tolerance=0.05"
                        + "&spatialIndexName=shops_sidx&sdoGeometryType=point&workTableSpace=users");
    // A work tablespace, when given, is appended upper-cased to the same parameter string.
    assertTrue(page, page.contains(" PARAMETERS ('  LAYER_GTYPE=POINT WORK_TABLESPACE=USERS')"));
  }
}
