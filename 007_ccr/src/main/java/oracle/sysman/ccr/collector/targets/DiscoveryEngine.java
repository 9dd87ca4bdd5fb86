/*
 * Runs the Perl discovery scripts named in discover.lst under the collector's Oracle home and
 * joins their output into one target list. getInstance makes a single engine, and its constructor
 * builds the environment array once, from system properties and collector paths, for every script
 * process. The public discover() gets script names from getDiscoveryScripts and runs each one
 * through the private discover(String). A failed script is either rethrown or logged to stderr,
 * depending on Collector.failOnError(). discover(File) wraps the combined output in a Targets
 * element and writes it to a file, and main prints it to stdout.
 */
package oracle.sysman.ccr.collector.targets;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import oracle.sysman.ccr.collector.Collector;
import oracle.sysman.ccr.collector.cmd.DiscoveryCommandException;
import oracle.sysman.ccr.common.AgentConfig;
import oracle.sysman.ccr.common.Config;
import oracle.sysman.ccr.common.UplinkHomeConfig;
import oracle.sysman.ccr.common.exception.CCRException;
import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.ccr.util.FileSpec;
import oracle.sysman.ccr.util.Hostname;
import oracle.sysman.ccr.util.UplinkPath;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public class DiscoveryEngine
{
    private static Logger s_log = 
        Logger.getInstance(DiscoveryEngine.class);

    /**
     * Each of these names serves twice: as the system property key read in getEnvironmentVars and
     * as the variable name written into the child environment entry.
     */
    private final String ENV_CCR_HOME                 = "CCR_HOME";
    private final String ENV_CCR_JAVA_HOME            = "CCR_JAVA_HOME";
    private final String ENV_CCR_CONFIG_HOME          = "CCR_CONFIG_HOME";
    private final String ENV_CLUSTER_NAME              = "CLUSTER_NAME";

    private final String ENV_CRS_HOME                 = "CRS_HOME";
    private final String ENV_EMAGENT_PERL_TRACE_DIR   = 
        "EMAGENT_PERL_TRACE_DIR";

    private final String ENV_EMAGENT_PERL_TRACE_LEVEL = 
        "EMAGENT_PERL_TRACE_LEVEL";

    private final String ENV_EMDROOT                  = "EMDROOT";
    private final String ENV_LD_PRELOAD               = "LD_PRELOAD";
    private final String ENV_LL_ORACLE_HOME           = "LL_ORACLE_HOME";
    private final String ENV_ORACLE_HOME              = "ORACLE_HOME";
    private final String ENV_ORACLE_CONFIG_HOME       = "ORACLE_CONFIG_HOME";
    private final String ENV_ORAINST_LOC               = "ORAINST_LOC";
  
    private final String ENV_PERL5LIB                 = "PERL5LIB";
    private final String ENV_SYSTEMROOT               = "SYSTEMROOT";
    private final String ENV_TNS_ADMIN                = "TNS_ADMIN";
    private final String ENV_USER_ORACLE_HOME         = 
		"USER_ORACLE_HOME";
     private final String ENV_AGENT_HOME                = "AGENT_HOME"; 
    private final String ENV_AGENTPROXYHOME        = "AGENTPROXYHOME";
    private final String ENV_JDBC_OCI_SWITCH       = "JDBC_OCI_SWITCH";

    /**
     * Key looked up in UplinkHomeConfig; its value is the directory that the perl binary name is
     * joined onto.
     */
    private final String PROP_PERLBIN                 = "perlBin";
    private final String PERL_EXE                     = "perl";
    private final String EXE_EXT                      = ".exe";
    private static final String ENV_HOME              = "HOME";
    /**
     * Its value is passed to the scripts as HOME.
     */
    private static final String JAVA_HOME_PROP        = "user.home";
    private static final String DISCOVERY_LST         = "discover.lst";
    /**
     * Shared by all calls: getParen returns groups from whichever match() this one object ran
     * last.
     */
    private static RE m_discoverLstPattern            =    null;


    static
    {
        // Each entry in the discovery list has the form "a|script|b"
        try
        {
            // The lazy groups split on the first two pipes, and the last group takes the rest:
            // "Hosts|host.pl|Y|x" gives "Hosts", "host.pl" and "Y|x". A line with fewer than two
            // pipes does not match.
            m_discoverLstPattern = new RE("^(.*?)\\|(.*?)\\|(.*?)$");
        }
        catch(RESyntaxException e)
        {
            // Turns a bad pattern into a failure of class initialization, so the class cannot be
            // used at all.
            throw new RuntimeException("Invalid pattern\n" + e. getMessage());
        }
    }



    /**
     * Set once by getInstance.
     */
    private static DiscoveryEngine m_instance  = null;
    /**
     * getEnvironment returns this same array object, so a change made by a caller would reach
     * every later script run.
     */
    private String[] m_envVarsArray            = null;


    private DiscoveryEngine()
    {
        super();
        // Snapshot taken at construction: system properties set after the first getInstance call
        // never reach the scripts.
        m_envVarsArray = getEnvironmentVars();
    }
    
    
    /**
     * Scripts run in list order and their outputs are appended with no separator. A missing list
     * gives an empty buffer. When a failure is only logged, that script adds nothing and the later
     * scripts still run.
     */
    public StringBuffer discover() throws DiscoveryCommandException
    {
        StringBuffer targets = new StringBuffer();

        Vector scripts = getDiscoveryScripts();

        for(int i = 0; i < scripts.size(); i++ )
        {
            try
            {
                targets.append(discover((String)scripts.get(i)).toString());
            }
            catch(DiscoveryCommandException e)
            {
                if(Collector.failOnError())
                {
                    throw e;
                }
                Collector.logExceptionChainToStderr(e);
            }
        }

        return targets;
    }


    /**
     * Writes "<Targets>", then the combined script output, then "</Targets>", each on its own
     * line.
     */
    public void discover(File outFile) throws DiscoveryCommandException
    {
        try
        {
            FileOutputStream f_out =
                new FileOutputStream(outFile);
            PrintWriter pw = new PrintWriter(f_out);
            BufferedWriter bw = new BufferedWriter(pw);
            bw.write("<Targets>\n");
            bw.write(discover().toString());
            bw.write("</Targets>\n");
            // Closing the BufferedWriter flushes its buffer through the PrintWriter into the file;
            // without it the written text could stay in memory.
            bw.close();
        }
        catch(FileNotFoundException e)
        {
            throw new DiscoveryCommandException("Unable to create list of " +
                                                "discovered targets", e);
        }
        catch(IOException e)
        {
            throw new DiscoveryCommandException("Unable to write the " +
                                                "targets.xml file", e);
        }
    }


    /** The environment the discovery scripts run with. */
    public String[] getEnvironment()
    {
        return m_envVarsArray;
    }


    /**
     * Builds the command as the perl binary, the script under <oracleHome>/DISCOVER_PATH, the
     * live-link directory and the host name. It runs the command with the shared environment and
     * returns what the script produced. A nonzero exit becomes an exception that quotes that
     * output.
     */
    private StringBuffer discover(String discoveryScriptName) 
        throws DiscoveryCommandException
    {
        Config conf = UplinkHomeConfig.getInstance();
        StringBuffer discoveredTargets = new StringBuffer();
        
        // Stays -1 only if exec or waitFor throws, in which case it is never read.
        int exitCode = -1;
        
        String discoveryScriptPath =
            FileSpec.catfile(new String [] 
                {
                    Collector.getOracleHome(),
                    UplinkPath.DISCOVER_PATH,
                    discoveryScriptName
                });
        
        String perlBinary = PERL_EXE;
        
        // For example, "perl" becomes "perl.exe" when os.name starts with "Windows".
        if (System.getProperty("os.name").startsWith("Windows"))
        {
            perlBinary += EXE_EXT;
        }

        String cmd[] =                  
        {
            FileSpec.catfile(new String [] 
            {
                conf.getProperty(PROP_PERLBIN),
                perlBinary
            }),

            discoveryScriptPath,
                    
            FileSpec.catfile(
                new String [] 
                {
                    Collector.getOracleHome(),
                    UplinkPath.LIVE_LINK_PATH
                }),
            Hostname.getHostname()
        };
                
        try
        {
            // The guard skips building the space-joined command text unless debug logging is on.
            if (s_log.isEnabledFor(Logger.DEBUG))
            {
                s_log.debug("Executing discovery using cmd: ");                
                String cmdStr = "";
                for (int i=0; i<cmd.length; ++i)
                {
                    cmdStr += cmd[i] + " ";
                }
            
                s_log.debug("  " + cmdStr);                
            }

            // The buffer given to waitFor is the one returned on success and quoted on failure, so
            // the script's output is collected there.
            exitCode = oracle.sysman.ccr.util.Process.exec(cmd, m_envVarsArray)
                .waitFor(discoveredTargets);

            if( exitCode != 0)
            {
                throw new DiscoveryCommandException(
                    "Unable to perform discovery using " +
                    discoveryScriptName  +
                    " Terminated with " + 
                    discoveredTargets.toString());
            }
        }
        catch(InterruptedException e)
        {
            throw new DiscoveryCommandException(
                "Error in performing discovery using " + 
                discoveryScriptName, e);
        }
        catch(IOException e)
        {
            throw new DiscoveryCommandException(
                "Error in performing discovery using " + 
                discoveryScriptName, e);
        }
        
        return discoveredTargets;
    }
    

    /**
     * Reads <oracleHome>/DISCOVER_PATH/discover.lst and returns the script names (the second field
     * of each entry). A missing file quietly gives an empty vector. On a read error the stack
     * trace is printed and the names read so far are returned.
     */
    private Vector getDiscoveryScripts()
    {
        Vector names = new Vector();
        File f = new File(FileSpec.catfile(new String[]
            {
                Collector.getOracleHome(),
                UplinkPath.DISCOVER_PATH,
                DISCOVERY_LST
            }));
        BufferedReader br = null;
        String line;
        int idx;

        try
        {
            br = new BufferedReader(new FileReader(f));
            
            while((line = br.readLine()) != null)
            {
                // Strip off any comments
                idx = line.indexOf("#");
                // A trailing comment is cut along with the character just before '#': in "a|b.pl|Y
                // #x" the '#' is at index 9, so substring(0, 8) leaves "a|b.pl|Y".
                if(idx > 0)
                {
                    line = line.substring(0, idx - 1);
                }
                else if(idx == 0)
                {
                    // A '#' in the first column makes the whole line a comment.
                    line = "";
                }
                
                line = line.trim();
                
                if(line.length() != 0 )
                {
                    // Lines that do not fit the three-field form are skipped without a message.
                    // The first and third fields are read but not used.
                    if(m_discoverLstPattern.match(line))
                    {
                        String comment = m_discoverLstPattern.getParen(1);
                        String discoveryScriptName =  m_discoverLstPattern.getParen(2);
                        String needMotd = m_discoverLstPattern.getParen(3);
                        names.add(discoveryScriptName);
                    }
                }
            }
            
            br.close();
            
        }
        catch(FileNotFoundException e)
        {
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closes the reader again on every path, including the error paths where the close in
            // the try was never reached.
            try
            {
                if(br != null)
                {
                    br.close();
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        
        return names;
    }
    
    
    /**
     * Assembles "name=value" strings in a fixed order. PERL5LIB, EMAGENT_PERL_TRACE_DIR,
     * LL_ORACLE_HOME, CCR_HOME and AGENT_HOME are added every time. Most other entries copy a
     * system property of the same name and are added only when it is set.
     */
    private String[] getEnvironmentVars()
    {
        Vector f_envVarsVec = new Vector();
        String temp;

        // These checks accept an empty value, whereas CRS_HOME, CLUSTER_NAME, ORAINST_LOC,
        // SYSTEMROOT, AGENTPROXYHOME and JDBC_OCI_SWITCH further down also require a nonempty one.
        if((temp = System.getProperty(ENV_LD_PRELOAD)) != null)
            f_envVarsVec.add(ENV_LD_PRELOAD + "=" + temp);
		
        if((temp = System.getProperty(ENV_TNS_ADMIN)) != null)
            f_envVarsVec.add(ENV_TNS_ADMIN + "=" + temp);

        if((temp = System.getProperty(ENV_USER_ORACLE_HOME)) != null)
            f_envVarsVec.add(ENV_USER_ORACLE_HOME + "=" + temp);
		
        f_envVarsVec.add(
            ENV_PERL5LIB + "=" + getPerl5LibPath());
            
        // The trace directory is the LOG_PATH directory under the agent's root state directory.
        f_envVarsVec.add(
            ENV_EMAGENT_PERL_TRACE_DIR + "=" +
            FileSpec.catfile(new String[]
                {
                    AgentConfig.getRootStateDir(),
                    UplinkPath.LOG_PATH
                }));

        if((temp = System.getProperty(ENV_CCR_JAVA_HOME)) != null)
            f_envVarsVec.add(ENV_CCR_JAVA_HOME + "=" + temp);
    
        if((temp = System.getProperty(ENV_CCR_CONFIG_HOME)) != null)
            f_envVarsVec.add(ENV_CCR_CONFIG_HOME + "=" + temp);
	
        if((temp = System.getProperty(ENV_ORACLE_CONFIG_HOME)) != null)
            f_envVarsVec.add(ENV_ORACLE_CONFIG_HOME + "=" + temp);
	
        f_envVarsVec.add(
            ENV_LL_ORACLE_HOME + "=" + Collector.getOracleHome());
            
        // CCR_HOME points at the live-link directory, the same path given to each script as its
        // first argument.
        f_envVarsVec.add(
            ENV_CCR_HOME + "=" +
            FileSpec.catfile(new String [] 
            {
                Collector.getOracleHome(),
                UplinkPath.LIVE_LINK_PATH
            }));

        temp = System.getProperty(ENV_CRS_HOME);
        if( (temp != null) && temp.length() > 0)
        {
            f_envVarsVec.add(ENV_CRS_HOME + "=" + temp);
        }

        temp = System.getProperty(ENV_CLUSTER_NAME);
        if( (temp != null) && temp.length() > 0)
        {
            f_envVarsVec.add(ENV_CLUSTER_NAME + "=" + temp);
        }

        if((temp = System.getProperty(ENV_ORAINST_LOC)) != null && temp.length() > 0)
            f_envVarsVec.add(ENV_ORAINST_LOC + "=" + temp);
        
        if((temp = System.getProperty(ENV_SYSTEMROOT)) != null && temp.length() > 0)
        {
            f_envVarsVec.add(ENV_SYSTEMROOT + "=" + temp);
        }            
            
        // Pass the Java user home as HOME to the child (perl) environment.
        if((temp = System.getProperty(JAVA_HOME_PROP)) != null)
            f_envVarsVec.add(ENV_HOME + "=" + temp);	
        
        // If EMAGENT_PERL_TRACE_LEVEL is set as a system property, then use its value for the 
        // child (perl) environment.
        if((temp = System.getProperty(ENV_EMAGENT_PERL_TRACE_LEVEL)) != null)
            f_envVarsVec.add(ENV_EMAGENT_PERL_TRACE_LEVEL + "=" + temp);	
            
        // The value is added as it stands, with no name prefixed, so the property has to hold the
        // whole name=value text itself.
        String ldlibpathName = System.getProperty("SHLIB_VAR");
        if(ldlibpathName != null)
            f_envVarsVec.add(ldlibpathName);

        // AGENT_HOME carries a flag rather than a path: "1" in grid agent mode, otherwise "0".
        String agentModeString = "0";
        if(UplinkPath.gridAgentMode()) {
             agentModeString = "1";
        }
        f_envVarsVec.add(ENV_AGENT_HOME + "=" 
                        + agentModeString);
        if((temp = System.getProperty(ENV_AGENTPROXYHOME)) != null && temp.length() > 0)
            f_envVarsVec.add(ENV_AGENTPROXYHOME + "=" + temp);
        if((temp = System.getProperty(ENV_JDBC_OCI_SWITCH)) != null && temp.length() > 0)
            f_envVarsVec.add(ENV_JDBC_OCI_SWITCH + "=" + temp);

        // The Vector's contents are copied into a plain array so that they can be passed to the
        // process launcher.
        String array[] = new String[f_envVarsVec.size()];
        f_envVarsVec.copyInto(array);
        
        if(s_log.isEnabledFor(Logger.DEBUG))
        {
            s_log.debug("Discovery environment array is:");
            for(int i = 0; i < array.length; i++)
            {
                s_log.debug("\t" + array[i]);
            }
        }
        return array;
    }

   
    /**
     * Checks the instance once without the lock and once more under it, so only one engine (and
     * one environment build) results even if two threads arrive together.
     */
    public static DiscoveryEngine getInstance()
    {        
        if(m_instance == null)
        {
            synchronized(DiscoveryEngine.class)
            {
                if(m_instance == null)
                {
                    m_instance = new DiscoveryEngine();
                }
            }
        }
        return m_instance;
    }
    
    
    /**
     * Read from the system property of the same name. The caller always adds an entry, even when
     * the property is unset.
     */
    private String getPerl5LibPath()
    {
        return System.getProperty(ENV_PERL5LIB);
    }

    /**
     * Prints the target list to stdout. On failure it prints messages to stderr and returns
     * without wrapping them in Targets.
     */
    public final static void main(String[] argv)
    {
        DiscoveryEngine  de = getInstance();
        try
        {
        {

            System.out.println(de.discover().toString());
        }               
        
        }
        catch(DiscoveryCommandException e)
        {
            // Prints each message while following getCause, but only through CCRException links.
            // The first exception of any other type is printed and ends the loop.
            Throwable exp = e;
            while (exp != null)
            {
                System.err.println(exp.getMessage());
                if (exp instanceof CCRException)
                    exp = ((CCRException)exp).getCause();
                else 
                    exp = null;
            }
        }
    }  
}
