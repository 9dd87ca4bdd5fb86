/*
 * Loads a queue table's storage settings from sys.dba_tables into the segment attributes held by
 * its QueueTableAttributes. initSegmentAttributes looks up the row for the schema and table name
 * on those attributes and passes each column to a setter. It leaves the segment attributes
 * unchanged when no row matches. NULL columns come back as sentinels (a blank tablespace, -1 for
 * numbers, DEFAULT buffer pool), so the setters always receive a value.
 */
package oracle.sysman.emo.dist.streams.qtable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.schema.SchemaAttributes;
import oracle.sysman.emo.adm.schema.SchemaObjectSegmentAttributes;
import oracle.sysman.emo.adm.schema.SchemaObjectSegmentInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * @class : QueueTableSegmentInitializer
 * @Description : This class is used to initialize the Queue Table attributes
 *                under the storage tab.

 **/

public class QueueTableSegmentInitializer extends SchemaObjectSegmentInitializer
{      
  private static final Category s_log = Category.getInstance("emo.streams");

  /**
   * Used to retrieve attributes for the current SchemaObject
   * @param attribute the current SchemaAttributes instance
   * @param conn a connected DB connection
   */
  public final void initSegmentAttributes(SchemaAttributes attribute, EMConnection conn)
  throws AdminObjectException
  {
    // The argument must be a QueueTableAttributes; its segment attributes object is filled in
    // place.
    QueueTableAttributes qTableAttribute = (QueueTableAttributes)attribute;
    SchemaObjectSegmentAttributes segAttrs = qTableAttribute.getSegmentAttributes();

    PreparedStatement stmt = null;
    ResultSet result = null;

    try
    {
      // Extent sizes are divided by 1024, turning bytes into kilobytes. A NULL extent becomes
      // -1024 before the division, so it also ends as the -1 sentinel. LOGGING maps YES to 1, NO
      // to 0 and anything else to -1.
      stmt = conn.prepareStatement
      ("SELECT "
       + "NVL(TABLESPACE_NAME, ' '), "
       + "NVL(PCT_FREE, -1), "
       + "NVL(PCT_USED, -1), "
       + "NVL(INI_TRANS, -1), "
       + "NVL(MAX_TRANS, -1), "
       + "(NVL(INITIAL_EXTENT, -1024) / 1024), "
       + "(NVL(NEXT_EXTENT, -1024) / 1024), "
       + "NVL(MIN_EXTENTS, -1), "
       + "NVL(MAX_EXTENTS, -1), "
       + "NVL(PCT_INCREASE, -1), "
       + "NVL(FREELISTS, -1), "
       + "NVL(FREELIST_GROUPS, -1), "
       + "NVL(BUFFER_POOL, 'DEFAULT'), "
          // the last column returns -1 for instance
       + "DECODE(LOGGING, 'YES', 1, 'NO', 0, -1), -1 "
       + "FROM sys.dba_tables "
       + "WHERE owner = ? "
       + "AND table_name = ?");
      stmt.setString(1, qTableAttribute.getSchemaName());
      stmt.setString(2, qTableAttribute.getQTableName());

      result = stmt.executeQuery();
      // Only the first matching row is read, and the setters take columns 1 to 14 in order.
      if(result.next())
      {
        segAttrs.setTblspcName(result.getString(1));
        segAttrs.setPctFree(result.getInt(2));
        segAttrs.setPctUsed(result.getInt(3));
        segAttrs.setInitTrans(result.getInt(4));
        segAttrs.setMaxTrans(result.getInt(5));
        segAttrs.setInitExtentSize(result.getInt(6));
        segAttrs.setNextExtentSize(result.getInt(7));
        segAttrs.setMinExtents(result.getInt(8));          
        segAttrs.setMaxExtents(result.getInt(9));
        segAttrs.setPctIncrease(result.getInt(10));
        segAttrs.setFreeLists(result.getInt(11));
        segAttrs.setFreeListGroups(result.getInt(12));
        segAttrs.setBufferPool(result.getString(13));
        segAttrs.setLogging(result.getInt(14));
      }
    }
    catch(Exception e)
    {
      // Any failure, including a SQL error or a bad cast of a column, is rethrown as
      // AdminObjectException with the original message. The finally block closes the statement and
      // result set either way.
      throw new AdminObjectException(new StringBuffer().append("Failed initialize QueueTableSegment object: ").append(e.getMessage()).toString());
    }
    finally
    {
      JDBCUtil.close(stmt, result);
    }
  }
}
