/*
 * Runs a comparison as a long-running job step. It reads a comparison id and a flag, opens zero,
 * one or two target database connections depending on the flag, and passes them with a repository
 * connection to CMCompareProcessor. NONE opens no target connection, and LEFT opens one from the
 * left credentials. RIGHT opens one from those same left credentials but passes it in the right
 * slot, and BOTH opens one from each credential set. executeCommand first calls
 * validateRuntimeParameters to fill the fields it reads, returns {stepStatus, statusCode}, and
 * closes each opened connection in a finally block.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.job;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.ServletContext;

import oracle.sysman.dbTarget.db.changemgr.emo.util.CMCompareProcessor;
import oracle.sysman.emSDK.job.CommandExecutor;
import oracle.sysman.emSDK.job.CommandManager;
import oracle.sysman.emSDK.job.LongRunningCommand;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emdrep.jobs.commands.CommandHelper;
import oracle.sysman.eml.creds.CredsUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class ComparisonJob implements CommandExecutor, LongRunningCommand {
    private static final Category s_log;
    protected static final String TARGETNAME_PARAM = "targetName";
    protected static final String TARGETTYPE_PARAM = "targetType";
    protected static final String USERNAME_PARAM = "username";
    protected static final String PASSWORD_PARAM = "password";
    protected static final String ROLE_PARAM = "role";
    protected static final String RIGHTTARGETNAME_PARAM = "rightTargetName";
    protected static final String RIGHTTARGETTYPE_PARAM = "rightTargetType";
    protected static final String RIGHTUSERNAME_PARAM = "rightusername";
    protected static final String RIGHTPASSWORD_PARAM = "rightpassword";
    protected static final String RIGHTROLE_PARAM = "rightrole";
    protected static final String SUCESSSTATUS_PARAM = "successStatus";
    protected static final String FAILURESTATUS_PARAM = "failureStatus";
    protected static final String COMPARISONID_PARAM = "comparison_id";
    protected static final String COMPARISONFLAG_PARAM = "comparison_flag";
    /**
     * The left-side settings are read only when the flag is not NONE.
     */
    protected String m_targetName = null;
    protected String m_targetType = null;
    protected String m_username = null;
    protected String m_password = null;
    protected String m_role = null;
    /**
     * The right-side settings are read only when the flag is BOTH; with RIGHT the left-side
     * settings are used instead.
     */
    protected String m_rightTargetName = null;
    protected String m_rightTargetType = null;
    protected String m_rightusername = null;
    protected String m_rightpassword = null;
    protected String m_rightrole = null;
    protected String m_successCodes = null;
    protected String m_failureCodes = null;
    /**
     * Both are always required, and the flag is matched case-sensitively against NONE, LEFT, RIGHT
     * and BOTH.
     */
    String m_comparisonid = null;
    String m_comparisonflag = null;
    /**
     * 17 and 18 equal the literals that executeCommand's exception handlers assign to statusCode.
     */
    public static final int AUTHORIZATION_EXCEPTION = 17;
    public static final int COMPARE_ERROR = 18;
    public static final int XML_RESULT_ERROR = 19;
    private static boolean s_useDefaultType;
    private static String s_defaultType;
    
    /**
     * Returns 1 when a required value is missing, else 0. comparison_id and comparison_flag are
     * always required, and any flag but NONE also requires targetName, targetType, username and
     * password, with role defaulting to NORMAL. errMsg goes to CommandHelper.getStringParam, and
     * the caller writes errMsg[0] when the result is above zero.
     */
    protected int validateRuntimeParameters(final CommandManager cmdManager, 
                                            final HashMap params, 
                                            final String[] errMsg) {
        // These are plain map lookups, so missing entries leave null rather than failing
        // validation.
        this.m_successCodes = (String) params.get("successStatus");
        this.m_failureCodes = (String) params.get("failureStatus");
        this.m_comparisonid = CommandHelper.getStringParam(params, "comparison_id", errMsg);
        if (this.m_comparisonid == null) {
            return 1;
        }
        this.m_comparisonflag = CommandHelper.getStringParam(params, "comparison_flag", errMsg);
        if (this.m_comparisonflag == null) {
            return 1;
        }
        // Any flag except NONE, including LEFT, RIGHT or an unrecognised value, needs the left
        // target and credentials.
        if (!m_comparisonflag.equals("NONE")) {
            this.m_targetName = CommandHelper.getStringParam(params, "targetName", errMsg);
            if (this.m_targetName == null) {
                return 1;
            }
            this.m_targetType = CommandHelper.getStringParam(params, "targetType", errMsg);
            if (this.m_targetType == null) {
                return 1;
            }
            this.m_username = CommandHelper.getStringParam(params, "username", errMsg);
            if (this.m_username == null) {
                return 1;
            }
            this.m_password = CommandHelper.getStringParam(params, "password", errMsg);
            if (this.m_password == null) {
                return 1;
            }
            this.m_role = CommandHelper.getStringParam(params, "role", errMsg);
            if (this.m_role == null) {
                this.m_role = "NORMAL";
            }
        }
        // For BOTH, only rightrole gets a default and the other right-side values are not checked.
        // A null rightTargetType makes the equals call in executeCommand throw a
        // NullPointerException, which ends the job with {4, 18}.
        if (m_comparisonflag.equals("BOTH")) {
            this.m_rightTargetName = CommandHelper.getStringParam(params, "rightTargetName", errMsg);
            this.m_rightTargetType = CommandHelper.getStringParam(params, "rightTargetType", errMsg);
            this.m_rightusername = CommandHelper.getStringParam(params, "rightusername", errMsg);
            this.m_rightpassword = CommandHelper.getStringParam(params, "rightpassword", errMsg);
            this.m_rightrole = CommandHelper.getStringParam(params, "rightrole", errMsg);
            if (this.m_rightrole == null) {
                this.m_rightrole = "NORMAL";
            }
        }
        return 0;        
    }
    
    /**
     * The result is {3, 1} for missing parameters and {5, 0} when the comparison finishes. It is
     * {4, 7} after a SQLException and {4, 18} after any other exception, including one rethrown
     * while opening connections.
     */
    public int[] executeCommand(final String name, final HashMap params, final CommandManager cmdManager) {
        Connection repConn = null;
        Connection connection = null;
        // rightConn stays null unless the flag is RIGHT or BOTH, and connection stays null unless
        // it is LEFT or BOTH. Both go to the processor as they are.
        Connection rightConn = null;
        String execID = null;
        final ServletContext servletContext = cmdManager.getServletContext();
        // These defaults are returned unchanged when nothing throws.
        int stepStatus = 5;
        int statusCode = 0;
        String msgout = "ComparisonJob";
        if (ComparisonJob.s_log.isEnabledFor(Priority.INFO)) {
            ComparisonJob.s_log.info("Comparison: in executeCommand()");
        }
        msgout = msgout + "\n\n Comparison: IN executeCommand...";
        final String[] errMsg = { null };
        final int errCode = this.validateRuntimeParameters(cmdManager, params, errMsg);
        if (errCode > 0) {
            CommandHelper.writeOutput(cmdManager, errMsg[0]);
            if (ComparisonJob.s_log.isInfoEnabled()) {
                ComparisonJob.s_log.info("remoteOp: Aborting, insufficient params");
            }
            msgout = msgout + "\n\n remoteOp: Aborting, insufficient params.";
            return new int[] { 3, errCode };
        }
        if (ComparisonJob.s_log.isInfoEnabled()) {
            ComparisonJob.s_log.info("Comparison: validated parameters");
        }
        msgout = msgout + "\n\n Comparison: validated parameters.";
        msgout = msgout + "\n\n Starting comparisonjob testing...";
        // Only the id and flag are echoed here; no credentials are added to the output.
        msgout = msgout + "\n\n m_comparisonid : " + ((this.m_comparisonid != null) ? this.m_comparisonid : " ");   
        msgout = msgout + "\n\n m_comparisonflag : " + ((this.m_comparisonflag != null) ? this.m_comparisonflag : " ");
        
        // The elapsed figure measured from here also covers closing the connections in the finally
        // block.
        final long start = new Date().getTime();
        try {
            // The repository connection serves the TNS address lookups and the compare processor.
            repConn = cmdManager.getConnection();

            try {
                
                // With NONE the whole block is skipped, so the processor gets the repository
                // connection plus two nulls.
                if (!m_comparisonflag.equals("NONE")) {
                ConnectionService connSrv =
                    (ConnectionService)ServiceUtil.getService(servletContext,
                                                              ConnectionService.class.getName());
                    
                String tnsaddr = null;
                    try {
                        // rac_database targets use the RAC lookup by name alone. m_targetType is
                        // non-null here because validation requires it for every flag but NONE.
                        if (m_targetType.equals("rac_database")) {
                            tnsaddr = CredsUtil.getRacTNSAddr(repConn, m_targetName);
                        } else {
                            tnsaddr = CredsUtil.getTNSAddr(repConn, m_targetName, m_targetType);
                        }
                    } catch (SQLException e) {
                        msgout = msgout + "\n \n - repository down?";
                    }                
                    // For a flag outside BOTH, LEFT and RIGHT, the address is looked up but no
                    // connection is opened.
                    if (m_comparisonflag.equals("BOTH") || m_comparisonflag.equals("LEFT")) {
                connection =
                        connSrv.createConnection(CredsUtil.formDescriptor(tnsaddr), m_username, m_password,
                                                m_role, 
                                    false);
                msgout = msgout + "\n \n - open left connection ";
                    } else if (m_comparisonflag.equals("RIGHT")) {
                        // RIGHT reuses the left-side address and credentials; the connection is
                        // only placed in the right slot.
                        rightConn = connSrv.createConnection(CredsUtil.formDescriptor(tnsaddr), m_username, 
                                                             m_password, m_role, false);
                        msgout = msgout + "\n \n - open right connection ";
                    }
                    // BOTH resolves a second address from the right-side target and opens a second
                    // connection with the right-side credentials.
                    if (m_comparisonflag.equals("BOTH")) {
                        String tnsaddr1 = null;
                        try {
                            if (m_rightTargetType.equals("rac_database")) {
                                tnsaddr1 = CredsUtil.getRacTNSAddr(repConn, m_rightTargetName);
                            } else {
                                tnsaddr1 = CredsUtil.getTNSAddr(repConn, m_rightTargetName, m_rightTargetType);
                            }
                        } catch (SQLException e) {
                            msgout = msgout + "\n \n - repository down?";
                        }                
                        rightConn = connSrv.createConnection(CredsUtil.formDescriptor(tnsaddr1), m_rightusername, 
                                                             m_rightpassword, m_rightrole, false);
                        msgout = msgout + "\n \n - open right connection ";
                    }
                msgout = msgout + "\n \n - openconnection ";
                }
            } catch (Exception e) {
                e.printStackTrace();
                ComparisonJob.s_log.error("ComparisonJob: Caught exception when opening connection to DB: {" + e + "}");
                msgout = msgout + "\n \n - Caught exception when opening connection to DB: {" + e + "}";
                CommandHelper.writeOutput(cmdManager, msgout);
                // These values are set before the rethrow, but the outer handlers then assign the
                // status that is returned: {4, 7} for a SQLException, {4, 18} otherwise.
                stepStatus = 3;
                statusCode = 17;
                throw e;
            }
            execID = cmdManager.getExecutionId();
            msgout = msgout + "\n \n - getExecutionID: " + execID;
            // The processor gets the comparison id, the execution id, the repository connection
            // and the left and right connections, either of which may be null depending on the
            // flag.
            final CMCompareProcessor cp = new CMCompareProcessor(this.m_comparisonid, execID, repConn, connection,
                                                                 rightConn, servletContext);
            cp.process();
            msgout = msgout + "\n\n  Comparison version. ";
        }
        catch (SQLException e2) {
            ComparisonJob.s_log.error("Comparison:", e2);
            final Object[] values = { e2.toString() };
            final String msg = "Comparison SQL Excp";
            // Unlike the generic handler below, this message includes the exception text.
            msgout = msgout + "\n \n - " + msg + e2.toString();
            CommandHelper.writeOutput(cmdManager, msgout);
            stepStatus = 4;
            statusCode = 7;
        }
        catch (Exception e3) {
            ComparisonJob.s_log.error("Comparison:", e3);
            final Object[] values = { e3.toString() };
            final String msg = "Comparison EXCEPTION";
            msgout = msgout + "\n \n - " + msg;
            CommandHelper.writeOutput(cmdManager, msgout);
            stepStatus = 4;
            statusCode = 18;
        } finally {
            // repConn is closed unconditionally, and the target connections only when they were
            // opened. With BOTH, a left connection opened before the right one failed is still
            // closed.
            JDBCUtil.close(repConn);
            if (connection != null) {
            JDBCUtil.close(connection);
            }
            if (rightConn != null) {
                JDBCUtil.close(rightConn);
            }
        }
        // String concatenation prints null for fields never set. A NONE run on a fresh instance
        // therefore logs "comparison @ null null user null".
        msgout = msgout + logTime("comparison @ " + this.m_targetName + " " + this.m_rightTargetName + " user " + 
                                  this.m_username, new Date().getTime() - start);
        // On failure paths the gathered text was already written by the handler, so it appears
        // again here with the timing line.
        CommandHelper.writeOutput(cmdManager, msgout);
        return new int[] { stepStatus, statusCode };
    }
    
    private static void validateInputs(final String[] inputs) throws IllegalArgumentException {
        if (inputs == null || inputs.length <= 0) {
            throw new IllegalArgumentException(" Call to validateInputs() must have inputs.");
        }
        int i = 0;
        final int length = inputs.length;
        while (i < length) {
            if (inputs[i] == null || inputs[i].equals("") || inputs[i].equalsIgnoreCase("null")) {
                System.err.println(" validateInputs(): ");
            }
            ++i;
        }
    }
    
    /**
     * Formats a timing line. For example, op "comparison @ db1 db2 user u1" with 800 gives "
     * Logging Performance: [ comparison @ db1 db2 user u1 ] Time elapsed = 800(ms)".
     */
    private static String logTime(final String op, final long duration) {
        final String output = " Logging Performance: [ " + op + " ] " + "Time elapsed = " + duration + "(ms)";
        return output;
    }
    
    static {
        // The logger is named after the class and created once when the class loads.
        s_log = Category.getInstance(ComparisonJob.class.getName());
        ComparisonJob.s_useDefaultType = true;
        ComparisonJob.s_defaultType = "TABLE";
    }
}
