/*
 * Contract between the assistants and whatever shows their messages: callers pass a type and a
 * button set from the constants below and read back one of the answer codes. The numbering spaces
 * overlap (OK_BUTTON and OK are both 1), so a value has meaning only in the role the method gives
 * it.
 */
package oracle.sysman.assistants.util;

/**
 * Shows the assistants' messages to the user and returns the user's answer. A wizard shows them
 * in dialogs; a silent run may answer with the default.
 */
public interface MessageHandler
{
  /* message types */
  int INFORMATION = 0;
  int WARNING     = 1;
  int QUESTION    = 2;
  int ERROR       = 3;

  /* button sets */
  int OK_BUTTON                  = 1;
  int CONTINUE_ABORT_BUTTONS     = 2;
  int YES_NO_BUTTONS             = 3;
  int RETRY_IGNORE_ABORT_BUTTONS = 12;

  /* answers; IGNORE is also the answer of a Continue button */
  int OK     = 1;
  int IGNORE = 2;
  int ABORT  = 3;
  int YES    = 4;
  int NO     = 5;
  int RETRY  = 6;

  /** Shows an information message. */
  void showMessage(String message);

  /** Shows a message of the given type with an OK button. */
  void showMessage(String message, int type);

  /**
   * Shows a message of the given type with a set of buttons, defaultAnswer being the answer of
   * the default button, and returns the answer chosen.
   */
  int showMessage(String message, int type, int buttons, int defaultAnswer);
}
