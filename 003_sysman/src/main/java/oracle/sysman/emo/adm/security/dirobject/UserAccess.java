package oracle.sysman.emo.adm.security.dirobject;

/**
 * One user's name plus read and write flags on a directory.
 */
public class UserAccess implements Cloneable
{
    
    private String userName;
    private boolean readAccess;
    private boolean writeAccess;
    
    public UserAccess ()
    {
        super();
    }
    
    public UserAccess (String name)
    {
        this.userName = name;
    }
    
    public void setUserName (String name)
    {
        this.userName = name;
    }
    
    public String getUserName ()
    {
        return this.userName;
    }
    
    public void setReadAccess (boolean value)
    {
        this.readAccess = value;
    }
    
    public boolean isReadAccess ()
    {
        return this.readAccess;
    }
    
    public void setWriteAccess (boolean value)
    {
        this.writeAccess = value;
    }
    
    public boolean isWriteAccess ()
    {
        return this.writeAccess;
    }
    
    /**
     * Indicates whether some other Object is "equal to" this one.
     * 
     * @param obj The reference object with which to compare.
     * @return Returns true if this and obj are equal, otherwise false.
     */
    public boolean equals(Object obj)
    {
        // Equal only when the name, via Validator.checkObjectsForEqual, and both flags match. A
        // null or any other type gives false.
        if (obj instanceof UserAccess)
        {
            UserAccess usrObj = (UserAccess) obj;
            
            if (!Validator.checkObjectsForEqual(this.userName, usrObj.getUserName()))
                return false;
            
            if (this.readAccess != usrObj.isReadAccess())
                return false;
            
            if (this.writeAccess != usrObj.isWriteAccess())
                return false;
            
            return true;
        }
        else
            return false;
        
    }
    
    /**
       * Creates and returns a copy of this object.
       * 
       * @return Returns a clone of this object.
       */
    public Object clone ()
    {
        // Copies all three fields; the name String is shared, which is harmless because strings
        // are immutable.
        UserAccess cloneObj = new UserAccess();
        cloneObj.setUserName(this.userName);
        cloneObj.setReadAccess(this.readAccess);
        cloneObj.setWriteAccess(this.writeAccess);
        return cloneObj;
    }
    
    /**
     * Returns a string representation of the object. In general, the
     * toString method returns a string that textually represents this
     * object.
     * 
     * @return Returns a representation of the value of this object
     */
    public String toString ()
    {
        // Fields are joined with no separator, for example User Name : ARead Access : trueWrite
        // Access : false.
        StringBuffer buffer = new StringBuffer();
        buffer.append("User Name : ");
        buffer.append(this.userName);
        buffer.append("Read Access : ");
        buffer.append(String.valueOf(this.readAccess));
        buffer.append("Write Access : ");
        buffer.append(String.valueOf(this.writeAccess));
        return buffer.toString();
    }
    
}
