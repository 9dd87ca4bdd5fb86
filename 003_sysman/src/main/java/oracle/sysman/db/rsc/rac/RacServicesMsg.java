/*
 * Holds the English texts of the cluster service pages, grouped by the operation they report.
 * Start, stop, enable, disable, relocate, create, edit and delete each have a header or
 * not-allowed check, a progress text and a success text, and there are further texts for loading
 * and testing. ListResourceBundle reads the table once through getContents and answers each key
 * lookup from it.
 */
package oracle.sysman.db.rsc.rac;

import java.util.ListResourceBundle;

/**
 * Texts of the pages that manage the services of a cluster database.
 */
public class RacServicesMsg extends ListResourceBundle
{
  /**
   * Returns the table itself rather than a copy. ListResourceBundle copies the rows into its own
   * map on the first lookup, so that map, not this array, answers later calls.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * A key with no row here makes getString throw MissingResourceException, so a page that asks for
   * an absent key fails. The _INST forms add the instance as {1}: SUCCESS_STOP_INST with "sales"
   * and "inst2" gives "The service sales was stopped on the instance inst2." SUCCESS_RELOCATE
   * takes three arguments in order: service, source instance, target instance. ERROR_OPERATION,
   * ERROR_LOAD and TEST_FAILED put the cause after the colon as their last argument.
   * SPECIFY_CREDENTIALS_DESC holds an apostrophe but no placeholder; MessageFormat treats a lone
   * apostrophe as the start of quoted text and drops it, so this text reads right only when shown
   * as it is.
   */
  static final Object[][] contents = {
    { "SPECIFY_CREDENTIALS_HEADER", "Cluster Managed Database Services: Cluster and Database Login" },
    { "SPECIFY_CREDENTIALS_DESC", "Specify the database login and the operating system credentials of the cluster database's hosts." },
    { "SERVICES_TITLE", "Cluster Managed Database Services" },
    { "SELECT_INSTANCE", "Select an item first." },
    { "DETAIL_HEADER", "Cluster Managed Database Service: {0}" },
    { "RELOCATE_HEADER", "Relocate Service from Instance: {0}" },
    { "ADD_TITLE", "Create Service" },
    { "MODIFY_TITLE", "Edit Service: {0}" },
    { "REMOVE_TITLE", "Delete Service: {0}" },
    { "STATUS_RUNNING", "Running" },
    { "STATUS_NOT_RUNNING", "Not Running" },
    { "PREFERRED", "Preferred" },
    { "AVAILABLE", "Available" },
    { "YES", "Yes" },
    { "NO", "No" },
    { "ENTER_SERVICE_NAME", "Enter the name of the service." },
    { "SELECT_PREFERRED", "Select at least one preferred instance." },
    { "SERVICE_EXISTS", "The service {0} already exists." },
    { "NOT_ALLOWED_START", "The service {0} is already running on the instances selected." },
    { "NOT_ALLOWED_STOP", "The service {0} is not running on the instances selected." },
    { "NOT_ALLOWED_ENABLE", "Select a service or an instance to enable." },
    { "NOT_ALLOWED_DISABLE", "Select a service or an instance to disable." },
    { "NOT_ALLOWED_RELOCATE", "The service {0} cannot be relocated from the instance {1}: it does not run there, or it runs on all its instances." },
    { "NOT_ALLOWED_REMOVE", "Select a service to delete." },
    { "NOT_ALLOWED_TEST", "Select a service to test." },
    { "NOT_ALLOWED_ADD", "The service cannot be created." },
    { "NOT_ALLOWED_MODIFY", "The service cannot be edited." },
    { "NOT_ALLOWED_LOAD", "The operation is not available." },
    { "INFO_TITLE", "Information" },
    { "ERROR_TITLE", "Error" },
    { "ERROR_TITLE_PROPERTIES", "Database Properties Error" },
    { "SUCCESS_TITLE", "Confirmation" },
    { "SUCCESS_START", "The service {0} was started." },
    { "SUCCESS_START_INST", "The service {0} was started on the instance {1}." },
    { "SUCCESS_STOP", "The service {0} was stopped." },
    { "SUCCESS_STOP_INST", "The service {0} was stopped on the instance {1}." },
    { "SUCCESS_ENABLE", "The service {0} was enabled." },
    { "SUCCESS_ENABLE_INST", "The service {0} was enabled on the instance {1}." },
    { "SUCCESS_DISABLE", "The service {0} was disabled." },
    { "SUCCESS_DISABLE_INST", "The service {0} was disabled on the instance {1}." },
    { "SUCCESS_RELOCATE", "The service {0} was relocated from the instance {1} to the instance {2}." },
    { "SUCCESS_ADD", "The service {0} was created." },
    { "SUCCESS_MODIFY", "The service {0} was changed." },
    { "SUCCESS_REMOVE", "The service {0} was deleted." },
    { "PROGRESS_LOAD", "Reading the services" },
    { "PROGRESS_START", "Starting the service" },
    { "PROGRESS_STOP", "Stopping the service" },
    { "PROGRESS_ENABLE", "Enabling the service" },
    { "PROGRESS_DISABLE", "Disabling the service" },
    { "PROGRESS_RELOCATE", "Relocating the service" },
    { "PROGRESS_ADD", "Creating the service" },
    { "PROGRESS_MODIFY", "Changing the service" },
    { "PROGRESS_REMOVE", "Deleting the service" },
    { "PROGRESS_TEST", "Testing the connection" },
    { "ERROR_OPERATION", "The operation failed: {0}" },
    { "ERROR_LOAD", "The services could not be read: {0}" },
    { "TEST_TITLE", "Test Connection" },
    { "TEST_SUCCESS", "The connection through the service {0} succeeded." },
    { "TEST_FAILED", "The connection through the service {0} failed: {1}" },
  };
}
