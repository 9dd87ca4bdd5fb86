/*
 * Holds the login details sent with a request and turns the password into a string that can be
 * sent. encrypt creates a fresh DES key on every call, writes its raw bytes to the local key file,
 * and returns the Base64 of the DES/ECB/PKCS5Padding ciphertext. The remote key file path names
 * the same file under the Oracle home. encode is plain Base64 with no key, and the key file name
 * and Oracle home given to the constructor fix both paths.
 */
package oracle.sysman.emo.util.rconfig;

import com.sun.crypto.provider.SunJCE;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import oracle.sysman.emSDK.svlt.PageInfo;

import java.util.Base64;

public class Credentials {

    private String _oraclehome;
    
    private String _user;

    private String _password;

    private String _role;

    // Pageinfo interface
    private PageInfo _pgInfo;
    
    private String _keyFile;
            
    /**   
     * Creates a Rconfig Credentials object
     * 
     * 
     */
    public Credentials(String user, String password, String role, String oracleHome,String keyFile ) {
        _user = user;
        _password = password;
        _role = role;
        _oraclehome = oracleHome;
        _keyFile = keyFile;
        
        // The password is left out of this log line.
        RConfigLogger.debug("initialized parameters to be sent: " +
                            " _user="+_user+
                            " _role="+_role+
                            "_orahome="+_oraclehome+
                            "_keyFile="+_keyFile);    
    }

	/* A separate method returns the encrypted password, so the raw
	   password stays available inside this class. */
	public String getEncryptedPassword() 
		throws Exception
	{
		return encrypt(_password);
	}

    public String getUser() {
        return _user;
    }
        
    public String getRole() {
        return _role;
    }
   
    
    public String getLocalKeyFile() {
        RConfigLogger.debug("LocalKey=" + _keyFile );
        // Resolved against the JVM working directory: key file "k.bin" with working directory "/w"
        // gives "/w/k.bin" where the separator is "/".
        return System.getProperty("user.dir") + File.separator + _keyFile;
    }
    
    
    public String getRemoteKeyFile() {
        RConfigLogger.debug("OracleHome=" + _oraclehome + "RemoteKey=" +_keyFile );
        // Same file name under the Oracle home; nothing in this class copies the local file there.
        return _oraclehome + File.separator + _keyFile;
    }
    
    public String encrypt(String passwd) throws Exception{
        try
        { 
            // A new key is made, and the key file overwritten, on each call, so the file matches
            // only the ciphertext from the most recent encrypt. If key generation failed, key is
            // null and cipher.init fails; that exception is logged and rethrown.
            Key key = generateKey();
            
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                        
            cipher.init(Cipher.ENCRYPT_MODE, key);
                                                                                                                                                  
            byte[] inputBytes = passwd.getBytes("UTF8");
            
            // Perform the encryption operation
            byte[] outputBytes = cipher.doFinal(inputBytes);
            
            Base64.Encoder encoder = Base64.getEncoder();
                    
            String base64 = encoder.encodeToString(outputBytes);
            
            return base64;

        } catch (Exception e) {
            RConfigLogger.debug( "Exception during encoding:",e);
            throw e;
        }
    }
    
    private Key generateKey() {
        Key key = null;

        try {
            // Initialize the cryptographic service provider
            Security.addProvider(new SunJCE());

            // Create a key generator
            KeyGenerator keyGen = KeyGenerator.getInstance("DES", "SunJCE");
            // 56 is the DES key size; the encoded key written to the file is 8 bytes.
            keyGen.init(56);

            // Generate the secret key
            key = keyGen.generateKey();

            RConfigLogger.debug("KeyGenerator " + "Object Info: ");

            RConfigLogger.debug("Algorithm = " + keyGen.getAlgorithm());
            RConfigLogger.debug("Provider = " + keyGen.getProvider());
            RConfigLogger.debug("Key Size = " + 56);
            RConfigLogger.debug("toString = " + keyGen.toString());

            // The key is written to the file before it is returned; any failure here or above is
            // logged and turns into a null result.
            writeKey (key, this.getLocalKeyFile());
  
            RConfigLogger.debug("Writing key to location= " +this.getLocalKeyFile());
        
        } catch (Exception e) {
            RConfigLogger.debug("Exception during Key generation:",e);
            return null;
        }

        return (key);
    }
    
    private void writeKey (Key ky, String outputFile)
     throws Exception {
  
        // Write the generated secret key to a file
        FileOutputStream fos = new FileOutputStream (outputFile);
        // Raw key bytes with no header, so whatever reads the file must know the algorithm.
        byte [] kb = ky.getEncoded ();
        fos.write (kb);
        fos.close ();

        RConfigLogger.debug("SecretKey " + "Object Info: ");
                                                                                                      
        RConfigLogger.debug("Algorithm = " + ky.getAlgorithm());
        RConfigLogger.debug("Saved File = " + outputFile);
        RConfigLogger.debug("Size = " + kb.length);
        RConfigLogger.debug("Format = " + ky.getFormat());
        RConfigLogger.debug("toString = " + ky.toString());
    }
 
    /**
     * Unlike encrypt, this makes and writes no key; the Base64 text decodes straight back to the
     * UTF-8 password. It returns null instead of throwing on failure, including for a null
     * argument.
     */
    public String encode(String passwd) {
        try { 
                                                                          
            byte[] inputBytes = passwd.getBytes("UTF8");
            
            // Base64-encode the text
            Base64.Encoder encoder = Base64.getEncoder();
                    
            String base64 = encoder.encodeToString(inputBytes);
            
            RConfigLogger.debug("Password encoded");
            
            return base64;
            
        } catch (Exception e) {
            RConfigLogger.debug( "Exception during encoding:",e);
            return null;
        }
    }

}
