/*
 * Factory that builds a new InstanceEntryManipulator for the home on each call; nothing is cached
 * or shared between callers.
 */
package oracle.sysman.assistants.util;

/**
 * Gives the object that reads and changes the instance entries of a home.
 */
public class InstanceEntryManager
{
  /**
   * @param oracleHome the home whose entries are wanted, or null for the entries of all homes
   */
  public static InstanceEntryManipulator getInstanceEntryManipulator(String oracleHome)
  {
    return new InstanceEntryManipulator(oracleHome);
  }
}
