/*
 * Wraps the source in a counting stream, so getPosition reflects every byte read or skipped
 * through this object. Blocks nest on a stack of absolute end positions. Each startBlock must be
 * closed by one endBlock, inner before outer, as Mp4Atom.parseAtom does.
 */
package oracle.ord.media.annotator.utils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import oracle.ord.media.annotator.types.FourCC;

/**
 * A data input stream that knows its position and reads in nested blocks: startBlock marks
 * where a block ends, endBlock skips what was left unread of it, or fails if the block was
 * read past its end.
 */
public class MADataInputStream extends DataInputStream
{
  private Stack m_blockEnds = new Stack();

  public MADataInputStream(InputStream is)
  {
    super(new CountingInputStream(is));
  }

  public long getPosition() { return ((CountingInputStream)in).m_lPos; }

  public FourCC readFourCC() throws IOException
  {
    return new FourCC(readInt());
  }

  public void startBlock(long lSize)
  {
    m_blockEnds.push(Long.valueOf(getPosition() + lSize));
  }

  public void endBlock(FourCC fcc) throws IOException
  {
    long lEnd = ((Long)m_blockEnds.pop()).longValue();

    if (getPosition() > lEnd)
      throw new IOException("Read past the end of the " + fcc + " atom");

    // skip may move fewer bytes than asked, or none. When it moves none, a single read tells a
    // stalled stream from its end, and the loop repeats until the end position is reached.
    while (getPosition() < lEnd)
    {
      if (skip(lEnd - getPosition()) <= 0 && read() < 0)
        throw new EOFException("File ends inside the " + fcc + " atom");
    }
  }

  /**
   * Counts bytes in the single read, the array read and skip, so the position stays right
   * whichever one DataInputStream uses. A result of -1 or 0 adds nothing.
   */
  private static class CountingInputStream extends FilterInputStream
  {
    long m_lPos;

    CountingInputStream(InputStream is) { super(is); }

    public int read() throws IOException
    {
      int i = super.read();
      if (i >= 0) m_lPos++;
      return i;
    }

    public int read(byte[] ab, int iOff, int iLen) throws IOException
    {
      int i = super.read(ab, iOff, iLen);
      if (i > 0) m_lPos += i;
      return i;
    }

    public long skip(long l) throws IOException
    {
      long lSkipped = super.skip(l);
      m_lPos += lSkipped;
      return lSkipped;
    }
  }
}
