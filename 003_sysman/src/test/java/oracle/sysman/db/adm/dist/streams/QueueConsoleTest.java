/*
 * Drives the replication administration and queue-table pages of the streams console by sending
 * get and post requests through logged-in StreamsConsole sessions, and checks the returned page
 * text with assertContains. A session keeps what earlier requests chose. A list search, a
 * displayMessages request or an open form must therefore come before any request that reads a row
 * index or applies that form. start() brings up the console and its database once for every class.
 * Tests change shared rows, such as ORDERS_QT's compatibility and description and the temporary
 * OLD_QT, and read each change back by searching the list again.
 */
package oracle.sysman.db.adm.dist.streams;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;



import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The replication administration and queue pages through the console start, logged in to strmdb:
 * the init parameters that matter to replication, the errors of the processes and queues, and the
 * queue tables, changed, migrated and dropped through the database stand-in's DBMS_AQADM, each
 * read back in the list.
 */
public class QueueConsoleTest
{
  /**
   * Every request in this class goes to this one controller path; the event and pageName
   * parameters choose the action and the page.
   */
  private static final String QT = "database/dist/streams/queueTable";
  /**
   * Sending this pageName with event=apply makes the controller read the post as a submission of
   * the queue table's general form.
   */
  private static final String QT_GENERAL = "pageName=/database/dist/streams/queue/qtable/qTableGeneral";
  /**
   * Identifies the queue table SCOTT.ORDERS_QT. It is appended to edit, apply and message requests
   * so they all act on that object.
   */
  private static final String ORDERS_QT = "otype=schema&objectType=QTABLE&sname=SCOTT&oname=ORDERS_QT";

  @BeforeClass
  public static void start() throws Exception
  {
    // StreamsConsole.start returns at once after its first call in the JVM, so every test class
    // can call it without starting a second console.
    StreamsConsole.start();
  }

  @Test
  public void administrationShowsTheReplicationParametersAndLinks() throws Exception
  {
    // With event=redisplay the page is only rendered, not submitted, so the asserted values come
    // straight from the init parameters and the generated links.
    String page = StreamsConsole.login().get("database/dist/streams/administration", "event=redisplay");
    assertContains(page, "page: /database/dist/streams/admin/configParamsAdmin");
    assertContains(page, "streamsPoolSizeValue = 52428800");
    assertContains(page, "aqtmProcessURL = /em/console/database/instance/initParameters?initParamName=aq_tm_processes");
    assertContains(page, "QueueTablesURL = /em/console/database/dist/streams/queueTable?event=redisplay");
  }

  @Test
  public void propagationErrorsOfTheQueuesThenTheErrorsOfEachKindOfProcess() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    String od = "database/dist/streams/overviewDetails";
    // The search is a post carrying queueSearchName=STR. The expected row holds queue, owner,
    // destination and an error count of 3.
    String page = b.post(od, "event=search&pageName=/database/dist/streams/queue/propagationErrorsList&queueSearchName=STR");
    assertContains(page, "- STREAMS_Q | STRMADMIN | DSTDB | 3 |");
    // ROW_INDEX=0 refers to the first row of the list that this session has just searched, so this
    // call must come after the search.
    page = b.get(od, "event=showDetails&ROW_INDEX=0");
    assertContains(page, "ErrorDetailsInfo = The propagation of the queue STREAMS_Q to DSTDB failed.");
    // The same event returns a different error list depending on streamsType: capture, propagation
    // or apply.
    page = b.get(od, "event=streamsErrors&streamsType=capture");
    assertContains(page, "- CAPTURE_STRM | 1280 |  | ORA-01280: Fatal LogMiner error.");
    page = b.get(od, "event=streamsErrors&streamsType=propagation");
    assertContains(page, "- PROP_STRM | 02068 |");
    page = b.get(od, "event=streamsErrors&streamsType=apply");
    assertContains(page, "- APPLY_STRM | 26714 |");
  }

  @Test
  public void queueTableSearchedAlteredAndMigrated() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    String search = "event=search&pageName=/database/dist/streams/queue/qtable/queueTableList&schemaSearchName=sc";
    // The lower-case "sc" must match the schema SCOTT but not the table STREAMS_QT, which the next
    // assertion rules out.
    String page = b.post(QT, search);
    assertContains(page, "- ORDERS_QT | SCOTT | 1 | RAW | 8.1 | orders");
    // The page itself is the failure message, so a failed check prints everything that was
    // rendered.
    assertFalse(page, page.contains("STREAMS_QT"));

    page = b.get(QT, "event=edit&" + ORDERS_QT);
    assertContains(page, "page: /database/dist/streams/queue/qtable/qTableGeneral");
    assertContains(page, "sortOption = 3");
    // The apply carries ORDERS_QT, so it changes that existing table instead of creating one. The
    // '+' in the description is decoded to a space, which turns "orders" into "new orders" and 8.1
    // into 10.0 in the re-run search.
    b.post(QT, QT_GENERAL + "&event=apply&description=new+orders&compatible=10.0&" + ORDERS_QT);
    page = b.post(QT, search);
    assertContains(page, "- ORDERS_QT | SCOTT | 1 | RAW | 10.0 | new orders");
  }

  @Test
  public void queueTableNamedBeforeItsCreationThenCreatedAndDropped() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    String page = b.get(QT, "event=create&otype=schema&objectType=QTABLE");
    assertContains(page, "page: /database/dist/streams/queue/qtable/qTableGeneral");
    // An empty QTableName does not create anything: the form comes back with an error on that
    // field.
    page = b.post(QT, QT_GENERAL + "&event=apply&QTableName=&schemaName=scott&payloadType=0");
    assertContains(page, "QTableName = Enter the name of the queue table.");
    // A successful create returns no page. The session's location then holds the follow-up URL
    // with createOK and the new table's schema and name.
    assertNull(b.post(QT, QT_GENERAL + "&event=apply&QTableName=OLD_QT&schemaName=SCOTT&payloadType=0&messageGroup=true"
                      + "&description=old"));
    assertContains(b.location, "createOK=true&QTABLE_SCHEMA=SCOTT&QTABLE_NAME=OLD_QT");
    String search = "event=search&pageName=/database/dist/streams/queue/qtable/queueTableList&schemaSearchName=SCOTT";
    // The new table shows compatibility 10.0 even though the post sent no compatible value.
    assertContains(b.post(QT, search), "- OLD_QT | SCOTT | 1 | RAW | 10.0 | old");
    // Deleting OLD_QT must leave the other SCOTT table in place, which the last assertion checks.
    b.get(QT, "event=doDelete&otype=schema&objectType=QTABLE&sname=SCOTT&oname=OLD_QT");
    page = b.post(QT, search);
    assertFalse(page, page.contains("- OLD_QT |"));
    assertContains(page, "- ORDERS_QT | SCOTT |");
  }

  @Test
  public void messagesOfAQueueTableThenTheConsumersOfAMessageState() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    // The object parameters plus IS_80_COMPATIBLE=false; every request on session b below reuses
    // them.
    String f = ORDERS_QT + "&IS_80_COMPATIBLE=false";
    // without the compatibility flag (no row of the list selected) too
    assertContains(StreamsConsole.login().get(QT, "event=displayMessages&" + ORDERS_QT), "page: /database/dist/streams/queue/messageList");
    // Opens the message list in session b first, so the search and the state details that follow
    // read this queue table's messages.
    String page = b.get(QT, "event=displayMessages&" + f);
    assertContains(page, "page: /database/dist/streams/queue/messageList");
    // messageState=ALL lists messages in every state. The third column is the priority: 1 for M1
    // and 5 for M2.
    page = b.post(QT, "event=search&pageName=/database/dist/streams/queue/messageList&messageState=ALL&" + f);
    assertContains(page, "- M1 | ORDERS_Q | 1 |");
    assertContains(page, "- M2 | ORDERS_Q | 5 |");
    // Asks for the consumers of message index 0 in the PROCESSED state. Only BILLING's row may
    // appear; SHIPPING must not.
    page = b.get(QT, "event=showStateDetails&state=PROCESSED&messageIndex=0&" + f);
    assertContains(page, "header = Message Details: Processed");
    assertContains(page, "- BILLING | null | 2024-03-01 10:05:00.0 | SCOTT | 4.5.6 | 1 | null");
    assertFalse(page, page.contains("SHIPPING"));
  }

  @Test
  public void subscribersOfAQueueToPickFrom() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    String f = ORDERS_QT + "&IS_80_COMPATIBLE=false";
    // The subscriber list of values depends on the message page already being open in this
    // session.
    b.get(QT, "event=displayMessages&" + f);
    String page = b.get(QT, "event=showSubsLov&queueNameForSubs=ORDERS_Q&" + f);
    assertContains(page, "page: /database/dist/streams/queue/selectQueueSubs");
    assertContains(page, "- BILLING | null | 0\n  - SHIPPING | null | 0");
    // The select link writes the chosen subscriber back into the fullConsName field of the
    // messageList form in the opener window.
    assertContains(page, "subsLovSelect = javascript:lovSelect(window.opener.document.messageList.fullConsName)");
  }
}
