/*
 * Runs the upgrade steps with a Swing progress window when a display is present, then reports how
 * the run ended through the message handler. doProgressOnly adds up every step's progress units to
 * get the bar's maximum, opens the window and then runs the steps on the calling thread.
 * stepProgressed, called for a step as it advances, turns the step's percentage into absolute
 * units. It hands the update to the event thread. The two unit counters are shared by these
 * methods, so a run must reset them before any step reports.
 */
package oracle.sysman.assistants.dbma.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import oracle.sysman.assistants.dbma.CmdLineArgs;
import oracle.sysman.assistants.dbma.backend.CompManager;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.UIMessageHandler;

/**
 * The upgrade assistant's state as the wizard uses it: the run's state, with its messages shown
 * in dialogs and the steps' progress in a progress window.
 */
public class UICompManager extends CompManager
{
  private JProgressBar m_progressBar;
  private JLabel       m_progressLabel;
  /**
   * Sum of the progress units of all steps, used as the bar's maximum.
   */
  private int          m_totalUnits;
  /**
   * Units of the steps that have reported 100 percent; a running step's partial units are added on
   * top of this base.
   */
  private int          m_unitsBefore;

  public UICompManager(CmdLineArgs cmdLineArgs)
  {
    this(cmdLineArgs, new UIMessageHandler());
  }

  public UICompManager(CmdLineArgs cmdLineArgs, MessageHandler msgHandler)
  {
    super(cmdLineArgs, msgHandler);
  }

  /**
   * Runs the upgrade's steps, showing their progress, and tells the user how the run ended.
   * The exit status is 0 when every step finished, -1 otherwise.
   */
  public void doProgressOnly()
  {
    ResourceBundle rbundle = UIResource.getUIResource().getResource();
    SummarizableStep[] steps = getSteps();
    // Reset on every run so a second run on the same manager starts again from zero; for example,
    // steps of 10 and 30 units give a bar from 0 to 40.
    m_totalUnits = 0;
    for (int i = 0; i < steps.length; i++)
      m_totalUnits += steps[i].getProgressUnit();
    m_unitsBefore = 0;

    // Without a display no window is made and m_progressBar is never set, so stepProgressed
    // returns without updating anything.
    JDialog window = GraphicsEnvironment.isHeadless() ? null : openProgressWindow(rbundle);
    boolean done = runSteps(steps);
    if (window != null)
      window.dispose();
    setExitStatus(done ? 0 : -1);
    getMessageHandler().showMessage(rbundle.getString(done ? "PROGRESS_DONE" : "PROGRESS_FAILED"));
  }

  private JDialog openProgressWindow(ResourceBundle rbundle)
  {
    // over the assistant's window when its messages are shown there
    Frame owner = (getMessageHandler() instanceof UIMessageHandler)
                  ? ((UIMessageHandler)getMessageHandler()).getTopLevelFrame() : null;
    final JDialog window = new JDialog(owner, rbundle.getString("PROGRESS_TITLE"));
    m_progressBar = new JProgressBar(0, m_totalUnits);
    m_progressBar.setStringPainted(true);
    m_progressLabel = new JLabel(" ");
    JButton cancel = new JButton(rbundle.getString("PROGRESS_CANCEL"));
    cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancelSteps();
      }
    });
    JPanel panel = new JPanel(new BorderLayout(10, 10));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel.add(m_progressLabel, BorderLayout.NORTH);
    panel.add(m_progressBar, BorderLayout.CENTER);
    panel.add(cancel, BorderLayout.SOUTH);
    window.setContentPane(panel);
    window.setSize(450, 150);
    window.setLocationRelativeTo(window.getOwner());
    // The dialog is made visible later on the event thread, and the calling thread goes straight
    // on to run the steps; a JDialog made with only an owner and a title is not modal, so it does
    // not block.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        window.setVisible(true);
      }
    });
    return window;
  }

  protected void stepProgressed(final SummarizableStep step)
  {
    if (m_progressBar == null)
      return;
    // The units are multiplied before dividing so integer division does not drop partial progress.
    // For example, with 40 units already done, a 30-unit step at 50 percent gives 40 + 30 * 50 /
    // 100 = 55.
    final int units = m_unitsBefore + step.getProgressUnit() * step.getPercentDone() / 100;
    // The base moves on only when the step reports 100 percent, and it adds the step's units each
    // time that report arrives.
    if (step.getPercentDone() == 100)
      m_unitsBefore += step.getProgressUnit();
    // The value is computed here and captured as a final, and the Swing components are touched
    // only on the event thread.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        m_progressLabel.setText(step.getName());
        m_progressBar.setValue(units);
      }
    });
  }
}
