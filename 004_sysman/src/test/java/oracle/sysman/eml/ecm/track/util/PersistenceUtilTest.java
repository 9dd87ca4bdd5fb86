/*
 * Tests PersistenceUtil's snapshot lookups against an in-memory H2 database. The database is built
 * from the repository schema script before each test and emptied after it. setUp inserts one
 * current host snapshot and two vendor software rows under the same GUID. Each test then calls the
 * utility through an EMConnection that wraps the H2 connection. The tests cover finding a snapshot
 * key by GUID or by host and reading header fields and rows. They also cover two failures: a
 * missing snapshot throws SnapshotStaleException and an unknown host throws
 * RepositoryOperationException.
 */
package oracle.sysman.eml.ecm.track.util;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleConnection;
import oracle.sysman.eml.ecm.track.RepositoryOperationException;
import oracle.sysman.eml.ecm.track.SnapshotStaleException;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PersistenceUtilTest
{
  /**
   * The snapshot's key as hex; lookups must return it in this upper-case form even when given
   * lower-case.
   */
  private static final String GUID = "0A0B0C0D0E0F00112233445566778899";
  /**
   * A well-formed key that has no row, used to reach the stale-snapshot path.
   */
  private static final String GONE = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
  /**
   * Must equal the start_timestamp inserted in setUp, because the header's formatted time is
   * compared against it.
   */
  private static final Timestamp TAKEN = Timestamp.valueOf("2004-03-15 17:02:09");

  /**
   * Kept to run setup SQL directly and to drop everything in tearDown.
   */
  private Connection h2;
  /**
   * Wraps h2; staleSnapshotCheck deletes rows through h2 and expects reads through this connection
   * to see the change.
   */
  private OracleConnection conn;

  /** The repository: the database stand-in with the main home's schema, and rows of our own. */
  @Before public void setUp() throws Exception
  {
    // The script path is relative, so the tests must run with the module folder as the working
    // directory; the schema comes from the sibling 003_sysman module.
    h2 = DriverManager.getConnection("jdbc:h2:mem:ecm;MODE=Oracle;INIT=RUNSCRIPT FROM "
      + "'../003_sysman/src/main/resources/sysman/config/repository.sql'", "sysman", "sysman");
    conn = new EMConnection(h2, "sysman", "sysman", null, "ecm");
    Statement s = conn.createStatement();
    // is_current is 'Y' so that the lookup with no GUID in findsSnapshotByGivenGuidOrHost can find
    // this snapshot from the host alone.
    s.execute("INSERT INTO MGMT_ECM_SNAPSHOT (snapshot_guid, snapshot_type, target_name, target_type, display_target_name,"
      + " start_timestamp, is_current) VALUES (HEXTORAW('" + GUID + "'), 'host_configuration', 'host1', 'host',"
      + " 'host1.example.com', TIMESTAMP '2004-03-15 17:02:09', 'Y')");
    s.execute("INSERT INTO MGMT_ECM_VENDOR_SOFTWARE VALUES (HEXTORAW('" + GUID + "'), 'Acme', 'Zip', '2.1', '/usr/bin', NULL)");
    // readsSnapshotDetails expects this row at index 0 although it is inserted second, and
    // compares all five of its fields.
    s.execute("INSERT INTO MGMT_ECM_VENDOR_SOFTWARE VALUES (HEXTORAW('" + GUID + "'), 'Acme', 'Backup', '1.0', '/opt/backup', 'nightly')");
  }

  @After public void tearDown() throws Exception
  {
    // Drops everything before closing, so no table or row carries over into the next test's setUp.
    h2.createStatement().execute("DROP ALL OBJECTS");
    h2.close();
  }

  // a snapshot GUID given by the page is turned into the RAW key; without one, the host's current snapshot
  @Test public void findsSnapshotByGivenGuidOrHost() throws Exception
  {
    // A lower-case GUID must come back as the same key in upper-case hex.
    assertEquals(GUID, PersistenceUtil.getRAWSnapshotGuid(conn, GUID.toLowerCase(), "host1", "host", null, null).stringValue());
    // With no GUID, the key is found from the target name, target type and snapshot type.
    assertEquals(GUID, PersistenceUtil.getRAWSnapshotGuid(conn, null, "host1", "host", "host_configuration", null).stringValue());
  }

  // the configuration pages read a snapshot's details
  @Test public void readsSnapshotDetails() throws Exception
  {
    // getTargetName returns the display_target_name column, not target_name.
    assertEquals("host1.example.com", PersistenceUtil.getTargetName(conn, GUID));
    assertEquals("host_configuration", PersistenceUtil.executeQueryReturningSingleStringResultForASnapshot(conn,
      "SELECT snapshot_type FROM MGMT_ECM_SNAPSHOT WHERE snapshot_guid = HEXTORAW(?)", GUID));

    // Collects what appendCommonSnapshotHeader puts into the page data, so the test can read it
    // back.
    final Map<Object, Object> page = new HashMap<>();
    DictionaryData results = new DictionaryData() {
      public void put(Object k, Object v) { page.put(k, v); }
    };
    // A BajaContext proxy that answers null to every call, so the header is built with no request
    // behind it.
    BajaContext noRequest = (BajaContext) Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class[] {BajaContext.class}, (p, m, a) -> null);
    // Because a file name is given, 'name' gets that name and not the queried display name. 'time'
    // gets the second column formatted in the default locale's MEDIUM date and time style.
    PersistenceUtil.appendCommonSnapshotHeader(noRequest, conn, results,
      "SELECT display_target_name, start_timestamp FROM MGMT_ECM_SNAPSHOT WHERE snapshot_guid = HEXTORAW(?)",
      GUID, "saved.xml", "name", "time");
    assertEquals("saved.xml", page.get("name"));
    assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(TAKEN), page.get("time"));

    ArrayList rows = PersistenceUtil.getVendorSoftwareProductsList(conn, GUID);
    assertEquals(2, rows.size());
    // Each row is an Object[] whose five values follow the table's columns after the GUID.
    assertArrayEquals(new Object[] {"Acme", "Backup", "1.0", "/opt/backup", "nightly"}, (Object[]) rows.get(0));
  }

  // a snapshot gone from the repository is stale; one that is there but has no rows is not
  @Test public void staleSnapshotCheck() throws Exception
  {
    // A GUID with no snapshot row must fail with SnapshotStaleException, and the message must name
    // that GUID.
    try
    {
      PersistenceUtil.getTargetName(conn, GONE);
      fail();
    }
    catch (SnapshotStaleException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains(GONE));
    }
    // After this delete the snapshot still exists but has no software rows, so the list comes back
    // empty and no stale exception is thrown.
    h2.createStatement().execute("DELETE FROM MGMT_ECM_VENDOR_SOFTWARE");
    assertEquals(0, PersistenceUtil.getVendorSoftwareProductsList(conn, GUID).size());
  }

  // a file name alone is a stale file snapshot; a host without a snapshot is "not found"
  @Test public void fileSnapshotIsStaleAndUnknownHostNotFound() throws Exception
  {
    try
    {
      // An empty GUID together with a file name marks a saved file snapshot that is no longer
      // available.
      PersistenceUtil.getRAWSnapshotGuid(conn, "", "host1", "host", null, "ora.cfg");
      fail();
    }
    catch (SnapshotStaleException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("The saved configuration file is no longer available."));
    }

    try
    {
      // host2 has no snapshot, so the host lookup fails with a fixed "not found" message and is
      // not reported as stale.
      PersistenceUtil.getRAWSnapshotGuid(conn, null, "host2", "host", null, null);
      fail();
    }
    catch (RepositoryOperationException e)
    {
      assertEquals("Host Configuration not found.", e.getMessage());
    }
  }
}
