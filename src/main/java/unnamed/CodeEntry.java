package unnamed;

import Default.MainMIDlet;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;

/**
 *
 * Clase destinada a manejar una maquina de estados capaz de enviar y recibir
 * informacion deun servidor, ademas de manejar datos en su estructura correspondiente.
 * Como es de suponerse, requiere una conexion a internet para funcionar.
 *
 */
public abstract class CodeEntry
{
    
    
    //parte de HISCORE.
    public long timeoutAt = 0;
    public String statusMessage = null;
    
    public int letterIndices[] = {-1,-1,-1};
    public static final String[] alphabet =
        {
          "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","-","0","1","2","3","4","5","6","7","8","9"
    };
    public int digitIndices[] =
    {
        0,0,0,0,0,0,0,0,0
    };
   
    public static final String[] numericChars = {"+","-","0","1","2","3","4","5","6","7","8","9"};  
  
    public int httpResponseCode = 0;
    public int state = 8,  parsePos = 0;
    public String[][] highScores = null;
    public char letterCodes[] = {'-','-','-'};
    public int letterCursor;
    public char digitCodes[] = {'-','-','-','-','-','-','-','-','-'};
    public int digitCursor;
    public HttpConnection connection = null;
    public String baseUrl;
    
    public KeyQueue input = null;
    public String name = null;
    public int score = 0;
    public long time = 0;
    public int  position = 0;
    public String ownName = null;    
    public int ownScore = 0;
    public Canvas canvas;
    
    public static String lastResponse = null;
    
    
    /**
     * Recibe el queue de entradas para manejarlo durante la ventana de ingreso de textos.
     */
    public CodeEntry( Canvas canvas,KeyQueue input, int score, long time, String baseUrl ) {
                
        this.baseUrl = baseUrl.toString();
        name = "---".toString();
        this.input = input;
        this.canvas = canvas;
        this.score = score;
        this.time = time;
        
        statusMessage = "vacio";        
        
    }

    /**
     * Define el estado actual de la clase y solicita repintar el canvas.
     */
    public final void setState( final int s )
    {
        state = s;        
        canvas.repaint();
        canvas.serviceRepaints();
    }
    
    /**
     * Envia al servidor el nombre, el puntaje y el tiempo, y procesa la respuesta
     * recibida. Si falta el nombre o el telefono, pasa al estado de edicion correspondiente.
     */    
    public final void submit( final int score, final String name, long time, final String phone  )
    {
        
        timeoutAt = System.currentTimeMillis() + 5 + 5;
        setState( 4 );
        
        this.name = name;
        this.time = time;
        this.score = score;
        
        
        if (  name.compareTo("---") == 0)
        {
            setState(9);
        }
        else if ( phone.compareTo("---------") == 0)
        {
            setState(10);
        }
        else{
                
        
                // Conexion con el servidor.
        
                String urlString = null;
        
                // El '+' del telefono es el unico caracter de los selectores que hay que escapar.
                StringBuffer telUrl = new StringBuffer();
                for (int i = 0; i < phone.length(); i++)
                    telUrl.append(phone.charAt(i) == '+' ? "%2B" : String.valueOf(phone.charAt(i)));
                urlString = "&p1=" + name + "&p2=" + score + "&p3=" + time  +"&s=" + "YOUR_APP_ID" +  "&tl=" + telUrl ;
        
                    if (!(baseUrl+urlString).startsWith("http:"))
                        urlString = "http:" + baseUrl + urlString;
                    else
                        urlString = baseUrl+urlString;

                    System.out.println("cadena--->"+ urlString);
                        InputStream dis = null;
                      
                    try
                    {

                        connection = null;
                        connection = (HttpConnection)Connector.open(urlString);                        
                        connection.setRequestMethod(HttpConnection.POST);                        
                        connection.setRequestProperty("User-Agent", "YOUR_USER_AGENT_KEY");                        

                        dis = connection.openDataInputStream();                        
                        httpResponseCode = connection.getResponseCode();
                        System.out.println("respuesta--->"+httpResponseCode);

                        if (httpResponseCode != HttpConnection.HTTP_OK)
                        {
                                setState(3);
                                throw new IOException();
                        }

                        int length = 0;

                        if (((length=(int)connection.getLength())) == -1)
                        {
                                length = 255;
                        }


                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < length; i++)
                        {
                                int c = dis.read();
                                if (c == -1)
                                        break;
                                sb.append((char)c);
                        }

                        String resonse = sb.toString();
                        
                        
                        lastResponse = resonse;
                        System.out.println(resonse);
                        if(resonse.compareTo("\n0\n") == 0)
                        {
                            state = 3;
                            dis.close();            
                            closeConnection();
                            return;

                        
                        }else{
                            dis.close();
                            closeConnection();
                            parsePos = 0;
                            position = Integer.parseInt(nextField(resonse).trim())+1;
                            ownName = nextField(resonse);
                            ownScore = Integer.parseInt(nextField(resonse).trim()); 
                            Integer.parseInt(nextField(resonse).trim());
                            Integer.parseInt(nextField(resonse).trim());                            
                            System.out.println("myPosition--->"+position);
                            this.requestStatus();
                            return;
                        }                                                

                  }
                  catch(IOException e)
                  {
                        setState(3);
                  }
                  catch(Exception e)
                  {
                        setState(3);
                  }             
         }            
    }      
    
    /**
     * Destinada a enviar un GET request al servidor.
     */
     public final void requestStatus()
     {
        timeoutAt = System.currentTimeMillis() + 5;
        setState(6);
        InputStream dis = null;
        String urlString = null;
        String vari = "&t=" + 1;
        
        if (!(baseUrl+vari).startsWith("http:"))
            urlString = "http:" + baseUrl + vari;
        else
            urlString = baseUrl+vari;
        
          try
            {

                connection = null;
                connection = (HttpConnection)Connector.open(urlString);
                connection.setRequestMethod(HttpConnection.GET);
                connection.setRequestProperty("User-Agent", "YOUR_USER_AGENT_KEY");                

                dis = connection.openDataInputStream();
                if (connection.getResponseCode() != HttpConnection.HTTP_OK)
                {
                    statusMessage = "RESPONSE NO OK";
                    setState(0);
                    closeConnection();                    
                    return;
                }                               

                int length = 0;                
                if (((length=(int)connection.getLength())) == -1)
                {
                        length = 255;
                }


                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < length; i++)
                {
                        int c = dis.read();
                        if (c == -1)
                                break;
                        sb.append((char)c);
                }

                String resonse = sb.toString();
                if(resonse.compareTo("\n0\n") == 0)
                {
                   statusMessage = "DEVUELVO:"+resonse; 
                   state = 0;
                   return;
                }
                
                resonse = resonse.substring(1);                
                System.out.println("ret:------------------" + resonse);

                parseHighScores( resonse );
                dis.close();
                setState(7);                
                closeConnection();

                return;
        }
        catch(IOException e)
        {            
            statusMessage = "NO CONECTA";
            closeConnection();            
            setState(0);   
            e.printStackTrace();
            System.out.println("Saliendo por IO");
            return;
        }
        catch(Exception e)
        {
            statusMessage = "EXCEPCION:";
            statusMessage += e.toString().toUpperCase();            
            setState(0);
            System.out.println("Saliendo por generica");
            return;
        }
	
    }
     
    /**
     * Se encarga de cerrar la conexion al recurso de Internet 
     */
     
     public final void closeConnection(){             
            try {
                if (connection != null) {
                    connection.close();
                }
                connection = null;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
     }
    
    /**
     * Es llamada cada vez que el GameLoop manda a actualizar el juego y se encarga
     * de administrar los cambios de acuerdo al estado actual del juego.
     */
    public final void update()
    {
        char key;
        
        switch (state) {
            case 0:
            case 3:
                // message / Retry.

                while (input.hasKeys) {
                    key = input.next();
                    if (input.lastKeyType != 0) {
                        continue;

                    }

                    switch (key)
                    {
                        case '\0':
                            System.out.println("debug-1");
                            if (state == 3)
                                submit( score, name, time, String.valueOf(digitCodes) );
                            else
                               requestStatus();
                            break;
                        case '\u0001':
                            System.out.println("debug-2");
                            state = 5;
                            break;
                    }
                }
                break;
            case 4:
                // Submitting
                if (timeoutAt < System.currentTimeMillis())
                {
                    System.out.println("error at timeout\\n\\n");
                    setState(3);
                    return;
                }
                break;
            case 5:
                // Done.

                return;
            case 7:
                // Ok.

                while (input.hasKeys) {
                    key = input.next();
                    if (input.lastKeyType != 0) {
                        continue;

                    }

                    switch (key)
                    {                                                
                        case '\u0001':
                            state = 5;
                            break;
                    }
                }
                break;
            case 8:
                // Downlad success.

                while (input.hasKeys) {
                    key = input.next();
                    if (input.lastKeyType != 0) {
                        continue;

                    }

                    switch (key)
                    {                                                
                        case '\u0001':
                            state = 5;
                            MainMIDlet.instance.changeCanvas_TOP(false, -1);
                            break;
                        case '\0':
                            submit( score, name, time, String.valueOf(digitCodes));
                            break;
                    }
                }
                break;    
            case 9:
                // Code editing.

                while (input.hasKeys) {
                    key = input.next();
                    if (input.lastKeyType != 0) {
                        continue;

                    }

                    switch (key)
                    {
                        case '\0':
                        case '\u0002':
                        case '5':
                            String altered = String.valueOf(letterCodes);
                            submit( score, altered, time,  String.valueOf(digitCodes) );
                            break;
                        case '\u0001':
                            state = 5;
                            break;
                        case '\u0003':
                        case '4':
                            if (letterCursor == 0)
                                letterCursor = 2;
                            else --letterCursor;
                            break;
                        case '\u0004':
                        case '6':
                            if (letterCursor == 2)
                                letterCursor = 0;
                            else ++letterCursor;
                            break;
                        case '\u0005':
                        case '2':
                            if (letterIndices[letterCursor] == 0 ||  letterIndices[letterCursor] == -1)
                                letterIndices[letterCursor] = 36;
                            else --letterIndices[letterCursor];
                            letterCodes[letterCursor] = alphabet[letterIndices[letterCursor]].charAt(0);
                            break;
                        case '\u0006':
                        case '8':
                            if (letterIndices[letterCursor] == 36 || letterIndices[letterCursor] == -1)
                                letterIndices[letterCursor] = 0;
                            else ++letterIndices[letterCursor];
                            letterCodes[letterCursor] = alphabet[letterIndices[letterCursor]].charAt(0);
                            break;
                    }
                }
                break;
            case 10:
                // Numeric input.

                while (input.hasKeys) {
                    key = input.next();
                    if (input.lastKeyType != 0) {
                        continue;

                    }

                    switch (key)
                    {
                        case '\0':
                        case '\u0002':
                        case '5':
                            
                            submit( score, name, time,  String.valueOf(digitCodes) );
                            break;
                        case '\u0001':
                            state = 5;
                            break;
                        case '\u0003':
                        case '4':
                            if (digitCursor == 0)
                                digitCursor = 8;
                            else --digitCursor;
                            break;
                        case '\u0004':
                        case '6':
                            if (digitCursor == 8)
                                digitCursor = 0;
                            else ++digitCursor;
                            break;
                        case '\u0005':
                        case '2':
                            if (digitIndices[digitCursor] == 0 )
                                digitIndices[digitCursor] = 11;
                            else --digitIndices[digitCursor];
                            digitCodes[digitCursor] = numericChars[digitIndices[digitCursor]].charAt(0);
                            break;
                        case '\u0006':
                        case '8':
                            if (digitIndices[digitCursor] == 11)
                                digitIndices[digitCursor] = 0;
                            else ++digitIndices[digitCursor];
                            digitCodes[digitCursor] = numericChars[digitIndices[digitCursor]].charAt(0);
                            break;
                    }
                }
                break;
                
        }
    }
    
    /**
     * Se encarga de procesar los datos en el formato correspondiente tras recibirlos desde un serivdor
     * de Internet.
     */    
    public final void parseHighScores(String data)
    {
        parsePos = 0;
        highScores = new String[4][5];

        for (int i = 0; i < 4; ++i) {
            highScores[i][0] = nextField(data);
            highScores[i][1] = nextField(data);
            highScores[i][2] = nextField(data);
            highScores[i][3] = nextField(data);
        }
        
    }      
    
    // Devuelve el texto hasta el siguiente '#' a partir de parsePos.
    private final String nextField( String s )
    {
        
        if (s == null)
            return "0";
        if (s.compareTo("fin") == 0)
            return "0";
        
        String result = "";
        
        while( s.charAt(parsePos) !='#')
        {
            result = result + s.charAt(parsePos);
            parsePos++;
        }
        
        parsePos++;
        
        return result;
        
    }
    
    public final boolean isFinished()
    {
        if ( state == 5)
            return true;
        else
            return false;
    }
    
    
}
