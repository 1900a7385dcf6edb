package unnamed;

public final class KeyQueue{
     public boolean hasKeys;
     private byte keyTypes[] = new byte[50];//tipo de pulsacion
     private char keyChars[] = new char[50];//caracter de la tecla
         
     public int lastKeyType;
     
    private int readPos;
    private int writePos=0;
  
  private char lastKeyChar;// la ultima pulsacion leida
    
  public KeyQueue(){
        readPos=0;
        hasKeys=false;
    }
    
    public final synchronized char next(){
        if(!hasKeys) return '\uffff';
        this.lastKeyType = keyTypes[this.readPos];
        this.lastKeyChar = this.keyChars[this.readPos];
        
      readPos++;
      
      if (this.readPos == 50){ //buffer circular
        this.readPos = 0;
      }
      this.hasKeys = (this.readPos != this.writePos);
      return this.lastKeyChar;
    }
  public final synchronized void rewind()
  {
      this.readPos = this.writePos;
      this.hasKeys = false;
  }
  private final void enqueue(byte type, char inChar){
        this.keyChars[this.writePos] = inChar;
    this.keyTypes[this.writePos] = type;
    this.writePos ++;
      if(this.writePos == 50)
      this.writePos = 0; 
    this.hasKeys=true;
  }
    public final synchronized void releaseKey(int key)
    {
        int digit;
        
        if ((digit = digitIndex(key)) != -1)
        {
            enqueue((byte)1, "0123456789*#".charAt(digit));
        }
        else
        {
            char ch = specialKeyChar(key);
            if (ch != 0xffff){
                
                enqueue((byte)1, ch);
            }
        } 
    } 
    // Key press
    
    public final synchronized void pressKey(final int keyCode)
    {
       
        int digit;
        
        if ((digit = digitIndex(keyCode)) != -1)
        {
            this.enqueue((byte)0, "0123456789*#".charAt(digit));
        }
        else
        {
            char ch = specialKeyChar(keyCode);
            if (ch != 0xffff)
            {
                enqueue((byte)0, ch);
            } 
        } 
    } 
    // Indice en "0123456789*#" de la tecla numerica, o -1
    private final int digitIndex(final int keyCode){
        switch (keyCode)
        {
        case 48:
          return 0;
        case 49:
          return 1;
        case 50:
          return 2;
        case 51:
          return 3;
        case 52:
          return 4;
        case 53:
          return 5;
        case 54:
          return 6;
        case 55:
          return 7;
        case 56:
          return 8;
        case 57:
          return 9;
        case 42:
          return 10;
        case 35:
          return 11;
        }
        return -1;
    }
    // Codigo interno de las teclas especiales (codigos negativos), o 0xffff
    private final char specialKeyChar(int keyCode)
    {
        switch (keyCode)
        {
          case -7:
            return '\u0001';
          case -6:
            return '\0';
          case -5:
            return '\u0002';
          case -4:
            return '\u0004';
          case -3:
            return '\u0003';
          case -2:
            return '\u0006';
          case -1:
            return '\u0005';
          default:
            return '\uffff';
        }
    } 
}
