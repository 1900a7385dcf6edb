/*
 * Static drawing helpers for a 240x260 screen: a scrolling caption, a square-grid screen
 * transition, framed windows, an in-game menu, a two-label prompt, arrow icons and anchor-aware
 * region drawing. drawCaption and paintBlackStripesIn keep their progress in static fields and
 * advance one step per call, so they are called once per frame. initTransitionIn must run before
 * paintBlackStripesIn, which sets Transition_state back to Transition_NO when the effect ends. The
 * window and icon helpers load their images into IMG arrays on first use. drawRegion leaves the
 * Graphics clip set to its drawing area.
 */
package Default;

import com.raldania.text.LQFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Draw
{
	static short SCREEN_X = 0;
	static short SCREEN_Y = 0;
	/**
	 * Shift applied to rockCaption: 1 makes the caption rise 2 pixels per call.
	 */
	static short SPword = 1;

//==============================================================================CAPTION
	public static int rockCaption = 0;
	
	/**
	 * Must be set before drawCaption runs, which dereferences it on every call.
	 */
	static String[]str_caption=null;
	/**
	 * Extra vertical gap in pixels between caption lines.
	 */
	final static byte null_Caption = 12;

	/**
	 * Scrolls the caption lines upwards; returns true once all lines have left the screen.
	 */
	public static  boolean drawCaption( Graphics gg, LQFont f, int WIDTH, int HEIGHT )
	{
		
		int temp;
		// With rockCaption at 0 the first line sits at the bottom edge; the offset grows with each
		// call.
		rockCaption++;
		// Done once the last line has passed the top. Example: 3 lines, font height 14, SCREEN_Y
		// 0, HEIGHT 260: limit (14+12)*3+228 = 306, so true from rockCaption 154.
		if (rockCaption << SPword > (f.getFontHeight() + null_Caption) * str_caption.length + SCREEN_Y + (HEIGHT - 32))
			return true;

		char[] c_temp = null;
		for ( int i = 0; i < str_caption.length; i++ )
		{
			c_temp = null;
			c_temp = new char[str_caption[i].length()];
			str_caption[i].getChars( 0, str_caption[i].length(), c_temp, 0 );
			// Line i starts i*(font height+12) below the bottom edge and rises with the shared
			// offset.
			temp = SCREEN_Y + HEIGHT - (rockCaption << SPword) + i * (f.getFontHeight() + null_Caption);
			// Only lines fully inside the area are drawn, centred at WIDTH/2 with anchor 17
			// (HCENTER|TOP); lines already above the top are skipped but the loop goes on.
			if ( temp >= SCREEN_Y && temp + f.getFontHeight() <= SCREEN_Y + HEIGHT )
			{
				f.drawString( gg,
						str_caption[i],
						WIDTH/2,
						temp,
						17 );
			} else
			
				if ( temp + 16 > SCREEN_Y + HEIGHT )//below the visible area
			{
					// Later lines sit even lower, so none of them can be visible.
					break;
			}
		}
		return false;
	}
	// --------------------------------------------------------- Transition
	public static int[][] squares = null;
	
	/**
	 * squares holds each cell's current black-square side; squaresNew marks cells started during
	 * the current paint pass so they wait until the next frame.
	 */
	public static boolean[][] squaresNew = null;
	//size of one square on canvas
	public static byte SQUARE_BLOCKS_SIZE = 20;
	
	/**
	 * initTransitionIn sets Transition_IN and paintBlackStripesIn sets Transition_NO when
	 * finished.
	 */
	public static  byte Transition_state=2;
	
	public final static byte Transition_OUT=0;
	public final static byte Transition_IN=1;
	public final static byte Transition_NO=2;
	/**
	 * The grid formulas in both transition methods depend on these two sizes.
	 */
	private static int SCREEN_WIDTH = 240;
	private static int SCREEN_HEIGHT = 260;
	
	
	
	/**
	 * Builds the grid at full block size, so every cell is a black square filling its cell. It
	 * then makes the centre cells one step smaller so the shrinking starts there.
	 */
	public static void initTransitionIn()
	{
		Transition_state=Transition_IN;
		SQUARE_BLOCKS_SIZE = 20;
		int squareHorizontal;
		int squareVertical;
		// shrink the squares until both grid dimensions are even
		while( true )
		{
			// For 240x260, sizes 20 down to 16 each give an odd count. Size 15 gives 16 columns
			// and 18 rows: an 18x16 grid covering 240x270.
			squareHorizontal = SCREEN_WIDTH / SQUARE_BLOCKS_SIZE;
			if ( SCREEN_WIDTH % squareHorizontal != 0 )
			{
				squareHorizontal += 1;
			}
			squareVertical = SCREEN_HEIGHT / SQUARE_BLOCKS_SIZE;
			if ( SCREEN_HEIGHT % squareVertical != 0 )
			{
				squareVertical += 1;
			}
			if ( squareHorizontal % 2 == 0 && squareVertical % 2 == 0 ) break;
			SQUARE_BLOCKS_SIZE--;
		}
		squaresNew = new boolean[squareVertical][squareHorizontal];
			for ( int row = 0; row < squareVertical; row++ )
			{
				for ( int col = 0; col < squareHorizontal; col++ )
				{
					squaresNew[row][col] = false;
				}
			}
 
		squares = new int[squareVertical][squareHorizontal];
		for ( int row = 0; row < squareVertical; row++ )
		{
			for ( int col = 0; col < squareHorizontal; col++ )
			{
				squares[row][col] = SQUARE_BLOCKS_SIZE;
			}
		}
		// The loop above exits only with both counts even, so this branch runs. Each centre cell
		// loses SQUARE_BLOCKS_SIZE/8, which is 1 pixel at size 15.
		if ( squareVertical % 2 == 0 && squareHorizontal % 2 == 0 )
		{
			squares[( squareVertical / 2 ) - 1][( squareHorizontal / 2 ) - 1] -= SQUARE_BLOCKS_SIZE / 8;
			squares[( squareVertical / 2 ) - 1][( squareHorizontal / 2 ) ] -= SQUARE_BLOCKS_SIZE / 8;
			squares[( squareVertical / 2 ) ][( squareHorizontal / 2 ) - 1] -= SQUARE_BLOCKS_SIZE / 8;
			squares[( squareVertical / 2 ) ][( squareHorizontal / 2 ) ] -= SQUARE_BLOCKS_SIZE / 8;
		} else if ( squareVertical % 2 == 0 )
		{
			squares[( squareVertical / 2 ) - 1][( squareHorizontal / 2 ) ] -= SQUARE_BLOCKS_SIZE / 8;
			squares[( squareVertical / 2 ) ][( squareHorizontal / 2 ) ] -= SQUARE_BLOCKS_SIZE / 8;
		} else if ( squareHorizontal % 2 == 0 )
		{
			squares[( squareVertical / 2 ) ][( squareHorizontal / 2 ) - 1] -= SQUARE_BLOCKS_SIZE / 8;
			squares[( squareVertical / 2 ) ][( squareHorizontal / 2 ) ] -= SQUARE_BLOCKS_SIZE / 8;
		} else
		{
			squares[( squareVertical / 2 ) ][( squareHorizontal / 2 ) ] -= SQUARE_BLOCKS_SIZE / 8;
		}
	}
	
	/**
	 * Advances the transition one frame and paints it. Each cell already below full size passes
	 * its size to the neighbour farther from the grid centre, then shrinks itself by one step.
	 * Every cell is drawn as a black square of its current side, centred in its cell.
	 */
	public static void paintBlackStripesIn( Graphics g )
	{
		int squareHorizontal ;
		int squareVertical;
		boolean isDraw = false;

		g.setClip( 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT  );
		g.setColor(0x000000);
		// Uses the same formula as initTransitionIn, so SQUARE_BLOCKS_SIZE must stay unchanged in
		// between or these counts stop matching the arrays.
		squareHorizontal = SCREEN_WIDTH / SQUARE_BLOCKS_SIZE;
		squareVertical = SCREEN_HEIGHT / SQUARE_BLOCKS_SIZE;
		if ( SCREEN_WIDTH % squareHorizontal != 0 )
		{
			squareHorizontal += 1;
		}
		if ( SCREEN_HEIGHT % squareVertical != 0 )
		{
			squareVertical += 1;
		}
		// Cleared each frame, so a cell counts as new only in the pass that started it.
		for ( int row = 0; row < squareVertical; row++ )
		{
			for ( int col = 0; col < squareHorizontal; col++ )
			{
				squaresNew[row][col] = false;
			}
		}
		for ( int row = 0; row < squareVertical; row++ )
		{
			for ( int col = 0; col < squareHorizontal; col++ )
			{
				// A cell is active once it is below full size. A neighbour started earlier in this
				// pass is skipped, so the spread moves at most one cell per frame in each
				// direction.
				if ( squares[row][col] != SQUARE_BLOCKS_SIZE && !squaresNew[row][col] )
				{
					// In the lower half the spread goes down. The cell below gets this size plus
					// one step, so it lags behind this cell.
					if ( row + 1 < squareVertical && squares[row + 1][col] > 0 && squareVertical / 2 <= row )
					{
						if ( squares[row + 1][col] == SQUARE_BLOCKS_SIZE )
						{
							squaresNew[row + 1][col] = true;
						}
						squares[row + 1][col] = squares[row][col] + SQUARE_BLOCKS_SIZE / 8;
					}
					// In the upper half the spread goes up, copying this cell's size.
					if ( row - 1 >= 0 && squares[row - 1][col] > 0 && squareVertical / 2 > row )
					{
						if ( squares[row - 1][col] == SQUARE_BLOCKS_SIZE )
						{
							squaresNew[row - 1][col] = true;
						}
						squares[row - 1][col] = squares[row][col];
					}
					// In the right half the spread goes right, again one step larger than this
					// cell.
					if ( col + 1 < squareHorizontal && squares[row][col + 1] > 0 && squareHorizontal / 2 <= col )
					{
						if ( squares[row][col + 1] == SQUARE_BLOCKS_SIZE )
						{
							squaresNew[row][col + 1] =true;
						}
						squares[row][col + 1] = squares[row][col] + SQUARE_BLOCKS_SIZE / 8;
					}
					// In the left half, including the middle column, the spread goes left, copying
					// this cell's size.
					if ( col - 1 >= 0 && squares[row][col - 1] > 0 && squareHorizontal / 2 >= col )
					{
						if ( squares[row][col - 1] == 0 )
						{
							squaresNew[row][col - 1] = true;
						}
						squares[row][col - 1] = squares[row][col];
					}
					if ( squares[row][col] < SQUARE_BLOCKS_SIZE )
					{
						squares[row][col] -= SQUARE_BLOCKS_SIZE / 8;
					}
				}
				// A side of zero or less makes fillRect draw nothing, so finished cells paint
				// nothing.
				g.fillRect( col * SQUARE_BLOCKS_SIZE + SQUARE_BLOCKS_SIZE / 2 - squares[row][col] / 2, row * SQUARE_BLOCKS_SIZE + SQUARE_BLOCKS_SIZE / 2 - squares[row][col] / 2, squares[row][col], squares[row][col] );
				if ( squares[row][col] > 0 )
				{
					isDraw = true;
				}
			}
		}
		// Once no cell has a positive size the effect is over, and the game timer restarts.
		if ( !isDraw ){
			GameCanvas.gameTime=0;
			Transition_state=Transition_NO;
		}
	}
	
	//******************END TRANS******************************
	static void draw_Window( Graphics g, int x, int y, int w, int h ,boolean isCap )
	{
		// Images are loaded once and shared with draw_Window2: index 0 is the corner, 1 the top
		// and bottom edge, 2 the side edge.
		if ( IMG.img_win == null )
		{
			isCap = false;
			IMG.img_win = new Image[3];
			IMG.img_win[0] = IMG.loadImg( "w1" );
			IMG.img_win[1] = IMG.loadImg( "w2" );
			IMG.img_win[2] = IMG.loadImg( "w3" );
		}
		// Clears any clip left by earlier drawRegion calls before the background fill.
		g.setClip( 0, 0, 400, 400 );
	         g.setColor( 0xFFC600 );//background fill
	         g.fillRect( x + 4, y + 4, w - 8, h - 8 );
	         //horizontal borders
	         g.setClip( x + 4, y, w - 8, h );
	         // The edges are tiled from x under a clip that leaves out the 4-pixel corner areas.
	         // The tile count comes from the 240-pixel screen width rather than w, and the clip
	         // trims the excess.
	         for ( int i = 0; i < ( 240 / IMG.img_win[1].getWidth() + 2 ); i++ )
	         { 
	        	 //top
	             g.drawImage( IMG.img_win[1], x + i * IMG.img_win[1].getWidth(), y, 20 );
	             //bottom
	             g.drawImage( IMG.img_win[1], x + i * IMG.img_win[1].getWidth(), y + h - IMG.img_win[1].getHeight(), 20 );
	         }
	         //vertical borders
	         g.setClip( x, y + 4, w, h - 8 );
	         for ( int i = 0; i < ( 260 / IMG.img_win[2].getWidth() + 1 ); i++ )
	         { 
	             g.drawImage( IMG.img_win[2], x, y + i * IMG.img_win[2].getHeight(), 20 );
	             g.drawImage( IMG.img_win[2], x + w - IMG.img_win[2].getWidth(), y + i * IMG.img_win[2].getHeight(), 20 );
	         }
	         //corners
	         drawRegion( g, IMG.img_win[0], 0, 0, IMG.img_win[0].getWidth(), IMG.img_win[0].getHeight(), 0, x, y, 20 );
	         // The one corner image is rotated for the other three corners. After the last call
	         // the clip stays on the bottom-right corner rectangle.
	         drawRegion( g, IMG.img_win[0], 0, 0, IMG.img_win[0].getWidth(), IMG.img_win[0].getHeight(), TRANS_ROT90, x + w - IMG.img_win[0].getWidth(), y, 20 );
	         drawRegion( g, IMG.img_win[0], 0, 0, IMG.img_win[0].getWidth(), IMG.img_win[0].getHeight(), TRANS_ROT270, x, y + h - IMG.img_win[0].getHeight(), 20 );
	         drawRegion( g, IMG.img_win[0], 0, 0, IMG.img_win[0].getWidth(), IMG.img_win[0].getHeight(), TRANS_ROT180, x + w - IMG.img_win[0].getWidth(), y + h - IMG.img_win[0].getHeight(), 20 );
	}
	
	 /**
	  * Same loading, fill and top and bottom edges as draw_Window, with the tile count taken from
	  * w. It draws no side edges or corners, and leaves the clip at (x+4, y, w-8, h).
	  */
	 static void draw_Window2(Graphics g, int x, int y, int w, int h)
	   {
	      if (IMG.img_win == null)
	      {
	         IMG.img_win = new Image[3];
	         IMG.img_win[0] = IMG.loadImg("w1");
	         IMG.img_win[1] = IMG.loadImg("w2");
	         IMG.img_win[2] = IMG.loadImg("w3");
	      }
	      
	      g.setClip(0, 0, 400, 400);
	      g.setColor(0xFFC600);
	      g.fillRect(x+4, y+4, w-8, h-8);

	      g.setClip(x+4, y, w-8, h);
	      for (int i=0; i<(w/IMG.img_win[1].getWidth()+2); i++)
	      {
	         g.drawImage(IMG.img_win[1], x+i*IMG.img_win[1].getWidth(), y, 20);
	         g.drawImage(IMG.img_win[1], x+i*IMG.img_win[1].getWidth(), y+h-IMG.img_win[1].getHeight(), 20);
	      }
	   }
	
	/**
	 * These values match the MIDP Sprite transform constants. drawRegion treats 4 and above as
	 * swapping width and height.
	 */
	static final int TRANS_NONE= 0;
	static final int TRANS_ROT90= 5;
	static final int TRANS_ROT180= 3;
	static final int TRANS_ROT270= 6;
	static final int TRANS_MIRROR= 2;
	static final int TRANS_MIRROR_ROT90= 7;
	static final int TRANS_MIRROR_ROT180= 1;
	static final int TRANS_MIRROR_ROT270= 4;
	
	
	/**
	 * Draws a 200-wide window centred on the screen, with items centred at x 120 and an arrow
	 * beside item choose. It puts BUTTON[0] at the bottom left and returns the content top y. A yy
	 * of 0 centres the menu vertically.
	 */
	static int draw_Menu_inGame( Graphics gg, LQFont font, Image img_a, int rock, int choose, String[]str_menu, boolean isCap,int yy )
	{
		final int menuSpacing = 8;
		// Example: 3 items, font height 14: h = 3*22+8 = 74. The centred y is 93, and the window
		// starts at 81 with height 98.
		int h = str_menu.length * ( menuSpacing + font.getFontHeight() ) + menuSpacing;
		int y = yy;
		if(y==0){
			y = ( 260 - h ) / 2;
		}
		int w = 200;
		//___________________________________________________________________DRAW WINDOW
		
		draw_Window( gg, ( 240 - w ) / 2, y - 12, w, h + 24 ,isCap);
		
		for ( int i = 0; i < str_menu.length; i++ )
		{
			if ( choose == i )
			{
				// The mirrored arrow sits 20 pixels left of the item's text start. rock%4 shifts
				// it 0 to 3 pixels, so it wobbles as rock advances.
				drawIcon_Arrow(gg,
		         		100 - font.getLineWidth(str_menu[i].toCharArray()) / 2
		                     + rock % 4,
		         		2 + y + menuSpacing + i * ( menuSpacing + font.getFontHeight() ),
		         		(byte) 3,
		         		1,
		         		20);
			}
			
			font.drawString( gg, str_menu[i], 120, y + menuSpacing + i * ( menuSpacing + font.getFontHeight() ), 17 );
		}

		int temp = 2;
		// getX_ArrowIcon(2, 2, ...) puts the label at x 2, 2 pixels above the bottom edge.
		font.drawString( gg, Text_KOH.BUTTON[0], getX_ArrowIcon( 2, 2, font.getLineWidth( Text_KOH.BUTTON[0].toCharArray()) ), 260 - font.getFontHeight() - temp, 20 );
		return y;
	}
	
	//===========================================================MENU YESNO
	public static int StateLast = -1;
	
	/**
	 * The wrapped-line cache is dropped only when the state number changes.
	 */
	public static void Check_draw_YesNo_state(int StateNow){
		if(StateLast != StateNow){
			strMain_YesNo_state = null;
		}
		StateLast = StateNow;
	}
	public static String[] strMain_YesNo_state=null;
	/**
	 * Draws an optional wrapped message centred at x 120, plus two labels on the bottom row: str_1
	 * at x 2 and str_2 right-aligned to x 238. A null label is skipped, and a y1 below 0 centres
	 * the message vertically.
	 */
	static public void draw_YesNo_state( Graphics gg, LQFont font, String str_Main, String str_1, String str_2, int y1, int State_now  )
	{
		Check_draw_YesNo_state( State_now);
		if ( str_Main != null )
		{
			if(strMain_YesNo_state == null){
				// Wrapped once at 180 pixels and cached. The cache depends only on State_now, so a
				// different str_Main under the same state still shows the earlier lines.
				strMain_YesNo_state = Help.clipString(str_Main, font,180);
			}
			int y=y1;
			if(y<0)
			{
				y = ( 260 - ( 4 + font.getFontHeight() ) * strMain_YesNo_state.length ) / 2;
			}
			
			
			for ( int i=0; i<strMain_YesNo_state.length; i++ )
			{
				font.drawString( gg, strMain_YesNo_state[i], 120, y + ( 4 + font.getFontHeight() ) * i, 17 );
			}
		}

		String button_LEFT = str_2;
		String button_RIGHT = str_1;
		
		// These override the two assignments above, so str_1 ends up on the left and str_2 on the
		// right.
		button_LEFT = str_1;
		button_RIGHT = str_2;
		
		int tempY = 2;
		
		if ( button_LEFT != null )
		{
			font.drawString( gg, button_LEFT, 
					2
					, 260 - font.getFontHeight() - tempY, 20 );
		}
		if ( button_RIGHT != null )
		{
			font.drawString( gg, button_RIGHT,
					238 - font.getLineWidth(button_RIGHT.toCharArray())
					, 260 - font.getFontHeight() - tempY,
					20 );
		}
	}
	//------------------------------------------------------------------------------------
	
	public static void drawFillRect( Graphics gg, int x, int y, int w, int h, int color )
	{
		gg.setColor( color );
		gg.fillRect( x, y, w, h );
	}
	
		/**
		 * Draws arrow image index (0 or 1) turned by where: 0 ROT90, 1 ROT270, 2 as loaded, 3
		 * mirrored. Any other value also draws it untransformed.
		 */
		static void drawIcon_Arrow(Graphics g, int x, int y, byte where,int index,int anchor)
	   {
	      
		if(IMG.imgIconArrow==null)
		{
			IMG.imgIconArrow = new Image[2];
			IMG.imgIconArrow[0] = IMG.loadImg("ArrowLeft");
			IMG.imgIconArrow[1] = IMG.loadImg("ArrowLeft1");
		}
			
	      int rot = 0;
	      switch (where)
	      {
	         case 0:
	            rot = TRANS_ROT90;
	            break;
	         case 1:
	            rot = TRANS_ROT270;
	            break;
	         case 2://left icon
	            rot = 0;
	            break;
	         case 3://right icon
	            rot = TRANS_MIRROR;
	            break;
	      }
	      drawRegion(g, IMG.imgIconArrow[index], 0, 0, IMG.imgIconArrow[index].getWidth(),
	            IMG.imgIconArrow[index].getHeight(), rot , x, y, anchor);
	   }
	/**
	 * x position of a label at the left (2) or right (3) screen edge
	 */
	public static int getX_ArrowIcon(int where, int x_move, int w)
	{
		
		// Any other where gives 0. Example: where 3, x_move 2, w 40 gives 240-2-40 = 198.
		int x = 0;

		switch (where)
		{
		case 2://left icon
			x=x_move;
			break;
			
		case 3://right icon
			x=240 - x_move -w;
			break;
	}
	return x;
	}
	//==
	public static int[] anchorTranslate(int anchor, int x, int y, int w, int h) {
		// Turns an MIDP anchor into the top-left corner of a w-by-h box. RIGHT wins over HCENTER
		// and BOTTOM over VCENTER; LEFT and TOP leave the value as is. Example: anchor 17, x 120,
		// w 40 gives x 100.
		int[] xy = {0,0};
		if ((8 & anchor) != 0) {//RIGHT
			x -= w;
		} else if ((1 & anchor) != 0) {//HCENTER
			x -= w / 2;
		}
		if ((0x20 & anchor) != 0) {//BOTTOM
			y -= h;
		} else if ((2 & anchor) != 0) {//VCENTER
			y -= h / 2;
		}
		xy[0] = x;xy[1] = y;
		return xy;
	}
	public static void drawRegion(Graphics g, Image image, int x_src, int y_src, int width, int height,
		           int type, int x_dest, int y_dest, int anchor) {
		        // Anchoring uses the unrotated width and height, then TOP|LEFT is passed on, so
		        // the anchor box does not follow a rotation.
		        int []xy = anchorTranslate(anchor, x_dest, y_dest, width, height);  
		        x_dest = xy[0]; y_dest = xy[1]; anchor = 20; //TOP | LEFT
		        // Transforms 4 to 7 turn the image by 90 or 270 degrees, so the drawn area is
		        // height wide and width tall. The clip matches that area and stays set after
		        // return.
		        if (type < 4) {
		            //set clip
		            g.setClip(x_dest, y_dest, width, height);
		            g.clipRect(x_dest, y_dest, width, height);
		        } else {
		            g.setClip(x_dest, y_dest, height, width);
		            g.clipRect(x_dest, y_dest, height, width);
		        }

		        g.drawRegion(image, x_src, y_src, width, height, type, x_dest, y_dest, anchor);
		    }
	}
