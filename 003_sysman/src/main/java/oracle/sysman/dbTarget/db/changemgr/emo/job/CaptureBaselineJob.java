/*
 * Runs a baseline capture as a long-running job step. It reads the target, credentials and
 * baseline id from the job parameters, opens a connection to the target database with those
 * credentials, and hands that connection and a repository connection to CMCaptureProcessor.
 * validateRuntimeParameters fills the instance fields that executeCommand then reads, so it must
 * run first, and executeCommand calls it itself. Progress text is gathered in one string and
 * written to the job output. The outcome is returned as a two-element {stepStatus, statusCode}
 * array.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.job;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.ServletContext;

import oracle.sysman.dbTarget.db.changemgr.emo.util.CMCaptureProcessor;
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

public class CaptureBaselineJob implements CommandExecutor, LongRunningCommand {
    /**
     * Created in the static initializer at the bottom of the class and used for info traces and
     * for errors caught in executeCommand.
     */
    private static final Category s_log;
    protected static final String TARGETNAME_PARAM = "targetName";
    protected static final String TARGETTYPE_PARAM = "targetType";
    protected static final String SUCESSSTATUS_PARAM = "successStatus";
    protected static final String FAILURESTATUS_PARAM = "failureStatus";
    protected static final String USERNAME_PARAM = "username";
    protected static final String PASSWORD_PARAM = "password";
    protected static final String ROLE_PARAM = "role";
    protected static final String BASELINEID_PARAM = "baseline_id";
    /**
     * These fields are set by validateRuntimeParameters and read by executeCommand, so they hold
     * the values from the most recent validation on this instance.
     */
    protected String m_targetName = null;
    protected String m_targetType = null;
    protected String m_successCodes = null;
    protected String m_failureCodes = null;
    protected String m_username = null;
    protected String m_password = null;
    protected String m_role = null;
    String m_baselineid = null;
    /**
     * 17 and 18 equal the literals that executeCommand's exception handlers assign to statusCode.
     */
    public static final int AUTHORIZATION_EXCEPTION = 17;
    public static final int CAPTURE_ERROR = 18;
    public static final int XML_RESULT_ERROR = 19;
    private static boolean s_useDefaultType;
    private static String s_defaultType;
    
    /**
     * Returns 1 as soon as a required parameter is missing and 0 once all are read. targetName,
     * targetType, username, password and baseline_id are required, while role falls back to
     * NORMAL. errMsg goes to CommandHelper.getStringParam, and the caller writes errMsg[0] to the
     * job output when the result is above zero.
     */
    protected int validateRuntimeParameters(final CommandManager cmdManager, 
                                            final HashMap params, 
                                            final String[] errMsg) {
        this.m_targetName = CommandHelper.getStringParam(params, 
                                                         "targetName", 
                                                         errMsg);
        if (this.m_targetName == null) {
            return 1;
        }
        this.m_targetType = CommandHelper.getStringParam(params, 
                                                         "targetType", 
                                                         errMsg);
        if (this.m_targetType == null) {
            return 1;
        }
        // This is a plain map lookup, so a missing entry leaves null rather than failing
        // validation.
        this.m_successCodes = (String) params.get("successStatus");
        this.m_failureCodes = (String) params.get("failureStatus");

        m_username = CommandHelper.getStringParam(params, USERNAME_PARAM, errMsg);
        if (m_username == null) {
            return 1;
        }

        m_password = CommandHelper.getStringParam(params, PASSWORD_PARAM, errMsg);
        if (m_password == null) {
            return 1;
        }
        
        m_role = CommandHelper.getStringParam(params, ROLE_PARAM, errMsg);
        if (m_role == null) {
            m_role = "NORMAL";
        }
        
        m_baselineid = CommandHelper.getStringParam(params, BASELINEID_PARAM, errMsg);
        if (m_baselineid == null) {
            return 1;
        }
        
        return 0;
    }
    
    /**
     * The result is {3, 1} for missing parameters and {5, 0} when the capture finishes. It is {4,
     * 7} after a SQLException and {4, 18} after any other exception, including one rethrown while
     * opening the target connection.
     */
    public int[] executeCommand(final String name, final HashMap params, final CommandManager cmdManager) {
        Connection repConn = null;
        Connection connection = null;
        String execID = null;
        final ServletContext servletContext = cmdManager.getServletContext();
        // These defaults are returned unchanged when nothing throws.
        int stepStatus = 5;
        int statusCode = 0;
        String msgout = "CaptureBaselineJob";
        if (CaptureBaselineJob.s_log.isEnabledFor(Priority.INFO)) {
            CaptureBaselineJob.s_log.info("CaptureBaseline: in executeCommand()");
        }
        msgout = msgout + "\n\n CaptureBaseline: IN executeCommand...";
        // A one-slot array lets the validation call pass an error message back to this method.
        final String[] errMsg = { null };
        final int errCode = this.validateRuntimeParameters(cmdManager, params, errMsg);
        if (errCode > 0) {
            CommandHelper.writeOutput(cmdManager, errMsg[0]);
            if (CaptureBaselineJob.s_log.isInfoEnabled()) {
                CaptureBaselineJob.s_log.info("remoteOp: Aborting, insufficient params");
            }
            msgout = msgout + "\n\n remoteOp: Aborting, insufficient params.";
            return new int[] { 3, errCode };
        }
        if (CaptureBaselineJob.s_log.isInfoEnabled()) {
            CaptureBaselineJob.s_log.info("CaptureBaseline: validated parameters");
        }
        msgout = msgout + "\n\n CaptureBaseline: validated parameters.";
        
        msgout = msgout + "\n\n Starting capturebaselinejob testing...";
        msgout = msgout + "\n\n m_username : " + ((this.m_username != null) ? this.m_username : " ");
        // The password is masked, so its value is not written to the job output.
        msgout = msgout + "\n m_password : " + ((this.m_password != null) ? "**********" : " ");
        msgout = msgout + "\n\n m_role : " + ((this.m_role != null) ? this.m_role : " ");
        msgout = msgout + "\n\n m_targetName : " + ((this.m_targetName != null) ? this.m_targetName : " ");
        msgout = msgout + "\n\n m_baselineid : " + ((this.m_baselineid != null) ? this.m_baselineid : " ");
        // This is the start time for the elapsed figure appended at the end, which therefore also
        // covers closing the connections.
        final long start = new Date().getTime();
        try {
            // The repository connection comes from the job framework and serves both the TNS
            // address lookup and the capture processor.
            repConn = cmdManager.getConnection();

            try {
                ConnectionService connSrv =
                    (ConnectionService)ServiceUtil.getService(servletContext,
                                                              ConnectionService.class.getName());
                String tnsaddr = null;
                try {
                    // rac_database targets use the RAC lookup, which takes only the name; every
                    // other type passes name and type to getTNSAddr. targetType is non-null here
                    // because validation requires it.
                    if (m_targetType.equals("rac_database")) {
                        tnsaddr = CredsUtil.getRacTNSAddr(repConn, m_targetName);
                    } else {
                        tnsaddr = CredsUtil.getTNSAddr(repConn, m_targetName, m_targetType);
                    }
                } catch (SQLException e) {
                    msgout = msgout + "\n \n - repository down?";
                }                
                connection =
                        connSrv.createConnection(CredsUtil.formDescriptor(tnsaddr), m_username, m_password,
                                                m_role, 
                                    false);
                msgout = msgout + "\n \n - openconnection ";                             
            } catch (Exception e) {
                e.printStackTrace();
                CaptureBaselineJob.s_log.error("CaptureBaselineJob: Caught exception when opening connection to DB: {" + e + "}");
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
            // The processor gets the baseline id, the framework's execution id and both open
            // connections. Its SQLException goes to the first handler below, and any other
            // exception goes to the second.
            final CMCaptureProcessor cp = new CMCaptureProcessor(this.m_baselineid, execID, repConn, connection, servletContext);
            cp.process();
            msgout = msgout + "\n\n  Captured the baseline version. ";
        }
        catch (SQLException e2) {
            CaptureBaselineJob.s_log.error("CaptureBaseline:", e2);
            final Object[] values = { e2.toString() };
            final String msg = "CaptureBaseline SQL Excp";
            // Unlike the generic handler below, this message includes the exception text.
            msgout = msgout + "\n \n - " + msg + e2.toString();
            CommandHelper.writeOutput(cmdManager, msgout);
            stepStatus = 4;
            statusCode = 7;
        }
        catch (Exception e3) {
            CaptureBaselineJob.s_log.error("CaptureBaseline:", e3);
            final Object[] values = { e3.toString() };
            final String msg = "CaptureBaseline EXCEPTION";
            msgout = msgout + "\n \n - " + msg;
            CommandHelper.writeOutput(cmdManager, msgout);
            stepStatus = 4;
            statusCode = 18;
        } finally {
            // This runs on every path after the repository connection is requested, and connection
            // may still be null if opening it failed.
            JDBCUtil.close(repConn);
            JDBCUtil.close(connection);
        }
        // The output is written again here, so on failure paths the gathered text appears a second
        // time after the copy written in the handler.
        msgout = msgout + logTime("create baseline @ " + this.m_targetName + " user " + this.m_username, new Date().getTime() - start);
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
     * Formats a timing line. For example, op "create baseline @ db1 user u1" with 1250 gives "
     * Logging Performance: [ create baseline @ db1 user u1 ] Time elapsed = 1250(ms)".
     */
    private static String logTime(final String op, final long duration) {
        final String output = " Logging Performance: [ " + op + " ] " + "Time elapsed = " + duration + "(ms)";
        return output;
    }
    
    static {
        // The logger is named after the class and created once when the class loads.
        s_log = Category.getInstance(CaptureBaselineJob.class.getName());
        CaptureBaselineJob.s_useDefaultType = true;
        CaptureBaselineJob.s_defaultType = "TABLE";
    }
}
