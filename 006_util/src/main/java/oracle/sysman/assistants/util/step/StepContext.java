/*
 * Implemented by the running assistant. Steps, error handlers and wizard pages hold it and read
 * the attribute objects and the message handler from it when they need them.
 */
package oracle.sysman.assistants.util.step;

import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.attributes.CloneDatabaseAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatabaseFileAttributes;
import oracle.sysman.assistants.util.attributes.CommonAttributes;

/**
 * What a step and the checks it runs get from the assistant that runs them: the attributes of
 * the database being worked on and the way to talk to the user.
 */
public interface StepContext
{
  /**
   * StepErrorHandler calls this on every error to ask the user what to do.
   */
  MessageHandler getMessageHandler();

  CommonAttributes getCommonAttributes();

  CloneDatabaseAttributes getCloneDatabaseAttributes();

  CloneDatabaseFileAttributes getCloneDatabaseFileAttributes();

  /** Whether the database is a cluster database. */
  boolean isOPS();
}
