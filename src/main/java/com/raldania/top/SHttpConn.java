package com.raldania.top;

import com.raldania.utils.SSKeyboard;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class SHttpConn
{
	long												timeToTimeout		= 0;
	String                                              bug               =null;
	private static final int								TIMEOUT_CONNECTION	= 5;
	public static final int								NUM_REG_HIGHSCORE	= 5;

	private static final String							INITIAL_NAME		= "---";
	public int[]       									numLetra     = {-1,-1,-1};
	public static final String[]						abecedario			= {"A", "B",
	        "C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z", "-","0","1","2","3","4","5","6","7","8","9"};
	private static final String							INITIAL_NAME_TEL	= "---------";
	public int[]       									numLetra_TEL     =  {0, 0, 0, 0, 0, 0, 0, 0, 0};
	public static final String[]						abecedario_TEL			= {"+", "-","0","1","2","3","4","5","6","7","8","9"};

	
	int respuesta = 0;
    public static final int								CONNECTED			= 1;
	public static final int								ERROR_TRANSMITTING	= 0;
	public static final int								ERROR_CONNECTING	= 3;
	public static final int								DISCONNECTED		= 2;
	public static final int								CONNECTING			= 4;
	public static final int								FINISHED			= 5;
	public static final int								GETTING_HIGHSCORES	= 6;
	public static final int								GOT_HIGHSCORES		= 7;
	public static final int								ASK_TO_USE			= 8;
	public static final int								SET_NAME			= 9;
	public static final int 							SET_TEL				= 10;
	
	private int											connectionState		= ASK_TO_USE;
	int loadIndex = 0;
	public String 		[][] 							highScores = null;

	public char[]    									initials = {'-', '-', '-'};
	public int											indexPos;
	public char[]    									initials_TEL = {'-', '-', '-', '-', '-', '-', '-', '-','-'};
	public int											indexPos_TEL;
	HttpConnection										con					= null;
	String												url;
	SSKeyboard											keyboard			= null;
	String												nameG				= null;
	public int											scoreG				= 0;
	public long 										totalTimeG			= 0;
	public int				  							myPosition			= 0;						
	public String										myName				= null;
	public int			  								myScore				= 0;									
	int													myTime				= 0;								
	public int											myDays				= 0;
	Canvas                                              canvas;
	public SHttpConn (Canvas _canvas, SSKeyboard _keyboard, int score,long totalTime, String _url)
	{
		url = _url.toString();
		nameG = INITIAL_NAME.toString();
		keyboard = _keyboard;
		canvas   = _canvas;
		scoreG = score;
		totalTimeG = totalTime;
		bug="vacio";
	}

	public int getState()						
	{
		return connectionState;
	}

	public void setState(int state)			
	{
		this.connectionState  = state;
		canvas.repaint();
		canvas.serviceRepaints();
	}

	public void resetName() {
		nameG = INITIAL_NAME.toString();
		this.setState(SET_NAME);
	}

	public static String tempURL = null;
	static int errorCode = -1;

	static int pushline = -1;
	static String pushret = null;

	public void pushRecord(int score, String name, long totalTime,
            String tel) {

	timeToTimeout = System.currentTimeMillis() + TIMEOUT_CONNECTION + TIMEOUT_CONNECTION;
	setState(CONNECTING);
	nameG = name;
	totalTimeG = totalTime;
	scoreG = score;
	if (name.compareTo(INITIAL_NAME) == 0)
	{
		setState(SET_NAME);
		return;
	}
	if (tel.compareTo(INITIAL_NAME_TEL) == 0)
	{
		setState(SET_TEL);
		return;
	}
	
	String req = null;
	InputStream in = null;
	OutputStream out = null;


	// The phone's '+' is the one picker character that a query string must escape.
	StringBuffer telURL = new StringBuffer();
	for (int i = 0; i < tel.length(); i++)
		telURL.append(tel.charAt(i) == '+' ? "%2B" : String.valueOf(tel.charAt(i)));
	req =  "&p1=" + name + "&p2=" + score + "&p3=" + totalTime + "&s=" + "YOUR_GAME_ID" +"&tl=" + telURL ;

	String cadena = url + req;

	if (!cadena.startsWith("http:")) {
	cadena = "http:" + url + req;
	}
	
	System.out.println("cadena--->" + cadena);
	
	
	                pushline = 0;
	                try {
	                                con = null;
	                                con = (HttpConnection) Connector.open(cadena);
	                                con.setRequestMethod(HttpConnection.POST);
	                                pushline = 1;
	                              
	                                con.setRequestProperty("User-Agent", "YOUR_USER_AGENT_KEY");
	                                pushline = 2;
	                                in = con.openDataInputStream();
	                                pushline = 3;
	                                respuesta = con.getResponseCode();
	                                pushline = 4;
	                                System.out.println("respuesta--->" + respuesta);
	                                if (respuesta != HttpConnection.HTTP_OK) {
	                                                errorCode = 2;
	                                                setState(ERROR_CONNECTING);
	                                                throw new IOException();
	                                }
	
	                                int contentLength = (int) con.getLength();
	
	
	                                pushline = 5;
	                                if (contentLength == -1) {
	                                 contentLength = 255;
	                                }
	                                StringBuffer res = new StringBuffer();
	                                pushline = 6;
	                                for (int i = 0; i < contentLength; i++) {
	
	                                                int c = in.read();
	                                                if (c == -1) {
	                                                                break;
	                                                }
	                                                res.append((char) c);
	                                }
	                                pushline = 7;
	                                pushret = res.toString();
	                                pushline = 8;
	                                System.out.println(pushret);
	
	                                if (pushret.compareTo("\n0\n") == 0)
	                                {
	                                                connectionState = ERROR_CONNECTING;
	                                                errorCode = 1;
	                                                in.close();
	                                                closeConnection();		
	                                }
	                                else
	                                {
	                                                pushline = 9;
	                                                in.close();
	                                                closeConnection();
	                                                pushline = 10;
	                                                loadIndex = 0;
	                                                myPosition = Integer
	                                                                .parseInt(parseParam(pushret).trim())+1;
	                                                myName = parseParam(pushret);
	                                                myScore = Integer.parseInt(parseParam(pushret).trim());
	                                                myTime = Integer.parseInt(parseParam(pushret).trim());
	                                                myDays = Integer.parseInt(parseParam(pushret).trim());
	                                                System.out.println("myPosition--->" + myPosition);
	                                                pushline = 11;
	                                                getHighscores();
	                                                pushline = 12;
	                                }
	
	                } catch (IOException ex) {
	                                errorCode = 3;
	                                setState(ERROR_CONNECTING);
	                } catch (Exception e) {
	                                errorCode = 4;
	                                setState(ERROR_CONNECTING);
	                }
	
	}


	public void getHighscores() {

		timeToTimeout = System.currentTimeMillis() + TIMEOUT_CONNECTION;
		
		setState(GETTING_HIGHSCORES);
		InputStream in = null;
		OutputStream out = null;

		String req = null;

		req = "&t=" + 1;

		String cadena = url + req;

		if (!cadena.startsWith("http:")) {
			cadena = "http:" + url + req;
		}

		try {

			con = null;
			con = (HttpConnection) Connector.open(cadena);
			con.setRequestMethod(HttpConnection.GET);
			con.setRequestProperty("User-Agent", "YOUR_USER_AGENT_KEY");
			in = con.openDataInputStream();
			int respuesta = con.getResponseCode();
			if (respuesta == HttpConnection.HTTP_OK) {
				int contentLength =(int) con.getLength();
				if (contentLength == -1) {
					contentLength = 255;
				}
				StringBuffer res = new StringBuffer();

				for (int i = 0; i < contentLength; i++) {
					int c = in.read();
					if (c == -1) {
						break;
					}
					res.append((char) c);
				}
				String ret = res.toString();
				if (ret.compareTo("\n0\n") == 0)
				{
					bug = "DEVUELVO:" + ret;
					connectionState = ERROR_TRANSMITTING;
				} else 
				{
					ret = ret.substring(1);
					System.out.println("ret:------------------" + ret);
					loadHighscores(ret);
					in.close();
					setState(GOT_HIGHSCORES);
					closeConnection();
				}
				
			} else 
			{
				bug = "RESPONSE NO OK";
				setState(ERROR_TRANSMITTING);
				closeConnection();
			}
		} 
		catch (IOException ex) 
		{
			bug ="NO CONECTA";
			closeConnection();
			setState(ERROR_TRANSMITTING);
			ex.printStackTrace();
			System.out.println("Saliendo por IO");
		} catch (Exception e) {
			bug ="EXCEPCION:" ;
			bug += e.toString().toUpperCase();
			setState(ERROR_TRANSMITTING);
			System.out.println("Saliendo por generica");
		}
	}

	public void closeConnection() 
	{

		try 
		{
			if (con != null)
				con.close();
			con = null;
		} 
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}
	}
	public abstract void paint(Graphics g);
	public static int lastState = 0;
	public void process() {
		
		
		 lastState = getState();
     switch (getState()) {
     case ERROR_TRANSMITTING:
     case ERROR_CONNECTING:
          char key;
      while (keyboard.getHasMoreKeys()) {
	      key = keyboard.nextChar();
	      if(keyboard.getLastEvent()!=0)
	    	  continue;
	      switch (key) {
	      case '\0':
              System.out.println("debug-1");
              if(connectionState==ERROR_TRANSMITTING)
                                  getHighscores();
              else
                                  pushRecord(scoreG, nameG, totalTimeG, String.valueOf(initials_TEL));
                              break;
	      case '\u0001':
              	System.out.println("debug-2");
              	connectionState= FINISHED;
				break;
         }
      }
      break;
	    case CONNECTING:
	    if (timeToTimeout < System.currentTimeMillis()) 
	    {
		    errorCode = 5;
		    System.out.println("error at timeout\\n\\n");
		    setState(ERROR_CONNECTING);     	
	    }	      
	      break;
	    case FINISHED:
	      break;
	    case GETTING_HIGHSCORES:
	      break;
	    case GOT_HIGHSCORES:
	            char key2;
	            while (keyboard.getHasMoreKeys()) {
			      key2 = keyboard.nextChar();
			      if(keyboard.getLastEvent()!=0)
			    	  continue;
			      switch (key2) {
			      case '\u0001':
	                    connectionState= FINISHED;
	                break;
	         }
          }
          break;
	    case ASK_TO_USE:
	    char key3;
	    while (keyboard.getHasMoreKeys()) 
	    {
		      key3 = keyboard.nextChar();
		      if(keyboard.getLastEvent()!=0)
		    	  continue;
		      switch (key3) 
		      {
			      case '\0':
				      pushRecord(scoreG, nameG, totalTimeG, String.valueOf(initials_TEL));
				    break;
			      case '\u0001':
				      connectionState = FINISHED;
				    break;
		      }
	    }	   
	    break;
	    case SET_NAME:
	            char key5;
	            while (keyboard.getHasMoreKeys()) 
	            {
				      key5 = keyboard.nextChar();
				      if(keyboard.getLastEvent()!=0)
				    	  continue;
				      switch (key5) 
				      {
				      	case '\0':
				      	case '\u0002':
				      	case'5':
				      		pushRecord(scoreG, String.valueOf(initials), totalTimeG, String.valueOf(initials_TEL));
                        	break;
				      	case '4':
				      	case '\u0003':	
                        	if(indexPos==0)
                        		indexPos = 2;
                        	else
                        		indexPos--;
                            break;
				      	case '6':
				      	case '\u0004':
                        	if(indexPos==2)
                        		indexPos = 0;
                        	else
                        		indexPos++;
                            break;                    
                    	case '2':
                    	case '\u0005':	
			            	if(numLetra[indexPos] == 0 || numLetra[indexPos] == -1)
			            		numLetra[indexPos] = abecedario.length-1;
			            	else
			            		numLetra[indexPos]--;
			            	initials[indexPos] = abecedario[numLetra[indexPos]].charAt(0);
			            	break;
			            case '8':
	        	        case '\u0006':
	        	        	if(numLetra[indexPos] == abecedario.length-1 || numLetra[indexPos] == -1)
				            	numLetra[indexPos] = 0;
				            else
				            	numLetra[indexPos]++;
				            initials[indexPos] = abecedario[numLetra[indexPos]].charAt(0);
				    	break;
	    	          	case '\u0001':
	    	          		connectionState = FINISHED;
	    	                break;
            		}
	            }
            break;
	    case SET_TEL:
            char key10;
            while (keyboard.getHasMoreKeys()) 
            {
			      key10 = keyboard.nextChar();
			      if(keyboard.getLastEvent()!=0)
			    	  continue;
			      switch (key10) 
			      {
			      	case '\0':
			      	case '\u0002':
			      	case'5':
			      	pushRecord(scoreG, nameG, totalTimeG, String.valueOf(initials_TEL));
                	break;
			      	case '4':
			      	case '\u0003':	
                    	if(indexPos_TEL==0)
                    		indexPos_TEL = 8;
                    	else
                    		indexPos_TEL--;
                        break;
			      	case '6':
			      	case '\u0004':
                    	if(indexPos_TEL==8)
                    		indexPos_TEL = 0;
                    	else
                    		indexPos_TEL++;
                        break;                    
                	case '2':
                	case '\u0005':	
		            	if(numLetra_TEL[indexPos_TEL] == 0)
		            		numLetra_TEL[indexPos_TEL] = abecedario_TEL.length-1;
		            	else
		            		numLetra_TEL[indexPos_TEL]--;
		            	initials_TEL[indexPos_TEL] = abecedario_TEL[numLetra_TEL[indexPos_TEL]].charAt(0);
		            	break;
		            case '8':
        	        case '\u0006':
        	        	if(numLetra_TEL[indexPos_TEL] == abecedario_TEL.length-1)
			            	numLetra_TEL[indexPos_TEL] = 0;
			            else
			            	numLetra_TEL[indexPos_TEL]++;
			            initials_TEL[indexPos_TEL] = abecedario_TEL[numLetra_TEL[indexPos_TEL]].charAt(0);
			    	break;
	      	        case '\u0001':
	      	        	connectionState = FINISHED;
	      	        	break;
        		}
            }
        break; 
      }

	}
	
	public void loadHighscores(String dato)
	{
		loadIndex = 0;
		highScores = new String[NUM_REG_HIGHSCORE][5];
		for (int i = 0; i < NUM_REG_HIGHSCORE; i++)
		{
			highScores[i][0] = parseParam(dato);
			highScores[i][1] = parseParam(dato);
			highScores[i][2] = parseParam(dato);
			highScores[i][3] = parseParam(dato);
		}
	}
	// Reads the next '#'-terminated field of s, starting at loadIndex.
	private String parseParam(String s)
	{
		if(s==null)
			return "0";
		if (s.compareTo("fin")==0)
			return "0";
		String sParser = "";

		while (s.charAt(loadIndex) != '#') 
		{
			sParser += s.charAt(loadIndex);
			loadIndex++;
		}
		loadIndex++;
		return sParser;
	}
	public boolean isFinished() 
	{
		if (connectionState == FINISHED)
			return true;
		return false;
	}
}
