package oracle.sysman.emo.adm.security.dirobject;

import oracle.sysman.util.jdk.SortedList;

/**
 * The purpose of this class is to store users who have been granted different
 * kinds of accesses on a Directory Object.
 */

public class UserAccessList extends SortedList implements Cloneable
{
    /**
     * Selects which field compareWithMask compares.
     */
    public static final int NAME_MASK  = 1;
    public static final int READ_ACCESS_MASK  = 2;
    public static final int WRITE_ACCESS_MASK = 3;
    
    private final short VALUE_IS_LESS = -1;
    private final short VALUE_IS_EQUAL = 0;
    private final short VALUE_IS_MORE = 1;
    
    
    public UserAccessList ()
    {
        super(1);
    }
    
    /**
     * Compares its two objects for order. <br>
     * Returns: a negative integer, zero, or a positive integer as the first
     * argument is less than, equal to, or greater than the second.
     * 
     * @param item1 First object to be compared.
     * @param item2 Second object to be compared.
     * @param mask The <b>int</b> mask which specifies the criteria on
     *            which the two items are to be compared.
     */
    public int compareWithMask(Object item1, Object item2, int mask)
    {
        UserAccess usrObj1 = (UserAccess) item1;
        UserAccess usrObj2 = (UserAccess) item2;
        
        // A null name sorts before a non-null one, and two null names compare equal.
        if (mask == UserAccessList.NAME_MASK )
        {
            String nameFromObj1 = usrObj1.getUserName();
            String nameFromObj2 = usrObj2.getUserName();
            if ((nameFromObj1 == null) && (nameFromObj2 != null))
                return this.VALUE_IS_LESS;
            return ((nameFromObj1 != null) ? nameFromObj1.compareTo(nameFromObj2) : this.VALUE_IS_EQUAL);
        }
        
        else if (mask == UserAccessList.READ_ACCESS_MASK )
        {
            // For both flags, false sorts before true.
            return compareBooleanValues(usrObj1.isReadAccess(), usrObj2.isReadAccess());
        }
        else if (mask == UserAccessList.WRITE_ACCESS_MASK )
        {
            return compareBooleanValues(usrObj1.isWriteAccess(), usrObj2.isWriteAccess());
        }
        
        // An unknown mask treats the items as equal.
        return this.VALUE_IS_EQUAL;
    }
    
    /**
     * Checks the class for the input object.
     * 
     * @param item the <b>Object</b> to be checked
     * @exception ClassCastException Thrown when the input is not a
     *                <b>UserAccess</b>.
     */
    public void checkInstanceOf(Object item) throws ClassCastException
    {
        // The cast is the whole check: anything that is not a UserAccess throws
        // ClassCastException.
        UserAccess obj = (UserAccess) item;
    }
    
    /**
     * Obtains an instance of UserAccess based on the supplied user name.
     * 
     * @param name User name
     * @return UserAccess for matched name. <b>null</b> if no match found.
     */
    public UserAccess findByName(String name)
    {
        // The probe carries only the name, with both flags false.
        UserAccess usrObj = new UserAccess();
        usrObj.setUserName(name);
        
        int index = search(usrObj);
        
        // A negative index from search means no match, which is reported as null.
        if (index < 0)
            return null;
        else
            return (UserAccess) elementData[index];
    }
    
    /**
     * Indicates whether some other Object is "equal to" this one.
     * 
     * @param obj The reference object with which to compare.
     * @return Returns true if this and obj are equal, otherwise false.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof UserAccessList)
        {
            UserAccessList listObj = (UserAccessList) obj;
            int sizeOfThisObj = size();
            
            // Sizes are compared first so that the loop below stays in range for both lists.
            if ((obj == null) || (sizeOfThisObj != listObj.size()))
                return false;
            
            // Compares entries by position, so the same users in a different order are not equal.
            for (int i = 0; i < sizeOfThisObj; i++)
            {
                UserAccess objFromThisList = (UserAccess) elementAt(i);
                UserAccess objFromParamList = (UserAccess) listObj.elementAt(i);
                
                if (!objFromThisList.equals(objFromParamList))
                    return false;
            }
            
            return true;
        }
        else
            return false;
    }
    
    /**
     * Returns a string representation of the list. It is implemented by
     * calling toString on all the UserAccess objects in the list, in
     * index order, and concatenating these strings.
     * 
     * @return This list as a string
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        int collectionSize = size();
        for (int i = 0; i < collectionSize; i++)
        {
            // Each entry is prefixed with its index, with no separator between entries, for
            // example UserAccessList[0] User Name : A...
            buffer.append("UserAccessList[");
            buffer.append(i);
            buffer.append("] ");
            UserAccess usrObj = (UserAccess) elementAt(i);
            if (usrObj == null)
                buffer.append("null");
            else
                buffer.append(usrObj.toString());
        }
        return buffer.toString();
    }
    
    /**
     * Creates and returns a copy of this object.
     * 
     * @return Returns a clone of this object.
     */
    public Object clone()
    {
        // Deep copy: each entry is cloned, and null entries stay null.
        UserAccessList cloneObjList = new UserAccessList();
        UserAccess usrObj;
        
        int collectionSize = size();
        
        for (int i = 0; i < collectionSize; i++)
        {
            usrObj = (UserAccess) elementAt(i);
            
            if (usrObj == null)
                cloneObjList.add(null);
            else
                cloneObjList.add(usrObj.clone());
            
        }
        
        return cloneObjList;
    }
    
    /**
     * Returns 1 when only value1 is true, -1 when only value2 is true, and 0 when they match.
     */
    private int compareBooleanValues(boolean value1, boolean value2)
    {
        int retValue = this.VALUE_IS_EQUAL;
        
         if ((value1) && (!value2))
             retValue = this.VALUE_IS_MORE;
         else if ((value1 && value2) || 
                 ((!value1) && (!value2)))
             retValue = this.VALUE_IS_EQUAL;
         else
             retValue = this.VALUE_IS_LESS;
         
         return retValue;
    }
}
