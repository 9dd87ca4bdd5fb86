/*
 * Turns each top-level MP4 atom into a handler object chosen by its four-character code. The
 * 'ftyp' and 'moov' atoms get their own types and are kept in fields, and every other code becomes
 * a generic leaf atom. After parsing, checkMandatoryAtoms fails if no 'moov' atom was seen and
 * otherwise passes the check on to it.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.Status;

public class Mp4RootAtom extends Mp4Atom
{

  private Mp4MoovAtom	m_moovAtom;
  Mp4MoovAtom getMoovAtom() { return m_moovAtom; }

  private Mp4FtypAtom m_ftypAtom;

  public Mp4RootAtom(FourCC fccAtom, long lSize, int iLevel, Mp4Parser mp4p)
  {
    super(fccAtom, lSize, iLevel, mp4p);
  }

  protected Mp4Atom atomDispatcher(FourCC fccAtom, long lSize, int iLevel)
  {
    Mp4Atom nestedAtom  = null;

    Status.Trace("Mp4RootAtom.atomDispatcher ", "atom type is: " + fccAtom.intValue());
		
    switch( fccAtom.intValue() )
    {
      case 1718909296: // 'ftyp'
        m_ftypAtom = new Mp4FtypAtom(fccAtom, lSize, iLevel, m_mp4p);
        nestedAtom = m_ftypAtom;
        break;
      case 1718773093: // 'free'
      case 1835295092: // 'mdat'
      case 1835430497: // 'mfra'
      case 1836019558: // 'moof'
      case 1936419184: // 'skip'
      case 1969517665: // 'udta'
        nestedAtom = new Mp4LeafAtom(fccAtom, lSize, iLevel, m_mp4p);
        break;

      case 1836019574: // 'moov'
        // If a second 'moov' atom appears, it replaces the stored one, so only the last one is
        // checked.
        m_moovAtom = new Mp4MoovAtom(fccAtom, lSize, iLevel, m_mp4p);
        nestedAtom = m_moovAtom;
        break;
      // Unlisted codes get the same leaf handling as the listed ones.
      default:
      nestedAtom = new Mp4LeafAtom(fccAtom, lSize, iLevel, m_mp4p);
    }

    return nestedAtom;
  }

  protected void checkMandatoryAtoms() throws IOException
  {
    if(m_moovAtom == null){
      throw new IOException("Missing moov atom in mp4 file");
    }

    m_moovAtom.checkMandatoryAtoms();

  }

}
