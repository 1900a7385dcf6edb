/*
 * Shows paged help text. init chooses the text for the state, wraps it into lines padded so each
 * '*' section starts a new page, and sizes a page to row lines. draw_GAME_HELP shows the page
 * starting at index, calling init while str is null; in game it also shows a skip label and a page
 * counter. key_PageUp and key_PageDown move index by row lines and indexPage by one, wrapping at
 * either end. free clears the text so the next draw runs init again.
 */
package Default;

import com.raldania.text.LQFont;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Help
{
	static String[] str = null;
	/**
	 * First line of the shown page; page keys keep it a multiple of row.
	 */
	static byte index = 0;
	static final byte h_nullWord = 10;
	static final byte h_nullWord_small = 4;
	static int x, y;
	/**
	 * Lines per page, set by init and also used by clipString to pad '*' sections.
	 */
	static int row;
	static byte move;
	
	static void free()
	{
		str = null;
		index = 0;
		System.gc();
	}
//===============================
	
	static byte maxPage;
	/**
	 * Zero-based page shown, out of maxPage.
	 */
	static byte indexPage=0;
	
	/**
	 * str is assigned only for GAME_HELP, or for the two in-game states in story or life mode.
	 */
	static void init( LQFont font, byte state )
	{
		int w = 192;
		int h = 195;
		switch ( state )
		{
		case Common.GAME_RUN_attack:
		case Common.GAME_RUN_defend:
			h = 156;
			break;
		}
		x = ( 240 - w ) / 2;
		move = 0;
		// Example with font height 14: row = 195/24 = 8, h = 182, y = 39; in game, 156/24 gives 6
		// rows. row is set before clipString runs because its '*' padding reads it.
		row = h / ( font.getFontHeight() + h_nullWord );
		h = ( font.getFontHeight() + h_nullWord ) * row - h_nullWord;
		y = ( 260 - h ) / 2;

		switch ( state )
		{
			case Common.GAME_HELP:
				str = clipString(Text_KOH.HELP_DEF_OP+"*"+
							Text_KOH.HELP_ATT_OP+"*"+
							Text_KOH.HELP_3,font, w);
				break;
			case Common.GAME_RUN_attack:
			case Common.GAME_RUN_defend:
				switch ( GameCanvas.game_mode )
				{
				case Common.GAME_MODE_STORY:
					switch ( state )
					{
					case Common.GAME_RUN_attack:
						str = clipString(Text_KOH.HELP_TOURNAMENT+"*"+Text_KOH.HELP_ATT_OP, font, w);
						break;
					case Common.GAME_RUN_defend:
						str = clipString(Text_KOH.HELP_TOURNAMENT+"*"+Text_KOH.HELP_DEF_OP, font, w);
						break;
					}
					break;
				case Common.GAME_MODE_LIFE:
				switch(	state)
				{
				
				case Common.GAME_RUN_attack:
					str = clipString(Text_KOH.HELP_SURVIVAL_ATT+"*"+Text_KOH.HELP_ATT_OP, font, w);
					
					break;
				
				case Common.GAME_RUN_defend:
					str = clipString(Text_KOH.HELP_SURVIVAL_DEF+"*"+Text_KOH.HELP_DEF_OP, font, w);
					break;
				}	
					break;
				}
		}
		
		indexPage=0;
		// Page count rounds up: 20 lines with row 8 gives 3.
		maxPage = (byte)(str.length/row);
		if(str.length%row!=0)
			maxPage++;

	}
	static void draw_GAME_HELP( Graphics g, LQFont font, byte state, int gameTime )
	{	
		byte lineSpacing=h_nullWord;
		if ( str == null ) init( font, state );
		switch ( state )
		{
		case Common.GAME_HELP:
			font.drawString( g,Text_KOH.HELP_caption, 120, XY.transplantY(16), 17);
			break;
		case Common.GAME_RUN_attack:
		case Common.GAME_RUN_defend:
			lineSpacing=h_nullWord_small;
			// Trailing blank or missing lines shrink the window. Example: row 8, index 8, 13
			// lines: indices 15, 14 and 13 are past the end, so row2 is 5.
			int row2 = row;
			// skip trailing blank lines of the current page when sizing the window
			for ( int i=index+row-1; i>index && ( i>=str.length ||  str[i].equals( " " ) || str[i].equals( "" ) ); i-- )
			{
				row2--;
			}
			int h2 = ( font.getFontHeight() + lineSpacing ) * row2 + 20;
			
			y = ( 260 - h2 ) / 2;
			
			// A 256-wide window from x -8 spans past both screen edges; y then moves down to the
			// first text line.
			Draw.draw_Window2( g, -8, y, 256, h2 );
			y+=lineSpacing+6;
			break;
		}

		for ( int i=index; i<index+row && i<str.length; i++ )
		{
			font.drawString( g, str[i], 120, y + ( font.getFontHeight() + lineSpacing ) * ( i - index ), 17 );
		}
		
		
		switch ( state )
		{
		case Common.GAME_RUN_attack:	
		case Common.GAME_RUN_defend:
			// A null message with state 0 draws only the SKIP label at the bottom left.
			Draw.draw_YesNo_state( g, font, null, Text_KOH.SKIP, null, -1, 0 );
			draw_Page( g, font, -999 );
			break;
		}
	}
	
	
	/**
	 * draws the page number with arrows; y1 == -999 puts it at the screen bottom
	 */
	static void draw_Page( Graphics g, LQFont font, int y1 )
	{
		// Example: indexPage 0 with maxPage 3 shows "1/3"; y1 of -999 places it at the bottom.
		String str_page = (indexPage+1) + "/" + maxPage;
		int y_page=0;
		if(y1==-999)
		{
			y_page = 260-font.getFontHeight()-h_nullWord_small;
		}
		else
			y_page =y1;


		font.drawString( g, str_page, 120, y_page, 17 );
		// The two arrows sit either side of the counter and move 0 to 2 pixels outward with
		// gameTime%3.
		Draw.drawIcon_Arrow(g,
         		113 - font.getLineWidth(str_page.toCharArray()) / 2
                    - GameCanvas.gameTime % 3,
         		y_page + h_nullWord_small,
         		(byte) 2
         		,0
         		,20
         		);
		
		Draw.drawIcon_Arrow(g,
         		122 + font.getLineWidth(str_page.toCharArray()) / 2
                  + GameCanvas.gameTime % 3,
        		y_page + h_nullWord_small,
         		(byte) 3,
         		0,
         		20
         		);
		
	}
//===============================================

	private static boolean isCutCode( char ch )
	{
		// Characters after which a wrapped line may be broken.
		return (ch == '@') || (ch == '.') || (ch == ' ') || (ch == '-') || (ch == ',') || (ch == ':') || (ch == '=') || (ch == '(') || (ch == ')');
	}
	
	/**
	 * splits a string into lines that fit splitWidth
	 * @param str
	 * @param font
	 * @param splitWidth
	 * @return
	 */
	final static String[] clipString( String str, LQFont font, int splitWidth )
	{
		if ( str == null ) return null;
		// Any width of 120 or less becomes 118.
		if ( splitWidth <= 120 )
		{
			splitWidth = 118;
		}
		
		int strID = 0;
		int rowW = 0;
		Vector strManager = new Vector();
		
		char ch = ' ';
		// position of the last place where a line may be broken
		int strID_lastPlace = 0;
		while ( str.length() > strID )
		{
			ch = str.charAt( strID );
			switch ( ch )
			{
				case '\n':// new line
				case '^':
				{
					// '\n' and '^' end the line and are dropped.
					strManager.addElement( str.substring( 0, strID ) );
					str = str.substring( strID + 1 );
					rowW = 0;
					strID = 0;
					strID_lastPlace = 0;
					break;
				}
				case '*':
				{
					// new page: fill the rest of the current page with blank lines
					strManager.addElement( str.substring( 0, strID ) );
					// Pads to the next multiple of row. Example: row 8 with 3 lines gives 5 blank
					// lines. With 8 lines, loop is 8 and nothing is added. row must be positive
					// when the text has '*'.
					int loop = row - strManager.size() % row;
					if ( loop < row )
					{
						String str_null = " ";
						for ( int k=0; k<loop; k++ )
						{
							strManager.addElement( str_null );
						}
						
					}
					str = str.substring( strID + 1 );
					rowW = 0;
					strID = 0;
					strID_lastPlace = 0;
					break;
				}
				default:
				{
					// Remembers the latest break point. When a line overflows it is cut there,
					// unless the overflowing character is itself a break character or the line
					// has no break point, in which case it is cut at the overflow.
					if ( isCutCode( ch ) ) strID_lastPlace = strID;

 					if ( rowW + font.getCharacterWidth( ch ) > splitWidth )
					{
						// A break point at index 0, such as the space a previous cut left at the
						// head, is ignored; cutting there would add an empty line without
						// advancing. The break character itself starts the next line.
						if ( !isCutCode( ch ) && strID_lastPlace > 0 ) strID = strID_lastPlace;
						strManager.addElement( str.substring( 0, strID ) );
						str = str.substring( strID );
						rowW = 0;
						strID = 0;
						strID_lastPlace = 0;
					} else
					{
						rowW += font.getCharacterWidth( ch );
						strID++;
					}
				}
			}
		}
		// The remainder is added even when empty.
		strManager.addElement( str );
		String[] subStr = new String[strManager.size()];
		strManager.copyInto( subStr );
		return subStr;
	}
	
	//================================== KEY
	
	static boolean key_PageUp()
	{

		boolean isNextPage = false;
		
		
		// Steps a full page at a time until index reaches str.length-row. Example: 20 lines, row
		// 8: index goes 8, then 16 with indexPage 2, then the method returns false.
		if(index==0)
		{
			// on the first page, jump to the last page
		    do{
			isNextPage = false;
			for ( int i=0; i<row; i++ )
			{
				if ( index < str.length - row || isNextPage )
				{
					index++;
					isNextPage = true;
				}
			}
			if(!isNextPage)
			{
				return false;
			}
			else
			{
				indexPage++;
			}
		    }
		    
		    while(isNextPage);
		    
		}

		else//previous page
		{
			// Moves back up to row lines, stopping at 0. true means the move stayed within the
			// pages.
			for ( int i=0; i<row; i++ )
			{
				if ( index > 0 )
				{
					index--;
					isNextPage = true;
				}
			}
			if(isNextPage)
				indexPage--;
			return true;
		}
		
		return true;
	}
	static boolean key_PageDown()
	{
		boolean isNextPage = false;
		
		// Example with 20 lines and row 8: from index 8 it moves to 16; from 16 it wraps to 0 and
		// returns false.
		if(index>= str.length - row)//last page: back to the first
		{
			index = 0;	
			indexPage=0;
			return false;
		}
	 
		// After the first step isNextPage forces the full row of steps. index therefore stays a
		// multiple of row, and the last page may be partial.
		for ( int i=0; i<row; i++ )
			if ( index < str.length - row || isNextPage )
			{
				index++;
				isNextPage = true;
			}
		if(isNextPage)
			indexPage++;
		
		return true;
	}
}
