/*
 * One initialization parameter as read and edited, with public fields set by
 * DBInitParametersInitializer and the pages. equals compares only the fields an edit changes, so a
 * current and original copy differ exactly when name, value, sid, comment or editStatus differ.
 */
package oracle.sysman.emo.adm.instance.initparam;

import oracle.sysman.emSDK.admObj.ComponentAttributes;

/**
 * One initialization parameter as the pages show and edit it: its value (and the comment the
 * change records), its type (Boolean, String, Integer, Big Integer, Filename), how it changes
 * (isDynamic: 0 only at the next start, 1 at once, 2 deferred to new sessions), the instance
 * (sid, * for all) of an SPFile entry, and what the page shows about it.
 */
public class OneInitParameterAttribute extends ComponentAttributes
{
  public String name = "";
  public String value = "";
  /**
   * The default and fallback type when the database's type number is out of range.
   */
  public String type = "String";
  public String updateComment = "";
  /**
   * "*" means all instances. Entries read from the server parameter file carry their own sid.
   */
  public String sid = "*";
  public int isDynamic = 0;
  public boolean isBasic = false;
  public boolean isMultiValue = false;
  public boolean isQuoted = false;
  public boolean isReadOnly = false;
  /** 1 when the parameter is to be written whether or not its value changed. */
  public int editStatus = 0;
  /** The topic of the parameter's help, or null. */
  public String helpID;
  /** How many changes of the parameter the history records. */
  public int historicalChanges = 0;
  /** The key of the parameter's category in the parameters' messages. */
  public String category = "CATEGORY_OTHER";
  public boolean hasValidParameterValues = false;
  public String[] validParameterValues;

  public boolean equals(Object obj)
  {
    // Type, flags and valid values are not compared, so a copy that differs only in those still
    // counts as equal.
    if (!(obj instanceof OneInitParameterAttribute))
      return false;
    OneInitParameterAttribute that = (OneInitParameterAttribute) obj;
    // Including editStatus makes a parameter marked 1 unequal to its unmarked original, even when
    // its value is the same.
    return eq(name, that.name) && eq(value, that.value) && eq(sid, that.sid) && eq(updateComment, that.updateComment)
           && editStatus == that.editStatus;
  }

  public int hashCode()
  {
    // Uses the name alone, which stays consistent with equals because equal objects always have
    // equal names.
    return (name == null) ? 0 : name.hashCode();
  }

  private static boolean eq(String a, String b)
  {
    return (a == null) ? (b == null) : a.equals(b);
  }
}
