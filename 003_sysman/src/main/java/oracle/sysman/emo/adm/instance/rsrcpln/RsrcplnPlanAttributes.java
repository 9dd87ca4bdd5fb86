package oracle.sysman.emo.adm.instance.rsrcpln;

import java.util.Enumeration;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.ComponentAttributes;

/**
 * Resource Plan attributes.
 */
public class RsrcplnPlanAttributes
  extends ComponentAttributes
{
  public String    planName = null;
  public String    activeStatus = null;
  public String    description = null;
  public boolean   activated = false;
  public String    cpu_mth = null;
  public String    active_sess_pool_mth = null;
  public boolean   autoSwitchPlans = false;
  public Vector    availDirectives = new Vector();
  public Vector    selDirectives = new Vector();

  /**
   * Constructor
   */
  public RsrcplnPlanAttributes()
  {
    // Defaults come from the bean, so every new instance starts from the same plan settings.
    RsrcplnPlanBean.setDefaults(this);
  }	

  /**
   * Return a clone of this object
   * @return object
   */
  public Object clone()
  {
    RsrcplnPlanAttributes obj = null;
    obj = (RsrcplnPlanAttributes)super.clone();

    // Each directive is cloned into a new vector, so edits to the clone's lists or directives
    // leave this object untouched.
    obj.availDirectives = directivesClone(availDirectives);
    obj.selDirectives = directivesClone(selDirectives);

    return obj;
  }

  /**
   * Returns the clone of the input vector
   */
  public static Vector directivesClone(Vector in)
  {
    // Null stays null rather than becoming an empty vector.
    if (null==in)
      return null;

    final Vector out = new Vector();
    for (Enumeration e = in.elements(); e.hasMoreElements();)
    {
 	  final RsrcplnDirectiveAttributes attrib = 
          (RsrcplnDirectiveAttributes)e.nextElement();
      out.addElement(attrib.clone());
    }
    return out;
  }

  /**
   * Removes directives that appear in both the selected
   * and the available lists.
   */
  public void reconcileDirectives()
  {
    reconcileSelectedAvailable(selDirectives, availDirectives);
  }
    
  /**
   * Removes the directive from dirList and returns true
   * if found. Otherwise, silently goes away without doing
   * anything.
   */
  private static boolean removeDirective(Vector dirList, Object obj)
  {
    boolean result = false;
    if ((null == dirList) || dirList.isEmpty())
      return result;

    final RsrcplnDirectiveAttributes directive = 
          (RsrcplnDirectiveAttributes)obj;

    int idx = 0;
    for (Enumeration e = dirList.elements(); e.hasMoreElements(); idx++)
    {
      final RsrcplnDirectiveAttributes item = 
        (RsrcplnDirectiveAttributes)e.nextElement();

      // Directives match by group_or_subplan alone. Only the first match is removed, and the loop
      // stops at once, so the index stays valid.
      if (item.group_or_subplan.equals(directive.group_or_subplan))
      {
        result = true;
        dirList.remove(idx);
        break;
      }
    }
    return result;
  }

  /**
   * Removes from each list the directives that are also
   * present in the other list.
   */
  private void reconcileSelectedAvailable(Vector selected, Vector available)
  {
    if ((null==selected) || (null==available))
      return;

    // Selection list is empty
    if (selected.isEmpty()) return; 

    // Available list is empty
    if (available.isEmpty()) return; 

    // Pick each item in selected list and delete if
    // present in available list
    Object item = null;

    // Each selected item removes at most one available entry.
    for (Enumeration e = selected.elements(); e.hasMoreElements();)
    {
      item = e.nextElement();
      if (item instanceof RsrcplnDirectiveAttributes)
        removeDirective(available, item);
    }

    // Pick each item in available list and delete if
    // present in selected list 

    for (Enumeration e = available.elements(); e.hasMoreElements();)
    {
      item = e.nextElement();
      if (item instanceof RsrcplnDirectiveAttributes)
        removeDirective(selected, item);
    }

    return;
  }

}
