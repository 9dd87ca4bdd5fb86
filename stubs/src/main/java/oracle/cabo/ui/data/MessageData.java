// Stand-in for the page toolkit's message data (outside library, not served): the dictionary of
// values and messages a page shows for one request, filled by the controller.
package oracle.cabo.ui.data;

public class MessageData extends DictionaryData
{
  public MessageData()
  {
  }
}
