package oracle.sysman.emo.adm.instance.scheduler;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletRequest;

import org.apache.log4j.Category;

//+-------------------------------------------------------------------------
//  Reads the parameters of a request and applies the table cell values
//  to the chain step data source.
//+-------------------------------------------------------------------------

public class ChainBeanUtils {

    private static Category logger = Category.getInstance("oracle.sysman.emo.adm.instance.scheduler");

    // spelling of parameter-names for Marlin-generated requests
    private static String[] marlinNames = {"event", "value", "size", "source", "state"};

    /** Special Parameter names. */
    private static Hashtable specialParameters;

    static {
        // Only the keys matter. Empty strings are stored because a Hashtable refuses null values.
        specialParameters = new Hashtable();
        for (int i = 0; i < marlinNames.length; i++) {
            specialParameters.put(marlinNames[i], "");
        }
    }

    /** Return <code>true</code> if the given parameter is a special parameter (ignore). */
    private static boolean isSpecialParameter(String parameterName) {
        return specialParameters.containsKey(parameterName);
    }

    /**
     *  Set bean properties of remote request.
     */
    public static void setPropertiesFromRequest(Object bean,
                                                ServletRequest request,
                                                Hashtable errors)
    {
        Enumeration parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String name = (String) parameterNames.nextElement();

            // Skip parameter names that are known to be special.
            if (isSpecialParameter(name)) {
                continue;
            }

            // Only the first value of a multi-valued parameter is used.
            String value = request.getParameter(name);
            processParameter(bean, name, value, errors);
        }
    }

    /** Process the parameter. */
    public static void processParameter(Object bean,
                                        String parameterName,
                                        String parameterValue,
                                        Hashtable errors)
    {
        try {
            // Only names containing ':' are treated as table cells; all other names are ignored.
            if (parameterName.indexOf(':') != -1) {
                setUixCellValue(bean, parameterName, parameterValue, errors);
            }
        }
        catch (InvocationTargetException e) {
            // The message of the exception thrown inside the setter is recorded, not the message
            // of the wrapper.
            Throwable targetException = e.getTargetException();
            errors.put(parameterName, targetException.getMessage());
        }
        catch (Exception e) {
            // Any other failure, such as a non-numeric row, too few name parts or a data source of
            // the wrong type, is recorded against the parameter rather than thrown.
            errors.put(parameterName, e.toString());
            logger.debug(parameterName, e);
        }
    }

    /**
     *  Sets the cell of the step at the row given in the parameter name to the parameter value.
     */
    public static void setUixCellValue(Object dataSource,
                                       String parameterName,
                                       String parameterValue,
                                       Hashtable errors)
        throws IntrospectionException, InvocationTargetException, IllegalAccessException
    {
        // dataSource must be a ChainStepDataSource despite its Object type; anything else throws
        // ClassCastException.
        StringTokenizer tokenizer;
        int rowIndexShifted, rowIndex;
        String temp1, temp2;

        // Names have the form prefix:column:row, with the row counted from the first row on the
        // current page. Tokens after the third are ignored.
        tokenizer = new StringTokenizer(parameterName, ":");

        tokenizer.nextToken();  // Skip the uixxxx portion of the field name

        // Get the column name
        temp1 = tokenizer.nextToken();

        // This is a submission from the status line, ignore silently
        if (temp1.equals("length") || temp1.equals("selected")) return;

        // Get shifted row index
        temp2 = tokenizer.nextToken();
        // A non-numeric row throws NumberFormatException, which processParameter records.
        rowIndexShifted = Integer.parseInt(temp2);

        /**
         * Get the starting index of the rows from the data source to get the
         * shifted offset to the actual row index.
         */
        int startIndex =
            ((ChainStepDataSource) dataSource).getStartIndex();

        // This converts the row to an absolute index: for example, start index 20 and shifted row
        // 3 give row 23.
        rowIndex = startIndex + rowIndexShifted;

        ((ChainStepDataSource) dataSource).setStepData(rowIndex, temp1, parameterValue);
    }

}
