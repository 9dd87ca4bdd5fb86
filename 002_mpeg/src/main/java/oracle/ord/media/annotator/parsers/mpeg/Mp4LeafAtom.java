/*
 * Opening and closing a block with nothing read in between makes endBlock skip the whole body,
 * which leaves the stream at the next atom.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

/**
 * An atom whose contents are not read: parsing skips it.
 */
public class Mp4LeafAtom extends Mp4Atom
{
  public Mp4LeafAtom(FourCC fccAtom, long lSize, int iLevel, Mp4Parser mp4p)
  {
    super(fccAtom, lSize, iLevel, mp4p);
  }

  public long parseAtom(MADataInputStream madi) throws IOException
  {
    madi.startBlock(m_lSizeLeft);

    madi.endBlock(m_fccAtom);

    return m_lAtomSize;
  }
}
