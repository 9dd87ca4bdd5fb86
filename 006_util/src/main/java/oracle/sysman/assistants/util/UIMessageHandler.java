/*
 * Maps the MessageHandler button sets and message types onto a Swing option dialog, whose button
 * labels come from the WizardResource bundle loaded once for each handler. A button set becomes
 * two parallel arrays, one of answer codes and one of label keys, so the index of the pressed
 * button gives back the answer. Without a display the text goes to standard error and the caller's
 * default answer is returned without asking.
 */
package oracle.sysman.assistants.util;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import oracle.sysman.assistants.util.wizard.WizardResource;

/**
 * Shows the assistant's messages in dialogs over its window. Where there is no display the
 * message goes to the error output and the default answer is taken.
 */
public class UIMessageHandler implements MessageHandler
{
  private final ResourceBundle m_rbundle = ResourceBundle.getBundle(WizardResource.class.getName());

  /** The assistant's visible window, or null when none is shown. */
  public Frame getTopLevelFrame()
  {
    if (GraphicsEnvironment.isHeadless())
      return null;
    // Frames are tried in the order Frame.getFrames gives, and the first visible one becomes the
    // dialog's owner.
    Frame[] frames = Frame.getFrames();
    for (int i = 0; i < frames.length; i++)
      if (frames[i].isVisible())
        return frames[i];
    return null;
  }

  public void showMessage(String message)
  {
    showMessage(message, INFORMATION);
  }

  public void showMessage(String message, int type)
  {
    showMessage(message, type, OK_BUTTON, OK);
  }

  public int showMessage(String message, int type, int buttons, int defaultAnswer)
  {
    int[] answers;
    String[] keys;
    switch (buttons)
    {
      case CONTINUE_ABORT_BUTTONS:
        answers = new int[] { IGNORE, ABORT };
        keys = new String[] { "CONTINUE_BTN", "ABORT_BTN" };
        break;
      case YES_NO_BUTTONS:
        answers = new int[] { YES, NO };
        keys = new String[] { "YES_BTN", "NO_BTN" };
        break;
      case RETRY_IGNORE_ABORT_BUTTONS:
        answers = new int[] { RETRY, IGNORE, ABORT };
        keys = new String[] { "RETRY_BTN", "IGNORE_BTN", "ABORT_BTN" };
        break;
      // Any other button set, OK_BUTTON included, gets a single OK button.
      default:
        answers = new int[] { OK };
        keys = new String[] { "OK_BTN" };
    }
    if (GraphicsEnvironment.isHeadless())
    {
      System.err.println(message);
      return defaultAnswer;
    }
    String[] labels = new String[keys.length];
    String defaultLabel = null;
    for (int i = 0; i < keys.length; i++)
    {
      labels[i] = m_rbundle.getString(keys[i]);
      // The label whose answer equals defaultAnswer is preselected, and with no match defaultLabel
      // stays null. For YES_NO_BUTTONS with defaultAnswer NO, the NO_BTN label is preselected, and
      // pressing the first button still returns YES.
      if (answers[i] == defaultAnswer)
        defaultLabel = labels[i];
    }
    int swingType;
    switch (type)
    {
      case WARNING:  swingType = JOptionPane.WARNING_MESSAGE; break;
      case QUESTION: swingType = JOptionPane.QUESTION_MESSAGE; break;
      case ERROR:    swingType = JOptionPane.ERROR_MESSAGE; break;
      default:       swingType = JOptionPane.INFORMATION_MESSAGE;
    }
    Frame frame = getTopLevelFrame();
    int choice = JOptionPane.showOptionDialog(frame, message, frame == null ? null : frame.getTitle(),
                                              JOptionPane.DEFAULT_OPTION, swingType, null, labels,
                                              defaultLabel);
    // closing the dialog takes the default answer
    return (choice < 0) ? defaultAnswer : answers[choice];
  }
}
