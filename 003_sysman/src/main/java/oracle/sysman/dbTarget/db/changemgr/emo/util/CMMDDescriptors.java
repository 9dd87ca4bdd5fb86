/*
 * Holds constant element names only; changing one changes which element of every fetched row is
 * taken as owner, object name or DDL time.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.util;

/**
 * Element names of a metadata definition that CMDocumentHandler reads: the
 * owner, the object's name (the master table for a materialized view log,
 * the profile name for a profile) and the last DDL time.
 */
public class CMMDDescriptors
{
  public static final String s_ownerXpathSuffix   = "OWNER_NAME";
  public static final String s_mownerXpathSuffix  = "MOWNER";
  public static final String s_objectXpathSuffix  = "NAME";
  public static final String s_masterXpathSuffix  = "MASTER";
  public static final String s_profileXpathSuffix = "PROFILE_NAME";
  public static final String s_mtimeXpathSuffix   = "MTIME";
}
