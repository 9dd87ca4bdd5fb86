/*
 * Static tables the change-manager pages share. Type ids sit at fixed bit positions, schema types
 * first and non-schema types after, and a static block fills two maps between position and id from
 * that order; getTypeBitCode and getTypeIdsFromCode read those maps. The flag getters each test
 * one bit of a scope spec's flag word. The column getters pick the baseline arrays only for
 * exactly "BASELINES" and the comparison arrays otherwise, and they pair each id array with an
 * all-zero type array of the same length.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Descriptions the change-manager pages share: the object type ids and
 * their bit positions in a scope spec's type mask, the comparison option
 * bits of a scope spec's flags, and the column ids of the spec, version and
 * object lists (the order of the columns the repository returns).
 */
public class SpecListDescriptors
{
  /** Schema object types, by bit position 0 to 13. */
  public static final String[] S_SCHEMA_TYPE_IDS = {
    "TABLE", "INDEX", "VIEW", "TRIGGER", "SYNONYM", "PACKAGE", "PACKAGE_BODY",
    "PROCEDURE", "FUNCTION", "SEQUENCE", "DATABASE_LINK", "MATERIALIZED_VIEW",
    "MATERIALIZED_VIEW_LOG", "CLUSTER" };

  /** Non-schema object types, by bit position 14 to 18. */
  public static final String[] S_NONSCHEMA_TYPE_IDS = {
    "TABLESPACE", "ROLLBACK_SEGMENT", "USER", "ROLE", "PROFILE" };

  /** Type code (Integer) to type id. */
  public static final HashMap s_typeIdBitMap = new HashMap();

  /** Type id to type code (Integer). */
  public static final HashMap s_bitPosTypeIDMap = new HashMap();

  /** Schema types a database of version 9.0 to 9.2 cannot capture: type id to TRUE. */
  public static final HashMap s_disabledSType9i = new HashMap();

  /** Which objects of a comparison the object list shows, and the state each stands for (0 all). */
  public static final String[] S_SHOW_OPTIONS = { "SHOW_ALL", "LEFT_ONLY", "RIGHT_ONLY", "SAME", "DIFFERENT" };
  /**
   * Parallel to S_SHOW_OPTIONS: the value at each index is that option's code as text.
   */
  public static final String[] S_SHOW_OPTION_VALUES = { "0", "1", "2", "3", "4" };

  static
  {
    // The order of these loops fixes the codes. Schema types take 0 to 13, then non-schema types
    // continue at 14, so TABLESPACE is 14 and PROFILE is 18; reordering either array changes which
    // bit each type uses.
    for (int i = 0; i < S_SCHEMA_TYPE_IDS.length; i++)
      map(i, S_SCHEMA_TYPE_IDS[i]);
    for (int i = 0; i < S_NONSCHEMA_TYPE_IDS.length; i++)
      map(S_SCHEMA_TYPE_IDS.length + i, S_NONSCHEMA_TYPE_IDS[i]);
    s_disabledSType9i.put("MATERIALIZED_VIEW_LOG", Boolean.TRUE);
  }

  private static void map(int code, String id)
  {
    s_typeIdBitMap.put(new Integer(code), id);
    s_bitPosTypeIDMap.put(id, new Integer(code));
  }

  /** True for the type codes of schema objects (0 to 13). */
  public static boolean isSchemaType(int typeCode)
  {
    // Negative codes, and codes 14 and up, are not schema types.
    return typeCode >= 0 && typeCode < S_SCHEMA_TYPE_IDS.length;
  }

  /** The bit position of the type id, or null for an unknown id. */
  public static Integer getTypeBitCode(String typeId)
  {
    return (Integer) s_bitPosTypeIDMap.get(typeId);
  }

  /** The type ids of the bits set in the type mask, in bit order. */
  public static String[] getTypeIdsFromCode(int typeCode)
  {
    // A negative mask gives null, not an empty array.
    if (typeCode < 0)
      return null;
    List ids = new ArrayList();
    // Only the 19 known bits are read, and higher bits are ignored. Mask 5 sets bits 0 and 2 and
    // gives TABLE and VIEW; mask 16384 (bit 14) gives TABLESPACE.
    for (int i = 0; i < S_SCHEMA_TYPE_IDS.length + S_NONSCHEMA_TYPE_IDS.length; i++)
      if ((typeCode & (1 << i)) != 0)
        ids.add(s_typeIdBitMap.get(new Integer(i)));
    // A mask with no bits set gives an empty array.
    return (String[]) ids.toArray(new String[ids.size()]);
  }

  // comparison options in a scope spec's flags (1 is the grants option, 2 "all schemas but")

  public static boolean getIgnorePhysicalAttributes(int flags) { return (flags & 4) != 0; }

  /**
   * Each getter tests one bit alone: flags 12 set both this bit and the physical-attributes bit 4,
   * so both getters report true.
   */
  public static boolean getIgnoreTablespace(int flags) { return (flags & 8) != 0; }

  public static boolean getMatchConstraintsByName(int flags) { return (flags & 16) != 0; }

  public static boolean getReportConstraintNameDiffs(int flags) { return (flags & 32) != 0; }

  public static boolean getLogicalSQLCompare(int flags) { return (flags & 64) != 0; }

  public static boolean getCompareStats(int flags) { return (flags & 128) != 0; }

  // column ids of the lists; the column types are all plain values (0)

  private static final String[] s_baselineCols = {
    "NAME", "DATABASE", "OWNER", "VERSIONS", "MOST_RECENT_VERSION", "LAST_CAPTURED",
    "TIMEZONE_REGION", "BASELINE_GUID", "SS_GUID", "LATESTVNUM" };

  private static final String[] s_comparisonCols = {
    "NAME", "LEFT_NAME", "LEFT_TYPE", "LEFT_VERSION", "RIGHT_NAME", "RIGHT_TYPE", "RIGHT_VERSION",
    "OWNER", "VERSIONS", "MOST_RECENT_VERSION", "LAST_COMPARED", "TIMEZONE_REGION",
    "COMPARISON_GUID", "SS_GUID", "LATESTVNUM", "LEFT_ID", "RIGHT_ID" };

  private static final String[] s_baselineVersionCols = {
    "VERSION", "OBJECTS", "CREATION_DATE", "TIMEZONE_REGION", "JOB_STATUS", "EXECUTION_ID",
    "STATUS_CODE", "DDL", "DDL_STATUS" };

  private static final String[] s_comparisonVersionCols = {
    "VERSION", "LEFT_ONLY", "RIGHT_ONLY", "SAME", "DIFFERENT", "OBJECTS", "CREATION_DATE",
    "TIMEZONE_REGION", "JOB_STATUS", "EXECUTION_ID", "STATUS_CODE" };

  /** Object list of a baseline: schema, name, type, type code (OBJECTTYPE, the number the pages read). */
  private static final String[] s_baselineObjCols = { "SCHEMA", "NAME", "OBJECT_TYPE", "OBJECTTYPE" };

  /** Object list of a comparison: schema, name, state image, type, state, type code (OBJECTTYPE). */
  private static final String[] s_comparisonObjCols = { "SCHEMA", "NAME", "RESULTS", "OBJECT_TYPE", "RESULT", "OBJECTTYPE" };

  private static final String[] s_prntblBaselineObjCols = { "SCHEMA", "NAME", "OBJECT_TYPE", "OBJECTTYPE" };

  private static final String[] s_prntblComparisonObjCols = { "SCHEMA", "NAME", "OBJECT_TYPE", "OBJECTTYPE", "RESULT" };

  private static boolean isBaselines(String specType)
  {
    // Null, or any other text, counts as comparisons.
    return "BASELINES".equals(specType);
  }

  private static int[] zeros(String[] ids)
  {
    // A fresh zero array of the ids' length, so the type array always lines up with its id array.
    return new int[ids.length];
  }

  public static String[] getColIdsFor(String specType)
  {
    // Returns the shared static array, not a copy, so callers must not change it.
    return isBaselines(specType) ? s_baselineCols : s_comparisonCols;
  }

  public static int[] getColTypesFor(String specType)
  {
    return zeros(getColIdsFor(specType));
  }

  public static String[] getVersionColIdsFor(String specType)
  {
    return isBaselines(specType) ? s_baselineVersionCols : s_comparisonVersionCols;
  }

  public static int[] getVersionColTypesFor(String specType)
  {
    return zeros(getVersionColIdsFor(specType));
  }

  /** Numbers (the object counts) end-aligned (202), the rest start-aligned (200). */
  public static int[] getVersionColAlgnsFor(String specType)
  {
    String[] ids = getVersionColIdsFor(specType);
    int[] aligns = new int[ids.length];
    for (int i = 0; i < ids.length; i++)
      aligns[i] = ("OBJECTS".equals(ids[i]) || "VERSION".equals(ids[i]) || "SAME".equals(ids[i])
                   || "DIFFERENT".equals(ids[i]) || ids[i].endsWith("_ONLY")) ? 202 : 200;
    return aligns;
  }

  public static String[] getObjListColIdsForType(String specType)
  {
    return isBaselines(specType) ? s_baselineObjCols : s_comparisonObjCols;
  }

  public static int[] getObjListColTypesForType(String specType)
  {
    return zeros(getObjListColIdsForType(specType));
  }

  public static String[] getPrntblObjListColIdsForType(String specType)
  {
    // The printable lists drop the state image column, and the comparison one moves RESULT to the
    // end.
    return isBaselines(specType) ? s_prntblBaselineObjCols : s_prntblComparisonObjCols;
  }

  public static int[] getPrntblObjListColTypesForType(String specType)
  {
    return zeros(getPrntblObjListColIdsForType(specType));
  }
}
