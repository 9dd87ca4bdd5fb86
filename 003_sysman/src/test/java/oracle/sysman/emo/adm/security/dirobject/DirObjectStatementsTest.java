/*
 * Builds a directory object and snapshots its attributes as the original, then edits the path and
 * the access list and checks the statements the generator derives by comparing the two. The clone
 * is taken after the first user is added and before any edit, so the original holds the starting
 * path and access.
 */
package oracle.sysman.emo.adm.security.dirobject;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The statements applying the edits of a directory object: its new path, and the access given to
 * or taken from the users of its list.
 */
public class DirObjectStatementsTest
{
  @Test
  public void aNewPathReplacesTheDirectoryAndChangedAccessIsGrantedOrRevoked()
  {
    DirObject dir = new DirObject();
    dir.setDoName("DATA_DIR");
    dir.setDoPath("/u01/app/data");
    UserAccess scott = new UserAccess("SCOTT");
    scott.setReadAccess(true);
    dir.getUserAccessList().insertElement(scott);
    DirObjectAttributes orig = (DirObjectAttributes) dir.getCurrentAttributes().clone();
    dir.setOriginalAttributes(orig);

    dir.setDoPath("/u02/data");
    scott.setReadAccess(false);
    scott.setWriteAccess(true);
    UserAccess hr = new UserAccess("HR");
    hr.setReadAccess(true);
    dir.getUserAccessList().insertElement(hr);

    // Expected order is path first, then grants, then revokes: the user who swaps read for write
    // gets a grant of write and a revoke of read, and the new user gets a grant of read.
    assertEquals(Arrays.asList(new String[] { "CREATE OR REPLACE DIRECTORY \"DATA_DIR\" AS '/u02/data'",
                                              "GRANT READ ON DIRECTORY \"DATA_DIR\" TO \"HR\"",
                                              "GRANT WRITE ON DIRECTORY \"DATA_DIR\" TO \"SCOTT\"",
                                              "REVOKE READ ON DIRECTORY \"DATA_DIR\" FROM \"SCOTT\"" }),
                 DirObjectSQLGenerator.getInstance().getEditSQLs(dir));
  }
}
