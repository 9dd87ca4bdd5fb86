package oracle.sysman.emSDK.conf;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Class to get environment variables
 * Supports Unix and Windows Operating Systems
 */
public class GetEnv
{

    private static String ENV_CMD_UNIX = "env";
    private static String ENV_CMD_WINDOWS = "set";
    private static String CMD = "cmd";
    private static String CMD_OPTION = "/c";

    /**
     *  Wrapper main method for testing this class
     */
    public static void main(String[] args)
    {

        String name = null;
        if (args != null && (args.length > 0)){
            name = args[0];
        }
        else{
            name = "PATH";
        }

        String value = getEnvironmentVariable(name);
    	System.out.println(name + ":" + value);        
    }

    /**
     * Gets the environment variable value for specified name
     * execs appropriate OS command and reads the variable value from standard output
     * performs string search for value beginning after equal sign to end of line.
     * @param name - Environment variable name
     * @return Value - Value of environment variable
    */
    public static String getEnvironmentVariable( String name )
    {
        // A null or empty name returns null without starting a process.
        if(name == null || name.length() <= 0)
        {
            return null;
        }
        String value = null;

        ArrayList arrayList = new ArrayList();
        String cmdArray[] = null;
        boolean isWindows = false;

        // 912 is the Windows platform id
        if (Platform.getCurPlatform() == 912)
        {
           isWindows = true;
           // "set" is a shell builtin on Windows, so it must run through cmd /c.
           arrayList.add(CMD);
           arrayList.add(CMD_OPTION);
           arrayList.add(ENV_CMD_WINDOWS);
        }
        else
        {
           arrayList.add(ENV_CMD_UNIX);
        }

        cmdArray = new String[arrayList.size()];
        arrayList.toArray(cmdArray);
        OutputReader outRdr = null;
        OutputReader errRdr = null;
        Process proc = null;
        try
        {
            proc = Runtime.getRuntime().exec(cmdArray);

            // Closing the child's stdin means it never waits for input.
            proc.getOutputStream().close(); // so output won't be blocked

            // Both output streams are drained on their own threads so the child cannot block on a
            // full pipe before waitFor returns.
            outRdr = new OutputReader(proc.getInputStream());
            errRdr = new OutputReader(proc.getErrorStream());
            outRdr.start();
            errRdr.start();

            proc.waitFor();

            // Joining after waitFor ensures all output is captured before it is parsed.
            outRdr.join();
            errRdr.join();
        }
        catch( IOException ioe )
        {
            // A failure to start the command or an interrupt gives null, the same as "not found".
            return null;
        }
        catch( InterruptedException ie )
        {
            return null;
        }
        finally
        {
            if( proc != null )
            {
                proc.destroy();
            }
        }

        if (outRdr == null)
        {
            return null;
        }

        // Output is decoded with the platform default charset.
        BufferedReader br = new BufferedReader(
                               new InputStreamReader(
                               new ByteArrayInputStream(outRdr.getOutputBytes())));

        value = getProperty(br, name, isWindows);
        try
        {
           br.close();
        }
        catch (IOException ioe)
        {
          // ignore
        }
        return value;
    }

    /**
     * Gets the value portion of property line from BufferedReader
     * This routine reads lines from the BufferedReader looking for
     * a specified field and then retreives the value portion of that line
     * it is assumed that the format of the property line is name=value with no spaces
     * between the name,= and value.
     * @param br - BufferedReader containing property information
     * @param propName - Property name to search on.
     * @return String containing value portion of property line
    */
    static String getProperty(BufferedReader br, String propName)
    {
        return getProperty( br, propName, false );
    }

    /**
     * Gets the value portion of property line from BufferedReader
     * @param br - BufferedReader containing property information
     * @param propName - Property name to search on.
     * @param isWindows - if operating system is windows  
     * @return String containing value portion of property line
    */
    static String getProperty(BufferedReader br, String propName, boolean isWindows)
    {

        String value = null;
        if (isWindows){
            // Windows names ignore case, so the name and each line are compared upper-cased. The
            // value is still taken from the original line, keeping its case.
            propName = propName.toUpperCase();
        }
        if(br != null && propName != null)
        {
            try
            {
                String tempLine = null;
                String line = null;
                while( true )
                {
                    // Reaching the end without a match returns null.
                    if( (line = br.readLine()) == null )
                    {
                        // process EOF
                        return value;
                    }
                    tempLine = line;

                    if (isWindows){
                        tempLine = line.toUpperCase();
                    }

                    // Matching on "NAME=" keeps PATHEXT from matching PATH. The first match wins,
                    // and "NAME=" alone yields an empty string.
                    if(tempLine.indexOf("=") != -1 && tempLine.startsWith(propName + "="))
                    {
                       // process Value
                        int idx = line.indexOf("=");
                        int length = line.length();

                        if(idx < length)
                        {
                            value = line.substring(idx+1, line.length());
                        }
                        break;
                    }
                }
            }
            catch( IOException ioe )
            {
                return null;
            }
        }
        return value;
    }
}
