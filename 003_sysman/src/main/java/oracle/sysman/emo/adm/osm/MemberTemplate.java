/*
 * Edits one disk-group template and produces the ALTER DISKGROUP statement that adds or changes
 * it. Setters check their input shape and silently ignore values that fail, so a bad form value
 * leaves the previous setting in place. The ori fields keep a snapshot of redundancy and striping:
 * sync takes a new snapshot and revert restores it.
 */
package oracle.sysman.emo.adm.osm;

import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;

public class MemberTemplate
{
    public String name, redundancy = "UNPROTECTED", striped = "COARSE", mode = "CREATE";
    private String dgName = null;
    /**
     * Field initializers run before the constructor body, so this snapshot is always
     * "UNPROTECTED", even when the second constructor switches redundancy to MIRROR.
     */
    private String oriRedundancy = redundancy;
    private String oriStriped = striped;

    
    public MemberTemplate(String name) {
	dgName = name;
    }
    public MemberTemplate(String name, String dgRedundancy) {
	dgName = name;
	// A group redundancy beginning with "HIGH" makes new templates default to MIRROR; anything
	// else, including null, keeps UNPROTECTED.
	if (dgRedundancy != null && dgRedundancy.startsWith("HIGH"))
  		redundancy = "MIRROR";
    }

    public String getName() {
            return BeanUtils.prepForDisplay(name);
    }

    public void setName(String name) {
            // A name containing anything other than letters, digits, _, $ or # is ignored; an
            // accepted name is trimmed before being stored.
            if (isIdentifier(name))
                this.name = BeanUtils.prepForSQL(name == null ? null : name.trim());
    }

    private static boolean isIdentifier(String value) {
	// Null and empty names pass this check, because only characters present are tested.
	if (value == null)
	    return true;
	String v = value.trim();
	for (int i = 0; i < v.length(); i++)
	{
	    char c = v.charAt(i);
	    if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#')
		return false;
	}
	return true;
    }

    public String getRedundancy() {
	return redundancy;
    }

    public void setRedundancy(String redundancy) {
      // The short form "UNPROT" is expanded before the letters-only check, so both spellings store
      // "UNPROTECTED".
      if (redundancy != null && redundancy.trim().equals("UNPROT"))
         this.redundancy = "UNPROTECTED";
      else if (isKeyword(redundancy))
         this.redundancy = redundancy;
    }

    public String getStriped() {
	return striped;
    }

    public void setStriped(String striped) {
	if (isKeyword(striped))
	    this.striped = striped;
    }

    /**
     * Accepts only letters after trimming; null and empty also pass, so a null can be stored.
     */
    private static boolean isKeyword(String value) {
	if (value == null)
	    return true;
	String v = value.trim();
	for (int i = 0; i < v.length(); i++)
	{
	    if (!Character.isLetter(v.charAt(i)))
		return false;
	}
	return true;
    }

    public boolean getStripedYes() {
	// Case-insensitive, so a striping value set as "fine" still counts as FINE.
	return getStriped().equalsIgnoreCase("FINE");
    }
    public boolean getStripedNo() {
	return getStriped().equalsIgnoreCase("COARSE");
    }

    public boolean getUnprotected() {
	return getRedundancy().equalsIgnoreCase("UNPROTECTED");
    }
    public boolean getMirrored() {
	return getRedundancy().equalsIgnoreCase("MIRROR");
    }

    
    public void setMode(String mode) {
	this.mode = mode;
    }

    public String getMode() {
	return this.mode;
    }

    
  public String getSQLText() 
  {
       String sql = null, value = getRedundancy();

       // Only the exact mode "CREATE" adds a template; any other mode, null included, alters an
       // existing one. For group DATA, name T1, MIRROR and FINE: "ALTER DISKGROUP DATA ADD
       // TEMPLATE T1 ATTRIBUTES (MIRROR FINE)".
       if ("CREATE".equals(mode))
	{
		sql = "ALTER DISKGROUP " + dgName + " ADD TEMPLATE " + name + " ATTRIBUTES ("
			+ value + " " + striped + ")";
	}
	else 
	{ 
		sql = "ALTER DISKGROUP " + dgName + " ALTER TEMPLATE " + name 
		+ " ATTRIBUTES (" + value + " " + striped + ")";
	}

	return sql; 
  }

  public Vector getSqlList()
  {
    // Always holds exactly one statement, the same text getSQLText returns.
    Vector vector = new Vector(1);
    vector.addElement(getSQLText());
    return vector;
  }

  public void setOriRedundancy(String red) 
  { 
    // Normalizes "UNPROT" the same way setRedundancy does, so a later revert restores the full
    // word.
    if (red != null && red.trim().equals("UNPROT"))
	oriRedundancy = "UNPROTECTED";
    else if (isKeyword(red)) oriRedundancy = red; 
  }

  public String getOriRedundancy() { return oriRedundancy; }
  public void setOriStriped(String striped) { if (isKeyword(striped)) oriStriped = striped; }
  public String getOriStriped() { return oriStriped; }
  /**
   * sync records the current values as the new baseline; revert puts back the last baseline, or
   * the initial defaults if sync never ran.
   */
  void sync() { oriRedundancy = redundancy; oriStriped = striped; }
  void revert() { redundancy = oriRedundancy; striped = oriStriped; }
}
