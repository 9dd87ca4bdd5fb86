/*
 * Builds small MP4 files in memory from nested atom byte arrays. It then checks either the format
 * attributes that parse records or the exact IOException message it throws. atom computes the size
 * from its bodies, while atomSized writes any size given, which lets the tests forge bad, 64-bit
 * and to-the-end sizes.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

import oracle.ord.media.annotator.annotations.Annotation;
import org.junit.Test;

public class Mp4ParserTest
{
  /** An atom: 32-bit size, type, then the given bodies (nested atoms or raw bytes). */
  static byte[] atom(String type, byte[]... bodies) throws IOException
  {
    int size = 8;
    for (byte[] b : bodies) size += b.length;
    return atomSized(size, type, bodies);
  }

  static byte[] atomSized(long size, String type, byte[]... bodies) throws IOException
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bos);
    // Only the low 32 bits of size are written, filling the 32-bit size field.
    out.writeInt((int)size);
    out.writeBytes(type);
    for (byte[] b : bodies) out.write(b);
    return bos.toByteArray();
  }

  static byte[] cat(byte[]... parts) throws IOException
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    for (byte[] b : parts) bos.write(b);
    return bos.toByteArray();
  }

  static byte[] ftyp(String brand) throws IOException
  {
    // The body is the four-byte major brand followed by a four-byte minor version.
    return atom("ftyp", brand.getBytes("ISO-8859-1"), new byte[] {0, 0, 2, 0});
  }

  static byte[] moov() throws IOException
  {
    // The smallest moov that passes: an mvhd with a 100-byte body plus a trak whose contents are
    // skipped.
    return atom("moov", atom("mvhd", new byte[100]), atom("trak", atom("tkhd", new byte[84])));
  }

  static Map parse(byte[] file) throws IOException
  {
    Annotation anno = new Annotation();
    new Mp4Parser(new ByteArrayInputStream(file), file.length).parse(anno);
    return anno.getAttributes();
  }

  static void assertFormat(String format, String code, Map attrs)
  {
    assertEquals(format, attrs.get("MEDIA_SOURCE_FILE_FORMAT"));
    assertEquals(code, attrs.get("MEDIA_SOURCE_FILE_FORMAT_CODE"));
  }

  static void assertFails(String message, byte[] file)
  {
    try
    {
      parse(file);
      fail("parsed: " + message);
    }
    catch (IOException e)
    {
      assertEquals(message, e.getMessage());
    }
  }

  // top-level atoms are walked, unknown ones skipped, moov kept
  @Test
  public void parsesMp4File() throws IOException
  {
    // free and wide have empty bodies of exactly 8 bytes, which the size check allows as the
    // minimum.
    byte[] file = cat(ftyp("isom"), atom("free"), atom("mdat", new byte[500]),
                      atom("wide"), moov(), atom("udta", new byte[12]));
    assertFormat("MPEG-4 File Format", "MP4", parse(file));
  }

  // the ftyp major brand marks a 3GP file
  @Test
  public void records3gpFormat() throws IOException
  {
    assertFormat("3gp4 File Format", "3GP", parse(cat(ftyp("3gp4"), atom("mdat", new byte[64]), moov())));
  }

  @Test
  public void brandIsMatchedInAnyCaseAndFtypIsOptional() throws IOException
  {
    assertFormat("3GP6 File Format", "3GP", parse(cat(ftyp("3GP6"), moov())));
    assertFormat("MPEG-4 File Format", "MP4", parse(moov()));
  }

  @Test
  public void rejectsMissingMoovAndMoovWithoutMvhd() throws IOException
  {
    assertFails("Missing moov atom in mp4 file", cat(ftyp("3gp4"), atom("mdat", new byte[64])));
    // a later moov replaces the earlier one, and it lacks its movie header
    assertFails("Missing mvhd atom in moov atom", cat(moov(), atom("moov", atom("trak"))));
  }

  @Test
  public void rejectsBadAtomSizes() throws IOException
  {
    // A 4-byte atom is smaller than its own 8-byte header.
    assertFails("Bad size 4 of atom free in atom root", cat(moov(), atomSized(4, "free")));
    // The declared 99 exceeds moov's 16-byte body (an 8-byte header plus 8 bytes), so the size
    // check fails before any mvhd bytes are read.
    assertFails("Bad size 99 of atom mvhd in atom moov",
                atom("moov", atomSized(99, "mvhd", new byte[8])));
    // This ftyp declares 10 bytes. Its 2-byte body is shorter than what is read from it, so
    // endBlock finds the position beyond the block's end.
    assertFails("Read past the end of the ftyp atom", cat(atom("ftyp", new byte[2]), moov()));
  }

  @Test
  public void readsLargeAndToEndSizes() throws IOException
  {
    // Size field 1 means a 64-bit size follows, here 20 = a 16-byte header plus a 4-byte body. The
    // moov has size 0, so it runs to the end of the root.
    byte[] largeMdat = atomSized(1, "mdat", new byte[] {0, 0, 0, 0, 0, 0, 0, 20}, new byte[4]);
    assertFormat("3gp5 File Format", "3GP", parse(cat(ftyp("3gp5"), largeMdat, atomSized(0, "moov", atom("mvhd", new byte[100])))));
  }
}
