/*
 * Collects the APEX administrator password on a wizard page, asking for it twice. The constructor
 * sets the banner image and title, onCreatePage builds the form, and initializePage puts focus in
 * the first password field. validate is the only place that checks the input: when both entries
 * are non-empty and equal, it stores the password in the UI component manager's clone attributes.
 * Otherwise it shows an error through the message handler and keeps the page open.
 */
package oracle.sysman.assistants.dbma.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.ewt.EwtComponent;
import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.lwAWT.lwText.LWPasswordField;
import oracle.ewt.textWrapper.WordWrapper;
import oracle.sysman.assistants.util.ConstrainedMultiLineLabel;
import oracle.sysman.assistants.util.Layout;
import oracle.sysman.assistants.util.UtilResource;

public class ApexCredentialsPage extends DBMAWizardPageExt  implements TextListener
{
	/**
	 * Loaded relative to this class from the classpath and handed to setImage in the constructor
	 * as the page's banner.
	 */
	private final Image IMAGE                 = ImageUtils.getImageResource(getClass(), "/oracle/sysman/assistants/util/images/db_credentials.gif");
	  // maximum no of characters for each of the password fields
	  private static int  PASSWORD_MAX_CHAR = 30;
	  
private ConstrainedMultiLineLabel m_apexPasswordUsageLabel;
private LWLabel                    m_apexPasswordLabel;
private LWLabel                    m_apexPasswordConfirmLabel;
/**
 * Both password fields are created only in onCreatePage, so initializePage and validate depend on
 * page creation having run first.
 */
private LWPasswordField            m_apexPassword;
private LWPasswordField            m_confirmAPEXPassword;


	/**
	 * Only the image and title are set here; the components are built later, when the framework
	 * calls onCreatePage.
	 */
	public ApexCredentialsPage() {
		
		 super();
		 setImage(IMAGE); 

	        ResourceBundle ubundle = UIResource.getUIResource().getResource();
	        setLabel(ubundle.getString("APEX_CREDENTIAL_TITLE"));
	}

	
	  /**
	   * Lays out a description row, then two rows that each hold a label and its password field,
	   * then an empty filler label. The filler takes all the spare vertical weight (1.0), so the
	   * real components stay at the top of the area. setLabelFor ties each label to its field.
	   */
	  protected void onCreatePage()
	  {
	    ResourceBundle ubundle = UIResource.getUIResource().getResource();
	    EwtComponent contentPanel = (EwtComponent)getInteractiveArea();
	    GridBagLayout gbl = new GridBagLayout();
	    GridBagConstraints gbc = new GridBagConstraints();
	    
	    setHelpTopic("reset_apex_credentials");

	    contentPanel.setLayout(gbl);

	    
	    // Page description
	    m_apexPasswordUsageLabel = new ConstrainedMultiLineLabel(WordWrapper.getTextWrapper(),ubundle.getString("APEX_PASSWORD_USAGE"));

	    Layout.AddComponent(m_apexPasswordUsageLabel, contentPanel, gbl, gbc, 1, 18, -1, -1,
	                        GridBagConstraints.NONE, 1, 1.0, 0.0,
	                        new Insets(10, 0, 0, 0));
	    m_apexPasswordLabel = new LWLabel(ubundle.getString("APEX_PASSWORD_LABEL"));
	    
	    Layout.AddComponent(m_apexPasswordLabel, contentPanel, gbl, gbc, 0,
	                        GridBagConstraints.NORTHWEST, -1, -1,
	                        GridBagConstraints.RELATIVE, 1, 0.0, 0.0,
	                        new Insets(20, 20, 0, 0));
	    m_apexPassword = new LWPasswordField();
	    m_apexPassword.addTextListener(this);
	    // Caps each entry at 30 characters, so the two fields can never hold strings of different
	    // lengths beyond that limit.
	    m_apexPassword.setMaximumChars(PASSWORD_MAX_CHAR);
	    m_apexPasswordLabel.setLabelFor(m_apexPassword);
	    Layout.AddComponent(m_apexPassword, contentPanel, gbl, gbc, 2,
	                        GridBagConstraints.NORTHWEST, -1, -1,
	                        GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
	                        new Insets(20, 10, 0, 0));

	    // Confirm Password
	    m_apexPasswordConfirmLabel = new LWLabel(ubundle.getString("APEX_CONFIRM_PASSWORD_LABEL"));
	    Layout.AddComponent(m_apexPasswordConfirmLabel, contentPanel, gbl, gbc, 0,
	                        GridBagConstraints.NORTHWEST, -1, -1,
	                        GridBagConstraints.RELATIVE, 1, 0.0, 0.0,
	                        new Insets(5, 20, 0, 0));
	    m_confirmAPEXPassword = new LWPasswordField();
	    m_confirmAPEXPassword.addTextListener(this);
	    m_confirmAPEXPassword.setMaximumChars(PASSWORD_MAX_CHAR);
	    m_apexPasswordConfirmLabel.setLabelFor(m_confirmAPEXPassword);
	    Layout.AddComponent(m_confirmAPEXPassword, contentPanel, gbl, gbc, 2,
	                        GridBagConstraints.NORTHWEST, -1, -1,
	                        GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
	                        new Insets(5, 10, 0, 0));

	   
	    // lock up the unused room so that components stay at the top of the canvas
	    Layout.AddComponent(new LWLabel(""), contentPanel, gbl, gbc, 1, 
	                        GridBagConstraints.NORTHWEST, -1, -1,
	                        GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
	                        new Insets(0, 0, 0, 0));
	  }

	  protected void initializePage()
	  {
		  
		  setInitialFocus(m_apexPassword);
		 		
	  }

	  /**
	   * Returns true without checking anything; the password checks live in validate.
	   */
	  public boolean doNext()
	  {
		  
		 return true;
	  }
	  
	
	public boolean doPrevious()
	  {
		  
		 return true;
	  }

	@Override
	public void textValueChanged(TextEvent event)
	{
		
	}
	
	/**
	 * For example, empty entries give PWD_INVALID_ERROR and focus the first field. "abc" and "abd"
	 * give PWD_MATCH_ERROR and focus the confirm field. "abc" twice stores "abc" and returns true.
	 */
	public boolean validate()
	  {
		ResourceBundle backResBundle   = UtilResource.getUtilResource()
                .getMessageResource();
		
		
		getUICompManager().getCommonAttributes();
		String           mesg          = null;

	    if ((m_apexPassword.getText() != null)
	        && (m_apexPassword.getText().length() != 0)
	        && (m_confirmAPEXPassword.getText() != null)
	        && (m_confirmAPEXPassword.getText().length() != 0))
	    {
	      // check if passwords match
	      if (!m_apexPassword.getText().equals(m_confirmAPEXPassword.getText()))
	      {
	        // A single argument fills the {0} placeholder of the PWD_MATCH_ERROR pattern from the
	        // util message bundle.
	        String[] values = new String[1];
	        // this will be shown for confirm password
	       
	        values[0] = "APEX Admin";
	        
	        // format the message accordingly
	        mesg = MessageFormat
	            .format(backResBundle.getString("PWD_MATCH_ERROR"),
	                    (Object[]) values);
	        // Focusing and selecting the confirm field lets the user overwrite the mismatched
	        // entry directly.
	        m_confirmAPEXPassword.requestFocus();
	        m_confirmAPEXPassword.selectAll();
	      }
	      else
	      {
	        // Only branch that writes the password to shared state, so a failed check never
	        // replaces a previously stored value.
	        getUICompManager().getCloneAttributes().setAPEXPassword(
	        		m_apexPassword.getText());
	      }
	    }
	    else
	    {
	      // password is not valid
	      mesg = backResBundle.getString("PWD_INVALID_ERROR");
	      m_apexPassword.requestFocus();
	      
	    }
	    // A non-null message means one of the checks failed. Returning false after showing it
	    // keeps the wizard on this page.
	    if (mesg != null)
	    {
	      getUICompManager().getMessageHandler().showMessage(mesg);
	      return false;
	    }
	    
		
		return true;
	  }
	
}
