/*
 * Abstract game canvas that drives a score-submission flow through a shared NameEntry context. Key
 * events go into context.input. The caller's loop calls update and paintFrame, which pass work to
 * context.screen while the canvas is running. startGame and startDownload build a MessageScreen
 * and mark the canvas running. When that screen reports finished, resetGame clears the state and
 * hands control back through onReset and GameManager.returnFromGame. Subclasses supply the font,
 * the soft-button size and the button drawing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import com.raldania.text.LQFont;

/**
 * Canvas base del juego.
 * Una clase que extienda de esta debe definir las funciones para la visualización del juego
 * el cual debe implementar de forma obligatoria
 * 
 * - {[Interfaces]}
 * Se maneja con los métodos necesarios generados desde Canvas.
 */
public abstract class BaseGameCanvas extends Canvas {
    
        // 1001: en curso, 1002: terminado.
        private int screenState;
        
        public final boolean isRunning() { return screenState == 1001;}
        public final boolean isFinished() { return screenState == 1002; }
        public final void setRunning() { screenState = 1001; }
        /**
         * Rewinding the input drops leftover keys. State -1 makes both isRunning and isFinished
         * false, so update and paintFrame return false afterwards.
         */
        private final void resetGame()
        {   context.input.rewind(); screenState = -1;onReset(); GameManager.returnFromGame();}
	                    
        // Contexto compartido del juego.
	public NameEntry context;
        
        // Nombre de la clave de puntajes.
        private String highscoreKey = "highscore_yours";
        
        // Metodos a implementar.
        public abstract void onReset();
        public abstract LQFont getFont();
        public abstract int getSoftBtnW(); 
        public abstract int getSoftBtnH();
        public abstract void drawReturn( Graphics g, int x, int y );
        public abstract void drawOk( Graphics g, int x, int y);
        public abstract void drawCancel( Graphics g, int x, int y);        
        
        public final void setUrl(String url)
        {
            // Stored on the context, where startGame and startDownload read it when building the
            // MessageScreen.
            this.context.url = url;
        }
	
	public BaseGameCanvas()
        {
		super();
		// The context is created here, before any key event can arrive, because both key handlers
		// use context.input.
		context = new NameEntry(this);
	}
	
	public void keyPressed(int keyCode) 
    { context.input.pressKey(keyCode); }
    
	public void keyReleased(int keyCode) 
    { context.input.releaseKey( keyCode ); }
	
	
	public final boolean update() {
        long T = System.currentTimeMillis();
        if (isRunning()) {
            // A finished screen is reset instead of updated again, and the canvas stays reported
            // as active for that tick.
            if (context.screen.isFinished()) {
                resetGame();
            } else {
                context.screen.update();
            }           
            return true;
        } else if (isFinished()) {           
            context.processInput();            
            return true;
        }
       return false;
    }
    
    	public final void startGame( int score, int time )
        {
            // Only negative values are replaced: -5 becomes 1, while 0 is kept.
            if (score < 0)
                score = 1;
            if (time < 0)
                time = 1;
            
            context.score = score;
            context.time = time;
            // Start the recordstore.
            
            com.raldania.utils.SSFunctions.deleteRecordStore( highscoreKey );
            
            // The flow ends at once only when insertScore fails and the score is not positive,
            // e.g. when startGame is given 0.
            if (!context.insertScore()
                && context.score <= 0)
            {
                resetGame();
                return;
            }
            
            context.input.rewind();
            context.nameBuffer = new StringBuffer();
            context.screen = new MessageScreen( context, context.score, context.time, context.url );        
            setRunning();
            context.screen.setState(8);
            
        }    
        
    	public final boolean paintFrame( Graphics g )
    {
    	// A finished canvas still reports true but draws nothing.
    	if (isRunning()) {

            context.screen.paint(g);
            return true;
        }else if (isFinished()) {
            
            return true;
        }
        return false;
	
    }
        
    public final void startDownload(){        
        context.screen = null;        
        context.screen = new MessageScreen( context,0,0,context.url );        
        // The canvas is marked running before requestStatus, so it already counts as active while
        // the request runs.
        setRunning();        
        context.screen.requestStatus();
        System.out.println("download==============================");        

    }
        
        
}
