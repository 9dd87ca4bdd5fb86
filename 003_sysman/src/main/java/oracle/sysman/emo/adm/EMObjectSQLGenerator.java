/*
 * Subclasses override either the single-statement methods or the list methods. The list methods
 * call the single ones, so overriding only getCreateSQL still yields a one-item list from
 * getCreateSQLs. doSubs is a static helper that fills statement patterns.
 */
package oracle.sysman.emo.adm;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.BaseAdminObject;

/**
 * Builds the statements that create an admin object or apply its edits (the difference between
 * its current and original attributes). A generator gives either one statement
 * (getCreateSQL/getEditSQL) or a list of them (getCreateSQLs/getEditSQLs); the lists hold the
 * single statement by default.
 */
public abstract class EMObjectSQLGenerator
{
  /** The statement creating the object; none by default (a generator gives its list). */
  public String getCreateSQL(BaseAdminObject object)
  {
    return null;
  }

  /** The statement applying the object's edits; none by default (a generator gives its list). */
  public String getEditSQL(BaseAdminObject object)
  {
    return null;
  }

  /** The statements creating the object, in the order they run. */
  public Vector getCreateSQLs(BaseAdminObject object)
  {
    return single(getCreateSQL(object));
  }

  /** The statements applying the object's edits, in the order they run. */
  public Vector getEditSQLs(BaseAdminObject object)
  {
    return single(getEditSQL(object));
  }

  private static Vector single(String sql)
  {
    Vector v = new Vector(1);
    // A null or blank statement gives an empty list, so a generator that overrides nothing
    // produces no statements to run.
    if (sql != null && sql.trim().length() > 0)
      v.addElement(sql);
    return v;
  }

  /**
   * Puts the bindings in place of the %s markers of the pattern, one by one in order:
   * doSubs("DROP %s \"%s\"", {"TABLE", "EMP"}) gives DROP TABLE "EMP". A null binding gives the
   * text null (SQL NULL in an unquoted slot); markers left without a binding stay as they are.
   */
  public static String doSubs(String pattern, String[] bindings)
  {
    if (pattern == null)
      return null;
    StringBuffer sb = new StringBuffer(pattern.length() + 32);
    int b = 0;
    int from = 0;
    int at;
    while ((at = pattern.indexOf("%s", from)) >= 0)
    {
      // Markers are found left to right and the search resumes after each one, so a binding that
      // itself contains %s is copied as it is and never filled again.
      sb.append(pattern.substring(from, at));
      if (bindings != null && b < bindings.length)
      {
        sb.append(bindings[b]);
        b++;
      }
      else
        sb.append("%s");
      from = at + 2;
    }
    // Copies the text after the last marker, or the whole pattern when it has no marker.
    sb.append(pattern.substring(from));
    return sb.toString();
  }
}
