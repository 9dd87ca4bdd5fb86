/*
 * Serves as both the step context and the message handler in tests. The getters always hand out
 * the same three attribute objects, and isOPS reports the public ops flag. Every showMessage
 * overload appends its text to messages. The form that takes buttons pops the next queued Integer
 * from answers and uses the caller's default once the queue is empty. A test queues its answers
 * before the step runs and reads shown() afterwards.
 */
package oracle.sysman.assistants.util;

import java.util.LinkedList;
import java.util.Vector;

import oracle.sysman.assistants.util.attributes.CloneDatabaseAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatabaseFileAttributes;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.step.StepContext;

/**
 * The smallest step context: the attributes of one clone and a message handler that records the
 * messages and gives queued answers (else the default answer).
 */
public class TestContext implements StepContext, MessageHandler
{
  public final CommonAttributes common = new CommonAttributes();
  public final CloneDatabaseAttributes clone = new CloneDatabaseAttributes(common);
  public final CloneDatabaseFileAttributes files = new CloneDatabaseFileAttributes();
  public boolean ops;
  /**
   * Every showMessage overload fills this in call order, so shown() lists the messages in the
   * order they were raised, one per line.
   */
  public final Vector messages = new Vector();
  /**
   * Holds Integer objects only, because showMessage casts each one and throws ClassCastException
   * on anything else; each answer is used once, first in, first out.
   */
  public final LinkedList answers = new LinkedList();

  public MessageHandler getMessageHandler() { return this; }
  public CommonAttributes getCommonAttributes() { return common; }
  public CloneDatabaseAttributes getCloneDatabaseAttributes() { return clone; }
  public CloneDatabaseFileAttributes getCloneDatabaseFileAttributes() { return files; }
  public boolean isOPS() { return ops; }

  public void showMessage(String message) { messages.add(message); }
  public void showMessage(String message, int type) { messages.add(message); }
  public int showMessage(String message, int type, int buttons, int defaultAnswer)
  {
    messages.add(message);
    // Example: with answers [1, 0], the first two prompts return 1 and then 0, and every later
    // prompt returns its own defaultAnswer.
    return answers.isEmpty() ? defaultAnswer : ((Integer) answers.removeFirst()).intValue();
  }

  /** All messages shown, one a line. */
  public String shown()
  {
    StringBuffer all = new StringBuffer();
    for (int i = 0; i < messages.size(); i++)
      all.append(messages.elementAt(i)).append('\n');
    return all.toString();
  }

  /** The message of a key with its values filled in. */
  public static String msg(String key, Object... values)
  {
    return java.text.MessageFormat.format(UtilResource.getUtilResource().getMessageResource().getString(key), values);
  }
}
