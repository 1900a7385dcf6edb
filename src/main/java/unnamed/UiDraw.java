package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import com.raldania.text.LQFont;

/**
 * Contains utility functions for drawing graphical elements.
 * 
 */
public final class UiDraw {
	
	public static short offsetY = 0;

	/**
	 * The text moves up by scrollTick << shift pixels, which is 2 px per tick while shift is 1.
	 */
	public static short shift = 1;

	public static int scrollTick = 0;
	
	public static String[] lines = null;
	
	public static int[][] board=null; 
    
    public static boolean[][] visited=null; 
    
    public static byte cellSize=20;
    
    public static byte state=2;

    private static int screenWidth=128;

    private static int screenHeight=128;
    
    public static int panelId = -1;
    
    public static String[] linesWrapped = null;

    /**
     * Scrolls text vertically, ending at a given offset from the bottom of the
     * screen.
     * 
     * @param g
     *            Graphics context for painting
     * @param font
     *            Font to render the text
     * @param screenWidth
     *            Width of the screen
     * @param screenHeight
     *            Height of the screen
     * @return Whether the scroll is complete
     */
    public static final boolean scrollText(Graphics g, LQFont font,
            int screenWidth, int screenHeight) {
 
        // Increment the tick
        ++scrollTick;

        // Determine if the scrolling is complete
        if (scrollTick << shift > (font.lineHeight + 12) * lines.length + offsetY + (screenHeight - 32)) {
            // The scroll is complete once the distance travelled passes the full text height plus
            // offsetY plus screenHeight - 32. With lineHeight 10, 5 lines, offsetY 0 and height
            // 128, the limit is 22*5 + 96 = 206, reached at tick 104.
            return true;
        }

        char[] pad=null;
        
        for (int i = 0; i < lines.length; ++i) {
        	char[] textArr = new char[lines[i].length()];
        	lines[i].getChars(0, lines[i].length(), textArr, 0);
        	 
            // Line i starts at the bottom of the area and rises with the tick. Lines are spaced
            // lineHeight + 12 apart.
            int y = (offsetY + screenHeight - (scrollTick << shift) + i * (font.lineHeight + 12));

            // Only draw lines that are on the screen
            if (y >= offsetY && y + font.lineHeight <= offsetY + screenHeight) {
                font.drawString(g, lines[i], screenWidth/2, y, Graphics.TOP
                        | Graphics.HCENTER);
            }
            // Stop at the first line below the visible area
            else if (y + 16 > offsetY + screenHeight) {
                // Lines are laid out top to bottom, so once one is below the area the rest are
                // too.
                return false;
            }
        }
        return false;
    }
    
    
    
    
    
    /**
     * Initializes Table
     */
    public static final void initBoard() 
    {
		// state stays 1 while the board animates. drawBoard sets it back to 2 when every cell has
		// vanished.
		state=1;
    	cellSize=20;
    	// cellSize drops by one until both cell counts are even. On 128x128 starting at 20, the
    	// counts are 7 at 20 and 7 at 19, then 8 at 18, giving an 8x8 grid of 18-px cells that
    	// covers the screen.
    	do{
      int cols=screenWidth/cellSize;
      if(screenWidth % cols != 0){
      	cols++; 
      }
      int rows=screenHeight/cellSize;
      if(screenHeight % rows !=0)
      {
      	rows++;
      }
    	  
      if(cols%2!=0 || rows%2!=0)
      {
    		  cellSize--;
      }else{
    	  // drawBoard recomputes rows and cols from cellSize, so cellSize must not change after
    	  // this call or its indexes will not match these arrays.
    	  visited =new boolean[rows][cols]; 
    	    for(int i=0; i<rows; i++) 
    	      for(int j=0; j<cols; j++) 
    	        visited[i][j]=false;
    	  
    	  // Each cell holds its current square size, and a full cell equals cellSize.
    	  board=new int[rows][cols];
    	  for(int i=0; i<rows; i++)
    	  for(int j=0; j<cols; j++)
    		  board[i][j]=cellSize;
    	  // The centre cells start cellSize/8 smaller (2 px when the cell is 18), which seeds the
    	  // shrink that drawBoard spreads.
    	  if(rows%2==0 && cols%2==0){
    		  //core of 4
    		  board[rows/2-1][cols/2-1]-=cellSize/8;
    		  board[rows/2-1][cols/2]-=cellSize/8;
    		  board[rows/2][cols/2-1]-=cellSize/8;
    		  board[rows/2][cols/2]-=cellSize/8;
    		  
    	  }else if(rows%2==0){
    		  //2 1/2 cores
    		  board[rows/2-1][cols/2]-=cellSize/8;
    		  board[rows/2][cols/2]-=cellSize/8;
    	  }else if(cols%2==0){
    		  //2 1/2 cores
    		  board[rows/2][cols/2-1]-=cellSize/8;
    		  board[rows/2][cols/2]-=cellSize/8;
    	  }else{
    		  //full core
    		  board[rows/2][cols/2]-=cellSize/8;
    	  }   
      break;
    	  
      }
    	}
    	while(true);
    	
    }

    
    /**
     * Draws the board
     */
    public static final void drawBoard(Graphics g)
    {
    	int count=0;
    	// The clip is reset to the whole screen because drawImageRegion leaves a narrowed clip
    	// behind.
    	g.setClip(0,0,screenWidth,screenHeight);
		g.setColor(0x000000);
		int cols=screenWidth/cellSize;
        int rows=screenHeight/cellSize;
        if(screenWidth % cols != 0){
        	cols++; 
        }
        
        if(screenHeight % rows !=0)
        {
        	rows++;
        }
        
        // visited marks cells first touched in this pass, so a neighbour started this frame does
        // not also spread in the same scan. The shrink then moves one ring per frame.
        for(int i=0; i<rows; i++) 
 	      for(int j=0; j<cols; j++) 
 	        visited[i][j]=false;
    	
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < cols; j++)
			{
			    // Only cells that were already shrinking before this pass spread to their
			    // neighbours.
			    if (board[i][j] != cellSize && visited[i][j] == false)
			    {

			        // The lower half spreads downward and the upper half upward, and columns do
			        // the same, so the shrink moves outward from the centre. Down and right
			        // neighbours lag one step behind by cellSize/8.
			        if (i+1<rows && board[i+1][j] > 0 && rows / 2 <= i)
			        {
			            if (board[i + 1][j] == cellSize)
			                visited[i+1][j] = true;
			            board[i+1][j] = board[i][j] + cellSize/8;
			        }
			            if (i - 1>=0 && board[i-1][j] >0 && rows / 2 > i)
			        {
			            if(board[i-1][j]==cellSize)
			            	visited[i-1][j] = true;
			        	board[i-1][j] = board[i][j];
			        }

			            if (j+1<cols && board[i][j+1] > 0 && cols/ 2 <= j)
			        {
			        	 if (board[i][j + 1] == cellSize)
			                 visited[i][j+1] = true;
			            board[i][j+1] = board[i][j] + cellSize/8;
			        }
			            if (j - 1 >= 0 && board[i][j-1] > 0 && cols / 2 >= j)
			        {
			        	 if (board[i][j-1] == 0)
				                visited[i][j-1] = true;
			            board[i][j - 1] = board[i][j];
			        }

			        // A shrinking cell loses cellSize/8 each frame. Sizes can fall below zero;
			        // fillRect draws nothing for them and count ignores them.
			        if (board[i][j] < cellSize)
			        	board[i][j] -= cellSize / 8;
			        	
			    }
			    
			    // The square is centred in its cell. With cellSize 18, size 10 and j 1, left = 18
			    // + 9 - 5 = 22.
			    g.fillRect(j * cellSize + cellSize / 2 - board[i][j]/2, i * cellSize + cellSize/2 - board[i][j]/2,board[i][j],board[i][j]);
			    if(board[i][j]>0)
			    {
			    	count++;
			    }
			}
		}
		// When no cell has a positive size left, the transition is over.
		if(count==0)
		{
			GameManager.tick=0;
			state=2;
		}
    }

    /**
     * Draws a filled frame.
     * 
     * @param g
     *            Graphics context for painting
     * @param x
     *            Bounding top-left x-coordinate of the frame
     * @param y
     *            Bounding top-left y-coordinate of the frame
     * @param w
     *            Bounding width of the frame
     * @param h
     *            Bounding height of the frame
     * @param panel
     *            Unused flag
     */
    public static final void drawFrame(Graphics g, int x, int y, int w, int h, boolean panel) {
    	
        // The frame images load once and are shared with drawPanelBackground. Slot 0 is the
        // corner, 1 the horizontal bar and 2 the vertical bar.
        if (ImageBank.cornerImages == null) {
            ImageBank.cornerImages = new Image[3];
            ImageBank.cornerImages[0] = ImageBank.loadImage("w1");
            ImageBank.cornerImages[1] = ImageBank.loadImage("w2");
            ImageBank.cornerImages[2] = ImageBank.loadImage("w3");
        }

        // Define the clip region and fill interior
            g.setClip(0, 0, 400, 400);            
            
            
            g.setColor(0xFFC600);
    		// The fill is inset 4 px on each side so the border images cover its edges.
    		g.fillRect(x+4,y+4, w-8, h -8);
            
           //Draw the horizontal bars
            g.setClip(x+4, y, w-8, h);
    		// Bars are tiled across the full 128-px width whatever w is. The clip above trims them
    		// to the frame.
    		for ( int i = 0; i < 128 / ImageBank.cornerImages[1].getWidth() + 2; i++) 
        	{
        		g.drawImage(ImageBank.cornerImages[1], x + i
                        * ImageBank.cornerImages[1].getWidth(), y, Graphics.LEFT
                        | Graphics.TOP);
        		
                g.drawImage(ImageBank.cornerImages[1], x + i
                        * ImageBank.cornerImages[1].getWidth(), y + h
                        - ImageBank.cornerImages[1].getHeight(), Graphics.LEFT
                        | Graphics.TOP);
        	}
        	
        	
			//Draw the vertical bars
            
            g.setClip(x, y+4, w, h-8);
    		for ( int i = 0; i < 128 / ImageBank.cornerImages[2].getWidth() + 1; i++) 
        	{
    			 g.drawImage(ImageBank.cornerImages[2], x, y + i
                         * ImageBank.cornerImages[2].getHeight(), Graphics.LEFT
                         | Graphics.TOP);
              
                 g.drawImage(ImageBank.cornerImages[2], x + w
                         - ImageBank.cornerImages[2].getWidth(), y + i
                         * ImageBank.cornerImages[2].getHeight(), Graphics.LEFT
                         | Graphics.TOP);

        	
        	}
  
        // All four corners come from one image rotated 0, 90, 270 and 180 degrees. drawImageRegion
        // sets its own clip, so the bar clip does not cut them.
        drawImageRegion(g, ImageBank.cornerImages[0], 0, 0,
        		ImageBank.cornerImages[0].getWidth(), ImageBank.cornerImages[0].getHeight(), 0, x,
                y, Graphics.TOP | Graphics.LEFT);
        
        drawImageRegion(g, ImageBank.cornerImages[0], 0, 0,
        		ImageBank.cornerImages[0].getWidth(), ImageBank.cornerImages[0].getHeight(), Sprite.TRANS_ROT90, x + w - ImageBank.cornerImages[0].getWidth(),
                y , Graphics.TOP | Graphics.LEFT);
        
        drawImageRegion(g, ImageBank.cornerImages[0], 0, 0,
        		ImageBank.cornerImages[0].getWidth(), ImageBank.cornerImages[0].getHeight(), Sprite.TRANS_ROT270, x,
                y + h - ImageBank.cornerImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
        
        drawImageRegion(g, ImageBank.cornerImages[0], 0, 0,
        		ImageBank.cornerImages[0].getWidth(), ImageBank.cornerImages[0].getHeight(), Sprite.TRANS_ROT180, x + w -ImageBank.cornerImages[0].getWidth(),
                y + h - ImageBank.cornerImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);

    }
    
    
    /**
     * Draws a filled panel with horizontal border bars only.
     * 
     * @param g
     *            Graphics context for painting
     * @param x
     *            Bounding top-left x-coordinate of the frame
     * @param y
     *            Bounding top-left y-coordinate of the frame
     * @param w
     *            Bounding width of the frame
     * @param h
     *            Bounding height of the frame
     */
    public static final void drawPanelBackground(Graphics g, int x, int y, int w, int h) {
    	
        if (ImageBank.cornerImages == null) {
            ImageBank.cornerImages = new Image[3];
            ImageBank.cornerImages[0] = ImageBank.loadImage("w1");
            ImageBank.cornerImages[1] = ImageBank.loadImage("w2");
            ImageBank.cornerImages[2] = ImageBank.loadImage("w3");
        }

        // Define the clip region and fill interior
            g.setClip(0, 0, 400, 400);            
    		
            
            
            g.setColor(0xFFC600);
    		g.fillRect(x+4,y+4, w-8, h -8);
            
           //Draw the horizontal bars
            g.setClip(x+4, y, w-8, h);
    		// Unlike drawFrame, the tile count here follows w.
    		for ( int i = 0; i < w / ImageBank.cornerImages[1].getWidth() + 2; i++) 
        	{
        		g.drawImage(ImageBank.cornerImages[1], x + i
                        * ImageBank.cornerImages[1].getWidth(), y, Graphics.LEFT
                        | Graphics.TOP);
        		
                g.drawImage(ImageBank.cornerImages[1], x + i
                        * ImageBank.cornerImages[1].getWidth(), y + h
                        - ImageBank.cornerImages[1].getHeight(), Graphics.LEFT
                        | Graphics.TOP);
        	}
        }

    
    /**
     * Draws a menu.
     * 
     * @param g
     *            Graphics context for painting
     * @param f
     *            Font for painting text
     * @param arrow
     *            Unused image
     * @param tick
     *            Animation tick for the cursor
     * @param selection
     *            Current selected menu option
     * @param theItems
     *            Array of menu text options
     * @param panel
     *            Flag passed to the frame
     * @param y
     *            y-Offset of the menu, 0 to center it
     * @return y-Offset of the menu
     */
    public static final int drawMenu(Graphics g, LQFont f, Image arrow, int tick, int selection, String[] theItems, boolean panel,
            int y) {
    	
    	int x = 0;
        int hOff = 0;
        // Each item takes lineHeight + 4 px, plus 4 px in total; 3 items at lineHeight 10 give 46.
        int height = theItems.length * (4 + f.lineHeight) + 4;
        
        
        if (y == 0) {
            // A y of 0 centres the menu, so 46 px gives (128 - 46)/2 = 41. A menu cannot be placed
            // at y 0 itself.
            y = (128 - (height)) / 2;
        }

        x = 0;

        // Draw the frame
        UiDraw.drawFrame(g, x - 13, y - 12, 154, height + 24, panel);
        // Draw the list of options
        for (int i = 0; i < theItems.length; i++) {
            // Draw the cursor next to the current selection
            if (selection == i) {
            	
                // The arrow sits 20 px left of the centred text's left edge and bobs 0 to 3 px
                // with tick.
                UiDraw.drawArrow(g, 44 - f.getLineWidth(theItems[i].toCharArray())/2 + tick%4,
                        y + 4 + 2 + i * (4 + f.lineHeight), (byte) 3, 1,
                        Graphics.TOP | Graphics.LEFT);
            }
            f.drawString(g, theItems[i], 64, y + 4 + i
                    * (4 + f.lineHeight), Graphics.TOP | Graphics.HCENTER);
        }

        // Draw the footer text
        f.drawString(g, GameTexts.confirmOptions[0], UiDraw.alignOffset(
                                                    2, 2, f.getLineWidth(GameTexts.confirmOptions[0].toCharArray())), 128
                - f.lineHeight - 2, Graphics.TOP | Graphics.LEFT);

        // The resolved y is returned because the caller cannot know the centred position
        // otherwise.
        return y;
    }

    /**
     * Sets the panel mode
     * 
     * @param newPanelId
     *            Id of the new panel mode
     */
    public static final void setPanel(int newPanelId) {
        // See if the panel has changed
        if (panelId != newPanelId) {
            // Clear the buffered string text
            linesWrapped = null;
        }

        // Wrapped lines are cached per panel id. New text with the same type keeps the old
        // wrapping until the id changes.
        panelId = newPanelId;
    }

    /**
     * Draws a text screen with footer texts.
     * 
     * @param g
     *            Graphics context for painting
     * @param f
     *            Font for painting
     * @param textBody
     *            Text body
     * @param footerLeft
     *            Left footer text
     * @param footerRight
     *            Right footer text
     * @param y
     *            y-Position of the text, negative to center it
     * @param type
     *            Type of the screen
     */
    public static final void drawScreen(Graphics g, LQFont f, String textBody, String footerLeft, String footerRight, int y,
            int type) {
        // Set the panel mode
        setPanel(type);

        if (textBody != null) {
            // See if the text has to be buffered
            if (linesWrapped == null) {
                // Format the text
                linesWrapped = Scroller.splitLines(textBody, f, 96);
            }

            // calculate the y-offset of the text if it isn't supplied
            if (y < 0) {
                // A negative y centres the text block; 5 lines at lineHeight 10 start at (128 -
                // 70)/2 = 29.
                y = (128 - (4 + f.lineHeight) * linesWrapped.length) / 2;
            }

            // Draw the text line by line
            for (int i = 0; i < linesWrapped.length; i++) {
                f.drawString(g, linesWrapped[i], 64, y + (4 + f.lineHeight)
                        * i, Graphics.TOP | Graphics.HCENTER);
            }
        }
    

       
        Image left = null;
        Image right = null;
        
        String left2 = footerLeft;
        String right2 = footerRight;
        int offset = 0;
		
		// Draw the footer text
		
		if (left2 != null) {
			f.drawString(g, left2, 2, 128
					- f.lineHeight - 2, Graphics.TOP
					| Graphics.LEFT);
		}
		
		if (right2 != null) {
			// The right footer is right-aligned to x 126 using its measured width.
			f.drawString(g, right2, 126
									- f.getLineWidth(right2.toCharArray()), 128
					- f.lineHeight - 2, Graphics.TOP
					| Graphics.LEFT);
		}
    }

    /**
     * Fills a rectangle with a given color.
     * 
     * @param g
     *            Graphics context for painting
     * @param x
     *            Top-left x-coordinate of the box
     * @param y
     *            Top-left y-coordinate of the box
     * @param w
     *            Width of the box
     * @param h
     *            Height of the box
     * @param color
     *            Color of the box
     */
    public static final void fillColorRect(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    /**
     * Draws the standard arrows.
     * 
     * @param g
     *            Graphics context for painting
     * @param x
     *            x-Coordinate of the arrow
     * @param y
     *            y-Coordinate of the arrow
     * @param direction
     *            Direction of the arrow
     * @param offset
     *            Offset of the image index to use
     * @param anchor
     *            Alignment of the image
     */
    public static final void drawArrow(Graphics g, int x, int y, byte direction, int offset,
            int anchor) {

        // Create the cached array if it hasn't been created yet
        if (ImageBank.arrowImages == null) {
        	// Both slots hold the same image, so offset 0 and 1 draw the same arrow.
        	ImageBank.arrowImages = new Image[2];
        	ImageBank.arrowImages[0] = ImageBank.loadImage("ArrowLeft");
        	ImageBank.arrowImages[1] = ImageBank.arrowImages[0];                
        }
        int velocity = 0;
        // A direction outside 0 to 3 leaves the transform at 0, which is Sprite.TRANS_NONE.
        switch (direction) {
            case 0:
                velocity = Sprite.TRANS_ROT90;
                break;
            case 1:
            	velocity = Sprite.TRANS_ROT270;
                break;
            case 2:
            	velocity = Sprite.TRANS_NONE;
                break;
            case 3:
            	velocity = Sprite.TRANS_MIRROR;
                break;
        }

        UiDraw.drawImageRegion(g, ImageBank.arrowImages[offset], 0, 0,
                ImageBank.arrowImages[offset].getWidth(), ImageBank.arrowImages[offset].getHeight(), velocity, x, y,
                anchor);
    }

    /**
     * Returns the pixel offset to align screen graphics and text.
     * 
     * @param alignment
     *            Alignment of the graphic or string
     * @param offset
     *            Offset of the graphic or string
     * @param strWidth
     *            Width of the string to align, if applicable
     * @return Pixel offset
     */
    public static final int alignOffset(int alignment, int offset, int strWidth) {
        int pixelOffset = 0;
        switch (alignment) {
            // Alignment 2 is a left offset and 3 is right-aligned, so offset 2 with width 30 gives
            // 96. Any other value returns 0.
            case 2:
                pixelOffset = offset;
                break;
            case 3:
                pixelOffset = 128 - offset - strWidth;
                break;
        }

        return pixelOffset;
    }

    /**
     * Computes anchor coordinates.
     * 
     * @param anchor
     *            Anchor value
     * @param x
     *            Top-left x-coord
     * @param y
     *            Top-left y-coord
     * @param w
     *            Width
     * @param h
     *            Height
     * @return Anchor coordinate array index 0 = x, index 1 = y
     */
    public static final int[] computeAnchor(int anchor, int x, int y, int w, int h) {

        // Returns the top-left corner. RIGHT wins over HCENTER and BOTTOM over VCENTER; HCENTER at
        // x 64 with w 20 gives 54.
        int[] coord = { 0, 0 };

        // See if anchor is RIGHT or HCENTER
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= w / 2;
        }
        // See if anchor is BOTTOM or VCENTER
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= h / 2;
        }
        coord[0] = x;
        coord[1] = y;

        return coord;
    }

    /**
     * Draw clip image.
     * 
     * @param g
     *            Graphics context
     * @param image
     *            Source image
     * @param x_src
     *            Clip-region x
     * @param y_src
     *            Clip-region y
     * @param width
     *            Clip-region width
     * @param height
     *            Clip-region height
     * @param transform
     *            Transform
     * @param x_dest
     *            Destination x
     * @param y_dest
     *            Destination y
     * @param anchor
     *            Anchor value
     */
    public static final void drawImageRegion(Graphics g, Image image, int x_src, int y_src, int width,
            int height, int transform, int x_dest, int y_dest, int anchor) {

        // Get the anchor coordinates
        int[] coord = UiDraw.computeAnchor(anchor, x_dest, y_dest, width, height);

        // Transforms of 4 and above swap width and height
        if (transform < 4) {
            // Transforms 4 and above swap the drawn width and height, so their clip is height by
            // width. The clip stays set after return.
            g.setClip(coord[0], coord[1], width, height);
            g.clipRect(coord[0], coord[1], width, height);
        } else {
            g.setClip(coord[0], coord[1], height, width);
            g.clipRect(coord[0], coord[1], height, width);
        }
        // The anchor has already been applied, so the region is drawn at TOP|LEFT.
        g.drawRegion(image, x_src, y_src, width, height, transform, coord[0],
                coord[1], Graphics.TOP | Graphics.LEFT);
    }
    
}
