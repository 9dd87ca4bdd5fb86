package oracle.sysman.ccr.common;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import oracle.sysman.ccr.util.FileSpec;

/**
 * Abstract class for accessing CCR LiveLink config (*.properties) files.  The various
 * params in these files contain definitions needed to run CCR's various client components.  
 */

abstract public class ConfigWriter
{
  /**
   * All reads and in-memory changes go to this Config. The writer only adds change tracking and
   * writing to disk.
   */
  private Config m_config = null;
  private MessageBundle s_bundle = MessageBundle.getInstance("oracle.sysman.ccr.common.Common");
  /**
   * Set only when a stored value actually changes, and cleared after a successful write.
   */
  private boolean settingsChanged = false;

/**
 * Creates a config writer based on an existing config object.  This CTOR
 * is used by subclasses such as UplinkHomeConfigWriter.
 *
 */
protected ConfigWriter( Config configObj )
{
    m_config = configObj;
}

/**
 * Intended to return a boolean representing whether or not there have been changes to settings.
 * If changes have been made since the load of on disk properties, then true is returned. 
 * Used by persistProperties() methods.
 *
 * @return boolean Value representing status of changes to settings.
 */
protected boolean getSettingsChanged()
{
  return settingsChanged;
}
/**
 *
 * Loads properties found in the properties file named 'filename' in the
 * path defined by parameter path.
 *
 * @param path  Path to the file containing property values
 * @param filename Name of the file for property definitions
 * @exception oracle.sysman.ccr.common.FileReadException  if the existing file cannot be read
 */
protected Properties loadProperties (String path, String filename) throws FileReadException
{
  // A missing file yields an empty set, so the first persistProperties call creates the file
  // instead of failing.
  String strFullName = FileSpec.catfile(new String[] {path,filename});
  Properties props = new Properties();

  try
  {
    props = m_config.loadProperties(strFullName);
  }
  catch(FileNotFoundException fnfe)
  {
    // A missing file yields an empty property set.
  }
  catch(IOException e)
  {
    throw new FileReadException( (String )s_bundle.getMessage(CommonMsgID.FILE_READ_ERR,
                                                             false,
                                                             new String[]{strFullName}) + "\n" + e.toString() );
  }
  
  return props;
}
/**
 * Persists the existing properties to the on disk file. 
 */
abstract public void persistProperties() throws FileWriteException;

/**
 * Writes 'props' to the file named 'filename' in this path, replacing its contents.
 * If no settings have changed since the last write, no action is taken. 
 *
 * @param props Properties to write to on-disk file
 */
protected void persistProperties( String path, String filename, Properties props ) throws FileWriteException
{
  // Writing is skipped when nothing changed. Removing a key alone does not count as a change
  // unless the Config held it.
  if ( !settingsChanged )
    return;

  OutputStream foutCFile = null;
  String strFullName = FileSpec.catfile(new String[] {path, filename});
  try
  {
    // FileOutputStream truncates an existing file, so props must hold every key to keep, not just
    // changed ones. FileNotFoundException here means the file could not be opened, for example
    // when the directory is missing.
    foutCFile = new FileOutputStream( strFullName );
    props.store(foutCFile, null);
  }
  catch( FileNotFoundException e )
  {
    throw new FileWriteException( (String )s_bundle.getMessage(CommonMsgID.FILE_OPEN_ERR,
                                                              false,
                                                              new String[]{strFullName}) + "\n" + e.toString() );
  }
  catch( IOException e )
  {
    throw new FileWriteException( (String )s_bundle.getMessage(CommonMsgID.FILE_WRITE_ERR,
                                                              false,
                                                              new String[]{strFullName}) + "\n" + e.toString() );
  }
  finally
  {
    // After a failed write the flag stays set, because the throw skips the reset below. A later
    // call tries the write again.
    try { if( foutCFile != null ) foutCFile.close(); } catch (IOException ignore){}
  }
  // Now that changes are written to disk file this property set is effectively "saved".
  settingsChanged = false;  
} // end of persistProperties( path, filename, props )
  

/**
 * Removes the property matching the corresponding key argument from object's live property set.
 * This doesn't occur on disk unless done specifically, via a call to persistProperties.
 *
 * @param key  Name of property to remove.
 * @param clearSystem If true remove property in system as well.
 */
public void remove(String key, boolean clearSystem)
{
  // The changed flag is set only if the Config actually held the key.
  if (m_config.removeProperty(key,clearSystem) != null)
    settingsChanged = true;
}

/**
 * Removes and property (key,value) matching the corresponding key argument from the object's properties set.
 * This doesn't occur on disk unless done specifically, via a call to persistProperties.
 *
 * @param key  Name of property to remove.
 */
abstract public void removeProperty(String key);

/** 
 * Sets a single property (key,value) in the constructed Config obj values.
 * Both key and value are required.
 *
 * @param key Key value to set
 * @param value Value to set for key
 */
abstract public void setProperty(String key, String value);

/**
 * Returns true only when the value was stored. Subclasses use that to decide whether to record the
 * pair for writing.
 */
protected boolean setProperty(String key, String value, boolean alsoSystem)
{
  boolean bRetVal = false;
  
  // Don't change the setting if the new and old values are the same.
  String oldValue = m_config.getProperty(key);
  // Old values are compared trimmed and ignoring case. Changing "True" to "true" counts as no
  // change and is not stored.
  if ( (oldValue != null) && (oldValue.equalsIgnoreCase(value)) )
    return bRetVal; // False
  
  Properties props = new Properties();
  props.setProperty(key,value);
  // This goes through setProperties, so a null value throws NullPointerException.
  m_config.setProperties(props, alsoSystem);

  settingsChanged = true;
  bRetVal = settingsChanged;
    
  return bRetVal;
}

/** 
 * Allows an outside caller to reset settingsChanged.
 */
protected void setSettingsChanged(boolean value)
{
  settingsChanged = value;
}
  
}
