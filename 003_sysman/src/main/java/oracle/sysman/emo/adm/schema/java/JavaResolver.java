/*
 * Single resolver entry with public fields; the package-private constructor means code outside the
 * package creates entries through JavaResolverList.createAResolver.
 */
package oracle.sysman.emo.adm.schema.java;

/**
 * One entry of a Java object's resolver: the pattern of the class names it matches and the schema
 * those classes are looked up in. New entries are not yet in the database.
 */
public class JavaResolver
{
  public short ordinal;
  public String matchname = "";
  public String schemaname = "";
  public boolean isNew = true;

  JavaResolver(short ordinal)
  {
    this.ordinal = ordinal;
  }
}
