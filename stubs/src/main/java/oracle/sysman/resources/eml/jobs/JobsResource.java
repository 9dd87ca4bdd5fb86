// Stand-in for the console job pages' messages (host platform): the display names of job
// execution states.
package oracle.sysman.resources.eml.jobs;

import java.util.ListResourceBundle;

public class JobsResource extends ListResourceBundle
{
  private static final Object[][] CONTENTS = {
    { "JOBS_STATUS_BUCKET_SCHEDULED", "Scheduled" },
    { "JOBS_STATUS_BUCKET_RUNNING", "Running" },
    { "JOBS_STATUS_BUCKET_SUCCEEDED", "Succeeded" },
    { "JOBS_STATUS_BUCKET_PROBLEM", "Problem" },
    { "JOBS_STATUS_BUCKET_SUSPENDED", "Suspended" },
  };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
