/*
 * Builds the LOB storage text for one LOB of a schema object from its LobSegmentAttributes.
 * getCreateSQL writes a STORE AS clause from the current values alone, and only when at least one
 * of them is given. getEditSQL compares the current values with the original ones and writes a
 * MODIFY LOB clause of the differences. Both use getLobClauses, which compares against the
 * originals only when it receives them, and the inherited storage clause.
 */
package oracle.sysman.emo.adm.schema.utilities;

import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.emo.adm.schema.SchemaObjectSegment;

/**
 * The segment of a LOB column of a table: the LOB ( column ) STORE AS clause of the statement
 * creating the table, or the MODIFY LOB clause changing it.
 */
public class LobSegment extends SchemaObjectSegment
{
  public LobSegment(SchemaObject schemaObject)
  {
    super(schemaObject);
    setOwnAttributes(new LobSegmentAttributes());
  }

  protected LobSegmentAttributes getLobAttributes()
  {
    ComponentAttributes attrs = getCurrentAttributes();
    // Null when the current attributes are of another type, which makes both builders return an
    // empty string.
    return (attrs instanceof LobSegmentAttributes) ? (LobSegmentAttributes) attrs : null;
  }

  /** LOB (column) STORE AS [segment] ( TABLESPACE ... storage ... ). */
  public String getCreateSQL()
  {
    LobSegmentAttributes a = getLobAttributes();
    // Gives empty text when nothing is set, so a LOB left at its defaults adds no clause.
    if (a == null || isBlank(a.getLobItem()) || !isGiven(a))
      return "";
    StringBuffer sql = new StringBuffer(" LOB (").append(a.getLobItem()).append(") STORE AS");
    // The segment name is written only when it is asked for and is not blank.
    if (a.isIncludeSegmentName() && !isBlank(a.getSegmentName()))
      sql.append(' ').append(a.getSegmentName().trim());
    sql.append(" (");
    if (!isBlank(a.getTblspcName()))
      sql.append(" TABLESPACE ").append(a.getTblspcName().trim());
    // Storage in row is always stated. It is ENABLE by default, because the field starts true.
    sql.append(a.isStorageInRow() ? " ENABLE" : " DISABLE").append(" STORAGE IN ROW");
    // Chunk starts at -1, so a value of 0 or less means unset.
    if (a.getChunk() > 0)
      sql.append(" CHUNK ").append(a.getChunk());
    sql.append(getLobClauses(a, null));
    sql.append(getStorageClause(a, null, true));
    sql.append(" )");
    return sql.toString();
  }

  /** Whether any value of the LOB's storage is given (else the database chooses them all). */
  private static boolean isGiven(LobSegmentAttributes a)
  {
    // Storage in row counts only when it is turned off, cache counts when it is not 0, chunk
    // counts above 0, and version space counts from 0 up. For example, a pctVersion of 10 on its
    // own makes the clause appear.
    return !isBlank(a.getTblspcName()) || !a.isStorageInRow() || a.getChunk() > 0 || a.getPctVersion() >= 0
           || a.getCache() != 0 || a.getInitExtentSize() >= 0 || a.getNextExtentSize() >= 0
           || a.getMaxExtents() >= 0 || a.getPctIncrease() >= 0 || !isBlank(a.getBufferPool())
           || (a.isIncludeSegmentName() && !isBlank(a.getSegmentName()));
  }

  /** MODIFY LOB (column) ( ... ) of the values changed. */
  public String getEditSQL()
  {
    LobSegmentAttributes a = getLobAttributes();
    ComponentAttributes o = getOriginalAttributes();
    if (a == null || isBlank(a.getLobItem()))
      return "";
    LobSegmentAttributes orig = (o instanceof LobSegmentAttributes) ? (LobSegmentAttributes) o : null;
    // Without original values to compare against, nothing is written.
    if (orig == null)
      return "";
    // Joins the changed LOB clauses with the storage clause built against the originals. Empty
    // text means no clause is made.
    String clauses = getLobClauses(a, orig) + getStorageClause(a, orig, false);
    if (clauses.length() == 0)
      return "";
    return " MODIFY LOB (" + a.getLobItem() + ") (" + clauses + " )";
  }

  /** PCTVERSION, the cache choice and logging. */
  private String getLobClauses(LobSegmentAttributes a, LobSegmentAttributes orig)
  {
    StringBuffer sql = new StringBuffer();
    // Written when set (0 or more), and on an edit only when it differs from the original.
    if (a.getPctVersion() >= 0 && (orig == null || orig.getPctVersion() != a.getPctVersion()))
      sql.append(" PCTVERSION ").append(a.getPctVersion());
    // A change in either the cache choice or logging rewrites both, because logging is written
    // together with the cache choice.
    boolean cacheChanged = orig == null || orig.getCache() != a.getCache() || orig.getLogging() != a.getLogging();
    if (cacheChanged)
    {
      // Cache 0, or any value outside 1 to 3, writes no cache keyword.
      switch (a.getCache())
      {
        case 1:
          sql.append(" CACHE");
          break;
        case 2:
          sql.append(" NOCACHE");
          break;
        case 3:
          sql.append(" CACHE READS");
          break;
        default:
          break;
      }
      // Logging is left out with CACHE (1) and whenever logging is negative. Otherwise 1 writes
      // LOGGING, and any other value of 0 or more writes NOLOGGING.
      if (a.getCache() != 1 && a.getLogging() >= 0)
        sql.append((a.getLogging() == 1) ? " LOGGING" : " NOLOGGING");
    }
    return sql.toString();
  }
}
