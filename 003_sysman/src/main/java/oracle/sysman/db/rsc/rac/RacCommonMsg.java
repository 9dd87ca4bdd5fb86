package oracle.sysman.db.rsc.rac;

import java.util.ListResourceBundle;

/**
 * Texts shared by the cluster database pages: the navigator path, the credentials page, the start
 * up and shut down flow, the home and performance pages and the cluster pages.
 */
public class RacCommonMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    // navigator path
    { "CLUSTER", "Cluster" },
    { "CLUSTER_DATABASE", "Cluster Database" },
    { "CACHE_COHERENCY", "Cluster Cache Coherency" },
    { "TOP_CONSUMERS", "Top Consumers" },
    { "TOP_SERVICES", "Top Services" },
    { "TOP_MODULES", "Top Modules" },
    { "TOP_ACTIONS", "Top Actions" },
    { "TOP_CLIENTS", "Top Clients" },
    { "SERVICE", "Service" },
    { "MODULE", "Module" },
    { "ACTION", "Action" },
    { "CLIENT", "Client" },
    { "SESSIONS", "Sessions" },
    { "INSTANCES", "Instances" },
    { "TOTAL", "Total" },
    { "RAC_CLIENT_DETAILS", "Client: {0}" },
    { "ENABLE_SQL_TRACE", "Enable SQL Trace" },
    { "DISABLE_SQL_TRACE", "Disable SQL Trace" },
    // credentials
    { "SPECIFY_CREDENTIALS_HEADER", "Startup/Shutdown: Specify Host Credentials" },
    { "SPECIFY_CREDENTIALS_DESC", "Specify the operating system credentials of the cluster database's hosts." },
    { "CREDENTIALS_ERROR_TITLE", "Credentials Error" },
    { "HOST_USERNAME_REQUIRED", "Enter the host user name." },
    { "HOST_PASSWORD_REQUIRED", "Enter the host password." },
    { "DB_USERNAME_REQUIRED", "Enter the database user name." },
    { "DB_PASSWORD_REQUIRED", "Enter the database password." },
    // start up and shut down
    { "RAC_INST_STATUS_HEADER", "Startup/Shutdown: Select Operation" },
    { "STARTUP_DATABASE_HEADER", "Startup/Shutdown: Advanced Startup Options" },
    { "SHUTDOWN_DATABASE_HEADER", "Startup/Shutdown: Advanced Shutdown Options" },
    { "CONFIRM_STARTSHUT_HEADER", "Startup/Shutdown: Confirmation" },
    { "STATUS_UP", "Up" },
    { "STATUS_DOWN", "Down" },
    { "PROGRESS_LOAD", "Startup/Shutdown: Reading the state of the instances" },
    { "PROGRESS_STARTUP", "Startup/Shutdown: Starting up the instances" },
    { "PROGRESS_SHUTDOWN", "Startup/Shutdown: Shutting down the instances" },
    { "PROGRESS_RESTART", "Startup/Shutdown: Restarting the database" },
    { "ERROR_TITLE_LOAD", "Status Error" },
    { "ERROR_TITLE_STARTUP", "Startup Error" },
    { "ERROR_TITLE_SHUTDOWN", "Shutdown Error" },
    { "ERROR_TITLE_RESTART", "Restart Error" },
    { "NOT_ALLOWED_LOAD", "The operation is not available." },
    { "NOT_ALLOWED_STARTUP", "The selected instances are already up." },
    { "NOT_ALLOWED_SHUTDOWN", "The selected instances are already down." },
    { "NOT_ALLOWED_RESTART", "The database cannot be restarted." },
    { "SUCCESS_TITLE_LOAD", "Information" },
    { "SUCCESS_TITLE_STARTUP", "Startup Succeeded" },
    { "SUCCESS_TITLE_SHUTDOWN", "Shutdown Succeeded" },
    { "SUCCESS_TITLE_RESTART", "Restart Succeeded" },
    { "SUCCESS_LOAD", "The state of the instances was read." },
    { "SUCCESS_STARTUP", "The instances {0} were started." },
    { "SUCCESS_SHUTDOWN", "The instances {0} were shut down." },
    { "SUCCESS_RESTART", "The database was restarted." },
    { "ERROR_TITLE_CREDENTIALS", "Credentials Error" },
    { "ERROR_TITLE_PARSE", "Status Error" },
    { "ERROR_TITLE_OPERATION", "Operation Failed" },
    { "ERROR_CREDENTIALS", "The host did not accept the credentials: {0}" },
    { "ERROR_PARSE", "The state of the instances could not be read from the output: {0}" },
    { "ERROR_OPERATION", "The operation failed: {0}" },
    { "ERROR_LOAD", "The state of the instances could not be read: {0}" },
    // home and performance pages
    { "CURRENT_UP_INSTANCES", "{0} instances up" },
    { "DB_THROUGHPUT", "Database Throughput" },
    { "DB_THROUGHPUT_BY_INST", "Database Throughput by Instance: " },
    { "ACTIVE_SESSIONS_BY_INST", "Active Sessions by Instance: " },
    { "HOSTS_LOAD_AVERAGE", "Cluster Host Load Average" },
    { "HOSTS_LOAD_AVERAGE_R2", "Cluster Host Load Average" },
    { "TIME_HEADER", "Global Cache Block Access Latency" },
    { "RATIO_HEADER", "Global Cache Transfer Ratio" },
    { "TRANSFER_HEADER", "Global Cache Block Transfer Rate" },
    { "MS_UNIT", "Milliseconds" },
    { "BLOCKS_UNIT", "Blocks per Second" },
    { "PERC_UNIT", "Percent" },
    { "CUSTOMIZE_BUTTON", "Customize" },
    { "SCALABILITY_INTRO_TEXT", "The chart shows the {0} instances with the highest current values." },
    { "SCALABILITY_WARNING_TITLE", "Warning" },
    { "SCALABILITY_WARNING_TEXT", "Select at most {0} instances." },
    { "NO_SELECTION_WARNING_TEXT", "Select at least one instance." },
    { "SELECT_INSTLIST_INTRO_TEXT", "Select the instances to chart." },
    { "CONFIG_TITLE", "Configuration" },
    { "CONFIG_MSG", "The instances the database reports differ from the instances the console knows. Review the cluster database's configuration." },
    { "CONFIG_LINK", "Configure the cluster database" },
    { "STATUS_NOT_READY_WARNING_TITLE", "Warning" },
    { "STATUS_NOT_READY_WARNING", "The console's maintenance job of the database is not running." },
    // cluster pages
    { "CPU_UTIL_HEADER", "CPU Utilization" },
    { "CPU_UTIL_UNIT", "Percent" },
    { "MEM_UTIL_HEADER", "Memory Utilization" },
    { "MEM_UTIL_UNIT", "Percent" },
    { "IO_UTIL_HEADER", "Total I/O per Second" },
    { "IO_UTIL_UNIT", "I/O per Second" },
    { "NOT_AVALIABLE", "Not Available" },
    { "IC_PRIVATE", "Private" },
    { "IC_PUBLIC", "Public" },
    { "IC_PUBLIC_UNKDOWN", "Unknown" },
    { "IC_TYPE_INTERFACE", "Interface Type" },
    { "RAC_DATABASE", "Cluster Database" },
    { "RAC_INSTANCE", "Cluster Database Instance" },
    { "TARGETS_HOST", "Host" },
    // the configuration of a cluster target
    { "CLUSTER_NAME_REQUIRED", "Enter the name of the cluster." },
    { "CLUSTER_HOST_REQUIRED", "Select at least one host of the cluster." },
    { "CLUSTER_HOST_TAKEN", "The host {0} already belongs to the cluster {1}." },
  };
}
