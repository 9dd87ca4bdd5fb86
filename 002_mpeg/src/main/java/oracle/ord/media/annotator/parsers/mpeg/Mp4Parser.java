/*
 * parse records the MP4 format attributes first, then walks the atom tree from a synthetic root
 * that spans the whole stream. It runs the root's checkMandatoryAtoms last. parseAtoms is the loop
 * that every container atom runs: it reads a header, has the parent create the child, parses it
 * and saves it into m_anno. This is why m_anno must be set before any parsing starts.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;
import oracle.ord.media.annotator.utils.Status;

/**
 * Parses an MP4 or 3GP stream into an annotation: the whole stream is the root atom; each atom
 * read is created by its parent's atomDispatcher, parsed, and saved into the annotation.
 */
public class Mp4Parser
{
  private MADataInputStream m_madi;
  private long              m_lLength;
  private Annotation        m_anno;

  public Mp4Parser(InputStream is, long lLength)
  {
    m_madi    = new MADataInputStream(is);
    m_lLength = lLength;
  }

  public void parse(Annotation anno) throws IOException
  {
    m_anno = anno;
    m_anno.setAttribute("MEDIA_SOURCE_FILE_FORMAT", "MPEG-4 File Format");
    m_anno.setAttribute("MEDIA_SOURCE_FILE_FORMAT_CODE", "MP4");

    // The root has level 0, so top-level atoms get level 1. Its size is the given length, so a
    // wrong length stops the walk early or runs into the end of the stream.
    Mp4RootAtom rootAtom = new Mp4RootAtom(new FourCC(0x726F6F74), m_lLength, 0, this); // 'root'
    rootAtom.parseAtom(m_madi);
    rootAtom.checkMandatoryAtoms();
  }

  /**
   * Reads the atoms nested in parent, lSize bytes: a 32-bit size (1: a 64-bit size follows;
   * 0: up to the parent's end) and the type, then hands each atom to its callbacks.
   */
  void parseAtoms(Mp4Atom parent, long lSize, MADataInputStream madi) throws IOException
  {
    // Fewer than 8 bytes cannot hold a header, so a trailing remainder under 8 bytes is left for
    // the parent's endBlock to skip.
    while (lSize >= 8)
    {
      // The mask reads the size as unsigned, so a field of all ones gives 4294967295 and not -1.
      long   lAtomSize = madi.readInt() & 0xFFFFFFFFL;
      FourCC fccAtom   = madi.readFourCC();
      int    iHeader   = 8;

      if (lAtomSize == 1)
      {
        lAtomSize = madi.readLong();
        iHeader   = 16;
      }
      else if (lAtomSize == 0)
        lAtomSize = lSize;

      // Refuses a size smaller than its own header or larger than what remains in the parent. For
      // example, size 4 with an 8-byte header gives "Bad size 4 of atom free in atom root".
      if (lAtomSize < iHeader || lAtomSize > lSize)
        throw new IOException("Bad size " + lAtomSize + " of atom " + fccAtom + " in atom "
                              + parent.m_fccAtom);

      Mp4Atom atom = parent.atomDispatcher(fccAtom, lAtomSize, parent.m_iLevel + 1);
      // The dispatcher got the full size. The body size is set here, once the header length is
      // known, and before parseAtom opens its block.
      atom.m_lSizeLeft = lAtomSize - iHeader;

      // parseAtom returns the full atom size, so lSize drops by header plus body.
      lSize -= atom.parseAtom(madi);
      atom.saveIntoAnnotation(m_anno);
      if (Status.isTraceOn())
        atom.print();
    }
  }

  public static void main(String[] args) throws IOException
  {
    File f = new File(args[0]);
    Annotation anno = new Annotation();
    try (InputStream is = new BufferedInputStream(new FileInputStream(f)))
    {
      new Mp4Parser(is, f.length()).parse(anno);
    }
    System.out.println(anno.getAttributes());
  }
}
