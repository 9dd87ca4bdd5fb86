/*
 * Every child becomes a leaf atom. atomDispatcher also keeps the mvhd child, and
 * checkMandatoryAtoms throws an IOException when none was seen.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;

/**
 * The movie atom; its movie header (mvhd) is required.
 */
public class Mp4MoovAtom extends Mp4Atom
{
  private Mp4Atom m_mvhdAtom;

  public Mp4MoovAtom(FourCC fccAtom, long lSize, int iLevel, Mp4Parser mp4p)
  {
    super(fccAtom, lSize, iLevel, mp4p);
  }

  protected Mp4Atom atomDispatcher(FourCC fccAtom, long lSize, int iLevel)
  {
    Mp4Atom nestedAtom = new Mp4LeafAtom(fccAtom, lSize, iLevel, m_mp4p);

    if (fccAtom.intValue() == 1836476516) // 'mvhd'
      m_mvhdAtom = nestedAtom;

    return nestedAtom;
  }

  protected void checkMandatoryAtoms() throws IOException
  {
    // If several mvhd children appear, the last one is kept; any one is enough to pass.
    if (m_mvhdAtom == null)
      throw new IOException("Missing mvhd atom in moov atom");
  }
}
