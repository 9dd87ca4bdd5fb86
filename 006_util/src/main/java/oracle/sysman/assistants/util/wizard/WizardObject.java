/*
 * Builds one window layout: an image on the left, the page title and a card area in the middle,
 * and a bottom bar with Help on the left and Cancel, Back, Next and Finish on the right. addPages
 * collects the subclass's pages in order and shows the first. Every move goes through showPage,
 * which puts the page's interactive area into the card area once and refreshes the title, image,
 * buttons and focus. Back and Next move to the nearest enabled, visible page, and Next and Finish
 * act only after the current page validates and accepts leaving.
 */
package oracle.sysman.assistants.util.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * The base of an assistant's wizard: the subclass says how many pages there are and builds each
 * one (getPageAt), registering it under a name (put) so that groups of pages can be enabled or
 * disabled by name. The wizard walks the enabled, visible pages in order with Back and Next, and
 * hands Finish and Cancel to the subclass.
 */
public abstract class WizardObject
{
  /**
   * Pages in wizard order, as addPages got them; null pages are never in it. m_namedPages is
   * filled only by put, so a name may point to a page outside this order.
   */
  private final Vector      m_pages      = new Vector();
  private final Hashtable   m_namedPages = new Hashtable();
  /**
   * null until addPages or gotoPage shows the first page.
   */
  private WizardPageExt     m_current;
  private final WizardFrame m_frame      = new WizardFrame();

  /**
   * Supplies the button labels and the help message pattern.
   */
  private final ResourceBundle m_rbundle = ResourceBundle.getBundle(WizardResource.class.getName());
  private final JPanel  m_root      = new JPanel(new BorderLayout());
  private final JLabel  m_image     = new JLabel();
  private final JLabel  m_title     = new JLabel();
  private final CardLayout m_cards  = new CardLayout();
  /**
   * Each page's interactive area is one card here; showPage adds the cards and picks among them.
   */
  private final JPanel  m_pageArea  = new JPanel(m_cards);
  private final JButton m_help      = new JButton(m_rbundle.getString("HELP_BTN"));
  private final JButton m_back      = new JButton(m_rbundle.getString("BACK_BTN"));
  private final JButton m_next      = new JButton(m_rbundle.getString("NEXT_BTN"));
  private final JButton m_finish    = new JButton(m_rbundle.getString("FINISH_BTN"));
  private final JButton m_cancel    = new JButton(m_rbundle.getString("CANCEL_BTN"));

  public WizardObject()
  {
    m_title.setFont(m_title.getFont().deriveFont(Font.BOLD, 16f));
    m_title.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
    JPanel center = new JPanel(new BorderLayout());
    center.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    center.add(m_title, BorderLayout.NORTH);
    center.add(m_pageArea, BorderLayout.CENTER);
    m_image.setVerticalAlignment(JLabel.TOP);
    m_image.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));

    JPanel buttons = new JPanel(new BorderLayout());
    JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
    left.add(m_help);
    JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    right.add(m_cancel);
    right.add(m_back);
    right.add(m_next);
    right.add(m_finish);
    buttons.add(left, BorderLayout.WEST);
    buttons.add(right, BorderLayout.EAST);
    buttons.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, java.awt.Color.GRAY));

    m_root.add(m_image, BorderLayout.WEST);
    m_root.add(center, BorderLayout.CENTER);
    m_root.add(buttons, BorderLayout.SOUTH);

    // One listener serves all five buttons, telling them apart by the event source.
    ActionListener buttonListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (e.getSource() == m_back)
          previous();
        else if (e.getSource() == m_next)
          next();
        else if (e.getSource() == m_finish)
          finish();
        else if (e.getSource() == m_cancel)
          cancel();
        else if (e.getSource() == m_help)
          help();
      }
    };
    m_help.addActionListener(buttonListener);
    m_back.addActionListener(buttonListener);
    m_next.addActionListener(buttonListener);
    m_finish.addActionListener(buttonListener);
    m_cancel.addActionListener(buttonListener);
  }

  /** Number of pages that getPageAt() builds. */
  public abstract int getNumPages();

  /** Builds page index (0 to getNumPages() - 1). */
  public abstract WizardPageExt getPageAt(int index);

  /** Title of the wizard's window. */
  public abstract String getDisplayName();

  public abstract boolean execute();

  /** Finish was pressed; true closes the wizard. */
  public abstract boolean onFinish();

  /** Cancel was pressed; true cancels and closes the wizard. */
  public abstract boolean onCancel();

  public abstract Dimension getPreferredPageSize();

  /** Releases what the wizard holds; called when it is cancelled. */
  public void cleanup()
  {
  }

  public WizardFrame getFrame()
  {
    return m_frame;
  }

  /** Builds every page, in order, and starts at the first one. */
  public void addPages()
  {
    // getNumPages is asked on every pass. Each page is given this wizard before it joins the
    // order, and null pages are skipped.
    for (int i = 0; i < getNumPages(); i++)
    {
      WizardPageExt page = getPageAt(i);
      if (page != null)
      {
        page.setWizard(this);
        m_pages.addElement(page);
      }
    }
    // The first page is shown only when nothing is showing yet, so a page already reached through
    // gotoPage stays.
    if (m_current == null && m_pages.size() > 0)
      showPage((WizardPageExt)m_pages.elementAt(0));
  }

  /** Registers page under name. */
  public void put(String name, WizardPageExt page)
  {
    m_namedPages.put(name, page);
  }

  /** The page registered under name, or null. */
  public WizardPageExt get(String name)
  {
    return (WizardPageExt)m_namedPages.get(name);
  }

  public void enablePages(String[] names)
  {
    setPagesEnabled(names, true);
  }

  public void disablePages(String[] names)
  {
    setPagesEnabled(names, false);
  }

  private void setPagesEnabled(String[] names, boolean enabled)
  {
    for (int i = 0; i < names.length; i++)
    {
      // null and unknown names are passed over without error.
      WizardPageExt page = (names[i] == null) ? null : get(names[i]);
      if (page != null)
        page.setEnabled(enabled);
    }
    // The buttons are refreshed at once, as the change can add or remove a neighbour of the
    // current page.
    updateButtons();
  }

  /** The pages in wizard order. */
  public WizardPageExt[] getPages()
  {
    return (WizardPageExt[])m_pages.toArray(new WizardPageExt[m_pages.size()]);
  }

  public WizardPageExt getCurrentPage()
  {
    return m_current;
  }

  /**
   * Shows page; with validate the current page must first accept its values.
   * @return whether the page is now shown
   */
  public boolean gotoPage(WizardPageExt page, boolean validate)
  {
    if (page == null)
      return false;
    // Without validate, the current page's values are not checked, and page need not be enabled or
    // in the order. A page outside the order has no neighbours, so Back and Next turn off.
    if (validate && m_current != null && !m_current.validate())
      return false;
    showPage(page);
    return true;
  }

  /** Leaves the current page for the next shown one, once the page accepts its values. */
  public boolean next()
  {
    // Looking for a next page first means validate and doNext are not called on the last page.
    // Example: with pages A, B, C and D and B showing, if B's doNext disables C, the second search
    // lands on D.
    if (findShown(1) == null || !m_current.validate() || !m_current.doNext())
      return false;
    // the page may have enabled or disabled pages as it was left
    WizardPageExt target = findShown(1);
    if (target == null)
      return false;
    showPage(target);
    return true;
  }

  /** Goes back to the previous shown page. */
  public boolean previous()
  {
    WizardPageExt target = findShown(-1);
    // Going back checks no values. doPrevious is called only when a previous page exists, and it
    // can still refuse.
    if (target == null || !m_current.doPrevious())
      return false;
    showPage(target);
    return true;
  }

  public void finish()
  {
    // The current page must validate and accept leaving, as for Next. onFinish then decides
    // whether the window closes, and cleanup is not called here.
    if (!m_current.validate() || !m_current.doNext())
      return;
    if (onFinish())
      close();
  }

  public void cancel()
  {
    if (onCancel())
    {
      // cleanup runs before the window is disposed, and only when onCancel agreed.
      cleanup();
      close();
    }
  }

  private void help()
  {
    // Help shows only a dialog with the topic put into the HELP_TOPIC pattern. With no topic there
    // is no dialog, and updateButtons keeps Help disabled.
    String topic = (m_current == null) ? null : m_current.getHelpTopic();
    if (topic != null)
      JOptionPane.showMessageDialog(m_root, MessageFormat.format(m_rbundle.getString("HELP_TOPIC"),
                                    new Object[] { topic }), getDisplayName(), JOptionPane.INFORMATION_MESSAGE);
  }

  /** The nearest enabled and visible page after (step 1) or before (step -1) the current one. */
  private WizardPageExt findShown(int step)
  {
    // Example: with pages A, B, C and D, C disabled and B showing, step 1 gives D and step -1
    // gives A. A current page that is not in the order gives null either way.
    int index = m_pages.indexOf(m_current);
    if (index < 0)
      return null;
    for (int i = index + step; i >= 0 && i < m_pages.size(); i += step)
    {
      WizardPageExt page = (WizardPageExt)m_pages.elementAt(i);
      if (page.isEnabled() && page.isVisible())
        return page;
    }
    return null;
  }

  private void showPage(WizardPageExt page)
  {
    m_current = page;
    // The card name is the page's identity hash in hex, which is the same on every visit, and the
    // parent test adds each area only once.
    String card = Integer.toHexString(System.identityHashCode(page));
    if (page.getInteractiveArea().getParent() != m_pageArea)
      m_pageArea.add(page.getInteractiveArea(), card);
    // showing() runs before the title, image and focus are read, so the page can change them as it
    // is shown.
    page.showing();
    m_cards.show(m_pageArea, card);
    m_title.setText(page.getLabel());
    m_image.setIcon(page.getImage() == null ? null : new ImageIcon(page.getImage()));
    updateButtons();
    if (page.getInitialFocus() != null)
      page.getInitialFocus().requestFocusInWindow();
  }

  private void updateButtons()
  {
    // Only Back, Next and Help change here; Finish and Cancel stay enabled on every page.
    m_back.setEnabled(m_current != null && findShown(-1) != null);
    m_next.setEnabled(m_current != null && findShown(1) != null);
    m_help.setEnabled(m_current != null && m_current.getHelpTopic() != null);
  }

  /** Opens the wizard's window. */
  public void show()
  {
    JFrame window = m_frame.getWindow();
    window.setTitle(getDisplayName());
    window.setContentPane(m_root);
    // The close box does nothing by itself and goes to cancel, so onCancel can keep the window
    // open.
    window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    window.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        cancel();
      }
    });
    // Set before pack, so the window is sized around the page area.
    m_pageArea.setPreferredSize(getPreferredPageSize());
    window.pack();
    window.setLocationRelativeTo(null);
    window.setVisible(true);
  }

  /** Closes the wizard's window, if it was opened. */
  public void close()
  {
    // Only a window that exists is disposed, so no window is made just to close it.
    if (m_frame.hasWindow())
      m_frame.getWindow().dispose();
  }
}
