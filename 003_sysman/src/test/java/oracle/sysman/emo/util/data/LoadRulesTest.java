/*
 * Drives a LoadBean for a fixed-length data file through field validation, control-file generation
 * and command-line building. Two fields are set up, and their condition columns are filled first
 * with bad values and then with good ones. Each validate() collects errors keyed by the column's
 * label. The control file is then generated from the bean and the messages bundle, and last the
 * load options are set and getLoadParameters() is checked.
 */
package oracle.sysman.emo.util.data;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * The load wizard's rules for the fields of a fixed-length file: the conditions of a field are
 * checked and written as the loader reads them, the positions become start:end, and the options
 * the user left at the loader's defaults stay off the command line.
 */
public class LoadRulesTest
{
  @Test
  public void fixedLengthFieldsAndOptionsBecomeTheControlFileAndCommandLine() throws Exception
  {
    LoadBean bean = new LoadBean();
    bean.setDataFileFormat(LoadConstants.FIXED_LENGTH);
    bean.setLoadTable("SCOTT.EMP");
    bean.setControlFile("/u01/load/emp.ctl");
    bean.setSpecifyDataFile("NO");
    bean.setDataFileOnServer("/u01/load/emp.dat");
    LoadFieldAttributesDS fields = bean.getFieldAttributesTable();
    fields.initialize(Arrays.asList(new String[][] { { "EMPNO", "NUMBER", "4" }, { "ENAME", "VARCHAR2", "10" } }));

    // a condition must start with = or !=, and a hexadecimal value must be quoted hex digits
    fields.setDataAt(0, 4, "blanks");
    fields.setDataAt(1, 4, "!=x'0a'");
    fields.setDataAt(1, 5, "= 'NONE'");
    Hashtable errors = new Hashtable();
    fields.validate(errors);
    assertEquals("{Null If=The condition must start with = or !=.}", errors.toString());
    fields.setDataAt(0, 4, "=blanks");
    // Once the first condition is fixed, x'zz' fails instead, since zz is not hexadecimal.
    fields.setDataAt(1, 4, "=x'zz'");
    errors.clear();
    fields.validate(errors);
    assertEquals("{Null If=The value is not in a form the loader reads; see the help for the value formats.}", errors.toString());
    fields.setDataAt(1, 4, "!=x'0a'");
    errors.clear();
    fields.validate(errors);
    assertEquals("{}", errors.toString());
    // a lone quote is no quoted value
    fields.setDataAt(0, 5, "='");
    // errors is not cleared here; the previous validate left it empty, so only the new error
    // shows.
    fields.validate(errors);
    assertEquals("{Default If=The value is not in a form the loader reads; see the help for the value formats.}", errors.toString());
    fields.setDataAt(0, 5, "");

    ResourceBundle rb = ResourceBundle.getBundle("oracle.sysman.db.rsc.impexp.LoadMsg");
    // Positions run on from each other: EMPNO's width 4 gives 1:4 and ENAME's 10 gives 5:14;
    // conditions come out upper-cased and NUMBER becomes INTEGER EXTERNAL.
    assertEquals("LOAD DATA\nINFILE '/u01/load/emp.dat'\nAPPEND\nINTO TABLE SCOTT.EMP\n(\n"
                 + "  EMPNO  POSITION(1:4) INTEGER EXTERNAL NULLIF EMPNO=BLANKS,\n"
                 + "  ENAME  POSITION(5:14) CHAR NULLIF ENAME!=X'0A' DEFAULTIF ENAME='NONE'\n)\n",
                 LoadParameterGenerator.generateControlFileContents(bean, rb));

    bean.setLoadMethod(LoadConstants.DIRECT);
    bean.setSkipRecords(true);
    bean.setSkip(1);
    bean.setMaxErrorsSize(50);
    bean.setRows(64);
    bean.setGenerateBadFile(true);
    bean.setBadFile("/u01/load/emp.bad");
    // LOG is derived from the control file's name, while the 50 errors and 64 rows add nothing to
    // the line.
    assertEquals("CONTROL=/u01/load/emp.ctl LOG=/u01/load/emp.log DIRECT=TRUE SKIP=1 BAD=/u01/load/emp.bad ",
                 bean.getLoadParameters());
  }
}
