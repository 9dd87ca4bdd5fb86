/*
 * Static value checks only; the private constructor prevents any instance.
 */
package oracle.sysman.emo.adm.security.dirobject;

/**
 * Value checks of the directory object classes.
 */
public class Validator
{
  private Validator()
  {
  }

  /** Whether the two values are equal, two nulls included. */
  public static boolean checkObjectsForEqual(Object o1, Object o2)
  {
    // (null, null) gives true and (null, x) gives false; otherwise the first value's equals
    // decides.
    return (o1 == null) ? (o2 == null) : o1.equals(o2);
  }
}
