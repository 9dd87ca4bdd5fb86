// Stand-in for the console's selection link (host platform): a link to one of the console's own
// pages (home, targets, preferences), named by its console path.
package oracle.sysman.emSDK.nav;

public class SelectionLink extends Link
{
  public SelectionLink(String name)
  {
    setName(name);
    setText(name);
  }
}
