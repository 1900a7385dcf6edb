/*
 * Holds game constants, tuning tables and server screen texts, plus the static state of a key
 * sequence that unlocks all levels. Values that call ScreenScale are computed once, when the class
 * is first initialized, and stored as bytes.
 */
package unnamed;

import Default.MainMIDlet;

public final class Balance {

  /**
   * Reads MIDlet-Version from the application descriptor through MainMIDlet.instance, which must
   * exist before this class is first used.
   */
  public static final String versionText=": "+  MainMIDlet.instance.getAppProperty("MIDlet-Version");
  /**
   * Parallel to characterOrder: index n of both describes the same entry.
   */
  public static final String[] characterResNames = {"dog", "Rabbit", "Monkey", "Bear", "lion"};
  
  public static final byte[] characterOrder = {0, 2, 3, 6, 8};
 
  /**
   * Five rows of seven bytes. Only column 1 depends on screen size, and its byte cast keeps just
   * the low eight bits, as it does for margin.
   */
  public static final byte[][] characterStats = {
  {3, (byte)ScreenScale.scaleWidth(8), 6,8, 6,      4,3  },
  {3, (byte)ScreenScale.scaleWidth(9), 6, 8,4,    4,4  },
  {3, (byte)ScreenScale.scaleWidth(8), 6, 8, 4,  4, 4   }, 
  {4, (byte)ScreenScale.scaleWidth(9), 8, 10,  14,  6, 4 },
  {4, (byte)ScreenScale.scaleWidth(9),  8, 12,  14,  5, 3   }
  };

  // <--------- Dificultad ---------> 
  public static final byte roundTimes[][] = {{20, -1, 20}, {25, -1, 25},  {30, -1, 25}, {35, -1, 35},{40, -1, 40}};
   
    public static final byte[] themeOrder = {0, 1, 2};
    public static final int[] colors = {0xFEFB9F, 0x54A3, 0xF9C181, 0x17BF6, 0xD05C07};
    public static final byte[][] spawnWeights = {{20, 95}, {35, 88}, {60, 80}};
     
  public static final byte margin = ( byte )ScreenScale.scaleWidth(30);    
  public static byte levelIndex = 0;
  public static final short spawnTable[][] = {{20,  12, 50, 90, 100},
                                              { 35, 10, 40, 80, 100},
                                              { 45,  8, 40, 70, 100},
                                              { 9999, 2, 30, 60, 100}};
    
    // <------------ variables SERVER ------------> 
    public static byte debugStage;
    public static String debugState; //pantalla en la que ocurrio el error
    public static String debugError; //texto de la excepcion
    public static boolean cheatKeyPressed = false;
    public static boolean cheatMode = false;
    public static byte cheatSequence[] = { 8, 9, 10, 11 };
    public static byte cheatIndex = 0;
    public static byte lastKeyCode = -1;
    
    // <------------ textos SERVER ------------> 
    public static String textYes = "SÍ";
    public static String textNo = "NO";
    public static String promptPhone = "INTRODUCE NÚMERO DE TELEFONO";
    public static String promptName = "INTRODUCE NOMBRE";
    public static String confirmScoreText = "¿SEGURO QUÉ QUIERES SUBIR TU PUNTUACIÓN?";
    public static String errorConnectionText = "ERROR DE CONEXIÓN ¿REINTENTAR?";
    public static String textWaiting = "ESPERANDO..";//texto de espera
    public static String titleRanking = "RANKING ONLINE";
    public static String labelName = "NAME";
    public static String labelScore = "SCORE";
    public static String textOk = "OK";
    public static String textCancel = "NO";
    public static String textBack = "VOLVER";
    
    
  // Comprueba la secuencia de teclas del truco; al completarla desbloquea todo
  public static final boolean checkCheat(){
    // Handles one pending key per call. A key equal to cheatSequence[cheatIndex] advances the
    // index; any other key resets it to 0 without counting as a new start. So 8, 9, 8 resets at
    // the second 8, and the sequence must begin again. Completing it writes 1 into every
    // SaveManager.unlockedCharacters entry, but true is returned only from the next call on.
    if (cheatMode) {
      return true;
    } else if (cheatKeyPressed) {
      cheatKeyPressed = false;
      System.out.println("index_Cheat_key:"+cheatIndex);
      System.out.println("keyCode:"+lastKeyCode);
      if (cheatSequence[cheatIndex] == lastKeyCode){
        if (++cheatIndex == cheatSequence.length) {
          cheatIndex = 0;
          cheatMode = true;
          // Unlock all levels
          for (int i = 0; i < SaveManager.unlockedCharacters.length; i++) {
             SaveManager.unlockedCharacters[i] = 1;
          }
          System.out.println("isCheat:"+cheatMode);
        }
      } else {
        cheatIndex = 0;
      }
    }
    return false;
  }
  public static final char letterAt( final int index){
       // Builds a fixed 27-character table on every call and returns one entry, so index must be
       // within 0..26.
       return (new char[]{0x2D, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49, 0x4A, 0x4B, 0x4C, 0x4D, 0x4E, 0x4F, 0x50, 0x51, 0x52, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5A})[index];
  }
}
