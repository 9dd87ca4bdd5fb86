/*
 * Builds the PL/SQL and DDL text that creates and changes an Advanced Queuing queue table from a
 * QueueTable's attribute beans. getCreateSQL fills an eight-slot binding array for a
 * DBMS_AQADM.CREATE_QUEUE_TABLE block. Its storage clause joins the table segment's clause with
 * clauses from each configured payload LOB. getEditSQLs compares current against original
 * attributes and returns statements in a fixed order: comment change, table storage ALTER, LOB
 * storage ALTER, then MIGRATE_QUEUE_TABLE when the compatible setting changed. quoteLiteral
 * doubles single quotes in text placed inside literals, and getAlterHeader supplies the shared
 * ALTER TABLE prefix.
 */
package oracle.sysman.emo.dist.streams.qtable;

import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

import org.apache.log4j.Category;

 public class QueueTableSQLGenerator extends DBObjectSQLGenerator
{
  private static final Category s_log  = Category.getInstance("emo.streams");

  /**
   * Only logs entry and returns null rather than a Vector, so callers receive no drop statements
   * from this generator and must cope with null.
   */
  public Vector getDropSQLs(DBObject object)
  {
    if (s_log.isDebugEnabled())
      s_log.debug("QueueTableSQLGenerator.getDropSQLs:IN");

    return null;
  }

  public String getCreateSQL(BaseAdminObject object)
  {
    if (s_log.isDebugEnabled())
      s_log.debug("QueueTableSQLGenerator.getCreateSQL: IN");

    StringBuffer     stmt          = new StringBuffer("");
    // The cast means only QueueTable instances may be passed, and every value below is read from
    // its current attributes, never the original ones.
    QueueTable       qTable   = (QueueTable)object;
    QueueTableAttributes attributes =
      (QueueTableAttributes)qTable.getCurrentAttributes();

    // Each %s is filled from the bindings entry at the same position. The first four slots are
    // quoted in the template, but the last four are inserted bare, so those bindings must carry
    // their own quotes or be PL/SQL expressions.
    String qTableCreateSql = 
  "begin "+
  "DBMS_AQADM.CREATE_QUEUE_TABLE ("+
  "queue_table          => '%s',"+
  "queue_payload_type   => '%s',"+
  "storage_clause       => '%s',"+
  "sort_list            => '%s',"+
  "multiple_consumers   => %s,"+
  "message_grouping     => %s,"+
  "comment              => %s,"+
  "compatible           => %s); "+
  " end; ";
    String[] bindings = new String[8];

    // queueTableSchemaName.queueTableName
    bindings[0] = new StringBuffer().append(BeanUtils.addQuotes(attributes.getSchemaName())).append(".").
        append(BeanUtils.addQuotes(attributes.getQTableName())).toString(); 

    int payloadType = attributes.getPayloadType();
    // 0: RAW payload, 1: object type payload
    if (payloadType == 0)
    {
      bindings[1] = "RAW";
    }
    else if (payloadType == 1)
    {
      //Example: username.payload_type
      bindings[1] = attributes.getPayloadObjectType();
    }
    else
    {
      // Any payload code other than 0 or 1 leaves the payload type as an empty string.
      bindings[1] = "";
    }

   // get the storage clause for the queue table and for the lobs
   // and add them together
   StringBuffer storageSql = new StringBuffer("");

   // get the queue table storage clause
   String createStorageSql = 
     qTable.getQueueTableSegment().getCreateSQL();

   // A null or blank clause is skipped. The table clause comes before the LOB clauses and they are
   // joined with no separator, so each clause must carry its own spacing; with neither present the
   // storage binding is "".
   if ( createStorageSql != null &&
      !createStorageSql.trim().equals("")
     )
   {
     storageSql = storageSql.append(createStorageSql);
   }

   String createLobSql = getCreateLobSql(qTable);
   if ( createLobSql != null &&
      !createLobSql.trim().equals("")
     )
   {
     storageSql = storageSql.append(createLobSql);
   }

   // populate the storage clause with the storageSql (can be "")
   bindings[2] = storageSql.toString();

    int sortList = attributes.getSortOption();
    // Codes 0 to 5 select a sort_list, for example code 3 yields priority,enq_time; any unknown
    // code, such as 9, falls back to enq_time.
    switch(sortList)
    {
      case 0:
        bindings[3] = "enq_time";
        break;

      case 1:
        bindings[3] = "priority";
        break;

      case 2:
        bindings[3] = "commit_time";
        break;

      case 3:
        bindings[3] = "priority,enq_time";
        break;

      case 4:
        bindings[3] = "priority,commit_time";
        break;
      case 5:
        bindings[3] = "enq_time,priority";
        break;
      default:
        bindings[3] = "enq_time"; // Default value.  
        break;

    }

    // The boolean becomes the text true or false, which is a PL/SQL boolean literal in the
    // unquoted multiple_consumers slot.
    bindings[4] = String.valueOf(attributes.isAllowSubs());

    // Grouping on maps to the DBMS_AQADM.TRANSACTIONAL constant, off to DBMS_AQADM.NONE; both go
    // in unquoted as package constants.
    if (attributes.isMessageGroup())
    {
      bindings[5] = "DBMS_AQADM.TRANSACTIONAL";
    }
    else
    {
      bindings[5] = "DBMS_AQADM.NONE";
    }

    String description = attributes.getDescription();
    if (description != null)
    { 
      // Quotes are added here because the comment slot is unquoted in the template; a description
      // of it's becomes 'it''s'.
      bindings[6] = new StringBuffer().append("'").append(quoteLiteral(description)).append("'").toString();
    }
    else
    {
      bindings[6] = null;
    }

    String compatible = attributes.getCompatible();
    // A blank compatible value is treated like null; otherwise it is escaped and wrapped in quotes
    // the same way as the description.
    if (compatible != null && !compatible.trim().equals(""))
    {
      bindings[7] = new StringBuffer().append("'").append(quoteLiteral(compatible)).append("'").toString();
    }
    else
    {
      bindings[7] = null;
    }

    qTableCreateSql = doSubs(qTableCreateSql, bindings);
    stmt = stmt.append(qTableCreateSql);
    return stmt.toString();
  }

  /**
   * Returns an empty Vector when nothing changed.
   */
  public Vector getEditSQLs(BaseAdminObject object)
  {
    if (s_log.isDebugEnabled())
      s_log.debug("QueueTableSQLGenerator.getEditSQLs: IN");

    Vector vec = new Vector();

    QueueTable       qTable   = (QueueTable)object;
    QueueTableAttributes currAttributes =  (QueueTableAttributes)qTable.getCurrentAttributes();
    QueueTableAttributes origAttributes =  (QueueTableAttributes)qTable.getOriginalAttributes();
    
    // If the editable attributes have changed, alter the queue table comment.
    if(!currAttributes.equalsForEdit(origAttributes))
    {
      String qTableEditSql = " begin "+
        "DBMS_AQADM.ALTER_QUEUE_TABLE ("+
        "queue_table  => '%s', "+
        "comment      => '%s'); "+
        " end; ";
      String[] bindings = new String[2];
      bindings[0] = new StringBuffer().append(BeanUtils.addQuotes(currAttributes.getSchemaName())).append(".").append(BeanUtils.addQuotes(currAttributes.getQTableName())).toString();
      // Only escaped here, not wrapped, because this template already quotes the comment slot.
      bindings[1] = quoteLiteral(currAttributes.getDescription());

      qTableEditSql = doSubs(qTableEditSql, bindings);
      vec.add(qTableEditSql); 
    }
    
    // any ALTER to the Table storage clause
    String modifyStorageSql = qTable.getQueueTableSegment().getEditSQL();
    if ( modifyStorageSql != null &&
       !modifyStorageSql.trim().equals("")
      )
    { 
      vec.add(new StringBuffer().append(getAlterHeader(qTable)).append(modifyStorageSql).toString());
    } 

    // any ALTER to the LOBs storage clause
    String modifyLobSql = getModifyLobSql(qTable);
    if ( modifyLobSql != null &&
       !modifyLobSql.trim().equals("")
      )
    {
      vec.add(new StringBuffer().append(getAlterHeader(qTable)).append(modifyLobSql).toString());
    } 
    
    // Check the versions. If they have changed, execute migrate sql.
    if(!currAttributes.getCompatible().equals(origAttributes.getCompatible()))
    {
      String migrateSql = "begin " + 
             "DBMS_AQADM.MIGRATE_QUEUE_TABLE ("+
             "queue_table   => '%s',"+
             "compatible    => '%s')"+
             "; end; ";
      String[] migrateBindings = new String[2];
      migrateBindings[0] = new StringBuffer().append(BeanUtils.addQuotes(currAttributes.getSchemaName())).append(".").append(BeanUtils.addQuotes(currAttributes.getQTableName())).toString();
      migrateBindings[1]=quoteLiteral(currAttributes.getCompatible());
      migrateSql = doSubs(migrateSql, migrateBindings);
      vec.add(migrateSql);
    }      
    return vec;
  }

  /**
   ** This is used to generate the sql for any LOBs in the queue tables
   **/  
  private String getModifyLobSql(QueueTable qTable)
  {
    // For each LOB entry whose attributes are set, appends the edit SQL of the LOB segment at the
    // same index, so the attribute list and segment list must be indexed alike. Returns "" when no
    // LOB qualifies.
    QueueTableOnePayloadLOBAttributes lobCurr = null;
    StringBuffer sqlModify = new StringBuffer("");
    // Get the current lob attributes of the queue table
    QueueTablePayloadLOBsAttributes lobsAttrs = 
        (QueueTablePayloadLOBsAttributes)qTable.getQueueTablePayloadLOBs().getCurrentAttributes();
    for(int i = 0; i < lobsAttrs.getLobCount() ; i++)
    {
      lobCurr = lobsAttrs.getLobAt(i);
      if(lobCurr.getLobAttrs() !=null)
      {
        // this lob is not equal to null, so modify it now.
        QueueTableLob lob = qTable.getQueueTablePayloadLOBs().getLobSegment(i);
        sqlModify = sqlModify.append(lob.getEditSQL());
      }
    }
    return sqlModify.toString();
  }

  /**
   ** This is used to generate the sql for any LOBs in the queue tables
   **/
  private String getCreateLobSql(QueueTable qTable)
  {
    // Same walk as getModifyLobSql but collects create clauses, which getCreateSQL appends after
    // the table storage clause.
    QueueTableOnePayloadLOBAttributes lobCurr = null;
    StringBuffer sqlCreate = new StringBuffer("");
    // Get the current lob attributes of the queue table
    QueueTablePayloadLOBsAttributes lobsAttrs =
        (QueueTablePayloadLOBsAttributes)qTable.getQueueTablePayloadLOBs().getCurrentAttributes();
    for(int i = 0; i < lobsAttrs.getLobCount() ; i++)
    {
      lobCurr = lobsAttrs.getLobAt(i);
      if(lobCurr.getLobAttrs() !=null)
      {
        // this lob is not equal to null, so create it now.
        QueueTableLob lob = qTable.getQueueTablePayloadLOBs().getLobSegment(i);
        sqlCreate = sqlCreate.append(lob.getCreateSQL());
      }
    }
    return sqlCreate.toString();
  }
  /**
   ** Doubles single quotes so the value can be placed inside a string literal
   **/
  private static String quoteLiteral(String value)
  {
    // Null is passed back as null; otherwise every single quote is doubled, so a'b becomes a''b.
    if (value == null)
      return null;
    StringBuffer buf = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      if (c == '\'')
        buf.append('\'');
      buf.append(c);
    }
    return buf.toString();
  }

  /**
   * Builds "ALTER TABLE schema.table " from the current attributes; the trailing space separates
   * it from the clause that getEditSQLs appends.
   */
  private final String getAlterHeader(QueueTable qTable)
  {
    QueueTableAttributes current =  (QueueTableAttributes)qTable.getCurrentAttributes();
    StringBuffer alterHeader = new StringBuffer();
    alterHeader = alterHeader.append("ALTER TABLE ").append(BeanUtils.addQuotes(current.getSchemaName())).append(".").append(BeanUtils.addQuotes(current.getQTableName())).append(" ");
    return alterHeader.toString();
  }
}
