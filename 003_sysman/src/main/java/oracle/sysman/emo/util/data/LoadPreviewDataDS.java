package oracle.sysman.emo.util.data;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.data.TableUIDataSourceImpl;
import oracle.sysman.emo.util.UIXDataSource;

/**
 * The class that provides data for the Preview Table using update methods.
 */

public class LoadPreviewDataDS extends UIXDataSource
{
	private LoadBean m_loadBean;
	private ListDataObjectList m_columnHeaders;
	private TableUIDataSourceImpl m_tableUIDS;

	/**
	 * init(List) must run before applyAttributes or selectValue, because m_tableUIDS is only
	 * created there and stays null until then.
	 */
	public LoadPreviewDataDS(List columns, LoadBean loadBean)
	{
		super(columns.size());
		
		m_loadBean = loadBean;
	}

	public void init(List columns)
	{
		// Each entry of columns is a String[] whose first element is the column name, and every
		// column is given type 0, a plain string. The column names are also the table's headers.
		int colTypes[] = new int[columns.size()];
		String colNames[] = new String[columns.size()];
		m_columnHeaders = new ListDataObjectList();
		for (int i = 0; i < columns.size(); i++)
		{
			String[] col = (String[]) columns.get(i);
			// string column
			colTypes[i] = 0;
			colNames[i] = col[0];
			DictionaryData header = new DictionaryData();
			header.put("text", col[0]);
			m_columnHeaders.addItem(header);
		}
		m_tableUIDS = new TableUIDataSourceImpl(colTypes);
		m_tableUIDS.setColumnNames(colNames);
	}

	/**
	* Returns the handle to the Table Data
	* @return Table Data model
	*/
	public TableUIDataSource getTableUIDataSource()
	{
		return m_tableUIDS;
	}

	/**
	* applyAttributes()
	* This method applies all the attributes to the list before displaying it.
	* returns nothing - updates the member variable that'll be later used by selectValue()
	* to get and display the table data for the screen
	*/
	public void applyAttributes(Vector vec)
	{
		// Rows from the previous parse are dropped first, so a new preview never mixes with old
		// data.
		m_tableUIDS.removeAllRows();
		// A character delimited load wins. Otherwise the fixed-length delimiter value
		// "USE_RECORD_DELIMITER" selects record delimiter parsing, and anything else parses by
		// record length.
		if (m_loadBean.isCharacterDelimited())
		{
			applyUsingCharacterDelimiter(vec);
		} 
		else if (m_loadBean.getFixedLengthDelimiter().equals("USE_RECORD_DELIMITER") )
		{
			applyUsingRecordDelimiter(vec);
		} 
		else
		{
			applyUsingRecordLength(vec);
		}
	}


	/**
	* applyUsingCharacterDelimiter()
	* This method is called from applyAttributes.  It parses the list picking out the fields between the 
	* Field delimiters, extracting out the enclosed values if needed and placing each field in a column
	* Each record is a new row; the max number of rows updated is 25.
	*/
	private void applyUsingCharacterDelimiter(Vector vec)
	{
		String record;
		String data;

		// Get the character based attributes for parsing the records
		String fieldDel = m_loadBean.getFieldDelimiter();
		String fieldEnc = m_loadBean.getFieldEnclosure();

		// A null delimiter or enclosure becomes an empty string, so the equals("") checks below
		// treat it as not set.
		if (fieldDel == null)
		{
			fieldDel = new String();
		}
		if (fieldEnc == null)
		{
			fieldEnc = new String();
		}

		// If the number of records is less than 25, use that number, otherwise, the first 25 records will be 
		// sampled.
		int rows = (vec.size() < 25 ? vec.size() : 25);

		// All rows are added up front so that setDataAt(i, c) below is always in range. For
		// example, 40 records give 25 rows and 3 records give 3.
		m_tableUIDS.addRows(rows);

		// Process each row 
		for (int i = 0; i < rows; i++)
		{
			record = ((String) vec.elementAt(i)).trim();			
			data = null;

			int idxStart = 0;
			int idxEnd = 0;
			int idxDel = 0;

			// idxStart is only ever reset to 0, so each field is parsed from the front of what is
			// left of the trimmed record. Fields beyond m_columns.length are ignored.
			for (int c = 0; c < m_columns.length; c++)
			{
				// if enclosed		
				if (!(fieldEnc.equals("")) && record.startsWith(fieldEnc,idxStart))
				{
					// The closing enclosure is searched from idxStart + 1, and the substring skips
					// one character, so the enclosure is taken to be one character long. With
					// enclosure " and delimiter , the record "a,b",c gives the field a,b and
					// leaves c.
					idxEnd = record.indexOf(fieldEnc, idxStart+1);
					if (idxEnd > idxStart)
					{
						data = record.substring(idxStart+1, idxEnd);
						record = record.substring(idxEnd);
						// With no field delimiter, idxDel 0 makes the substring below drop only
						// the closing enclosure.
						if(fieldDel.equals(""))
						{
							idxDel=0;
						}
						else
						{
							idxDel = record.indexOf(fieldDel);
						}
						if (idxDel > -1)
						{
							try
							{
								record = record.substring(idxDel + 1).trim();
								idxStart = 0;
							} 
							catch (IndexOutOfBoundsException e) 
							{
								record = null;
							}
						} 
						else 
						{
							record = null;
						}
					} 
					else 
					{
						// With no closing enclosure, the rest of the record, opening enclosure
						// included, is the last field of this row.
						data = record;
						record = null;
					}
				} 
				else if (fieldDel.equals(""))		// if no field delimiter input 
				{ 
					data = record;
					record = null;
				} 
				else 
				{					// look for the field del
					idxEnd = record.indexOf(fieldDel, idxStart);
					// A delimiter at the front means an empty field. For example, ",x" yields ""
					// and then "x".
					if (idxEnd == idxStart)
					{			// handles if null values are adjacent to field delimiters
						data = "";
						try
						{
							record = record.substring(idxEnd+1).trim();
							idxStart = 0;
						} 
						catch (IndexOutOfBoundsException e)		// if the field del is the last character in the record
						{
							record = null;
						}
					} 
					else if (idxEnd > idxStart)
					{
						data = record.substring(idxStart, idxEnd);
						try
						{
							record = record.substring(idxEnd + 1).trim();
							idxStart = 0;
						} 
						catch (Exception e)
						{
							record = null;
						}
					}
					else
					{  					
						// handle last column that's not preceeded by a field delimiter, but is 
						// not terminated by one
						data = record;
						record = null;
					}
				}

				// The field is stored before the break, so the last field parsed is kept. Columns
				// after a break stay unset for this row.
				m_tableUIDS.setDataAt(i, c, data);
				if (record == null) break;
			}
		}
	}

	/**
	* applyUsingRecordDelimiter()
	* This method is called from applyAttributes.  It parses the list picking out the records between the 
	* Record delimiters, calls the applyFieldAttributesToRecord method passing in each record in order to 
	* place each field in a column
	* Each record is a new row; the max number of rows updated is 25.
	*/
	private void applyUsingRecordDelimiter(Vector vec)
	{
		String record;
		String del = m_loadBean.getRecordDelimiter();

		// if the use specified <CR> as the delimiter, read straight from the list and update the table
		if (del.equalsIgnoreCase("<CR>"))
		{
			for (int i = 0; i < vec.size(); i++)
			{
				// max of 25 records updated
				if (i < 25)
				{
					record = (String) vec.elementAt(i);
					applyFieldAttributesToRecord(record, i);
				} 
				else 
				{
					break;
				}
			} 
		} 
		else 
		{
			// if the user input a record delimiter other than <CR>, create a string with all of the data
			// then use a tokenizer to parse the list, picking out the records

			String input = new String();
			StringTokenizer token;
			// Elements are joined with no separator, so a record split across elements becomes one
			// string again. An empty Vector gives an empty input and no rows.
			if (vec.size() > 1)
			{
				for (int i = 0; i < vec.size(); i++)
				{
					record = (String) vec.elementAt(i);
					input += record;
				}
			}
			else if (vec.size() == 1)
			{
				input = (String)vec.elementAt(0);
			}
			
			// creater a tokenizer		
			token = new StringTokenizer(input, del);

			// max of 25 records updated
			for (int i = 0; token.hasMoreTokens() && i < 25; i++)
			{
				// pass in the record to be further parsed to update the table
				record = token.nextToken();
				// Rows are not added here beforehand. applyFieldAttributesToRecord grows the table
				// as each row index arrives.
				applyFieldAttributesToRecord(record, i);
			}	
		}
	}	

	/**
	* applyUsingRecordLength()
	* This method is called from applyAttributes.  It parses the list picking out the fields using the 
	* specified record length, calls the applyFieldAttributesToRecord method passing in each recod in order to 
	* place each field in a column
	* Each record is a new row; the max number of rows updated is 25.
	*/
	private void applyUsingRecordLength(Vector vec)
	{
		String record;
		String dfRecord;
		// A non-numeric record length throws NumberFormatException out of applyAttributes.
		int recordLength = Integer.parseInt(m_loadBean.getRecordLength());
		int row = 0;
		outer: for (int i = 0; i < vec.size(); i++) 
		{
			dfRecord = ((String)vec.elementAt(i)).trim();

			// Each line is cut into slices of recordLength. For example, a 25-character line with
			// length 10 gives slices 0-10, 10-20 and 20-25.
			for (int idxStart = 0; idxStart < dfRecord.length(); idxStart += recordLength)
			{
				try
				{	
					// the last record of a line may be shorter than the record length
					int length = recordLength;
					if (idxStart + length > dfRecord.length())
					{
						length = dfRecord.length() - idxStart;						
					}
					record = dfRecord.substring(idxStart, idxStart + length);
					// row counts across all lines, so the 25-row limit applies to the whole input,
					// not to each line.
					applyFieldAttributesToRecord(record, row++);					
					// only 25 rows allowed
					if (row == 25) break outer;					
				}
				catch (Exception f)
				{
					// A failure stops only the current line. Parsing resumes with the next Vector
					// element.
					break;
				}
			}
		}
	}

	/**
	* applyFieldAttributesToRecord()
	* This method is called from applyAttributes.  It parses through a record and puts each field in
	* a column of the specified row based on the column information stored in the load field attribute table.
	* the max number of columns returned is the same as is specified in the load wizard, at most this will
	* be equal to the number of columns represented in the table.
	* 
	*/
	private void applyFieldAttributesToRecord(String record, int row)
	{
		// update the table ds to accomodate the next record
		int rows = m_tableUIDS.getRowCount();
		// Grows the table so that row exists. For example, 3 rows and row 5 add 3 rows.
		if (rows < row+1)
		{
			m_tableUIDS.addRows(row+1-rows);
		}

		// get the field attributes table, same as m_columns in the table ds
		LoadFieldAttributesDS ds = (LoadFieldAttributesDS) m_loadBean.getFieldAttributesTable();
		int idxStart;
		int length;
		int idxEnd = 0;
		String data;
		int i = 0;
				
		// Field attribute row i fills table column i. Column 2 of that table holds a 1-based start
		// and column 3 a length, and a non-numeric value throws outside the try below.
		while (i < ds.getLength())
		{
			// get the index of the column *** the index starts at 1, need to adjust the value

			idxStart = Integer.valueOf(((String)ds.getDataAt(i,2))).intValue();
			idxStart--;							
			
			// get the length of the field 
			length = Integer.valueOf(((String)ds.getDataAt(i,3))).intValue();

			// A start of "5" and a length of "3" become substring(4, 7).
			idxEnd = idxStart + length;

			// A field starting at or past the end of the record ends this row, and the remaining
			// columns stay unset.
			if (idxStart >= record.length())
			{
				break;
			}
			// A field running past the end takes whatever is left of the record and is the last
			// one filled.
			if (idxEnd > record.length())
			{
				// handle extra column if needed and absorb any extra column data specified
				data = record.substring(idxStart);
				m_tableUIDS.setDataAt(row, i, data);
				break;
			}
			try
			{
				data =  record.substring(idxStart,idxEnd);
				m_tableUIDS.setDataAt(row, i, data);
				i++;
			} 
			catch (Exception e) 
			{
				// if weird parse error
				break;
			}
		}
	}

	/**
	* selectValue()
	* This method is used to provide a callback into the UIXLoadPreviewDataTable object
	* When this is called, the data should not be parsed, only read from the member variables 
	* the member variables should be the parsed and ready to update the table information
	*
	* @param context the rendering context
	* @param select "rowData", "colData", "numRows" or "startIndex"; this is filled out by the Table UIX tag 
	* @return Object this is the table information needed 
	*/

	public Object selectValue(RenderingContext context, Object select)
	{

		Object retVal = null;

		// Only these four keys are answered. Any other key returns null.
		if (select.equals("rowData"))
		{
			retVal = getRowData();
		}
		else if (select.equals("colData"))
		{
			retVal = m_columnHeaders;
		} 
		else if(select.equals("numRows"))
		{
			retVal = new Integer(getLength());
		} 
		else if (select.equals("startIndex"))
		{
			retVal = new Integer(getStartIndex());
		}
		return retVal;

	}  

}
