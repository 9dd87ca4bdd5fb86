/*
 * Lets the user decide whether the migrated database gets a recovery area and, if so, where it
 * lives and how large it is. It keeps the db_recovery_file_dest and db_recovery_file_dest_size
 * init parameters and the clone attributes in step with the controls. onCreatePage builds the
 * controls once, and initializePage then fills them from defaults, parameter state and previously
 * stored clone attributes. Checkbox, unit choice, spin button, browse button and focus events push
 * edits into the two parameters as they happen. validate checks the input, commits location and
 * size to both the parameters and the clone attributes, and finally defers to the shared
 * validator.
 */
package oracle.sysman.assistants.dbma.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.ewt.EwtComponent;
import oracle.ewt.button.SpinButtonEvent;
import oracle.ewt.button.SpinButtonListener;
import oracle.ewt.dialog.directory.DirectoryDialog;
import oracle.ewt.dialog.directory.DirectoryDrive;
import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.lwAWT.LWButton;
import oracle.ewt.lwAWT.LWCheckbox;
import oracle.ewt.lwAWT.LWChoice;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.textWrapper.WordWrapper;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.ConstrainedMultiLineLabel;
import oracle.sysman.assistants.util.Layout;
import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.SpinnerEditBox;
import oracle.sysman.assistants.util.UIMessageHandler;
import oracle.sysman.assistants.util.UtilResource;
import oracle.sysman.assistants.util.asm.ASMInstance;
import oracle.sysman.assistants.util.asm.AvailableDGDialog;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.DBParameter;
import oracle.sysman.assistants.util.attributes.InitParamAttributes;
import oracle.sysman.emSDK.common.nls.MessageBundle;

/**
 * The page registers itself as item, action and spin listener on several of its own controls, so
 * each handler first compares the event source to tell them apart.
 */
public class DatabaseRecoveryAreaPage extends DBMAWizardPageExt implements ItemListener, ActionListener,
        SpinButtonListener
{
    // Images
    private final Image IMAGE =
            ImageUtils.getImageResource(getClass(), "/oracle/sysman/assistants/util/images/recovery_area.gif");

    /**
     * Master switch: its state decides whether both recovery parameters are included and whether
     * the rest of the panel is enabled.
     */
    private LWCheckbox m_recoveryAreaChkBox;
    private LWButton m_recoveryFileBrowseButton;
    /**
     * Holds the location as typed or browsed; its text is copied into db_recovery_file_dest on
     * focus loss, after browsing and in validate.
     */
    private LWTextField m_dbRecoveryFileDestEdit;
    /**
     * The number shown is read in the unit of the size choice; a getCurrent value of -1 makes
     * onRecoveryAreaChanged exclude the size parameter.
     */
    private SpinnerEditBox m_dbRecoveryFileSizeEdit;
    /**
     * Items are added in the order bytes, KB, MB. initializePage selects by index 0 to 2 and
     * onRecoveryAreaChanged matches by item text, so both depend on that order and on the same
     * message ids.
     */
    private LWChoice m_dbRecoveryFileSizeUnitChoice;
    private LWLabel m_recoveryAreaLabel;
    private LWLabel m_dbRecoveryAreaSizeLabel;
    private ConstrainedMultiLineLabel m_recoveryAreaDesc;
    /**
     * Shared by all instances; the unit names it returns are both displayed in the choice and
     * later compared against the selected item.
     */
    private static MessageBundle m_msgBundle = new MessageBundle("Vtog");

    public DatabaseRecoveryAreaPage()
    {
        super();

        // Only the image and title are set here; the controls themselves are built later in
        // onCreatePage.
        setImage(IMAGE);
        ResourceBundle rbundle = UtilResource.getUtilResource().getStringResource();
        setLabel(rbundle.getString("DATABASE_RECOVERY_AREA_TITLE"));
    }

    /**
     * Lays the controls out top to bottom: description, checkbox and its explanation, a location
     * row (label, field, browse button) and a size row (label, spinner, unit choice). Listeners
     * are attached here, so the handlers only receive events after this has run.
     */
    protected void onCreatePage()
    {

        ResourceBundle rbundle = UtilResource.getUtilResource().getStringResource();
        EwtComponent contentPanel = (EwtComponent)getInteractiveArea();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setHelpTopic(HelpID.RECOVERY_AREA_PAGE);

        contentPanel.setLayout(gbl);
        ConstrainedMultiLineLabel dbCreateFileDestDesc =
                new ConstrainedMultiLineLabel(WordWrapper.getTextWrapper(), rbundle
                        .getString("DB_RECOVERY_FILE_DEST_LABEL"));
        Layout.AddComponent(dbCreateFileDestDesc, contentPanel, gbl, gbc, 0, GridBagConstraints.WEST,
                GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                new Insets(0, 0, 0, 0));

        m_recoveryAreaChkBox = new LWCheckbox(rbundle.getString("RECOVERY_AREA_OPTION"));
        m_recoveryAreaChkBox.addItemListener(this);

        Layout.AddComponent(m_recoveryAreaChkBox, contentPanel, gbl, gbc, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                new Insets(10, 10, 0, 0));

        m_recoveryAreaDesc =
                new ConstrainedMultiLineLabel(WordWrapper.getTextWrapper(), rbundle.getString("RECOVERY_AREA_DESC"));
        Layout.AddComponent(m_recoveryAreaDesc, contentPanel, gbl, gbc, 0, GridBagConstraints.WEST,
                GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                new Insets(5, 20, 0, 0));

        // Recovery File Destination
        m_recoveryAreaLabel = new LWLabel(rbundle.getString("RECOVERY_AREA"));
        Layout.AddComponent(m_recoveryAreaLabel, contentPanel, gbl, gbc, 0, GridBagConstraints.WEST,
                GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                new Insets(10, 20, 0, 0));

        m_dbRecoveryFileDestEdit = new LWTextField();
        m_recoveryAreaLabel.setLabelFor(m_dbRecoveryFileDestEdit);
        Layout.AddComponent(m_dbRecoveryFileDestEdit, contentPanel, gbl, gbc, 2, GridBagConstraints.WEST,
                GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0,
                new Insets(10, 10, 0, 0));

        m_recoveryFileBrowseButton = new LWButton(rbundle.getString("BROWSE_BTN"));
        m_recoveryFileBrowseButton.addActionListener(this);
        m_recoveryFileBrowseButton.setLeftmost(true);
        m_recoveryFileBrowseButton.setRightmost(true);

        Layout.AddComponent(m_recoveryFileBrowseButton, contentPanel, gbl, gbc, 0, GridBagConstraints.WEST,
                GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                new Insets(10, 10, 0, 0));

        // Recovery File Size
        m_dbRecoveryAreaSizeLabel = new LWLabel(rbundle.getString("RECOVERY_AREA_SIZE"));
        Layout.AddComponent(m_dbRecoveryAreaSizeLabel, contentPanel, gbl, gbc, 0, GridBagConstraints.WEST,
                GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                new Insets(5, 20, 0, 0));

        m_dbRecoveryFileSizeEdit = new SpinnerEditBox();
        m_dbRecoveryAreaSizeLabel.setLabelFor(m_dbRecoveryFileSizeEdit.getEditBox());
        // Every spin step recomputes the size parameter through spinButtonSpinning, not only at
        // validation.
        m_dbRecoveryFileSizeEdit.getSpinButton().addSpinButtonListener(this);
        Layout.AddComponent(m_dbRecoveryFileSizeEdit, contentPanel, gbl, gbc, 2, GridBagConstraints.WEST,
                GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0,
                new Insets(5, 10, 0, 0));

        m_dbRecoveryFileSizeUnitChoice = new LWChoice();
        m_dbRecoveryFileSizeUnitChoice.addItem(m_msgBundle.getMessage("3002", false)); // Bytes
        m_dbRecoveryFileSizeUnitChoice.addItem(m_msgBundle.getMessage("3003", false)); // KB
        m_dbRecoveryFileSizeUnitChoice.addItem(m_msgBundle.getMessage("3004", false)); // MB
        // Changing the unit converts the current spinner number again through
        // onRecoveryAreaChanged.
        m_dbRecoveryFileSizeUnitChoice.addItemListener(this);
        Layout.AddComponent(m_dbRecoveryFileSizeUnitChoice, contentPanel, gbl, gbc, 0, GridBagConstraints.WEST,
                GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                new Insets(5, 10, 0, 0));

        // Padding
        LWLabel pad1 = new LWLabel("");
        Layout.AddComponent(pad1, contentPanel, gbl, gbc, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, new Insets(0, 0, 0, 0));
    }

    /**
     * Defaults are written first and the stored clone attributes are read back afterwards, so
     * values committed earlier by validate win over the defaults.
     */
    protected void initializePage()
    {
        InitParamAttributes initParamAttrib = getUICompManager().getInitParamAttributes();
        CommonAttributes commonAttrib = getUICompManager().getCommonAttributes();

        String oracleHome = getUICompManager().getOracleHome();
        // Default location on a file system, e.g. an Oracle home of /u01/db with '/' as separator
        // gives /u01/db/flash_recovery_area.
        String defaultRecoveryArea =
                new StringBuffer().append(oracleHome).append(commonAttrib.FILE_SEPARATOR).append("flash_recovery_area")
                        .toString();

        // With ASM the default becomes a disk-group reference instead: '+' followed by the best
        // disk group name, e.g. +DATA.
        if (getUICompManager().getCloneDatabaseAttributes().getUseASM())
        {
            defaultRecoveryArea =
                    new StringBuffer().append("+").//$NON-NLS-1$ 
                            append(ASMInstance.getInstance(getUICompManager()).getBestDiskgroup()).toString(); //$NON-NLS-2$
        }

        DBParameter param = initParamAttrib.getDBParameter("db_recovery_file_dest");
        param.setValue(defaultRecoveryArea, true /* get/setValue */);
        // Clone attributes get the default here only when they hold none yet. The read-back of
        // getRecoveryArea further down therefore keeps a value already stored.
        String storedRecoveryArea = getUICompManager().getCloneAttributes().getRecoveryArea();
        if (storedRecoveryArea == null || storedRecoveryArea.equals(""))
            getUICompManager().getCloneAttributes().setRecoveryArea(defaultRecoveryArea);
        // If user has made any changes to param value then use modified value param.
        // getValue() will always have value from init.ora file.
        if (param.isInclude())
        {
            // An included parameter shows its current value and checks the box; otherwise the box
            // starts unchecked and the field is filled later from the clone attributes.
            m_dbRecoveryFileDestEdit.setText(param.getStringValue());
            //Check recoveryarea checkBox
            m_recoveryAreaChkBox.setState(true);
        }
        else
        {
            //Uncheck recoveryarea checkBox
            m_recoveryAreaChkBox.setState(false);
        }
        // Enables every recovery control regardless of the checkbox state just set;
        // itemStateChanged ties enabling to the checkbox only once the box is toggled.
        enableDisableRecoveryAreaPanel(true);

        param = initParamAttrib.getDBParameter("db_recovery_file_dest_size");
        // Default size is 2048 with unit code 4, the same code onRecoveryAreaChanged uses for MB,
        // i.e. 2 GB.
        param.setValue(2048, true /* get/setValue */); // 2 GB (in MB)
        param.setUnit((short) 4);

        if (param.isInclude())
        {

            // Index 2 is MB, matching unit code 4, so the spinner shows the MB figure.
            m_dbRecoveryFileSizeUnitChoice.select(2);
            m_dbRecoveryFileSizeEdit.setCurrent(param.getIntValue());
            if (param.getUnit() == 4)
            {
                // Turns the parameter value into bytes according to its unit code: 4 multiplies by
                // 1024*1024, 2 by 1024, and -1 leaves it as is; e.g. 2048 with code 4 becomes
                // 2147483648. The spinner was set from the unscaled value just above, so it keeps
                // showing MB.
                param.setValue((param.getLongValue() * 1024 * 1024));
            }
            else if (param.getUnit() == 2)
            {
                param.setValue((param.getLongValue() * 1024));
            }
            else if (param.getUnit() == -1)
            {
                param.setValue((param.getLongValue()));
            }
            Trace.out("Size of recoveryArea in LONG:= " + param.getLongValue());
        }
        else
        {
            // Default recoveryarea value
            m_dbRecoveryFileSizeEdit.getEditBox().setText("0");
        }

        //Disable the recoveryarea checkbox.
        String recArea = "";
        // Moving database files, or choosing EM configuration together with automatic backup,
        // forces the box on and locks it; any other case leaves it editable.
        if ((getUICompManager().getCloneAttributes().getMoveDatabaseFiles())
                || (getUICompManager().getCommonAttributes().isEMConfigSelected() && getUICompManager()
                        .getCommonAttributes().isAutomaticBackupSelected()))
        {
            m_recoveryAreaChkBox.setState(true);
            m_recoveryAreaChkBox.setEnabled(false);
        }
        else
        {
            m_recoveryAreaChkBox.setEnabled(true);
        }

        // Clone attributes were defaulted above when empty, so this normally fills the field with
        // either the stored or the default location, even when the parameter is excluded.
        recArea = getUICompManager().getCloneAttributes().getRecoveryArea();
        if (recArea != null && !recArea.equals(""))
        {
            m_dbRecoveryFileDestEdit.setText(recArea);
        }

        String recAreaSize = getUICompManager().getCloneAttributes().getRecoveryAreaSize();

        if (recAreaSize != null && !recAreaSize.equals(""))
        {
            // A stored size is a number followed by a one-letter unit: '2048M' splits into '2048'
            // and 'M' and selects MB, '512K' selects KB, and any other letter selects bytes.
            String size = recAreaSize.substring(0, recAreaSize.length() - 1);
            String sizeUnit = recAreaSize.substring(recAreaSize.length() - 1);

            try
            {
                // A non-numeric prefix, such as the empty string left by a lone 'M', throws here
                // before the spinner or unit choice is touched. The exception is ignored, so both
                // keep the values set above.
                int intSize = Integer.parseInt(size);
                m_dbRecoveryFileSizeEdit.setCurrent(intSize);
                // Choice indices: 0 = Bytes, 1 = KB, 2 = MB
                if (sizeUnit != null && sizeUnit.equalsIgnoreCase("M"))
                {
                    m_dbRecoveryFileSizeUnitChoice.select(2);
                }
                else if (sizeUnit != null && sizeUnit.equalsIgnoreCase("K"))
                {
                    m_dbRecoveryFileSizeUnitChoice.select(1);
                }
                else
                {
                    m_dbRecoveryFileSizeUnitChoice.select(0);
                }
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Covers all recovery controls except the checkbox itself, which has to stay usable to switch
     * the panel back on.
     */
    private void enableDisableRecoveryAreaPanel(boolean enable)
    {
        m_recoveryAreaDesc.setEnabled(enable);
        m_recoveryAreaLabel.setEnabled(enable);
        m_dbRecoveryFileDestEdit.setEnabled(enable);
        m_recoveryFileBrowseButton.setEnabled(enable);
        m_dbRecoveryAreaSizeLabel.setEnabled(enable);
        m_dbRecoveryFileSizeEdit.setEnabled(enable);
        m_dbRecoveryFileSizeUnitChoice.setEnabled(enable);
    }

    public void itemStateChanged(ItemEvent event)
    {
        InitParamAttributes initParamAttrib = getUICompManager().getInitParamAttributes();

        // Toggling the box sets include on both parameters together, so this control never
        // includes one without the other.
        if (event.getSource() == m_recoveryAreaChkBox)
        {
            enableDisableRecoveryAreaPanel(m_recoveryAreaChkBox.getState());
            DBParameter param = initParamAttrib.getDBParameter("db_recovery_file_dest");
            param.setInclude(m_recoveryAreaChkBox.getState());

            param = initParamAttrib.getDBParameter("db_recovery_file_dest_size");
            param.setInclude(m_recoveryAreaChkBox.getState());
        }
        else if (event.getSource() == m_dbRecoveryFileSizeUnitChoice)
        {
            // A new unit reconverts the unchanged spinner number into bytes.
            onRecoveryAreaChanged();
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        // The parameter is updated only if the dialog produced a destination; a cancelled dialog
        // leaves both the text field and the parameter unchanged.
        if ((event.getSource() == m_recoveryFileBrowseButton) && invokeFileDialog(m_dbRecoveryFileDestEdit))
        {
            onRecoveryFileChanged();
        }
    }

    public void spinButtonSpinning(SpinButtonEvent event)
    {
        if (event.getSource() == m_dbRecoveryFileSizeEdit.getSpinButton())
        {
            onRecoveryAreaChanged();
        }
    }

    public void focusGained(FocusEvent event)
    {
    }

    /**
     * Leaving the location field copies its text into db_recovery_file_dest; leaving the size edit
     * box recomputes the size parameter, which also covers values typed by hand.
     */
    public void focusLost(FocusEvent event)
    {
        if (event.getComponent() == m_dbRecoveryFileDestEdit)
        {
            onRecoveryFileChanged();
        }
        else if (event.getComponent() == m_dbRecoveryFileSizeEdit.getEditBox())
        {
            onRecoveryAreaChanged();
        }
    }

    /**
     * Writes the choice into textField and returns true only when a destination was picked. Under
     * ASM it offers disk groups instead of directories.
     */
    private boolean invokeFileDialog(LWTextField textField)
    {
        String dest = null;
        if (getUICompManager().getCloneDatabaseAttributes().getUseASM())
        {
            AvailableDGDialog avlDG = new AvailableDGDialog(getUICompManager());
            avlDG.show();
            // A null selection from the disk-group dialog leaves dest null, so the method returns
            // false.
            dest = avlDG.getSelectedDiskGroup();
        }
        else
        {
            DirectoryDialog dialog =
                    new DirectoryDialog(((UIMessageHandler)getUICompManager().getMessageHandler())
                            .getTopLevelFrame());
            dialog.setCenterOver(((UIMessageHandler)getUICompManager().getMessageHandler())
                    .getTopLevelFrame());
            dialog.setCreateAllowed(true);

            // A drive list exists only on Windows; elsewhere it is null and setDrives is skipped.
            DirectoryDrive[] volumes = getW32Drives();
            if (volumes != null)
            {
                dialog.setDrives(volumes);
            }
            Trace.out("after setDrives");
            String initPath = textField.getText();
            // Browsing starts from the current field text, or from the Oracle base when the field
            // is blank.
            if (initPath == null || initPath.trim().length() == 0)
            {
                initPath = getUICompManager().getCommonAttributes().getOracleBase();
            }

            // substitute system variables such as ${ORACLE_HOME} with their values
            try
            {
                // If substitution fails, the raw path is kept and the failure is only traced.
                initPath = getUICompManager().getCommonAttributes().replaceVariables(initPath);
            }
            catch (Exception e1)
            {
                Trace.out(e1);
            }

            File dir = new File(initPath);
            // A path that is not an existing directory, including one still holding an unreplaced
            // variable, falls back to the file-system root.
            if (!dir.isDirectory())
            {
                dir = new File(File.separator);
            }
            Trace.out("Before runDialog");
            // A null result leaves dest null, and the method then returns false.
            dir = dialog.runDialog(dir);

            if (dir != null && !dir.equals(""))
            {
                dest = dir.toString();
            }
        }
        if (dest != null)
        {
            textField.setText(dest);
            return true;
        }
        return false;
    }

    /**
     * Converts the spinner value into bytes for the selected unit and stores it with the matching
     * unit code: bytes 1, KB 2 (times 1024), MB 4 (times 1024*1024). For example, 5 MB gives
     * 5242880. The arithmetic runs in long. A spinner value of -1 instead only excludes the
     * parameter and leaves its stored value untouched.
     */
    private void onRecoveryAreaChanged()
    {
        InitParamAttributes initParamAttrib = getUICompManager().getInitParamAttributes();
        DBParameter param = initParamAttrib.getDBParameter("db_recovery_file_dest_size");
        if (m_dbRecoveryFileSizeEdit.getCurrent() == -1)
        {
            param.setInclude(false);
        }
        else
        {
            long longValue = m_dbRecoveryFileSizeEdit.getCurrent();

            // Units are matched by their displayed text against the same messages the choice was
            // filled with; an unmatched item keeps the previous unit code and stores the raw
            // number.
            if (m_dbRecoveryFileSizeUnitChoice.getSelectedItem().equals(m_msgBundle.getMessage("3002", false)))
            {
                param.setUnit((short) 1);
            }
            else if (m_dbRecoveryFileSizeUnitChoice.getSelectedItem().equals(m_msgBundle.getMessage("3003", false)))
            {
                param.setUnit((short) 2);
                longValue *= 1024;
            }
            else if (m_dbRecoveryFileSizeUnitChoice.getSelectedItem().equals(m_msgBundle.getMessage("3004", false)))
            {
                param.setUnit((short) 4);
                longValue = longValue * 1024 * 1024;
            }

            param.setValue(longValue);
            Trace.out("-- Size of recoveryArea in LONG:= " + param.getLongValue());
        }
    }

    /**
     * Copies the field text as typed: variables are not substituted here and the include flag is
     * not changed.
     */
    private void onRecoveryFileChanged()
    {
        InitParamAttributes initParamAttrib = getUICompManager().getInitParamAttributes();
        DBParameter param = initParamAttrib.getDBParameter("db_recovery_file_dest");
        param.setValue(m_dbRecoveryFileDestEdit.getText());
    }

    /**
     * On Windows, returns one DirectoryDrive per volume name, each with an empty second argument.
     * It returns null on other systems or when the volume list cannot be read, and
     * invokeFileDialog treats null as no drives to set.
     */
    public DirectoryDrive[] getW32Drives()
    {
        OsUtils osUtil = OsUtilsBase.getOsUtils();

        if (OsUtilsBase.isWindows())
        {
            String[] volumeList;

            try
            {
                volumeList = osUtil.getVolumeList();

                DirectoryDrive[] drives = new DirectoryDrive[volumeList.length];

                for (int i = 0; i < volumeList.length; i++)
                {
                    drives[i] = new DirectoryDrive(volumeList[i], "");
                }
                return drives;
            }
            catch (Exception ex)
            {
                Trace.out("Error in obtaining Volume List");
                Trace.out(ex);
                return null;
            }
        }
        else
        // Not a W32 system
        {
            return null;
        }
    }

    /**
     * The checks run only when the box is checked; an unchecked box excludes both parameters and
     * clears the recovery-area flag. In both cases the page passes only if the shared validator
     * also reports the recovery area as validated.
     */
    public boolean validate()
    {
        InitParamAttributes initParamAttrib = getUICompManager().getInitParamAttributes();
        DBParameter recoveryParam = initParamAttrib.getDBParameter("db_recovery_file_dest");
        DBParameter recoverySizeParam = initParamAttrib.getDBParameter("db_recovery_file_dest_size");

        ResourceBundle rbundle = UtilResource.getUtilResource().getMessageResource();
        ResourceBundle ubundle = UtilResource.getUtilResource().getStringResource();
        Object[] value = new String[1];

        //If the recovery area is selected then mandate the user to enter recoveryFileDest and size
        if (m_recoveryAreaChkBox.getState())
        {
            // A blank or all-space location stops the page with INVALID_VALUE naming the location
            // label.
            if (m_dbRecoveryFileDestEdit.getText() == null || m_dbRecoveryFileDestEdit.getText().trim().equals(""))
            {
                value[0] = ubundle.getString("DB_RECOVERY_FILE_DEST_LABEL");
                getUICompManager().getMessageHandler()
                        .showMessage(MessageFormat.format(rbundle.getString("INVALID_VALUE"), value));
                return false;
            }
            // A size of zero or less, including -1, is rejected with INVALID_VALUE naming the size
            // label.
            if (m_dbRecoveryFileSizeEdit.getCurrent() <= 0)
            {
                value[0] = ubundle.getString("RECOVERY_AREA_SIZE");
                String label = (String)value[0];
                // Drops the last two characters of the size label text before it goes into the
                // message.
                value[0] = label.substring(0, label.length() - 2);
                getUICompManager().getMessageHandler()
                        .showMessage(MessageFormat.format(rbundle.getString("INVALID_VALUE"), value));
                return false;
            }

            // On a cluster with storage type 0, the location is checked after variable
            // substitution for being shared across the node names. The outcome is only traced; an
            // exception from substitution or the check fails validation with its message.
            if (getUICompManager().isOPS())
            {
                if (getUICompManager().getStorageType() == 0)
                {

                    try
                    {
                        String dir =
                                (getUICompManager().getCommonAttributes().replaceVariables(m_dbRecoveryFileDestEdit
                                        .getText()));
                        String folders[] =
                                {
                                    dir
                                };

                        boolean bShared =
                                ClusterUtils.isShared(folders, getUICompManager().getCommonAttributes()
                                        .getOPSAttributes().getNodeNames());
                        Trace.out("bShared=" + bShared);

                    }
                    catch (Exception e)
                    {
                        Trace.out(e);
                        getUICompManager().getMessageHandler().showMessage(e.getMessage());
                        return false;
                    }
                }
            }

            // Commits the location first and then recomputes the size from the controls, so the
            // size string copied into the clone attributes reflects the current spinner and unit.
            recoveryParam.setValue(m_dbRecoveryFileDestEdit.getText());
            onRecoveryAreaChanged();
            getUICompManager().getCloneAttributes().setRecoveryArea(m_dbRecoveryFileDestEdit.getText());
            String recAreaSize = recoverySizeParam.getStringValue();
            getUICompManager().getCloneAttributes().setRecoveryAreaSize(recAreaSize);
            // Both parameters are included together whenever the box is checked at validation,
            // whatever earlier events did to them.
            recoveryParam.setInclude(true);
            recoverySizeParam.setInclude(true);
            getUICompManager().getCloneAttributes().setRecoveryAreaSet(true);
        }
        else
        {
            recoveryParam.setInclude(false);
            recoverySizeParam.setInclude(false);
            getUICompManager().getCloneAttributes().setRecoveryAreaSet(false);
        }

        if (!getUICompManager().getValidator().isRecoveryAreaValidated())
            return false;

        return true;
    }
}
