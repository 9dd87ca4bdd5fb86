/*
 * Reads the major brand from an MP4 'ftyp' atom and, when that brand starts with "3gp" in any
 * letter case, records a file-format name and code on an annotation. parseAtom must run before
 * saveIntoAnnotation, which calls toString on the brand field.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class Mp4FtypAtom extends Mp4Atom
{
  private FourCC m_fccMajorBrand; 

  public Mp4FtypAtom(FourCC fccAtom, long lSize, int iLevel, Mp4Parser mp4p)
  {
    super(fccAtom, lSize, iLevel, mp4p);
  }

  public long parseAtom(MADataInputStream madi)throws IOException
  {
    madi.startBlock(m_lSizeLeft);

    m_fccMajorBrand = madi.readFourCC();

    madi.endBlock(m_fccAtom);

    return m_lAtomSize;
  }

  public void saveIntoAnnotation(Annotation anno)
  {
    String s = m_fccMajorBrand.toString();

    if(s.toLowerCase().startsWith("3gp"))
    {
      anno.setAttribute("MEDIA_SOURCE_FILE_FORMAT", s + " File Format");
      // For example, brand "3gp4" stores "3gp4 File Format" and the code "3GP"; other brands leave
      // the annotation unchanged.
      anno.setAttribute("MEDIA_SOURCE_FILE_FORMAT_CODE", s.substring(0,3).toUpperCase());
    }

  }

  public void print()
  {
	super.print();

	print("\t Major brand: \t\t" + m_fccMajorBrand + "\n");
  }

}
