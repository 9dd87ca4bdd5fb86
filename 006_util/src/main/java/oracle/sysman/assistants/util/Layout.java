/*
 * Places a component in a GridBagLayout container by filling one shared GridBagConstraints with
 * every setting and registering it for that component. Every field is overwritten on each call, so
 * values from an earlier component never carry over to the next.
 */
package oracle.sysman.assistants.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Grid-bag layout helper of the assistant pages.
 */
public class Layout
{
  /**
   * Adds comp to container with the given grid-bag settings: fill, anchor, grid x and y, grid
   * width and height, weights and insets (gbc is reused for every call).
   */
  public static void AddComponent(Component comp, Container container, GridBagLayout gbl,
                                  GridBagConstraints gbc, int fill, int anchor, int gridx,
                                  int gridy, int gridwidth, int gridheight, double weightx,
                                  double weighty, Insets insets)
  {
    gbc.fill = fill;
    gbc.anchor = anchor;
    gbc.gridx = gridx;
    gbc.gridy = gridy;
    gbc.gridwidth = gridwidth;
    gbc.gridheight = gridheight;
    gbc.weightx = weightx;
    gbc.weighty = weighty;
    gbc.insets = insets;
    // setConstraints keeps its own copy of gbc, which is why callers can reuse a single instance
    // for all their components.
    gbl.setConstraints(comp, gbc);
    container.add(comp);
  }
}
