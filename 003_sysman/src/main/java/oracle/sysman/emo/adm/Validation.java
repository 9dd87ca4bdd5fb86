/*
 * Contract for form objects that report each invalid value into the given table, keyed by field
 * name.
 */
package oracle.sysman.emo.adm;

import java.util.Hashtable;

/**
 * An object of a form that checks its values before they are applied: each wrong value is put
 * into the errors table, field name to message.
 */
public interface Validation
{
  void validate(Hashtable errors);
}
