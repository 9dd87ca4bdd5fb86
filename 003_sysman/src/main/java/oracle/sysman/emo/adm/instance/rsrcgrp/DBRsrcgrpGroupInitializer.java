package oracle.sysman.emo.adm.instance.rsrcgrp;

import java.util.Collections;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.instance.rsrcutil.SQLVecHelper;
import oracle.sysman.emo.adm.instance.rsrcutil.StringComparator;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * DBRsrcgrpGroupInitializer initializes all attributes associated with 
 * one rsrcgrp.
 */
public class DBRsrcgrpGroupInitializer extends EMObjectInitializer
{
  private static DBRsrcgrpGroupInitializer s_instance = null;
  private SQLVecHelper m_sqlHelper = new SQLVecHelper();

  /**
   * Created on first use, then shared by every caller.
   */
  public static DBRsrcgrpGroupInitializer getInstance()
  {
    if(null == s_instance)
      s_instance = new DBRsrcgrpGroupInitializer();
    return s_instance;
  }

  private DBRsrcgrpGroupInitializer()
  {
  }

  public synchronized void initialize(Attributes attributes, EMConnection conn)
    throws AdminObjectException
  {
    // set the connection to the data base
    m_sqlHelper.setEMConnection(conn);
    
    RsrcgrpAttributes rsrcgrpAttributes = (RsrcgrpAttributes)attributes;
    RsrcgrpGroupAttributes groupAttr = rsrcgrpAttributes.m_rsrcgrpGroupAttributes;

    //get general attributes
    RsrcgrpSQLGroupHelper sqlGroupHelper = new RsrcgrpSQLGroupHelper(conn);
    sqlGroupHelper.setAttributes(attributes);

    String sql = getGeneralInitializationSQL(conn);

    Vector args = new Vector();
    args.addElement(rsrcgrpAttributes.name);
    
    sqlGroupHelper.executeQuery(sql, args);

    //get selected users for the group
    refreshSelUsers(groupAttr, conn);
    groupAttr.reconcileUsers();
    groupAttr.refreshOrigUsers();

    //get selected roles for the group
    refreshSelRoles(groupAttr);
    groupAttr.reconcileRoles();
  }

  protected String getGeneralInitializationSQL(EMConnection conn)
  {
	  // LIKE allows wildcards in the name. Pending groups and OTHER_GROUPS are never returned.
	  return "SELECT consumer_group, mandatory, comments, cpu_method "+
		"FROM sys.dba_rsrc_consumer_groups WHERE consumer_group like ? AND "+
		"(status <> 'PENDING' OR status IS NULL)"+
		"AND NOT consumer_group='OTHER_GROUPS'"+
		"ORDER BY 1";
  }

  /**
   * This method retrieves the associated users for the consumer group from data base
   * and stores them in the attributes.
   */
  private void refreshSelUsers(RsrcgrpGroupAttributes attr, EMConnection conn)
  {
    Vector args    = new Vector();
    args.addElement(attr.groupName);
    
    RsrcgrpSQLUserAttrHelper sqlHelper = new RsrcgrpSQLUserAttrHelper(conn);
    attr.selUsers  = (Vector)sqlHelper.executeQuery(args);
   
    // Sort the user name.
    StringComparator comparator = new StringComparator(0);
    // Users are sorted before reconciling. Roles below use case-insensitive order instead.
    Collections.sort(attr.selUsers, comparator);
  }

  
  /**
   * This method retrieves the associated roles for a specified group
   * and stores them in the attributes.
   */
  private void refreshSelRoles(RsrcgrpGroupAttributes attr)
  {
    String sql = "SELECT grantee FROM sys.dba_rsrc_consumer_group_privs "+
                 "WHERE granted_group = ?";
    Vector args = new Vector();
    args.addElement(attr.groupName);
    attr.selRoles = (Vector)m_sqlHelper.executeQuery(sql, args);
    // CASE_INSENSITIVE_ORDER requires every element to be a String.
    Collections.sort(attr.selRoles, String.CASE_INSENSITIVE_ORDER);
  }
}
