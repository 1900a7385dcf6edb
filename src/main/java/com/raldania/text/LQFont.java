/*
 * Loads a bitmap font from a binary stream and uses it to measure and draw text. Each character is
 * found by binary search in a sorted table and maps to one or more glyph rectangles cut from a
 * single sheet image. wrapText returns {start, end, width} for each line and uses the same widths
 * that drawLine later paints with. drawLines fits, aligns and paints those lines one by one
 * through drawLine and drawChar. The stream constructor fills all state once, and the other
 * methods only read it.
 */
package com.raldania.text;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LQFont {

    // <---------- Campos para todas las instancias ----------->
    public int      lineHeight;
    public int      charSpacing;
    public int      spaceWidth;
    public int      baseline;
    public int      charCount;
    public int      glyphCount;
    public short[][]  glyphBounds;
    /**
     * Must be sorted ascending, because searchGlyph is a binary search and would miss present
     * characters if the order were broken.
     */
    public char[]     glyphChars;
    /**
     * Parallel to glyphChars: entry n lists the glyphBounds rows drawn for glyphChars[n], and the
     * first of them gives the character's width.
     */
    public byte[][]   glyphIndices;
    public Image     sheet;
    
    // <------------- Métodos para todas las instancias ------------->
    
    public LQFont(){
    }
    
    public int getFontHeight(){
        return lineHeight;
    }
    
    /**
     * Fields are read in a fixed order, so the stream must match it exactly: one skipped byte, the
     * glyph table, five metrics, the character table, then all remaining bytes as the encoded
     * sheet image. Any exception is printed and swallowed, which leaves the fields read so far set
     * and the rest at their defaults.
     */
    public LQFont(final DataInputStream in){
      try {
        in.readByte();
        this.glyphCount = in.readUnsignedByte();
        this.glyphBounds = new short [this.glyphCount][6];
        for (int i = 0; i < this.glyphCount; i++){
          this.glyphBounds[i][0] = (short)in.readUnsignedByte();//coordenada x del glifo en la imagen
          this.glyphBounds[i][1] = (short)in.readUnsignedByte();//coordenada y del glifo en la imagen
          this.glyphBounds[i][2] = (short)in.readUnsignedByte();//ancho del glifo
          this.glyphBounds[i][3] = (short)in.readUnsignedByte();//alto del glifo
          this.glyphBounds[i][4] = (short)in.readByte();//desplazamiento x
          this.glyphBounds[i][5] = (short)in.readByte();//desplazamiento y
        }
        this.lineHeight = in.readUnsignedByte();//Altura de la fuente
        this.charSpacing = in.readByte();//espacio entre las letras ( en caso de ser negativo las juntas , 0 las pega, positivo las separa)
        this.baseline = in.readUnsignedByte();//caida bajo la linea base
        this.spaceWidth = in.readUnsignedByte();//ancho del espacio
        this.charCount = in.readUnsignedByte();// cuantas letras tiene
        this.glyphChars = new char[this.charCount];
        this.glyphIndices = new byte[this.charCount][];
        for (int i = 0; i < this.charCount; i++){
          this.glyphChars[i] = in.readChar();// caracter (tabla ordenada para la busqueda binaria)
          int num = in.readUnsignedByte();//numero de glifos del caracter
          this.glyphIndices[i] = new byte[num];
          for (int j = 0; j < num; j++){
            this.glyphIndices[i][j] = (byte)in.readUnsignedByte();
          }
        }
        // Everything after the character table, read to the end of the stream, is handed to the
        // platform image decoder as the sheet.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte bytes[] = new byte[1024];
        for (int n; (n = in.read(bytes)) > 0;) out.write(bytes, 0, n);
        bytes = out.toByteArray();
        this.sheet = Image.createImage(bytes, 0, bytes.length);
        out.close();
        in.close();
      }catch (Exception ex){ex.printStackTrace();}
    }
    
    //dado un texto lo divide en lineas de ancho maximo width.
    //Devuelve por cada linea {inicio, fin, ancho}
    public final short[][] wrapText(final String str, final int width)
    {
        // Greedy single pass. i accumulates width, j is the line start, k and j1 are the end index
        // and width of the last complete word, and k1 is where the word after the latest space or
        // newline begins. Example with width 20, glyph width 4, charSpacing 1 and spaceWidth 3 on
        // "ab cd e": 'd' brings i to 24, so {0,1,9} is stored, the pending "cd" keeps i at 10, and
        // the end yields {3,6,18}.
        final char chars[] = str.toCharArray();
        final Vector vector = new Vector();
        int k = 0;
        int i = 0;
        int j = 0;
        boolean lineBegin = true;
        int j1 = 0;
        int k1 = 0;
        //estado: 67 = dentro de palabra, 83 = espacio, 78 = fin de linea
        int state = 48;
        //recorre el texto con chars
        for (int charIdx = 0; charIdx < chars.length; charIdx++){
          switch (chars[charIdx]){
          default:
            if (lineBegin){ //Empieza la linea
              j = charIdx; // el inicio de la linea
              lineBegin = false;
            }
            // state starts at 48, which matches none of the three states, so only a character that
            // follows a space or newline sets k1, the start a wrapped line resumes from.
            if (state == 83){
              k1 = charIdx;
            }else if (state == 78){
              k1 = charIdx;
            }
            i += getCharacterWidth(chars[charIdx]) + charSpacing;//sumas el ancho de la letra mas el espaciado
            state = 67;
            break;
          case ' ':// Si encuentras un espacio
            if (state == 67){
              k = charIdx - 1;
              j1 = i - charSpacing;//fin y ancho de la ultima palabra completa
            }
            i += spaceWidth + charSpacing; //se suma el ancho del espacio y el espaciado
            state = 83;
            break;
          case '\n'://Cuando encuentras un salto de linea 
            k = charIdx - 1;
            j1 = i - charSpacing;
            state = 78;
            break;
          }
          // The last character always closes the line and overrides k and j1, even past width:
          // with the metrics above, "ab cd" gives the single line {0,4,23}.
          if (charIdx == chars.length - 1){
            k = charIdx;
            j1 = i - charSpacing;
            state = 78;
          }
          if (i >= width || state == 78){ //Si i es mayor o igual al ancho o alcanza un salto de linea
            final short line[] = new short[ 3 ];
            
            // A line with no visible character yet is stored as {0,0,0}, and drawLines skips
            // zero-width lines.
            if (!lineBegin)
            {
              line[0] = (short)j;//inicio
              line[1] = (short)k;//fin
              line[2] = (short)j1;//ancho
            }
            vector.addElement(line);
            if (k1 <= k){ 
              lineBegin = true;
            }else { 
              j = k1; //la siguiente linea empieza en la palabra pendiente
              i -= (k1 - k) * spaceWidth - 2;
            }
            // Subtracting the stored width plus its trailing spacing leaves in i only the width of
            // text after the break.
            i -= j1 + charSpacing;
          }
        }
        // Lines are stored as shorts, so indices and widths must stay below 32768.
        final short lines[][] = new short[vector.size()][];
        final Enumeration elements = vector.elements();
        for (int l = 0; l < lines.length; l++)
          lines[l] = (short[])elements.nextElement();
        return lines;
    }
    /**
     * Counts only the first glyph's width, without charSpacing. A space missing from the table
     * falls back to spaceWidth; any other unknown character prints a message and counts as 0.
     */
    public final int getCharacterWidth(char c)
    {
        short[] bounds = findGlyph(c, 0);
        if (bounds == null) {// not found
          if (c == ' ')// acept space
            return spaceWidth;
          System.out.println("Character " + c + " not found");
          return 0;
        }
        return bounds[2];
    }
    
    /**
     * Returns glyph number i of c, or null when c is absent; getCharacterWidth always asks for 0.
     */
    private final short[] findGlyph(char c, int i)
    {
        int idx = searchGlyph(c, 0, this.glyphChars.length - 1);
        if (idx == -1) {
          return null;
        } else {
          return glyphBounds[glyphIndices[idx][i] & 0xFF];
        }
      }
    
    //Busqueda binaria del caracter
    private final int searchGlyph(char c, int left, int right)
    {
        // The range left..right is inclusive; an empty range means the character is absent.
        if (right < left)
          return -1;
        int center = (left + right) / 2;
        if (this.glyphChars[center] == c)
          return center;
        if (c < this.glyphChars[center]){
          return searchGlyph(c, left, center - 1);
        } else {
          return searchGlyph(c, center + 1, right);
        }
    }
    
    //Dibuja un glifo recortado de la imagen en X Y.
    private final int drawGlyph (Graphics g, short[] bounds, int x, int y)
    {
        //Sustraer el desplazamiento
        x -= bounds[4];
        // Positive offsets shift the glyph up and left. The clip limits drawing to the glyph's
        // width and height, and the sheet is drawn with anchor 20 (TOP|LEFT), shifted by the
        // glyph's sheet position so that only its rectangle shows. The clip stays set afterwards.
        y -= bounds[5];

        //Establecer el tamaño del corte 
        g.setClip(x, y, bounds[2], bounds[3]);
        //Dibuja la imagen
        g.drawImage(sheet, x - bounds[0], y - bounds[1], 20);
        //devuelve el ancho del glifo
        return bounds[2];
    }
    
    //pinta una letra
    public final int drawChar(Graphics g, char c, int xx, int yy){ 
        // A space needs no glyph and always advances by spaceWidth; unknown characters draw
        // nothing and advance 0.
        if (c == ' '){ //comprueba si es un espacio
          return spaceWidth; //devuelve el ancho de espacio
        }
        int idx = searchGlyph(c, 0, this.glyphChars.length - 1);
        if (idx == -1){
          return 0;
        }
        final byte indices[] = this.glyphIndices[idx];
        //Pinta los glifos y devuelve el mayor ancho
        int maxWidth = drawGlyph(g, this.glyphBounds[indices[0] & 0xFF], xx, yy);
        // Further glyphs of the same character are layered at the same origin, and the advance is
        // the widest of them.
        for(int si=1;si < indices.length; si++){
            maxWidth = Math.max(maxWidth, drawGlyph(g, this.glyphBounds[indices[si] & 0xFF], xx, yy));
        }
        return maxWidth;
    }

    //Devuelve la distancia en pixeles del texto 
    public final int getLineWidth (char[] chars){
        // charSpacing goes only between characters: three of width 4 with spacing 1 give 4 + 5 + 5
        // = 14.
        int i = 0;
        if (chars.length < 1){
          return 0;
        }
        i =getCharacterWidth(chars[0]);
        for (int j = 1; j < chars.length; j++){
          i += getCharacterWidth(chars[j]) + charSpacing;//se suma el espaciado actual 
        }
        return i;
    }
    
    //Dibuja texto
    public final int drawString(Graphics g, String str, int x, int y, int i)
    {
        final char[] chars = str.toCharArray();
        // Bits follow the MIDP anchor values: 0x10 TOP moves y down by lineHeight, 0x20 BOTTOM up
        // by baseline, and 2 VCENTER down by half a line.
        if ((i & 0x10) != 0)
        y += lineHeight;
        else if ((i & 0x20) != 0)
        y -= baseline;
        else if ((i & 2) != 0)
        y += lineHeight / 2;
        
    
        int j = 0; //ancho del texto
        
        // RIGHT (8) shifts x by the whole measured width and HCENTER (1) by half of it; a width of
        // 14 centered at 88 starts at 81.
        if ((i & 8) != 0){// alineado a la derecha
         j = getLineWidth(chars);
         x -= j;
        }else if ((i & 1) != 0){ //lo centramos 
            j = getLineWidth(chars);
         x -= j / 2;
        }
        
        // j doubles as a flag. At 0 (left-aligned or zero width) it sums the drawn advances, each
        // with a trailing charSpacing; otherwise the measured width is returned.
        if (j == 0)
        {
            //Pinta las letras acumulando el ancho en j
            for (int i1 = 0; i1 < chars.length; i1++){
            j += drawChar(g, chars[i1], x + j, y) + charSpacing;
            }
        }else{
            for (int k = 0; k < chars.length; k++)
                x += drawChar(g, chars[k], x, y) + charSpacing;
        }  
    return j;
    }     

    //Divide el texto en lineas y lo pinta
    public final short[][] drawString(Graphics g, String s, int x, int y, int w, int h, int i)
    {
        // The returned lines can be passed to drawLines later to repaint without wrapping again.
        final short[][] lines = wrapText(s, w);
        drawLines(g, s, lines, x, y, w, h, i);

        return lines;
    }

    //Dibuja linea por linea el texto dentro del rectangulo.
    public final short[][] drawLines(Graphics g, String str, short[][] lines, int w, int y, int width, int height, int i)
    { 
        // At least one line is drawn even when height is too small, and never more than exist;
        // lines that do not fit are dropped.
        int k = height / (lineHeight + baseline);//numero de lineas que caben
        if (k < 1)
            k = 1;
        if (lines.length < k) 
            k = lines.length;
        
        // Each line takes lineHeight plus baseline, except a single line, which leaves out the
        // baseline. Example: lineHeight 12, baseline 3 and height 50 give k 3 and l 45, and
        // VCENTER adds 12 + (5 >> 1) = 14 to y.
        int l = k != 1 ? lineHeight * k + baseline *(k) : lineHeight * k; //altura total del texto
       
        if ((i & 0x20) != 0){
           y -= l; 
        }else if ((i & 2) != 0) {
            y += lineHeight + (height - l >> 1);  //centrado vertical
        }else{
            y += lineHeight;
        }
        // w serves as the x coordinate: it moves to the box's right edge or center, and drawLine
        // then subtracts all or half of each line's width.
        if ((i & 8) != 0)
            w += width;
        else if ((i & 1) != 0)
           w += width / 2;
        int lineIdx = 0;
        for (int curLine = 0; curLine < k; curLine++){
            // Zero-width lines still take their vertical slot.
            if (lines[curLine][2] != 0) //solo lineas con ancho
            {
                drawLine(g, str.toCharArray(), w, y, i, lines[curLine]);
            }
            y = y + baseline + lineHeight;
        }
        return lines;
    }
    
    //Pinta cada linea concretamente
    private final void drawLine(Graphics g, char[] text, int x, int y, int i, short[] line){
        if ((i & 8) != 0){
            x -= line[2];
        } else if ((i & 1) != 0) {
            x -= line[2] / 2;
        }
        // Draws text[line[0]] through text[line[1]] inclusive, so both indices must lie inside
        // text.
        for (int curChar = line[0];curChar < line[1] + 1; curChar++){
            x += drawChar(g, text[curChar], x, y) + charSpacing;
        }
    }
    
}
