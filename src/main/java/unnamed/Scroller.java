/*
 * Pages long text on a 220-pixel-high screen and scrolls it a page at a time. paginate wraps the
 * text with splitLines and pads each section to a page boundary. drawScroll draws linesPerPage lines
 * from scrollY and, for texts 12 and 13, also a background box, a dialog and a page counter.
 * scrollDown and scrollUp move scrollY by whole pages, keep currentPage in step and wrap at both
 * ends. All state is static, so reset must run before a different text is shown.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import com.raldania.text.LQFont;

public final class Scroller {

    /**
     * Wrapped lines of the current text; drawScroll treats null as the signal to paginate.
     */
    public static String pages[] = null;
    /**
     * Index of the first visible line; as a byte it holds only values up to 127.
     */
    public static byte scrollY = 0;
    public static int originY;
    public static int linesPerPage;
    public static byte totalPages;
    public static byte currentPage;
    
    // <----------- Métodos -----------> 
    public static final void reset(){
      pages = null;
      scrollY = 0;
      System.gc();
    }
    public static final void paginate(LQFont bitmapFont, byte text_ID){
         
        int scr_height;
        scr_height = 165;
        
        switch (text_ID){
          case 12:
          case 13:
            scr_height = 154;
          break;
          default:
          break;
        }
        
        // linesPerPage must be set before splitLines runs, because '*' padding depends on it. With
        // lineHeight 12 this gives 165 / 22 = 7 lines and originY = (220 - (7 * 22 - 10)) / 2 =
        // 38.
        linesPerPage = scr_height / (bitmapFont.lineHeight + 10);
        originY = (220 - ((linesPerPage * (bitmapFont.lineHeight + 10)) - 10)) / 2 ;
        
        //Escoger el texto a partir
        switch (text_ID){
            // Only ids 3, 12 and 13 assign pages, and 12 or 13 only when gameMode is 0 or 2;
            // pages must be non-null when the count below is taken.
            case 12:
            case 13:
            //Texto segun el modo de juego
            if(GameManager.gameMode == 0) {
                switch (text_ID){
                    case 12:
                    pages = splitLines(GameTexts.welcomeText + 
                                       "*" + 
                                       GameTexts.attackHelpText ,
                                           bitmapFont, 168);
                    break;
                    case 13:
                    pages = splitLines(GameTexts.welcomeText + 
                                       "*" + 
                                       GameTexts.defenseHelpText ,
                                           bitmapFont, 168);
                    break;
                }
            }else if(GameManager.gameMode == 2){
                switch (text_ID){
                    case 12:
                    pages = splitLines(GameTexts.attackObjectiveText + 
                                       "*" +
                                       GameTexts.attackHelpText ,
                                           bitmapFont, 168);
                    break;
                    case 13:
                    pages = splitLines(GameTexts.survivalObjectiveText + 
                                       "*" + 
                                       GameTexts.defenseHelpText ,
                                           bitmapFont, 168);
                    break;
                }
            }
            
            break;
            
            case 3:// texto de ayuda
            pages = splitLines(GameTexts.defenseHelpText + 
                               "*" + 
                               GameTexts.attackHelpText + 
                               "*" + 
                               GameTexts.padControlsText ,
                                   bitmapFont, 168);
            break;
        }
        currentPage = 0;
        // Rounds up: 23 lines at 7 per page give 3, then 4.
        totalPages = (byte)(pages.length / linesPerPage);
        if (pages.length % linesPerPage != 0){
            totalPages++;
        } 
    }

    public static final void drawScroll(Graphics graphics, LQFont bitmapFont, byte text_ID, int additionalPixels){
        
        int lineSpacing = 10;
        int tempLines = 0;
        
        // While pages stays set, a different text_ID changes only the layout below, not the text.
        if (pages == null){
            paginate(bitmapFont, text_ID);
        }
        
        switch (text_ID){
          case 3: // ayuda
              bitmapFont.drawString(graphics,GameTexts.helpLabel, 88, ScreenScale.scaleHeight(16), 17);
          break;
          case 12:
          case 13:
            lineSpacing = 4;
            
              // Trailing blank or padding lines of the page are not counted, so the box fits the
              // visible text. The loop stops above scrollY, so at least one line always counts.
              tempLines = linesPerPage;
              
              //No cuenta las lineas vacias al final de la pagina
              for (int i = scrollY + linesPerPage - 1;i > scrollY;i--){
                  if (i  >= pages.length || pages[i].equals(" ") || pages[i].equals("")){
                      tempLines--;
                  } else{
                      break;
                  }
              }
              // Uses 4 pixels between lines plus a 10-pixel margin above and below, centered
              // vertically. Example: 5 lines of height 12 give 100, originY 60, and text starting
              // at 70.
              int boxheight = tempLines * (bitmapFont.lineHeight + 4) + 20;
              originY = (220 - boxheight) / 2;
              GameUi.drawWallpaper(graphics, -8, originY, 192, boxheight);
              originY += 10;
          break;
        }
        
        // Dibuja paginas
        for (int i = scrollY;i < (scrollY + linesPerPage);i++){
            
            if (i >= pages.length){
                break;
            }
            
            // Anchor 17 is TOP|HCENTER, so each line is centered on x 88.
            bitmapFont.drawString(graphics, pages[i], 88, originY + (bitmapFont.lineHeight + lineSpacing) * (i-scrollY), 17);
        
        }
        // Dialogo
        switch (text_ID){
            case 12:
            case 13:
                GameUi.drawDialog(graphics,  bitmapFont, null, GameTexts.skipLabel , null, -1, 0);
                
                // -999 selects drawPageNumber's default position, lineHeight + 4 above the bottom
                // edge.
                drawPageNumber(graphics,bitmapFont,-999);
            
                
            break;
            default:
            break;
        }
               
    }
    public static final void drawPageNumber(Graphics graphics, LQFont bitmapFont,int pos_y){
        
        // Pagina de numero
        String pageNumberStr = "" + (currentPage + 1) + "/" + totalPages;

        int pos_l=0;
        if(pos_y==-999) pos_l=220 - bitmapFont.lineHeight - 4;
        else pos_l=pos_y;
        
        bitmapFont.drawString(graphics,pageNumberStr, 88, pos_l, 17);

        //flechas a cada lado del numero
        GameUi.drawArrow(graphics, 81 - bitmapFont.getLineWidth(pageNumberStr.toCharArray())/2 - GameManager.tick%3, pos_l + 4 , (byte)2, 0,20);
        // Both arrows sit just outside the centered label and move outward by GameManager.tick % 3,
        // between 0 and 2 pixels.
        GameUi.drawArrow(graphics, 90 + bitmapFont.getLineWidth(pageNumberStr.toCharArray())/2 + GameManager.tick%3, pos_l + 4 , (byte)3, 0,20);
    }
    
    /**
     * The recorded break index is the character itself, so a cut at it moves that character to the
     * next line.
     */
    private static final boolean isBreakChar(final char c){
        switch (c){
        case '-':
        case ',':
        case ':':
        case '.':
        case '@':
        case '(':
        case ')':
        case '=':
        case ' ':
          return true;
     }
     return false;
    }
    // '\n' y '^' cortan la linea, '*' rellena hasta la siguiente pagina
    public static final String[] splitLines(String str, LQFont font, final int width){
        
        // Cuts str into lines whose summed charWidth fits lineWidth, ignoring charSpacing, and
        // restarts the scan at 0 on the remaining text after each cut. Widths of 120 or less
        // become 118.
        if (str == null) return null;
        
        // Ancho minimo de linea
        int lineWidth = width <= 120 ? 118 : width;

        //ultima posicion de corte
        int breaks = 0;
        
        Vector vector = new Vector();
        
        //posicion en el texto
        int i = 0;
        
        //ancho acumulado de la linea
        int k = 0;
        
        while (str.length() > i)
        {
            char c = str.charAt(i);
            switch (c){
                case '*':
                   
                    vector.addElement(str.substring(0, i));
                    int padding;
                  // Pads with " " lines up to the next multiple of linesPerPage, so the next
                  // section starts a new page. When the count is already a multiple, padding
                  // equals linesPerPage and nothing is added; 3 lines at 7 per page get 4.
                  if ((padding = linesPerPage - vector.size() % linesPerPage) < linesPerPage)
                    {
                        int k1;
                        String s1 = " ";
                        for (k1 = 0; k1 < padding; k1++){
                          vector.addElement(s1);
                        }
                    }
                    str = str.substring(i + 1);
                    k = 0;
                    i = 0;
                    breaks = 0;
                break;
                case '\n':
                case '^':
                    vector.addElement(str.substring(0, i));
                    
                    str = str.substring(i + 1);
                    
                    k = 0;
                    i = 0;
                    breaks = 0;
                break;
                default:
                    if (isBreakChar(c)){
                      breaks = i;
                    }
                    
                    // If the overflowing character is not a break character, the cut goes back to
                    // the last break position seen in this line, if any.
                    if (k + font.getCharacterWidth(c) > lineWidth)
                    {
                        if (!isBreakChar(c) && breaks > 0){
                          i = breaks;
                        } 
                        vector.addElement(str.substring(0, i));
                        str = str.substring(i);
                        k = 0;
                        i = 0;
                        breaks = 0;
                    }
                  else
                    {
                        k += font.getCharacterWidth(c);
                        i += 1;
                    }
                break;
            }
        }
        // The remaining text always becomes the last line, even when it is empty.
        vector.addElement(str);
        
        String strArr[] = new String[vector.size()];
        
        vector.copyInto(strArr);
        return strArr;
    }
    
    /**
     * From the first page it jumps to the last by advancing whole pages and counting currentPage,
     * then returns false. Otherwise it steps back up to linesPerPage lines and returns true.
     */
    public final static boolean scrollUp(){
        if (scrollY == 0){
            //desde la primera pagina salta a la ultima
            while (true){
              
                boolean lineScrolled = false;
                
                for (int i = 0;i < linesPerPage;i++){
                    // Once a line moves, lineScrolled keeps the rest of the page moving, so
                    // scrollY may pass pages.length - linesPerPage. With 23 lines at 7 per page it
                    // goes 0, 7, 14, 21 and stops with currentPage 3.
                    if (scrollY < pages.length - linesPerPage || lineScrolled){
                        scrollY++;
                        lineScrolled = true;
                    }
                }
                
                if (lineScrolled){
                    currentPage++;
                } 
                  
                else{
                    break;
                }
            } 
            return false;
        } else{
           
            boolean lineScrolled = false;
            
            //Retrocede linea a linea
            for (int i = 0;i < linesPerPage;i++){
                if (scrollY > 0){
                    scrollY--;
                  
                    lineScrolled = true;
                }
            }
            
            if (lineScrolled)
                currentPage--;
            
            return true;
        }
    }
     /**
      * At or past pages.length - linesPerPage it wraps to the first page and returns false.
      * Otherwise it advances one whole page as scrollUp does and returns true.
      */
     public static final boolean scrollDown(){
        // Avance
        if (scrollY >= pages.length - linesPerPage){
      
            scrollY = 0;
            currentPage = 0;
      
            return false;
        } else {
    
            boolean lineScrolled = false;
      
            // avanza por linea
            for (int i = 0;i < linesPerPage;i++){
                if (scrollY < pages.length - linesPerPage || lineScrolled){
                    scrollY++;
                   
                    lineScrolled = true;
                }
            }
      
            // Incrementa la pagina 
            if (lineScrolled)
                currentPage++;
            return true;
        } 
    } 
}
