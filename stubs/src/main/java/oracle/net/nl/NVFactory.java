// Stand-in for the network library's name-value parser (outside library, not served): reads the
// text of one "(NAME=value)" pair, with nested pairs, into an NVPair.
package oracle.net.nl;

public class NVFactory
{
  public NVFactory()
  {
  }

  public NVPair createNVPair(String text) throws NLException
  {
    if (text == null)
      throw new InvalidSyntaxException("no name-value pair");
    int[] pos = { skip(text, 0) };
    NVPair pair = readPair(text, pos);
    if (skip(text, pos[0]) != text.length())
      throw new InvalidSyntaxException("text after the pair: " + text);
    return pair;
  }

  private static NVPair readPair(String s, int[] pos) throws InvalidSyntaxException
  {
    int i = skip(s, pos[0]);
    if (i >= s.length() || s.charAt(i) != '(')
      throw new InvalidSyntaxException("'(' expected at " + i + ": " + s);
    int eq = s.indexOf('=', i);
    if (eq < 0)
      throw new InvalidSyntaxException("'=' expected: " + s);
    String name = s.substring(i + 1, eq).trim();
    if (name.length() == 0 || name.indexOf('(') >= 0 || name.indexOf(')') >= 0)
      throw new InvalidSyntaxException("no name at " + i + ": " + s);
    NVPair pair = new NVPair(name);
    i = skip(s, eq + 1);
    if (i < s.length() && s.charAt(i) == '(')
    {
      while (i < s.length() && s.charAt(i) == '(')
      {
        pos[0] = i;
        pair.addListElement(readPair(s, pos));
        i = skip(s, pos[0]);
      }
    }
    else
    {
      int end = i;
      while (end < s.length() && s.charAt(end) != ')' && s.charAt(end) != '(')
        end++;
      pair.setAtom(s.substring(i, end).trim());
      i = end;
    }
    if (i >= s.length() || s.charAt(i) != ')')
      throw new InvalidSyntaxException("')' expected at " + i + ": " + s);
    pos[0] = i + 1;
    return pair;
  }

  private static int skip(String s, int i)
  {
    while (i < s.length() && Character.isWhitespace(s.charAt(i)))
      i++;
    return i;
  }
}
