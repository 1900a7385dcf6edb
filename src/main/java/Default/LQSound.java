/*
 * Plays game sounds through MIDP media Players in one of two modes fixed at construction. Multi
 * mode builds one prefetched Player per row of total_sound up front. Single mode keeps only one
 * Player and rebuilds it whenever a different sound id is played. Each row of total_sound selects
 * a resource path from snd_content and a MIME type from TYPE_CONTENT, and has a flag that disables
 * the sound. PlaySound records the id and loop count in m_cursoundID and m_curLoop, and
 * SwitchControl, Suspend and Resume act on those recorded values. SOUND_ON and Volume are static,
 * so every instance shares them.
 */
package Default;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class LQSound {

    /**
     * While false, PlaySound returns without playing; SwitchControl flips it.
     */
    public static boolean SOUND_ON = true;

    private String[] snd_content = null;

    /**
     * One row per sound id: [0] indexes snd_content, [1] indexes TYPE_CONTENT, and [2] equal to 1
     * makes create, play and stop skip that sound.
     */
    private int[][] total_sound = null;

    /**
     * Indexed by sound id; Resume replays the last sound only when its entry is true.
     */
    private boolean[] resume = null;
 
    //MIDI: type 0
    //AMR: Adaptive Multi-Rate format: type 1
    //MMF: type 2....
    //WAV:type 3
    public static final int TYPE_MIDI = 0;
    public static final int TYPE_AMR = 1;
    public static final int TYPE_MMF = 2;
    public static final int TYPE_WAV = 3;

    /**
     * The order matches the TYPE_ constants, so total_sound[id][1] picks the MIME string passed to
     * Manager.createPlayer.
     */
    private static final String[] TYPE_CONTENT = {"audio/midi",
        "audio/amr", "audio/mmf", "audio/x-wav"};

    //mode: multisound or single sound.....
    public Player[] m_multisound=null;//for multisound mode.....
    public Player m_singlesound=null;//for singlesound mode.....
    private boolean IsSinglePlayer = false;


    public int m_cursoundID = -1;// This if for pause by hideNotify
    public int m_curLoop = -1;

    /**
     * The three arrays are stored as given; in single mode no Player exists until the first
     * PlaySound creates one.
     */
    public LQSound(String[] content, int[][] total, boolean[] needresume, boolean single) {
        snd_content = content;
        total_sound = total;
        resume = needresume;
        IsSinglePlayer = single;
        if(!IsSinglePlayer)
        	LoadSounds();
    }
    //create players at the beginning......

    private void LoadSounds() {
        try {
        	// One slot per row of total_sound; a slot stays null when its sound is disabled or its
        	// resource is missing.
        	m_multisound = new Player[total_sound.length];
            for (int i = 0; i < total_sound.length; i++) {
                CreatePlayer(i);
            }
        
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //for each player......
    private void CreatePlayer(int id) {
        try {
            if(total_sound[id][2] == 1)
            {
            return;
            }
            InputStream is = null;            
            is = getClass().getResourceAsStream(snd_content[total_sound[id][0]]);
            // A missing resource returns early without a Player, leaving the slot or m_singlesound
            // as it was.
            if (is == null) {
                return;
            }
            if(!IsSinglePlayer)
            {
            	m_multisound[id] = Manager.createPlayer(is, TYPE_CONTENT[total_sound[id][1]]);//play type....
                // realize then prefetch acquires the media resources before playback, so start
                // only has to begin output.
                m_multisound[id].realize();
                m_multisound[id].prefetch();
            // apply the current volume to the new player
             VolumeControl vc = (VolumeControl)m_multisound[id].getControl("VolumeControl");
             vc.setLevel(Volume);
            }else
            {
            	m_singlesound = Manager.createPlayer(is, TYPE_CONTENT[total_sound[id][1]]);//play type....
            	m_singlesound.realize();
            	m_singlesound.prefetch();
                // apply the current volume to the new player
                 VolumeControl vc = (VolumeControl)m_singlesound.getControl("VolumeControl");
                 vc.setLevel(Volume);
            }
            is.close();
            is = null;
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
  /**
   * Shared level from 0 to 100 applied to each new Player. Starting at 100, lowering gives 80, 60,
   * 40, 20 and then stays at 20, because 20 > 20 is false; raising climbs back by 20 to 100.
   */
  static int Volume=100;
  /**
   * op 0 lowers the volume and any other value raises it. The players made so far take the new
   * level; players made later take it at creation.
   */
  public void setVolume(byte op)
  {
	  if(op == 0)
	  {
		  if(Volume >20)
			  Volume -= 20;
	  }else
	  {
		  if(Volume <100)
			  Volume += 20;
	  }
	  // In single mode the one player is wrapped in a one-element array so the same loop serves
	  // both modes; null entries are skipped.
	  Player[] players = IsSinglePlayer ? new Player[]{m_singlesound} : m_multisound;
	  for (int i = 0; i < players.length; i++)
		  if (players[i] != null)
			  ((VolumeControl)players[i].getControl("VolumeControl")).setLevel(Volume);
  }
    //play a sound
    public void PlaySound(int id, int loop) {

        // While the canvas is hidden, the request is only recorded, so a later Resume or
        // SwitchControl can replay it.
        if (GameCanvas.hideNotify) {
            m_cursoundID = id;
            m_curLoop = loop;
            return;
        }
        try {
            if (!LQSound.SOUND_ON) {
                return;
            }
            if (id == -1) {
                return;
            }
            if(total_sound[id][2] == 1)
            {
            return;
            }
            if(!IsSinglePlayer)
            {
            if(m_multisound[id] == null)
            {
            	return;
            }
            // Only one sound plays at a time: a different recorded sound is stopped before this
            // one starts.
            if (id != m_cursoundID && m_cursoundID != -1) {
                this.StopSound(m_cursoundID);
            }

            // 400 is Player.STARTED. A sound that is already playing is left alone; otherwise it
            // is rewound to 0 so it starts from the beginning.
            if (m_multisound[id].getState() != 400/*STARTED*/) {
                m_multisound[id].prefetch();
                if (m_multisound[id].getMediaTime() != 0) {
                    m_multisound[id].setMediaTime(0);
                }
                m_multisound[id].setLoopCount(loop);
                m_multisound[id].start();
            }
            }else
            {
            	// The first play creates the player, a different id releases it and builds a new
            	// one through ChangePlayer, and the same id reuses it. If no player could be made,
            	// getState throws, the catch prints it, and m_cursoundID is left unchanged.
            	if(m_singlesound == null)
            		CreatePlayer(id);
            	else if (id != m_cursoundID && m_cursoundID != -1) {
            		ChangePlayer(id);
                }
            	if (m_singlesound.getState() != 400/*STARTED*/) {
            		m_singlesound.prefetch();
                    if (m_singlesound.getMediaTime() != 0) {
                    	m_singlesound.setMediaTime(0);
                    }
                    m_singlesound.setLoopCount(loop);
                    m_singlesound.start();
                }

            }
        
            // These are reached only when the play path completes, so SwitchControl and Resume
            // replay the last sound that was actually started.
            m_cursoundID = id;
            m_curLoop = loop;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void StopCurrentSound() {
        StopSound(m_cursoundID);
    }

    /**
     * Stops a player only if it is started, then rewinds it to 0. In single mode the id is used
     * only for the disabled check, because one player serves every id.
     */
    public void StopSound(int id) {
        try {
            if (id == -1) {
                return;
            }
            if(total_sound[id][2] == 1)
            {
            return;
            }
            if(IsSinglePlayer)
            {
            	if(m_singlesound == null)
            		return;
            	if (m_singlesound.getState() == 400/*STARTED*/) {
            		m_singlesound.stop();
            		m_singlesound.setMediaTime(0);
                }
            }else
            {
            	if(m_multisound == null)
            	{
            		return;
            	}
            	if(m_multisound[id] == null)
            	{
            		return;
            	}
            	if (m_multisound[id].getState() == 400/*STARTED*/) {
                m_multisound[id].stop();
                m_multisound[id].setMediaTime(0);
            }
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }
    
    /**
     * ReleaseSound stops and closes the current player first, then CreatePlayer builds one for the
     * new id.
     */
    public void ChangePlayer(int id)
    {
    	try {
    	        ReleaseSound(id);
    	        CreatePlayer(id);
		} catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //control by SwitchControl----
    public void SwitchControl() {
        SetSwitchStatus(!SOUND_ON);
        if (!SOUND_ON) {
            StopCurrentSound();
        } else {
            PlaySound(m_cursoundID, m_curLoop);
        }
    }

    public void SetSwitchStatus(boolean flag) {
        SOUND_ON = flag;
    }

    public boolean GetSwitchStatus() {
        return SOUND_ON;
    }

    //release a player
    private void ReleaseSound(int id) {
        // The player is stopped, deallocated and closed, then its reference is nulled. In multi
        // mode PlaySound then skips that id, because nothing recreates the slot.
        try {
            StopSound(id);
            if(IsSinglePlayer)
            {
            	 if (m_singlesound != null) {
            		 m_singlesound.deallocate();
            		 m_singlesound.close();
            		 m_singlesound = null;
                 }
            }else
            {

                if (m_multisound[id] != null) {
                    m_multisound[id].deallocate();
                    m_multisound[id].close();
                    m_multisound[id] = null;
                }
            }

          
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //release previously player...
    private void ReleaseAllSounds() {
        if(IsSinglePlayer)
        	return;
    	for (int i = 0; i < total_sound.length; i++) {
            ReleaseSound(i);
        }
    }

    public void Close() {
    	// Single mode has only one player, so it is released through id 0.
    	if(IsSinglePlayer)
    		ReleaseSound(0);
    	else
    		ReleaseAllSounds();
        System.gc();
    }

    public void Suspend() {
         StopCurrentSound();        
    }

    /**
     * Blocks the calling thread for one second, then replays only when a sound was recorded and
     * its resume entry is true.
     */
    public void Resume() {
        try {
        	Thread.currentThread().sleep(1000);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        if (m_cursoundID != -1 && resume[m_cursoundID]) {
            PlaySound(m_cursoundID, m_curLoop);
        }

    }
}
