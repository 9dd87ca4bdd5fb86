/*
 * Holds one user row of a consumer group: the user name, whether the switch privilege carries the
 * admin option, whether this group is the user's initial group, and the name of the current
 * initial group. Column indices map these fields to table cells and to comparators for sorting.
 * equals compares all four fields, so the SQL generator matches a user whose flags changed by name
 * through getUserIndex.
 */
package oracle.sysman.emo.adm.instance.rsrcgrp;

import java.util.Enumeration;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emo.adm.instance.rsrcutil.BaseComparator;
import oracle.sysman.emo.adm.instance.rsrcutil.BooleanComparator;
import oracle.sysman.emo.adm.instance.rsrcutil.ColumnComparison;
import oracle.sysman.emo.adm.instance.rsrcutil.StringComparator;

// Storage class for Users of a Resource Group

public class RsrcgrpUserAttributes extends ComponentAttributes implements ColumnComparison
{
    /**
     * Column indices used by getColumnObject and getColumnComparator; an index outside 0 to 3 gets
     * null from both.
     */
    final public static int USER = 0;
    final public static int ADMIN_OPTION = 1;
    final public static int INIT_GROUP = 2;
    final public static int CURR_INIT_GROUP = 3;
    final public static int NUM_COLUMNS = 2;

    public String user = "";
    public Boolean adminOption = new Boolean(false);
    public Boolean initialGroup = new Boolean(false);
    public String currentInitialGroup = "";

    public RsrcgrpUserAttributes()
    { }

    public RsrcgrpUserAttributes(String userName)
    {
        user = userName;
    }

    /**
     * Only the admin option is reset; the name and both initial group fields keep their values.
     */
    public void resetDefaults()
    {
        adminOption = new Boolean(false);
    }


    public Object getColumnObject(int columnIndex)
    {
        Object columnObject = null;
        switch (columnIndex)
        {
            case USER:
                columnObject = user;
                break;
            case ADMIN_OPTION:
                columnObject = adminOption;
                break;
            case INIT_GROUP:
                columnObject = initialGroup;
                break;
            case CURR_INIT_GROUP:
                columnObject = currentInitialGroup;
                break;
            default:
                break;
        }
        return columnObject;
    }

    public static BaseComparator getColumnComparator(int columnIndex)
    {
        BaseComparator comparator = null;
        switch (columnIndex)
        {
            case USER:
                comparator = new StringComparator(columnIndex);
                    break;
            case ADMIN_OPTION:
                comparator = new BooleanComparator(columnIndex);
                break;
            case INIT_GROUP:
                comparator = new BooleanComparator(columnIndex);
                break;
            case CURR_INIT_GROUP:
                comparator = new StringComparator(columnIndex);
                break;
            default:
                break;
        }
        return comparator;
    }

    public Object clone()
    {
        RsrcgrpUserAttributes obj = null;
        obj = (RsrcgrpUserAttributes)super.clone();
        // Gives the copy its own Boolean objects for both flags; the remaining fields are whatever
        // super.clone produced.
        obj.adminOption = new Boolean(adminOption.booleanValue());
        obj.initialGroup = new Boolean(initialGroup.booleanValue());
        return obj;
    }

    // RsrcgrpUserAttributes are equal if and only if the name, the admin option,
    // the initial group flag and the current initial group are all the same.

    public boolean equals(Object obj)
    {
        if (null == obj)
            return false;
        if (this == obj)
            return true;
        if (!(obj instanceof RsrcgrpUserAttributes))
            return false;

        RsrcgrpUserAttributes that = (RsrcgrpUserAttributes)obj;
        // Because Vector.contains and indexOf use this method, two entries for the same user with
        // different flags count as different elements.
        if (!this.user.equals(that.user))
            return false;
        if (this.adminOption.booleanValue() != that.adminOption.booleanValue())
            return false;
        if (this.initialGroup.booleanValue() != that.initialGroup.booleanValue())
            return false;
        if (!this.currentInitialGroup.equals(that.currentInitialGroup))
            return false;
        return true;
    }

    // Returns a handle of this user attributes object to the list of users.
    // -1 => not found; non-negative => index of this user object in Vector 'users'.
    public int getUserIndex(Vector users)
    {
        return getUserIndex(users, this.user);
    }

    // Returns a handle of the user object with the named username.
    // -1 => not found; non-negative => index of this user object in Vector 'users'.
    public static int getUserIndex(Vector users, String username)
    {
        // Linear scan by name that stops at the first match: break leaves idx at the match,
        // otherwise idx runs to the size and becomes -1. Example: for users [A, B], looking up B
        // breaks with idx 1; looking up C ends with idx 2, equal to the size, so -1 is returned.
        int idx = 0;
        for (Enumeration e = users.elements(); e.hasMoreElements (); idx++)
        {
            RsrcgrpUserAttributes item = (RsrcgrpUserAttributes)e.nextElement();
            if (username.equals(item.user))
            {
                break;
            }
        }

        if (users.size() == idx)
        {
            idx = -1;
        }

        return idx;
    }

    // Returns the user names of this vector (of users)
    public static Vector getUserNames(Vector users)
    {
        Vector names = new Vector();
        // A null list gives an empty vector; otherwise names come back in list order, duplicates
        // included.
        if (null == users)
            return names;

        for (Enumeration e = users.elements(); e.hasMoreElements (); )
        {
            RsrcgrpUserAttributes item = (RsrcgrpUserAttributes)e.nextElement();
            names.addElement(item.user);
        }
        return names;
    }
}
