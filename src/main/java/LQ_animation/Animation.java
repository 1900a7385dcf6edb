/*
 * Loads a sprite animation from a binary stream and plays it back frame by frame. The stream gives
 * a table of source quads (x, y, w, h in the image), frames made of 4-short parts, and two
 * rectangles per frame, each stored as x, y, w, h. It also gives sequences of frame indices with a
 * tick duration per step. Playback state (indexAnimate, currentIndex, ticksLeft) is advanced by
 * nextFrame_Cyc or nextFrame_toEnd. draw renders the current frame from s_images at x, y, mirrored
 * by isFaceX and flipY. loadAnimation must run first, since every other method reads the loaded
 * arrays.
 */
package LQ_animation;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animacion de sprites leida desde un flujo de datos.
 */
public final class Animation
{
	public short[] quads;
	public short[][] frames;
	private byte[][] frameOffsets;
	private byte[][] frameRegions;
	public short[][] sequences;
	public short[][] durations;
	public short ticksLeft;
	public int indexAnimate;
	public int currentIndex;
	public Image s_images;
	public boolean isFaceX;
	public boolean flipY;
	public int x;
	public int y;
	public short[] partCounts;
	public short[] boxes;    
    public short offsetX = 0, offsetY = 0;
    public int simaWidth, simaHeight;
    
        
	
	public final void loadAnimation(DataInputStream dis) throws Exception
	{		
		// The header (two shorts, an int and a UTF string) is read only to move past it; its
		// values are discarded.
		dis.readShort();
                dis.readShort();
		dis.readInt();
		
		dis.readUTF();
		
		// Each quad takes four shorts, so a count of 3 gives a 12-element table.
		quads = new short[dis.readShort() * 4];
		readShorts(dis, quads, 0, quads.length);
		
		short s = dis.readShort();		
		frames = new short[s][];
		for (int j = 0; j < s; j++)
		{
			// Each part is four shorts: quad index, flip bits, x offset and y offset from the
			// sprite origin.
			int k = dis.readUnsignedShort();
			frames[j] = new short[k * 4];
			readShorts(dis, frames[j], 0, frames[j].length);
		}
				
		frameOffsets = new byte[s][4];
		frameRegions = new byte[s][4];
		for (int j = 0; j < s; j++)
		{
			frameOffsets[j] = readBytes(dis, 4);			
			// The stream stores corners x1, y1, x2, y2; subtracting turns them into width and
			// height, e.g. 2,3,10,7 becomes 2,3,8,4, with byte wraparound outside -128..127.
			frameOffsets[j][2] -= frameOffsets[j][0];
			frameOffsets[j][3] -= frameOffsets[j][1];
		}
		
		for (int j = 0; j < s; j++)
		{
			frameRegions[j] = readBytes(dis, 4);
			frameRegions[j][2] -= frameRegions[j][0];
			frameRegions[j][3] -= frameRegions[j][1];
		}			
		
		int j = dis.readUnsignedShort();
		partCounts = new short[j];
		sequences = new short[j][];
		durations = new short[j][];
		boxes = new short[j * 4];
		for (int k = 0; k < j; k++)
		{
			int m = dis.readUnsignedShort();
			partCounts[k] = (short)m;
			sequences[k] = new short[m];
			durations[k] = new short[m];
			for (int n = 0; n < m; n++)
			{
				sequences[k][n] = dis.readShort();
				durations[k][n] = dis.readShort();                                
			}
		}
		
	
		// One byte per sequence is consumed and dropped so the boxes table that follows is read
		// from the right position.
		readBytes(dis, j);
		
		readShorts(dis, boxes, 0, boxes.length);
				
		
		// Needs at least one sequence with one step, or reading durations[0][0] throws.
		reset();
	}
	
	public final void reset()
	{
		set_indexAnimate(0);
		// set_indexAnimate returns early when the index is already 0, so this call is what rewinds
		// the step and its ticks in that case.
		reSetFrame();
		isFaceX = false;
	}
	
	public final void reSetFrame()
	{
		currentIndex = 0;
		ticksLeft = durations[indexAnimate][currentIndex];		
	}
	
	public final void set_indexAnimate(int i)
	{
		// Asking for the playing sequence again does not restart it, so callers may set it every
		// tick.
		if (indexAnimate == i)
			return;
		
		indexAnimate = i;
		currentIndex = 0;
		ticksLeft = durations[indexAnimate][currentIndex];
	}
	
	public final int currentFrame()
	{
		return sequences[indexAnimate][currentIndex];
	}
	
	public final boolean nextFrame_Cyc()
	{
		// A step of duration d stays for d calls. With durations {2,3}, the step changes on call 2
		// and this returns true on call 5 when it wraps to step 0.
		if (--ticksLeft <= 0)
		{
			if (++currentIndex >= sequences[indexAnimate].length)
			{
				currentIndex = 0;
				ticksLeft = durations[indexAnimate][currentIndex];
				return true;
			}
			else
			{
				ticksLeft = durations[indexAnimate][currentIndex];
			}
		}
		
		return false;
	}
	
	public final boolean nextFrame_toEnd()
	{
		// Once the last step's ticks run out it stays there, and because ticksLeft keeps dropping,
		// every later call also returns true.
		if (--ticksLeft <= 0)
		{
			if (currentIndex < sequences[indexAnimate].length - 1)
			{
				currentIndex++;
				ticksLeft = durations[indexAnimate][currentIndex];
			}
			else
				return true;
		}
		
		return false;
	}
	
	public final int get_cBoxHit_x()
	{
		if (isFaceX)
			return -frameOffsets[currentFrame()][0] - frameOffsets[currentFrame()][2];
		else
			return frameOffsets[currentFrame()][0];
	}
	
	public final int get_cBoxHit_y()
	{
		if (flipY)
			return -frameOffsets[currentFrame()][1] - frameOffsets[currentFrame()][3];
		else
			return frameOffsets[currentFrame()][1];
	}
	
	public final int get_cBoxHit_w()
	{
		return frameOffsets[currentFrame()][2];
	}
	
	public final int get_cBoxHit_h()
	{
		return frameOffsets[currentFrame()][3];
	}
	
	public final int get_cBoxAtt_x()
	{
		if (isFaceX)
			return -frameRegions[currentFrame()][0] - frameRegions[currentFrame()][2];
		else
			return frameRegions[currentFrame()][0];
	}
	
	public final int get_cBoxAtt_y()
	{
		if (flipY)
			return -frameRegions[currentFrame()][1] - frameRegions[currentFrame()][3];
		else
			return frameRegions[currentFrame()][1];
	}
	
	public final int get_cBoxAtt_w()
	{
		return frameRegions[currentFrame()][2];
	}
	
	public final int get_cBoxAtt_h()
	{
		return frameRegions[currentFrame()][3];
	}
	
	public final int get_cBoxAtt_x_noFace()
	{
		return frameRegions[currentFrame()][0];
	}
	
	public final int get_cBoxAtt_y_noFace()
	{
		return frameRegions[currentFrame()][1];
	}
	
    /**
     * Se encarga de dibujar el sprite en el canvas
     * 
     * @param Graphics g
     */
	public final void  draw(Graphics g)
	{
		if (currentIndex < 0)
			return;
		
		if (currentIndex > sequences[indexAnimate].length)
			return;
		
		int sX = x;
		int sY = y;
		boolean flipX = this.isFaceX;
		boolean flipY = this.flipY;			
		int f = sequences[indexAnimate][currentIndex];
		short[] quads = frames[f];
        for (int i = 0; i < quads.length; i += 4) {

            // Shifting by 2 multiplies the unsigned quad index by 4 to reach its x, y, w, h in the
            // quad table.
            int drawData = (quads[i] & 0xFFFF) << 2;
            int colMode = quads[i + 1] & 0xFFFF;
            short qx = this.quads[drawData];
            short qy = this.quads[drawData + 1];
            short qw = this.quads[drawData + 2];
            short qh = this.quads[drawData + 3];
            // Bit 0 of the part's mode flips it horizontally and bit 1 vertically, each XORed with
            // the whole sprite's flip.
            boolean qflipX = flipX ^ (colMode & 1) != 0;
            boolean qflipY = flipY ^ (colMode & 2) != 0;
            int dx = flipX ? sX - quads[i + 2] : sX + quads[i + 2];
            int dy = flipY ? sY - quads[i + 3] : sY + quads[i + 3];
            // Drawing is anchored top-left, so a flipped quad starts one width earlier. With
            // sX=100, offset 5 and qw=20, flipping gives dx=75, covering 75..95, the mirror of
            // 105..125.
            dx -= (qflipX ? qw : 0);
            dy -= (qflipY ? qh : 0);
            int dTranfNum = flipFlags(qflipX, qflipY);
            Default.Draw.drawRegion(g, s_images, qx, qy, qw, qh, dTranfNum, dx, dy, Graphics.TOP | Graphics.LEFT);

        }           
        
        
	}
	
	public static final int flipFlags(boolean flipX, boolean flipY)
	{
		// Returns 0 for no flip, 2 for horizontal only, 1 for vertical only and 3 for both.
		if (!flipX && !flipY)
			return 0;
		else if (flipX && !flipY)
			return 2;
		else if (!flipX && flipY)
			return 1;
		else
			return 3;
	}
	
    /**
    * Lee la cantidad indicada de bytes del flujo.
    */
	public static final byte[] readBytes(DataInputStream dis, int size) throws Exception
	{
		byte[] bArray = new byte[size];
		// readFully throws if the stream ends before size bytes arrive.
		dis.readFully(bArray, 0, size);
		return bArray;		
	}
	
	public static final void readShorts(DataInputStream dis, short[] sArray, int offset, int length) throws Exception
	{
		// Fills sArray from offset up to offset + length - 1.
		for (int i = 0; i < length; ++i)
			sArray[i + offset] = dis.readShort();	

	}
}
