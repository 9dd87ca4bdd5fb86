/*
 * Base of the atom tree. The parser creates each atom through its parent's atomDispatcher, then
 * calls parseAtom and saveIntoAnnotation on it. Subclasses pick and remember child types by
 * overriding atomDispatcher, and refuse a missing child in checkMandatoryAtoms; the default hooks
 * do nothing.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

/**
 * An MP4 atom (box). By default an atom is a container: parseAtom has the parser read its
 * nested atoms, each created through atomDispatcher.
 */
public class Mp4Atom
{
  protected FourCC    m_fccAtom;
  protected long      m_lAtomSize;   // whole atom, header included
  protected long      m_lSizeLeft;   // bytes after the header
  protected int       m_iLevel;
  protected Mp4Parser m_mp4p;

  public Mp4Atom(FourCC fccAtom, long lSize, int iLevel, Mp4Parser mp4p)
  {
    m_fccAtom   = fccAtom;
    m_lAtomSize = lSize;
    m_lSizeLeft = lSize;             // the parser takes off the header it read
    m_iLevel    = iLevel;
    m_mp4p      = mp4p;
  }

  public long parseAtom(MADataInputStream madi) throws IOException
  {
    // The block bounds this atom's body, so endBlock skips whatever the nested atoms left unread
    // and fails if they read past it.
    madi.startBlock(m_lSizeLeft);

    m_mp4p.parseAtoms(this, m_lSizeLeft, madi);

    madi.endBlock(m_fccAtom);

    // Returns the full size, header included, because the caller's remaining count still covers
    // the header.
    return m_lAtomSize;
  }

  protected Mp4Atom atomDispatcher(FourCC fccAtom, long lSize, int iLevel)
  {
    return new Mp4LeafAtom(fccAtom, lSize, iLevel, m_mp4p);
  }

  protected void checkMandatoryAtoms() throws IOException
  {
  }

  public void saveIntoAnnotation(Annotation anno)
  {
  }

  public void print()
  {
    // Indents one tab per level past the first, so top-level atoms (level 1) print flush left.
    for (int i = 1; i < m_iLevel; i++)
      print("\t");
    print("Atom '" + m_fccAtom + "', size " + m_lAtomSize + "\n");
  }

  protected void print(String s)
  {
    System.err.print(s);
  }
}
