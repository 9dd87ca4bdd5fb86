package oracle.sysman.emo.util.data;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class TTSUtil
{
  //ignore all errors
  //just return null when there are some problems

  /** default comma delimitor */
  private static String DEFAULT_COMMA_DELIMITOR = ",";
  
  /** default single quote */
  private static String DEFAULT_SINGLE_QUOTE = "'";
  
  /**
   * Convert a vector to a String Object.  A comma is used as a delimitor.
   */
  public static String vector2String(Vector input)
  {
    // Each element must be a String, or the cast below throws ClassCastException.
    return vector2String(input, DEFAULT_COMMA_DELIMITOR);
  }
  
  /**
   * Convert a vector to a String.  The delimitor is specified.
   */
  public static String vector2String(Vector input, String delimitor)
  {
    // A null or empty vector returns null, not "".
    if ((input==null) || input.isEmpty())
    {
      return null;
    }
    Enumeration enumeration = input.elements();
    StringBuffer sb = new StringBuffer();
    String elem;
    int count = 0;
    while (enumeration.hasMoreElements())
    {
      count++;
      elem = (String)enumeration.nextElement();
      // The delimiter goes only between elements: ["aa","bb","cc"] gives "aa,bb,cc".
      if (count == input.size())
      {
        //no comma for the last token
        sb.append(elem);
      }
      else
      {
        sb.append(elem+delimitor);
      }
    }
    // A vector that holds only "" values also gives null.
    if (sb.length() > 0)
    {
      return sb.toString();
    }
    return null;
  }
  /**
   * Convert a vector to a String array.
   */
  public static String[] vector2StringArray(Vector input)
  {
    // input must not be null. An empty vector gives a zero-length array, not null, and the
    // elements must be Strings.
    String[] output = new String[0];
    return (String[])input.toArray(output);
  }
  
  /**
   * Convert a String array to a vector.
   */
  public static Vector stringArray2Vector(String[] input)
  {
    if (input == null)
    {
      return null;
    }
    Vector output = new Vector();
    String str;
    for (int i=0; i<input.length; i++)
    {
      str = input[i];
      // Null elements are dropped, so an array of only nulls gives an empty Vector, not null.
      if (str != null)
      {
        output.addElement(str);
      }
    }
    return output;
  }
  
  /**
   * Convert a String array to a String.  
   * A token delimitor is used: comama.
   * Delimitors are appended to the output.
   */
  public static String stringArray2String(String[] input)
  {
    return  stringArray2String(input, DEFAULT_COMMA_DELIMITOR, true);
  }
  
  /**
   * Convert a String array to a String.  
   * A token delimitor is used: comama.
   * The parameter decides whether Delimitors are appended to the output.
   */
  public static String stringArray2String(String[] input,
                                          boolean stripDelim)
  {
    // stripDelim is passed straight through as addDelim, so true means delimiters are added.
    return stringArray2String(input, DEFAULT_COMMA_DELIMITOR, stripDelim);
  } 
  
  /**
   * Convert a String array to a String. 
   * A token delimitor is specified by user.
   * Delimitors are appended to the output.
   */
  public static String stringArray2String(String[] input, String delim)
  {
      return  stringArray2String(input, delim, true);
  }
  
  /**
   * Convert a String array to a String. 
   * A token delimitor is specified by user.
   * The parameter decides whether Delimitors are appended to the output.
   */
  public static String stringArray2String(String[] input,
                                          String delim,
                                          boolean addDelim)
  {
    if (input == null)
    {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    String str;
    for (int i=0; i<input.length; i++)
    {
      str = input[i];
      // A null element is skipped, but the delimiter depends on the index, not on what comes next.
      // {"a",null,"b"} gives "a,b", and {"a",null} gives "a,".
      if (str != null)
      {
        sb.append(str);
        if (addDelim)
        {
          if (i != input.length-1)
          {
            sb.append(delim);
          }
        }
      }
    }
    // An array of only nulls or "" values gives null.
    if (sb.length() > 0)
    {
      return sb.toString();
    }
    return null;    
  }
  
  /**
   * Convert a String to a String array.  A comma is used as 
   * a delimitor in parsing the input.
   */
  public static String[] string2StringArray(String input)
  {
    return string2StringArray(input, DEFAULT_COMMA_DELIMITOR);  
  }
  
  /**
   * Convert a String to a String array.  The delimitor is
   * used to distinguish tokens in parsing the input.
   */
  public static String[] string2StringArray(String input, String delimitor)
  {
    if (input == null)
    {
      return null;
    }
    // Each character of delimitor is a separate delimiter, and runs of delimiters collapse. "a,,b"
    // gives {"a","b"}. Input of "" or only delimiters gives null.
    StringTokenizer st = new StringTokenizer(input, delimitor);
    if (st.countTokens() > 0)
    {
      String[] output = new String[st.countTokens()];
      int count = 0;
      while (st.hasMoreElements())
      {
        output[count] = (String)st.nextElement();
        count++;
      }
      return output;
    }
    return null;
  }
  
  /**
   *  Convert a String to a Vector. A comma is used as 
   * a delimitor in parsing the input.
   */
  public static Vector string2Vector(String input)
  {
    return string2Vector(input, DEFAULT_COMMA_DELIMITOR);
  }
  
  /**
   * Convert a String to a Vector. A delimitor is given and 
   * used to distinguish tokens in parsing the input.
   */
  public static Vector string2Vector(String input, String delimitor)
  {
    if (input == null)
    {
      return null;
    }
    // Tokenizes as string2StringArray does, but "" gives an empty Vector, not null.
    StringTokenizer st = new StringTokenizer(input, delimitor);
    Vector output = new Vector();

    String elem;
    while (st.hasMoreElements())
    {
      elem = (String)st.nextElement();
      if (elem != null)
      {
        output.addElement(elem);
      }
    }
    
    return output;
  }
  
  /**
   * Add single quotes to each token in the input string. 
   * A comma is used as a delimitor in parsing the input.
   */
  public static String addQuotes(String input)
  {
    return addQuotes(input, DEFAULT_COMMA_DELIMITOR, DEFAULT_SINGLE_QUOTE);
  }
  
  /**
   * Add the given quote to each token in the input string. 
   * The given delimitor is used in parsing the input.
   */
  public static String addQuotes (String input, String delim, String quote)
  {
    if (input == null)
    {
      return null;
    }
    // With returnDelims true, delimiters come back as tokens and are copied unquoted. "a,b" gives
    // "'a','b'" and "a,,b" gives "'a',,'b'". Spaces are kept inside the quotes: "a, b" gives
    // "'a',' b'". Quote characters already in a token are not escaped.
    StringTokenizer st = new StringTokenizer(input, delim, true);
    StringBuffer sb = new StringBuffer();
    String token;
    while (st.hasMoreTokens())
    {
      token = st.nextToken();
      if (token.equals(delim))
      {
        sb.append(token);
      }
      else
      {
        sb.append(quote).append(token).append(quote);
      }
    }
    return sb.toString(); 
  }
  
  public static String mapTTSHelpPage(String page)
  {
    // A page not listed below gets this ID as well. page must not be null.
    String helpID = "oemdba_consens_transport_tablespaces_type";
    
    if (page.equals("/database/data/transportType"))
    {
      helpID = "oemdba_consens_transport_tablespaces_type";    
    }
    else if (page.equals("/database/data/ttsGenerateSelectTablespaces"))
    {
      helpID = "oemdba_consens_transport_tablespaces_export_select_tablespaces_page";    
    }
    else if (page.equals("/database/data/ttsGenerateAvailTablespaces"))
    {
      helpID = "oemdba_consens_transport_tablespaces_export_add_tablespaces_page";    
    }
    else if (page.equals("/database/data/ttsGenerateOptions"))
    {
      helpID = "oemdba_consens_transport_tablespaces_destination_characteristics_page";    
    }
    else if (page.equals("/database/data/ttsGenerateConversion"))
    {
      helpID = "oemdba_consens_transport_tablespaces_conversion_page";    
    }
    else if (page.equals("/database/data/ttsGenerateFiles"))
    {
      helpID = "oemdba_consens_transport_tablespaces_export_files_page";    
    }
    else if (page.equals("/database/data/ttsGenerateSchedule"))
    {
      helpID = "oemdba_consens_transport_tablespaces_export_schedule_page";    
    }
    else if (page.equals("/database/data/ttsGenerateReview"))
    {
      helpID = "oemdba_consens_transport_tablespaces_export_review_page";    
    }
    else if (page.equals("/database/data/ttsGenerateCreateDir"))
    {
      // The create-directory and processing pages share the transport-type help ID.
      helpID = "oemdba_consens_transport_tablespaces_type";    
    }
    else if (page.equals("/database/data/ttsProcessing"))
    {
      helpID = "oemdba_consens_transport_tablespaces_type";    
    }
        
    else if (page.equals("/database/data/ttsIntegrateFiles"))
    {
      helpID = "oemdba_consens_transport_tablespaces_export_files_page";    
    }
    else if (page.equals("/database/data/ttsIntegrateDatafileCopy"))
    {
      helpID = "oemdba_consens_transport_tablespaces_datafile_destinations_page";    
    }
    else if (page.equals("/database/data/ttsIntegrateOptions"))
    {
      helpID = "oemdba_consens_transport_tablespaces_export_options_page";    
    }
    else if (page.equals("/database/data/ttsIntegrateSchedule"))
    {
      helpID = "oemdba_consens_transport_tablespaces_export_schedule_page";    
    }
    else if (page.equals("/database/data/ttsIntegrateReview"))
    {
      helpID = "oemdba_consens_transport_tablespaces_export_review_page";    
    }
    else if (page.equals("/database/data/ttsIntegrateCreateDir"))
    {
      helpID = "oemdba_consens_transport_tablespaces_type";    
    }
    
    return helpID;
  }
  
  public static void main (String[] args)
  {
     String[] output = string2StringArray("1,2,3,4,5");
     System.out.println("string2StringArray: "+output);
     System.out.println("string2Vector: "+string2Vector("1,2,3,4,5")); 
     System.out.println("stringArray2String: "+stringArray2String(output));  
     
     String[] array = new String[3];
     array[0] ="11"; array[1]="22"; array[2]="33";
     System.out.println("stringArray2String: "+stringArray2String(array));
     System.out.println("stringArray2Vector: "+stringArray2Vector(array));  
     
     // An array of only nulls gives null from stringArray2String and an empty Vector from
     // stringArray2Vector.
     String[] array1 = new String[3];
     System.out.println("stringArray2String: "+stringArray2String(array1));
     System.out.println("stringArray2Vector: "+stringArray2Vector(array1));   
  
     Vector input = new Vector();
     input.addElement("aa");
     input.addElement("bb");
     input.addElement("cc");
     input.addElement("dd");    
     System.out.println("vector2String : "+vector2String(input));  
     output = vector2StringArray(input);
     System.out.println("vector2StringArray: "+output); 
     System.out.println("stringArray2String: "+stringArray2String(output));

     Vector input1 = new Vector();
     System.out.println("vector2String: "+vector2String(input1));  
     output = vector2StringArray(input1);
     System.out.println("vector2StringArray: "+output); 
     System.out.println("stringArray2String: "+stringArray2String(output));
     
     System.out.println("addQuotes: "+addQuotes("a,b,c,dd,ee"));
     System.out.println("addQuotes: "+addQuotes(null));
  }
}
