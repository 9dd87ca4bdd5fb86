// Stand-in for the console platform's password encryption (host platform): real encryption with
// the JDK's ciphers. The seed is the secret: a key is derived from it (PBKDF2, random salt) and the
// text is sealed with AES-GCM; salt, IV and sealed bytes travel together as one Base64 string.
package oracle.sysman.util.crypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypt
{
  private static final int SALT_LEN = 16;
  private static final int IV_LEN = 12;
  private static final int TAG_BITS = 128;
  private static final int ITERATIONS = 10000;

  private final SecureRandom m_random = new SecureRandom();

  /**
   * Encrypts text with the key made from seed; null text gives null. Each call uses a fresh salt
   * and IV, so the same text encrypts differently every time.
   */
  public String encrypt(String text, String seed)
  {
    if (text == null)
      return null;
    try
    {
      byte[] salt = new byte[SALT_LEN];
      byte[] iv = new byte[IV_LEN];
      m_random.nextBytes(salt);
      m_random.nextBytes(iv);

      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, key(seed, salt), new GCMParameterSpec(TAG_BITS, iv));
      byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));

      byte[] out = new byte[SALT_LEN + IV_LEN + sealed.length];
      System.arraycopy(salt, 0, out, 0, SALT_LEN);
      System.arraycopy(iv, 0, out, SALT_LEN, IV_LEN);
      System.arraycopy(sealed, 0, out, SALT_LEN + IV_LEN, sealed.length);
      return Base64.getEncoder().encodeToString(out);
    }
    catch (GeneralSecurityException e)
    {
      throw new IllegalStateException("Cannot encrypt: " + e.getMessage(), e);
    }
  }

  /**
   * Decrypts what encrypt made with the same seed; null gives null. A wrong seed or text that was
   * not made by encrypt throws IllegalArgumentException.
   */
  public String decrypt(String text, String seed)
  {
    if (text == null)
      return null;
    try
    {
      byte[] in = Base64.getDecoder().decode(text);
      if (in.length < SALT_LEN + IV_LEN)
        throw new IllegalArgumentException("Not an encrypted value");
      byte[] salt = new byte[SALT_LEN];
      System.arraycopy(in, 0, salt, 0, SALT_LEN);

      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, key(seed, salt), new GCMParameterSpec(TAG_BITS, in, SALT_LEN, IV_LEN));
      byte[] plain = cipher.doFinal(in, SALT_LEN + IV_LEN, in.length - SALT_LEN - IV_LEN);
      return new String(plain, StandardCharsets.UTF_8);
    }
    catch (GeneralSecurityException e)
    {
      throw new IllegalArgumentException("Cannot decrypt (wrong seed or damaged value)", e);
    }
  }

  private static SecretKeySpec key(String seed, byte[] salt) throws GeneralSecurityException
  {
    char[] secret = (seed == null) ? new char[0] : seed.toCharArray();
    SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
    byte[] k = f.generateSecret(new PBEKeySpec(secret, salt, ITERATIONS, 128)).getEncoded();
    return new SecretKeySpec(k, "AES");
  }
}
