/*
 * Builds the init-parameter lists for a database clone: one list of parameter names to filter out,
 * and parallel arrays of parameter names and values to set on the clone. The constructor fills all
 * of them from a DBCloneAttributes object. The protected methods let callers replace these lists
 * or add to them. The getters turn the arrays into strings through DBCloneUtil. When OMF or ASM is
 * chosen, the modified lists also get db_create_file_dest, the optional recovery-area pair and one
 * db_create_online_log_dest_N per multiplex location. Names and values line up by index, so a
 * change to one array must keep the other aligned.
 */
package oracle.sysman.emo.util.dbclone;

import java.util.ArrayList;
import java.util.Vector;

import oracle.sysman.emo.util.DBVerify;

public class InitParamAttributes
{
  
  
  /**
   * Default filter list, shared by every instance. The constructor stores a reference to this
   * array and does not copy it.
   */
  private static String[] FILTERED_INIT_PARAMETERS = {
    "audit_file_dest",
    "background_dump_dest",
    "cluster_database",
    "cluster_database_instances",
    "control_files",
    "core_dump_dest",    
    "db_create_online_log_dest",
    "db_create_online_log_dest_1",
    "db_create_online_log_dest_2",
    "db_create_online_log_dest_3",
    "db_create_online_log_dest_4",
    "db_create_online_log_dest_5", 
    "db_create_file_dest",  
    "db_domain",
    "db_file_name_convert",
    "db_name",
    "db_unique_name",
    "db_recovery_file_dest",
    "db_recovery_file_dest_size",
    "dispatchers",
    "event",
    "fal_client", 
    "fal_server", 
    "ifile",
    "instance_name",
    "instance_number",
    "local_listener",
    "lock_name_space",
    "log_archive_dest",
    //LogArchive init parameters -- START
    "log_archive_duplex_dest",  
    "log_archive_config",
    "log_archive_dest_1",
    "log_archive_dest_2",
    "log_archive_dest_3",
    "log_archive_dest_4",
    "log_archive_dest_5",
    "log_archive_dest_6",
    "log_archive_dest_7",
    "log_archive_dest_8",
    "log_archive_dest_9",
    "log_archive_dest_10",
    "log_archive_dest_state_1",
    "log_archive_dest_state_2",
    "log_archive_dest_state_3",
    "log_archive_dest_state_4",
    "log_archive_dest_state_5",
    "log_archive_dest_state_6",
    "log_archive_dest_state_7",
    "log_archive_dest_state_8",
    "log_archive_dest_state_9",
    "log_archive_dest_state_10",   
    "log_archive_min_succeed_dest", 
    //LogArchive init parameters -- END
    "log_archive_max_processes",
    "log_archive_trace",
    "log_file_name_convert",
    "mts_dispatchers",
    "oracle_trace_collection_path",
    "oracle_trace_facility_path",
    "plsql_native_library_dir",
    "remote_listener", 
    "service_names",
    "spfile",
    "standby_archive_dest",
    "_trace_events", 
    "thread", 
    "user_dump_dest",
    //DataGuard init parameters -- START
    "dg_broker_config_file1", 
    "dg_broker_config_file2",
    //DataGuard init parameters -- END
    "_asmsid" 
  };
  
  
  /**
   * Names whose positions match the value slots 0 to 7 that the constructor fills. Slot 7 is
   * renamed per instance after cloning, so this array keeps lock_name_space.
   */
  private static String[] MODIFIED_INIT_PARAMETERS = {
    "control_files",
    "db_name",
    "instance_name",
    "service_names",
    "background_dump_dest",
    "core_dump_dest",
    "user_dump_dest",
    "lock_name_space"
  };
 
  /**
   * Names to filter out. It stays null after the default constructor, so filterMoreInitParameters
   * and getFilteredInitParameters need a list set first.
   */
  protected String[] m_filteredInitParameters = null;  
  /**
   * Parallel to m_modifiedInitParamValues: the name at index i goes with the value at index i.
   */
  protected String[] m_modifiedInitParamNames = null;
  protected String[] m_modifiedInitParamValues = null;  
  protected DBCloneAttributes m_cloneAttr = null; 
  
  /**
   *  Default Constructor 
   *
   */
  public InitParamAttributes()
  {
  }

  /**
   * Needs getAdminDumpDirs to return at least three entries, because entries 0 to 2 go into the
   * background, core and user dump slots.
   */
  public InitParamAttributes(DBCloneAttributes cloneAttr)
  {
    m_cloneAttr = cloneAttr;    
    
    m_filteredInitParameters = FILTERED_INIT_PARAMETERS;
     
    String[] tempModifiedParams = MODIFIED_INIT_PARAMETERS;
    String[] tempModifiedValues = new String[8];
    
    // Produces a parenthesized, quoted list with one entry. For example, /u01/c1.ctl becomes
    // ("/u01/c1.ctl").
    tempModifiedValues[0] =  "(";
    tempModifiedValues[0] += "\"" + m_cloneAttr.getRestoredControlFileName() + "\")";  
    
    tempModifiedValues[1] = m_cloneAttr.getSrcDatabaseName();        
    tempModifiedValues[2] = m_cloneAttr.getDestSid();
    tempModifiedValues[3] = m_cloneAttr.getDestGlobalName(); 
    
    String[] dumpDirs = m_cloneAttr.getAdminDumpDirs();
    tempModifiedValues[4] = dumpDirs[0];
    tempModifiedValues[5] = dumpDirs[1];
    tempModifiedValues[6] = dumpDirs[2];    
    // The name for this slot is set at the end of the constructor, depending on the database
    // version.
    tempModifiedValues[7] = m_cloneAttr.getDestDbName();   //Lock NameSpace -->DbName 

    // With no domain the eight values are used as they are. Otherwise both arrays grow to nine,
    // with db_domain and its value at index 8.
    if(m_cloneAttr.getDestDbDomain() == null)
    {
      // Here the names array is a copy of the static one, so the index 7 write below stays local
      // to this instance.
      m_modifiedInitParamNames = (String[]) MODIFIED_INIT_PARAMETERS.clone();
      m_modifiedInitParamValues = tempModifiedValues;
    }
    else
    {
      m_modifiedInitParamNames = new String[9];
      m_modifiedInitParamValues = new String[9];
      for(int i = 0; i < MODIFIED_INIT_PARAMETERS.length; i++)
      {
        m_modifiedInitParamNames[i] = MODIFIED_INIT_PARAMETERS[i];
      }   
      m_modifiedInitParamNames[8] = "db_domain";
      
      for(int i = 0; i < tempModifiedValues.length; i++)
      {
        m_modifiedInitParamValues[i] = tempModifiedValues[i]; 
      }  
      m_modifiedInitParamValues[8] = m_cloneAttr.getDestDbDomain();
    }
    
    //Special handling for lock_name_space / db_unique_name (db_unique_name from 10g on)
    if(m_cloneAttr.is10gOrHigher())
    {
      m_modifiedInitParamNames[7] = "db_unique_name";
    }
    else
    {
      m_modifiedInitParamNames[7] = "lock_name_space";
    }
  }
  
  
  /**
   * Replaces the whole filter list with the caller's array, which is stored without being copied.
   */
  void filterInitParameters(String[] paramNames)
  {
    m_filteredInitParameters = paramNames;
  }
  
  
  
  /**
   * Appends to the current list. For example, 3 existing names plus 2 new ones give a 5-slot array
   * with the new names at indexes 3 and 4.
   */
  protected void filterMoreInitParameters(String[] paramNames)
  {
    int length_now = m_filteredInitParameters.length + paramNames.length;
    String[] tempFilteredParams = m_filteredInitParameters;
    m_filteredInitParameters = new String[length_now];
    for(int i = 0; i < tempFilteredParams.length; i++)
    {
      m_filteredInitParameters[i] = tempFilteredParams[i];
    }
    
    for(int i = 0; i < paramNames.length; i++)
    {
      m_filteredInitParameters[tempFilteredParams.length + i] = paramNames[i]; 
    }
  }
  
  /**
   * Replaces both arrays with the caller's arrays. They must be the same length for the index
   * pairing to hold.
   */
  protected void modifyInitParameters(String[] paramNames, String[] paramValues)
  {
    m_modifiedInitParamNames = paramNames;
    m_modifiedInitParamValues = paramValues;
  }  
  
  
  /**
   * Appends name/value pairs after the existing ones. paramValues must be at least as long as
   * paramNames.
   */
  protected void modifyMoreInitParameters(String[] paramNames, String[] paramValues)
  {
    int length_now = m_modifiedInitParamNames.length + paramNames.length;
    String[] tempModifiedParams = m_modifiedInitParamNames;
    String[] tempModifiedValues = m_modifiedInitParamValues ;
    
    m_modifiedInitParamNames = new String[length_now];        
    m_modifiedInitParamValues = new String[length_now];
    
    for(int i = 0; i < tempModifiedParams.length; i++)
    {     
      m_modifiedInitParamNames[i] = tempModifiedParams[i]; 
      m_modifiedInitParamValues[i] = tempModifiedValues[i];     
    }
    
    for(int i = 0; i < paramNames.length; i++)
    {
      m_modifiedInitParamNames[tempModifiedValues.length + i] = paramNames[i];
      m_modifiedInitParamValues[tempModifiedValues.length + i] = paramValues[i]; 
    } 
  } 

  
  /**
   * The filter list comes back with every modified name that it did not already contain appended.
   * The constructor's default names, db_domain included, are all in FILTERED_INIT_PARAMETERS
   * already, so only names added through the modify methods can extend it. A name that is repeated
   * in the modified list and missing from the filter list is appended once for each repeat.
   */
  String  getFilteredInitParameters() 
  {
    if(m_filteredInitParameters == null || m_modifiedInitParamNames == null
       ||m_modifiedInitParamNames.length == 0)
    {
      return DBCloneUtil.convertStringArrayToString(m_filteredInitParameters);
    }
    
    //Also filter the modified parameters that are not yet in the filtered list
    Vector paramToAdd = new Vector();
    boolean found = false;

    for(int i = 0; i < m_modifiedInitParamNames.length; i++)
    {
  
      for(int j = 0; j < m_filteredInitParameters.length; j++)
      {
        if(m_modifiedInitParamNames[i].equals(m_filteredInitParameters[j]))        
        {               
          found = true;          
        }
      }
      
      if(!found)      
      {       
        paramToAdd.add(m_modifiedInitParamNames[i]);
      }
      else
      {
        // Resets the flag so a match for one modified name does not stop the next name from being
        // added.
        found = false;
      }
    }
    
    int filterLength = m_filteredInitParameters.length;
    int addSize = paramToAdd.size();
    String[] newFilterInitParameters = new String[filterLength + addSize];
    for(int i = 0; i < filterLength; i ++)
    {
      newFilterInitParameters[i] = m_filteredInitParameters[i];
    }
    for(int i = 0; i < addSize; i ++)
    {
      newFilterInitParameters[filterLength + i] = 
                (String)paramToAdd.elementAt(i);
    }
       
    return DBCloneUtil.convertStringArrayToString(newFilterInitParameters);
    
  } 
  
  
  /**
   * getUseOmf and getUseAsm must be non-null. The check is an exact, case-sensitive match against
   * "Y", and either flag selects the OMF form.
   */
  String getModifiedInitParametersNames() 
  {  
    if( m_cloneAttr.getUseOmf().equals("Y")
        || m_cloneAttr.getUseAsm().equals("Y"))
    {       
      return getModifiedInitParametersNamesOmf();
    }
    else
    {
      return 
         DBCloneUtil.convertStringArrayToString(m_modifiedInitParamNames);
    }
  }
  
  String getModifiedInitParametersValues() 
  {    
    if(m_cloneAttr.getUseOmf().equals("Y")
      || m_cloneAttr.getUseAsm().equals("Y"))
    {      
      return getModifiedInitParametersValuesOmf();
    } 
    else
    {
      return
         DBCloneUtil.convertStringArrayToString(m_modifiedInitParamValues);
    }
  } 
    
  /**
   * Appends names in the same order that getModifiedInitParametersValuesOmf appends values, so the
   * two strings stay aligned by position.
   */
  private String getModifiedInitParametersNamesOmf()
  {
    //If OMF is enabled, append the OMF parameters to the list of modified params:
    //1. db_create_file_dest : Data file area, always added
    //2. db_recovery_file_dest : Flash recovery area, optional
    //3. db_recovery_file_dest_size : Flash recovery area size, optional
    //4. db_create_online_log_dest_x : Multiplex Log Areas
    
    
    //Construct the new list of params by appending OMF paramNames at the end
    String modifiedInitNames = 
               DBCloneUtil.convertStringArrayToString(m_modifiedInitParamNames);
    modifiedInitNames += "db_create_file_dest:::"; //Always add db_create_file_dest
    if(m_cloneAttr.getUseOMFRecArea()) //Optionally add Flash Recovery Area
    {
      modifiedInitNames +=
      "db_recovery_file_dest:::db_recovery_file_dest_size:::";
    }      
    //Add db_create_online_log_dest_x .. one for each of the log members ..
    modifiedInitNames += 
      getMultiplexLocsInitNames(m_cloneAttr.getMultiplexLocs());
    
    
    return modifiedInitNames;
    
  }
  
  private String getModifiedInitParametersValuesOmf()
  {
    //The values for the init parameters that we need are passed as OMF info
     
    //Construct the new list of params by appending OMF paramValues
    String modifiedInitValues = 
               DBCloneUtil.convertStringArrayToString(m_modifiedInitParamValues);
    
    //Append db_create_file_dest
    modifiedInitValues += m_cloneAttr.getDatabaseArea() + ":::";
    if(m_cloneAttr.getUseOMFRecArea()) //Optionally add Flash Recovery Area
    {
      String unit = "";
      // The "M" suffix is added only when the clone purpose is "NORMAL". A size of 2048 then
      // becomes 2048M. For any other purpose the size is passed through unchanged.
      if(m_cloneAttr.getClonePurpose().equals("NORMAL"))
      {
        unit = "M"; // Unit suffix for the recovery area size
      }
      modifiedInitValues += m_cloneAttr.getRecoveryArea() + ":::";
      modifiedInitValues += m_cloneAttr.getRecoveryAreaSize() + unit + ":::" ;                                     
    }
    //Add db_create_online_log_dest_x init param values
    modifiedInitValues += m_cloneAttr.getMultiplexLocs();
    
    
    return modifiedInitValues;
  }
  

  
  /**
   * Makes one name for each token of multiplexLocs. If getTokens returns two tokens, the result is
   * db_create_online_log_dest_1:::db_create_online_log_dest_2:::.
   */
  private static String 
    getMultiplexLocsInitNames(String multiplexLocs)
  {
    ArrayList list = DBVerify.getTokens(multiplexLocs, ":::");
    
    //Hard coded values for init parameters ...
    //db_create_online_log_dest_1 ... db_create_online_log_dest_n
    
    String initNames = "";
    for(int i = 1; i <= list.size(); i ++)
    {
      initNames = initNames + "db_create_online_log_dest_" + (i);
      initNames = initNames + ":::";
    }
    
    return initNames;
  }
  
  
  /**
   * Unlike the OMF-aware getters, these return the arrays unchanged whatever the OMF or ASM
   * setting.
   */
  String getUserModifiedInitParametersNames() 
  {    
    return DBCloneUtil.convertStringArrayToString(m_modifiedInitParamNames);
    
  }
  
  String getUserModifiedInitParametersValues() 
  {        
    return DBCloneUtil.convertStringArrayToString(m_modifiedInitParamValues);
  } 

  
  /**
   * Returns null when OMF or ASM is in use. Otherwise it joins the control file names with ":::"
   * and adds no separator after the last one, so {a, b, c} becomes a:::b:::c. It expects at least
   * one name.
   */
  String getControlFileStringForNonOMFCase()
  {
    if( !(m_cloneAttr.getUseOmf().equals("Y") 
        || m_cloneAttr.getUseAsm().equals("Y")))
    {      
      String cltFileString = "";      
      
      DatabaseFileAttributes dbFileAttr = m_cloneAttr.getDatabaseFileAttr();        
      String[] ctlFileArray = dbFileAttr.getControlFileNamesArray();
      for(int i = 0; i < (ctlFileArray.length - 1); i++)
      {
        cltFileString += ctlFileArray[i] + ":::"; 
      }
      //Take care of the last file name separately (don't append with ':::')
      cltFileString += ctlFileArray[ctlFileArray.length - 1];        
      
      return cltFileString;
    } 
    else
    {
      return null;
    } 
  }
  
}
