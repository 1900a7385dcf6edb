/*
 * Holds the game's Spanish on-screen text as public static fields: single strings for messages,
 * prompts and labels, and arrays for menus and option lists, where each entry's position sets its
 * place in the list. Nothing here is computed or loaded at run time, and the fields are plain
 * mutable statics that other code reads directly without an instance.
 */
package unnamed;

public final class GameTexts {
   /**
    * Long help paragraphs like this are one string with no line markers, unlike creditsText, which
    * marks its line breaks with '^'.
    */
   public static String defenseHelpText = "RONDA DEFENSIVA: PULSA LA TECLA 4 Y LA TECLA 6 PARA ESQUIVAR LOS POLLOS. SI TE CAEN DEMASIADOS POLLOS EN LA CABEZA QUEDARÁS ELIMINADO, SI RECOGES LAS ESTRELLAS QUE APARECEN EN EL SUELO DESAPARECERÁN LOS POLLOS QUE TIENES EN TU CABEZA.";
   public static String attackHelpText = "RONDA DE ATAQUE: MUEVETE HACIA LOS LADOS CON LA TECLA 4 Y 6, PRESIONA LA TECLA 5 PARA COGER UN POLLO Y VUELVE A PULSAR LA TECLA 5 PARA LANZÁRSELO A TÚ OPONENTE.";
   public static String welcomeText = "¡BIENVENIDO A KING OF THE HILL! KING OF THE HILL ES UN GRAN TORNEO QUE SE CELEBRA UNA VEZ AL AÑO, DONDE SE REUNEN ANIMALES DE TODO EL MUNDO PARA COMPETIR.";
   public static String attackObjectiveText = "DEBES DERROTAR A TU OPONENTE TIRÁNDOLO AL SUELO, LA ÚNICA MANERA DE CONSEGUIRLO ES LANZAR POLLITOS. ¡PERO RECUERDA QUE TIENES TIEMPO LIMITADO PARA CONSEGUIRLO!";
   public static String survivalObjectiveText = "DEBES DERROTAR A TU OPONENTE SOBREVIVIENDO A SU ATAQUE, TIENES QUE ESQUIVAR LOS POLLITOS QUE TE LANZA, ¿ESTÁS LISTO PARA ESQUIVAR?";
   public static String padControlsText = "EN EL JUEGO TAMBIÉN PUEDE UTILIZARSE EL PAD DIRECCIONAL, USANDO LOS CONTROLES CORRESPONDIENTES A LAS TECLAS, IZQUIERDA Y DERECHA PARA MOVERSE Y LA TECLA OK DEL PAD PARA COGER Y LANZAR POLLOS.";
   // Lines are separated by '^'
   public static String creditsText = "KING OF THE HILL (C) ^^DEVELOPING AND DISTRIBUTING HIGH-QUALITY GAMES.^DEVELOPED AND PUBLISHED BY EXAMPLE STUDIO - 100% GAME JUICE^^INFO AND SUPPORT:^WWW.STUDIO.EXAMPLE^SUPPORT@STUDIO.EXAMPLE^^VERSION^^PRODUCER^JOHN DOE^^GAME DESIGNER^JANE ROE^ALEX STONE^^LEAD GRAPHIC ARTIST^SAM RIVERS^^GRAPHIC ARTISTS^CHRIS BROOK^PAT LANE^^LEAD PROGRAMMER^TERRY FIELD^^PROGRAMMER^ROBIN GROVE^^SOUND DESIGNER^MORGAN DALE^^MARKETING^CASEY^^QUALITY ASSURANCE MANAGER^JORDAN PARK^TAYLOR REED^^QA SUPPORT^JAMIE FORD^^QUALITY ASSURANCE^^DREW MARSH^KELLY SHAW^RILEY WEST^AVERY NORTH^QUINN EAST^BLAKE SOUTH^^(C) 2008 EXAMPLE STUDIO - ALL RIGHTS RESERVED.";
   /**
    * Ends in a colon and a space so that a value can be appended straight after the label.
    */
   public static String timeLabel = "TIEMPO : ";
   /**
    * Two entries: index 0 is attack and index 1 is defense.
    */
   public static String[] abilityTypes = new String[]{"ATAQUE", "DEFENSA"};
   public static String[] statNames = new String[]{"FUERZA", "VELOCIDAD"};
   /**
    * Three entries, easy, normal and hard, at indices 0 to 2.
    */
   public static String[] difficultyLevels = new String[]{"FÁCIL", "NORMAL", "DIFÍCIL"};
   /**
    * Five terrain names at indices 0 to 4; adding a name changes the array length that any index
    * into it must stay below.
    */
   public static String[] terrainNames = new String[]{"BOSQUE", "GLACIAR", "VOLCÁN", "ALTA MAR", "SAVANA"};
   public static String continueLabel = "CONTINUAR";
   /**
    * Same text as loseOptions[0] but a separate literal, so editing one does not change the other.
    */
   public static String retryLabel = "INTENTAR DE NUEVO";
   /**
    * Two entries after a loss: retry at index 0, upload score at index 1.
    */
   public static String[] loseOptions = new String[]{"INTENTAR DE NUEVO", "SUBIR PUNTUACIÓN"};
   public static String[] newGameOptions = new String[]{"NUEVA PARTIDA", "CONTINUAR"};
   /**
    * Six entries; their order is the order of the main menu, ending with exit at index 5.
    */
   public static String[] mainMenuItems = new String[]{"TORNEO", "SUPERVIVENCIA", "RANKING", "AYUDA", "CRÉDITOS", "SALIR"};
   /**
    * Five pause-menu entries: resume, restart, help, main menu, exit.
    */
   public static String[] pauseMenuItems = new String[]{"REANUDAR", "REINICIAR", "AYUDA", "MENÚ PRINCIPAL", "SALIR"};
   /**
    * Index 0 is the label and indices 1 and 2 are the two values, so the selectable values start
    * at 1 rather than 0.
    */
   public static String[] soundOptions = new String[]{"SONIDO:", "ON", "OFF"};
   public static String[] confirmOptions = new String[]{"OK", "VOLVER"};
   /**
    * Five messages: win, loss, title win, then two strings that read as one notice when shown
    * together.
    */
   public static String[] resultMessages = new String[]{"¡HAS GANADO!", "¡HAS PERDIDO!", "¡KING OF THE HILL!", "NUEVO PERSONAJE", "¡DESBLOQUEADO!"};
   public static String moreGamesLabel = "MÁS JUEGOS";
   public static String yesLabel = "SI";
   public static String noLabel = "NO";
   public static String soundPrompt = "¿QUIERES ACTIVAR EL SONIDO?";
   public static String scoreLabel = "PUNTUACIÓN";
   public static String exitPrompt = "¿SALIR DEL JUEGO?";
   public static String returnToMenuPrompt = "¿VOLVER AL MENÚ PRINCIPAL?";
   public static String enterNamePrompt = "INTRODUCE NOMBRE";
   public static String uploadScorePrompt = "¿QUIERES SUBIR TU PUNTUACIÓN?";
   public static String onlineRankingLabel = "RANKING ONLINE";
   public static String helpLabel = "AYUDA";
   /**
    * Confirmation text that warns the saved data will be lost.
    */
   public static String dataLossWarning = "LOS DATOS GUARDADOS SE PERDERÁN. ¿ESTÁS SEGURO?";
   public static String nextLabel = "SIGUIENTE";
   public static String skipLabel = "SALTAR";
   /**
    * Ten character names; the list order sets each character's index.
    */
   public static String[] characterNames = new String[]{"SCUNNIE", "SKIZOO", "PHILIPPE", "BURTON", "TOBI", "RANDY", "BURZZIE", "HIPUX", "LOKI", "HANDY"};
   public static String menuLabel = "MENÚ";
}
