/*
 * Runs one SQL tuning job on a background thread and reports its progress to a UI page as a
 * percentage and as a list of labelled steps. The caller configures the bean through its setters
 * and then calls startProcessing, which starts a ProgressThread. That thread picks a path by
 * m_mode: create a task and run it at once, create a task and submit it with the schedule, or
 * first create a tuning set and then do the latter. Each finished step bumps
 * numberOfStepsCompleted, and each failure fills m_error and m_encounterErrors. Once the thread
 * sets m_executeSubmitted, processingDone polls the task and job status to decide completion.
 */
package oracle.sysman.emo.perf.bean.sqlt;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * <p> Bean to track progress of sql tuning
 */
public class SqlTuningProcessBean {

    /**
     * Mode values dispatched by ProgressThread.run; only RUN_IMMEDIATELY_FOR_NEW_SQL_SET has three
     * steps, the rest have two.
     */
    public final static int RUN_NOW_FOR_ONE_SQL = 1;
    public final static int RUN_IMMEDIATELY_FOR_ONE_SQL = 2;
    public final static int RUN_IMMEDIATELY_FOR_SQL_SET = 3;
    public final static int RUN_IMMEDIATELY_FOR_NEW_SQL_SET = 4;
    private int m_mode = RUN_NOW_FOR_ONE_SQL;

    /**
     * Set by the worker thread at the end of run, even after a failed step; processingDone does no
     * status check until it is true.
     */
    private boolean m_executeSubmitted    = false;
    private boolean m_processingDone      = false;
    private boolean m_processingCancelled = false;
    private boolean m_encounterErrors     = false;
    private Thread  m_progressThread      = null;

    private String m_error  = null;
    /**
     * Task details fetched after execution; stays null until an execute step succeeds.
     */
    private int[]  m_attrs = null;
    private String m_processId = null;
    private Locale m_locale = null;

    private EMConnection m_conn = null;
    private String       m_taskName = null;
    private SQLStmt      m_sqlStmt = null;
    private String       m_stsName = null;
    private String       m_stsOwner = null;
    private ScheduleBean m_schedule = null;
    private TuningTask   m_task = null;
    /**
     * True only once execute(m_schedule) has returned, so processingDone consults the job status
     * only for scheduled runs.
     */
    private boolean      m_jobCreated =false;
    private SQLTuningSet m_sts = null;
    /**
     * setMode raises this to 3 for a new tuning set and never lowers it again.
     */
    public int NUM_STEPS = 2;
    /**
     * Incremented by the worker for each finished create step and once by processingDone when the
     * task leaves INITIAL or EXECUTING.
     */
    public int numberOfStepsCompleted = 0;

    static final Category s_log = Category.getInstance("em.db.perf.sql");

    /**
     * Create a SqlTuningProcess Bean
     * @param locale The locale used for messages
     */
    public SqlTuningProcessBean(Locale locale) {
        // pls make this *REALLY* unique
        m_processId = String.valueOf(System.currentTimeMillis());
        m_locale = locale;
    }

    public int numSteps() {
        return NUM_STEPS;
    }

    /**
     * Uses integer division, so 1 of 3 steps gives 33 and 2 of 2 gives 100; the result is capped
     * at 100.
     */
    public int getPercentCompleteData() {
        if (numberOfStepsCompleted == 0) {
            return 0;
        }
        int percentComplete = numberOfStepsCompleted * 100/NUM_STEPS;
        if (percentComplete > 100) {
            percentComplete = 100;
        }
        return percentComplete;
    }

    /**
     * Builds one row per step: steps below the count are done, the step equal to the count is
     * current. For example, with three steps and a count of 1, creating the set is done, creating
     * the task is current and executing is pending. When the count equals NUM_STEPS, no row is
     * current.
     */
    public DataObjectList getAllStepsData() {
        ResourceBundle rb = ResourceBundle.getBundle(SQLMsg.class.getName(), m_locale);
        GenDataObjectList dataObjectList = new GenDataObjectList(false);

        for (int stepNumber = 0; stepNumber < NUM_STEPS; stepNumber++) {
           DictionaryData dictData = new DictionaryData();

            if (stepNumber < numberOfStepsCompleted) {
                dictData.put("renderedDone", new Boolean(true));
                dictData.put("current", new Boolean(false));
            } else if (stepNumber == numberOfStepsCompleted) {
                dictData.put("renderedDone", new Boolean(false));
                dictData.put("current", new Boolean(true));
            } else {
                dictData.put("renderedDone", new Boolean(false));
                dictData.put("current", new Boolean(false));
            }

            String step = "";

            // A new tuning set puts its own creation step first, which shifts the task steps to
            // indexes 1 and 2.
            if (m_mode == RUN_IMMEDIATELY_FOR_NEW_SQL_SET) {
                if (stepNumber == 0) {
                    step = rb.getString("CREATE_STS_STEP");
                } else if (stepNumber == 1) {
                    step = rb.getString("CREATE_TASK_STEP");
                } else  if (stepNumber == 2) {
                    step = rb.getString("EXECUTE_TASK_STEP");
                }
            } else {
                if (stepNumber == 0) {
                    step = rb.getString("CREATE_TASK_STEP");
                } else if (stepNumber == 1) {
                    step = rb.getString("EXECUTE_TASK_STEP");
                }
            }

            dictData.put("text", step);
            dataObjectList.addItem(dictData);
        }
        return dataObjectList;
    }

    /**
     * Gets whether processing encountered errors in the process.
     * @return boolean     a flag indicating if errors were encountered
     */
    public boolean encounterErrors() {
        return m_encounterErrors;
    }

    /**
     * Gets whether processing has been cancelled.
     * @return boolean     a flag indicating is cancel was requested
     */
    public boolean processingCancelled() {
        return m_processingCancelled;
    }

    /**
     * Gets whether processing is done or not.
     * @return boolean     a flag indicating processing is done
     */
    public boolean processingDone() {
        // Before the worker finishes, this returns the last stored value, which startProcessing
        // resets to false.
        if (m_executeSubmitted) {
            // execution submitted, check for job status
            if ((m_task != null) && (m_taskName != null)) {
                // Once every step is counted, completion is decided without querying the database
                // again.
                if (numberOfStepsCompleted == NUM_STEPS) {
                    // task execution has completed at some point
                    m_processingDone = true;
                } else {
                    //task not yet complete
                    try {
                        String taskStatus = m_task.getTaskStatus(m_taskName);
                        // INITIAL or EXECUTING means the task has not finished, so the outcome
                        // rests on the job, if one was submitted.
                        if (taskStatus.equals("INITIAL") ||
                            taskStatus.equals("EXECUTING")) {
                            // task will be executing after the job is complete
                            // check the job for the status
                            if (m_jobCreated) {
                                String jobStatus = m_task.getJobStatus(m_taskName);
                                if (jobStatus != null) {
                                    // These statuses leave the state unchanged so the caller keeps
                                    // polling; any other status records an error but still returns
                                    // false, so callers must also check encounterErrors.
                                    if (jobStatus.equals("SCHEDULED") ||
                                        jobStatus.equals("RUNNING") ||
                                        jobStatus.equals("SUCCEEDED")) {
                                        // NO action
                                    } else {
                                        // all other statuses mean the job is broken
                                        // or has failed
                                        ResourceBundle rb = ResourceBundle.getBundle(SQLMsg.class.getName(), m_locale);
                                        m_error = rb.getString("TUNING_SQL_STMT_ERROR");
                                        Object[] args = {jobStatus};
                                        m_error += MessageFormat.format(rb.getString("JOB_STATUS_MSG"), args);
                                        m_encounterErrors = true;
                                    }
                                }
                            } else {
                                // No job was submitted, which is the case for RUN_NOW_FOR_ONE_SQL,
                                // so only the task status can end the wait.
                                m_processingDone = false;
                            }
                        } else {
                            // task not initial nor executing then task
                            // execution is complete
                            m_processingDone = true;
                            // This brings the count up to NUM_STEPS, so later calls take the fast
                            // branch above. For example, in a two-step mode the create step counts
                            // 1 and this makes 2.
                            numberOfStepsCompleted++;
                        }
                    } catch (SQLException e) {
                            // A failed status query reports an error and not-done without changing
                            // m_processingDone.
                            String errorMsg = e.getMessage();
                            ResourceBundle rb = ResourceBundle.getBundle(SQLMsg.class.getName(), m_locale);
                            m_error = rb.getString("TUNING_SQL_STMT_ERROR") + errorMsg;
                            m_encounterErrors = true;
                            return false;
                    }
                }
            } else {
                // There is no task or no task name, for example because task creation failed, so
                // the run is not done.
                m_processingDone = false;
            }
        }
        return m_processingDone;
    }

    /**
     * Set the thread run mode
     * @param mode   Thread run mode
     */
    public void setMode(int mode) {
        // Call this before reading the step data, since NUM_STEPS is only adjusted here.
        if (mode == RUN_IMMEDIATELY_FOR_NEW_SQL_SET) {
            NUM_STEPS = 3;
        }
        m_mode = mode;
    }

    /**
     * Set the connection
     * @param conn
     */
    public void setEMConnection(EMConnection conn) {
        m_conn = conn;
    }

    /**
     * Set the sqlstmt
     * @param sqlStmt
     */
    public void setSqlStmt(SQLStmt sqlStmt) {
        m_sqlStmt = sqlStmt;
    }

    /**
     * Set the tuning set name
     * @param name
     */
    public void setSTSName(String name) {
        m_stsName = name;
    }

    /**
     * Set the tuning set owner
     * @param owner
     */
    public void setSTSOwner(String owner) {
        m_stsOwner = owner;
    }

    /**
     * Set the task
     * @param task
     */
    public void setTask(TuningTask task) {
        m_task = task;
    }

    /**
     * Set the sqltuning set
     * @param sts
     */
    public void setSTS(SQLTuningSet sts) {
        m_sts = sts;
    }

    /**
     * Set the schedule
     * @param schedule
     */
    public void setScheduleBean(ScheduleBean schedule) {
        m_schedule = schedule;
    }

    /**
     * Get the error text when encounter errors
     * @return The error text
     */
    public String getError() {
        return m_error;
    }

    /**
     *  Get the array of attributes
     * @return The array of attributes
     */
    public int[] getAttrs() {
        return m_attrs;
    }

    /**
     * Get process specific id
     * @return The process id
     */
    public String getProcessId() {
        return m_processId;
    }

    /**
     * Cancel the processing of this process
     */
    public void cancelProcessing() {
        // Only records the request for processingCancelled; the worker thread is neither
        // interrupted nor checks this flag.
        m_processingCancelled = true;
    }

    /**
     * Start the processing of this process
     */
    public void startProcessing() {
        // Resets only the outcome flags; the step count, m_executeSubmitted and m_jobCreated keep
        // their earlier values.
        m_processingDone = false;
        m_processingCancelled = false;
        m_encounterErrors = false;
        m_error = null;

        // create thread
        m_progressThread = new Thread(new ProgressThread());
        m_progressThread.start();
    }

    /**
     * Creates the task and executes it right away
     */
    private void createRunTaskForOneStmt() {
        // Replaces any task given to setTask with a new one initialized on m_conn. It always
        // creates the task from snapshots, whatever the end snapshot id. Execution runs
        // synchronously inside the worker and is not counted here; processingDone counts it later.
        ResourceBundle rb = ResourceBundle.getBundle(SQLMsg.class.getName(), m_locale);
        m_task = new TuningTask();
        try {
            // Initialize the task
            m_task.initialize(m_conn);
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            m_error = rb.getString("CREATE_TASK_ERROR") + errorMsg;
            m_encounterErrors = true;
            return;
        }

        try {
            m_taskName = m_task.createFromSWRFForOneSQL(m_sqlStmt);
            numberOfStepsCompleted++;
        } catch (SQLException e) {
            String errorMsg = e.getMessage();
            m_error = rb.getString("CREATE_TASK_ERROR") + errorMsg;
            m_encounterErrors = true;
            return;
        }

        try {
            m_task.executeNow(m_taskName);
            m_attrs = m_task.getTaskDetailsForOneStmt(m_taskName);
        } catch (SQLException e1) {
            String errorMsg = e1.getMessage();
            m_error = rb.getString("TUNING_SQL_STMT_ERROR") + errorMsg;
            m_encounterErrors = true;
            return;
        }

        // Execution can succeed and still yield no details, which is reported as a tuning error.
        if (m_attrs == null) {
            m_error = rb.getString("TUNING_SQL_STMT_ERROR");
            m_encounterErrors = true;
            return;
        }
    }

    /**
     *  Creates the task and submits its execution with the schedule
     */
    protected void createTaskForOneStmt() {
        ResourceBundle rb = ResourceBundle.getBundle(SQLMsg.class.getName(), m_locale);

        // create task
        try {
            // A negative end snapshot id selects the cursor cache as the source, and any other
            // value selects the snapshot repository.
            if (m_sqlStmt.getEndSnapId() < 0) {
                m_taskName = m_task.createFromCacheForOneSQL(m_sqlStmt);
            } else {
                m_taskName = m_task.createFromSWRFForOneSQL(m_sqlStmt);
            }
            numberOfStepsCompleted++;
        } catch (SQLException e) {
            String errorMsg = e.getMessage();
            m_error = rb.getString("CREATE_TASK_ERROR") + errorMsg;
            m_encounterErrors = true;
            return;
        }

        // execute task
        try {
            // m_jobCreated is set before the details are fetched, so a failed fetch still leaves
            // the job tracked by processingDone.
            m_task.execute(m_schedule);
            m_jobCreated = true;
            m_attrs = m_task.getTaskDetailsForOneStmt(m_taskName);
        } catch (SQLException e1) {
            String errorMsg = e1.getMessage();
            m_error = rb.getString("TUNING_SQL_STMT_ERROR") + errorMsg;
            m_encounterErrors = true;
            return;
        }
    }

    /**
     * Works like the single-statement path, but builds the task from the tuning set named by
     * m_stsName and m_stsOwner. These come from the setters or from createSTS.
     */
    protected void createTaskForSTS() {
        ResourceBundle rb = ResourceBundle.getBundle(SQLMsg.class.getName(), m_locale);

        // create task
        try {
            m_taskName = m_task.createFromSTS(m_stsName, m_stsOwner);
            numberOfStepsCompleted++;
        } catch (SQLException e) {
            String errorMsg = e.getMessage();
            m_error = rb.getString("CREATE_TASK_ERROR") + errorMsg;
            m_encounterErrors = true;
            return;
        }

        // execute task
        try {
            m_task.execute(m_schedule);
            m_jobCreated = true;
            m_attrs = m_task.getTaskDetailsForSTS(m_taskName);
        } catch (SQLException e1) {
            String errorMsg = e1.getMessage();
            m_error = rb.getString("TUNING_SQL_STMT_ERROR") + errorMsg;
            m_encounterErrors = true;
            return;
        }
    }

    /**
     * Returns false on failure so that run skips task creation. On success it copies the new set's
     * name and owner for createTaskForSTS.
     */
    protected boolean createSTS() {
        ResourceBundle rb = ResourceBundle.getBundle(SQLMsg.class.getName(), m_locale);
        try {
            m_sts.doCreateSTS(m_conn);
            m_stsName = m_sts.getSTSName();
            m_stsOwner = m_sts.getSTSOwner();
            numberOfStepsCompleted++;
        } catch (SQLException e) {
            String errorMsg = e.getMessage();
            m_error = rb.getString("CREATE_STS_ERROR") + errorMsg;
            m_encounterErrors = true;
            return false;
        }
        return true;
    }

    /**
     * Converts seconds to milliseconds; an interrupt ends the wait early without an error.
     */
    void sleep(int secs) {
        try {
            Thread.sleep(secs*1000);
        } catch ( InterruptedException ex ){
            // do nothing
        }
    }

    /**
     * Worker body that dispatches on m_mode; an unknown mode does no work and only marks execution
     * as submitted.
     */
    private class ProgressThread implements Runnable {
        public void run() {
            if (m_mode == RUN_NOW_FOR_ONE_SQL) {
                createRunTaskForOneStmt();
            } else if (m_mode == RUN_IMMEDIATELY_FOR_ONE_SQL) {
                createTaskForOneStmt();
            } else if (m_mode == RUN_IMMEDIATELY_FOR_SQL_SET) {
                createTaskForSTS();
            } else if (m_mode == RUN_IMMEDIATELY_FOR_NEW_SQL_SET) {
                if (createSTS()) {
                    createTaskForSTS();
                }
            }
            // Set last, so processingDone starts polling only after every create and execute
            // attempt has returned.
            m_executeSubmitted = true;
        }
    }

}
